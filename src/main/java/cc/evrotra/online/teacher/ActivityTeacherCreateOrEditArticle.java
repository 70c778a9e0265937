/*
 * Lets a teacher create or edit an article made of a cover picture, a title and an ordered list of
 * text and image items that can be dragged, deleted and edited. An "articleId" extra switches to
 * edit mode: the cover and title come from extras and the items are fetched from the server.
 * Images are picked in a photo selector and uploaded one after another through the handler; text
 * comes back from ActivityPPTInputText. Every callback that alters content sets the shared
 * isChange flag. That flag decides whether leaving asks for confirmation and is passed to the
 * preview screen, whose OK result also closes this one.
 */
package cc.evrotra.online.teacher;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.BaseActivity;
import cc.evrotra.online.base.TitleBaseActivity;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.ForResultCallBack;
import cc.evrotra.online.interfaces.ImageChooseDataCallBack;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.photoselector.PhotoSelectorActivity;
import cc.evrotra.online.photoselector.bean.PhotoModel;
import cc.evrotra.online.upuniversity.pptcourse.ActivityPPTInputText;
import cc.evrotra.online.upuniversity.pptcourse.AdapterPPTDragList;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanImageTextData;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanImageTextItem;
import cc.evrotra.online.utils.CommonUtil;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ImageChooseUtil;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.view.draglistview.DragBaseListView;
import cc.evrotra.online.view.draglistview.DragListView;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/***
 * 创建图文
 *
 */
public class ActivityTeacherCreateOrEditArticle extends TitleBaseActivity implements View.OnClickListener, DragBaseListView.OnDragListener, DragListView.OnDragLongClickListener, DragListView.OnItemDeleteListener, DragListView.OnListItemClickListener, DragListView.OnListScrollListener {
    ImageView ivPic;
    DragListView mListView;
    EditText et_article_name;
    AdapterPPTDragList mAdapter;
    /**
     * The single list backing the adapter and the drag list. It is recreated in initData and
     * mutated in place by results, uploads and deletions, followed by notifyDataSetChanged.
     */
    List<BeanImageTextItem> dataList;
    private TextView tv_addimg, tv_addtext, tv_nodate_title;
    private View line;

    /**
     * Created lazily, either on the first cover tap or on the first non-cancelled activity result,
     * so a chooser result can always be handed to it.
     */
    private ImageChooseUtil imageChooseUtil; //封面图片

    /**
     * One loading dialog shared by the cover chooser and the photo upload chain. Each of them
     * creates it on first need and dismisses it when done.
     */
    Dialog dialog;

    /**
     * Derived in initTitle from whether articleId is empty. It must be set before initContentView
     * and initData run, because both branch on it.
     */
    private boolean isCreate = true;
    String articleId;
    String orginPic;
    String articleName;
    RelativeLayout ll_nocontent;
    /**
     * URL of the cover currently shown. canScan requires it, and it is sent to the preview screen.
     */
    String picUrl;

    boolean isChange = false;//是否有修改

    @Override
    protected void initTitle() {
        // All three extras are read before anything else, because the edit-mode branches later
        // rely on them.
        articleId = getIntent().getStringExtra("articleId");
        orginPic = getIntent().getStringExtra("orginPic");
        articleName = getIntent().getStringExtra("articleName");
        isCreate = StringUtil.isEmpty(articleId);
        setTitleText(getString(R.string.create_artice));
        setRightText(getString(R.string.publish_scan), R.color.color_00a2ff, new OnClickMyListener() {

            @Override
            public void onClick(View v) {
                if (canScan()) {
                    // The title counts as a change only when an original name exists, so in create
                    // mode editing the title never sets isChange.
                    if (!StringUtil.isEmpty(articleName) && !articleName.equals(et_article_name.getText().toString().trim())) {
                        isChange = true;
                    }
                    Intent i = new Intent(context, ActivityTeacherArticleScan.class);
                    i.putExtra("isChange", isChange);
                    // The list is passed whole as a Serializable extra, so every element must
                    // itself be serializable.
                    i.putExtra("articleData", (Serializable) dataList);
                    i.putExtra("articlePic", picUrl);
                    i.putExtra("articleName", et_article_name.getText().toString().trim());
                    if (!StringUtil.isEmpty(articleId)) {
                        i.putExtra("articleId", articleId);
                    }
                    // Request code 6 is handled in onActivityResult, where an OK result finishes
                    // this screen as well.
                    startActivityForResult(i, 6);
                }

            }
        });
        setLeftButton(new OnClickMyListener() {

            @Override
            public void onClick(View v) {
                endCan();
            }
        });
    }

    /**
     * 结束时候应该判断的方法
     */
    final void endCan() {
        // Asks for confirmation only when something was modified; otherwise the activity finishes
        // without asking.
        if (isChange) {
            ShowUtils.showDiaLog(context, getString(R.string.remind), getString(R.string.article_end_tip), new ShowUtils.ConfirmBackCall() {

                @Override
                public void confirmOperation() {
                    finish();
                }
            });
        } else {
            finish();
        }
    }


    /**
     * 完成课程创建时候应该有数据
     *
     * @return
     */
    final boolean canScan() {
        // The checks run in a fixed order: cover, then trimmed title, then at least one item. Only
        // the first missing one is reported, and true is returned only when all three are present.
        if (StringUtil.isEmpty(picUrl)) {
            ShowUtils.showMsg(context, getString(R.string.setting_article_pic));
        } else if (StringUtil.isEmpty(et_article_name.getText().toString().trim())) {
            ShowUtils.showMsg(context, getString(R.string.setting_article_title));
        } else if (dataList.size() == 0) {
            ShowUtils.showMsg(context, getString(R.string.article_no_content));
        } else {
            return true;
        }
        return false;
    }

    @Override
    protected View initContentView() {
        View view = View.inflate(context, R.layout.activity_create_edit_article, null);
        ivPic = (ImageView) view.findViewById(R.id.iv_course_pic);
        et_article_name = (EditText) view.findViewById(R.id.et_article_name);
        tv_addimg = (TextView) view.findViewById(R.id.tv_addimg);
        tv_nodate_title = (TextView) view.findViewById(R.id.tv_nodate_title);
        line = view.findViewById(R.id.line);
        tv_addtext = (TextView) view.findViewById(R.id.tv_addtext);
        mListView = (DragListView) view.findViewById(R.id.lv_drag);
        mListView.setDividerHeight(CommonUtil.dip2px(context, 0.5f));
        ll_nocontent = (RelativeLayout) view.findViewById(R.id.ll_nocontent);
        tv_addimg.setOnClickListener(this);
        tv_addtext.setOnClickListener(this);
        ivPic.setOnClickListener(this);
        line.setVisibility(View.GONE);
        tv_nodate_title.setVisibility(View.GONE);
        // In edit mode the cover and title are filled here, while the items arrive asynchronously
        // in initData.
        if (!isCreate) {
            setData();
        }
        return view;
    }

    private void setData() {
        // Seeding picUrl with the original cover lets canScan pass without choosing a new picture,
        // and later cover choices are compared against orginPic.
        picUrl = orginPic;
        ImageUtils.setImage(orginPic, ivPic, R.drawable.default_course);
        et_article_name.setText(articleName);
    }

    @Override
    protected void initData() {
        // A fresh list on every call, including retries from showRequestFail, so a retry never
        // adds the fetched items twice.
        dataList = new ArrayList<>();
        if (isCreate) {
            initListView();
        } else {
            RequestVO vo = new RequestVO(ConstantsOnline.IMAGE_TEXT_DATA,
                    context, ParamsMapUtil.getImageTextData(articleId, "8", null), new MyBaseParser(BeanImageTextData.class),
                    TAG);
            NetUtil.getInstance().requestData(vo, new DataCallBack<BeanImageTextData>() {
                @NonNull
                @Override
                public void onSuccess(BeanImageTextData data) {
                    // success arrives as a string and is parsed with Boolean.valueOf, so any text
                    // other than "true" (ignoring case) counts as failure. A missing item list
                    // still builds an empty list view.
                    if (Boolean.valueOf(data.success) && data.entity != null) {
                        if (data.entity.offlineCourse != null) {
                            dataList.addAll(data.entity.offlineCourse);
                        }
                        initListView();
                    } else {
                        ShowUtils.showMsg(context, data.message);
                        showRequestFail();
                    }
                }

                @Override
                public void onFail() {
                    showRequestFail();
                }
            });
        }
    }

    final void initListView() {
        // The adapter's own delete and long-press hooks forward to the drag list, which then
        // drives the activity-level listeners registered below.
        mAdapter = new AdapterPPTDragList(context, dataList, new DragListView.OnItemDeleteListener() {

            @Override
            public void onItemDelete(View view, int position) {
                mListView.getWrapperAdapter().deleteItem(position);
            }
        }, new DragListView.OnDragLongClickListener() {

            @Override
            public boolean onDragLongClick(View view, int position) {
                return mListView.onLongClick(position);
            }
        });
        mListView.setAdapter(mAdapter);
        mListView.setOnDragListener(this, dataList);
        mListView.setOnListItemClickListener(this);
        mListView.setOnItemDeleteListener(this);
        mListView.setOnListScrollListener(this);
        tv_addimg.setOnClickListener(this);
        tv_addtext.setOnClickListener(this);
        // The "no content" panel is visible exactly when the list is empty.
        ll_nocontent.setVisibility(dataList.size() > 0 ? View.GONE : View.VISIBLE);
    }

    final void showRequestFail() {
        // Hides the empty panel so it doesn't claim "no content" when loading actually failed.
        // Confirming the dialog runs the whole load again.
        ll_nocontent.setVisibility(View.GONE);
        ShowUtils.showDiaLog(context, getString(R.string.remind), getString(R.string.net_error), "请求", null, true, new ShowUtils.ConfirmBackCall() {

            @Override
            public void confirmOperation() {
                initData();
            }
        });
    }

    @Override
    public void onClick(View v) {
        // The base class handles its clicks first, then the view id selects the action.
        super.onClick(v);
        switch (v.getId()) {
            case R.id.tv_addimg:
                takeNewPhotoOrChoosePic();
                break;
            case R.id.tv_addtext:
                Intent i = new Intent(context, ActivityPPTInputText.class);
                i.putExtra("type", "article");
                // No position is sent here, so the result in case 5 reads -1 and appends a new
                // text item.
                startActivityForResult(i, 5);
                break;
            case R.id.iv_course_pic:
                if (imageChooseUtil == null) {
                    // When the image is ready, the callback closes the loading dialog and stores
                    // the URL. It marks a change only when an original cover exists and differs,
                    // then shows the new picture.
                    imageChooseUtil = ImageChooseUtil.getInstence((BaseActivity) context, new ImageChooseDataCallBack() {

                        @Override
                        public void onCallBack(Bitmap bitmap, String url) {
                            if (dialog != null && dialog.isShowing()) {
                                dialog.dismiss();
                            }
                            picUrl = url;
                            if (!StringUtil.isEmpty(orginPic) && !orginPic.equals(picUrl)) {
                                isChange = true;
                            }
                            ImageUtils.setImage(picUrl, ivPic, R.drawable.rollview_default);
                        }
                    }, new ForResultCallBack() {

                        @Override
                        public void startActivityForResult(Intent i, int requestCode) {
                            // The loading dialog is shown before the chooser activity starts and
                            // stays up until onCallBack delivers the image.
                            if (dialog == null) {
                                dialog = ShowUtils.createLoadingDialog(context, true);
                            }
                            if (!dialog.isShowing()) {
                                dialog.show();
                            }
                            ActivityTeacherCreateOrEditArticle.this.startActivityForResult(i, requestCode);
                        }
                    }, TAG);
                }
                imageChooseUtil.showChooseImageDialog();
                break;
        }
    }

    /***
     * 选择图片（可多选）
     */
    private void takeNewPhotoOrChoosePic() {
        Intent intent = new Intent(context, PhotoSelectorActivity.class);
        // The selector is capped at 10 photos, and its result comes back under request code 1.
        intent.putExtra("key_max", 10);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_ANIMATION);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result code of 0 (cancelled) skips everything, including the chooser hand-off and the
        // super call.
        if (resultCode != 0) {
            if (imageChooseUtil == null) {
                // This builds the same chooser as the cover click, in case a result arrives before
                // the cover was ever tapped.
                imageChooseUtil = ImageChooseUtil.getInstence((BaseActivity) context, new ImageChooseDataCallBack() {

                    @Override
                    public void onCallBack(Bitmap bitmap, String url) {
                        if (dialog != null && dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        picUrl = url;
                        if (!StringUtil.isEmpty(orginPic) && !orginPic.equals(picUrl)) {
                            isChange = true;
                        }
                        ImageUtils.setImage(picUrl, ivPic, R.drawable.rollview_default);
                    }
                }, new ForResultCallBack() {

                    @Override
                    public void startActivityForResult(Intent i, int requestCode) {
                        if (dialog == null) {
                            dialog = ShowUtils.createLoadingDialog(context, true);
                        }
                        if (!dialog.isShowing()) {
                            dialog.show();
                        }
                        ActivityTeacherCreateOrEditArticle.this.startActivityForResult(i, requestCode);
                    }
                }, TAG);
            }
            // Every non-cancelled result goes to the chooser first, and only then to the local
            // switch.
            imageChooseUtil.onImageChooseResult(requestCode, resultCode, data);
            switch (requestCode) {
            // 多选图片
                case 1:
                    if (resultCode == RESULT_OK) {
                        try {
                            @SuppressWarnings("unchecked")
                            List<PhotoModel> photos = (List<PhotoModel>) data.getExtras().getSerializable("photos");
                            // 交给handler逐张上传
                            Message msg = new Message();
                            msg.what = 1;
                            msg.obj = photos;
                            handler.sendMessage(msg);
                        } catch (Exception e) {
                        }
                    }
                    break;
                case 5:
                    // Case 5 checks only for a non-cancelled result, and any such result marks the
                    // article as changed.
                    isChange = true;
                    // A position of -1 means a new text item is appended. Any other value replaces
                    // the text of the item that was tapped in onListItemClick.
                    int position = data.getExtras().getInt("position", -1);
                    if (position != -1) {
                        dataList.get(position).setText(data.getExtras().getString("text"));
                    } else {
                        BeanImageTextItem item = new BeanImageTextItem();
                        item.setText(data.getExtras().getString("text"));
                        dataList.add(item);
                    }
                    mAdapter.notifyDataSetChanged();
                    if (dataList.size() > 0 && ll_nocontent.getVisibility() == View.VISIBLE) {
                        ll_nocontent.setVisibility(View.GONE);
                    }
                    break;
                case 6:
                    if (resultCode == RESULT_OK) {
                        finish();
                    }
                    break;
            }
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Runs the photo batch as a chain of messages. what=1 stores the batch and starts at index 0.
     * Each what=0 uploads one photo and posts the next index, whether the upload succeeded or
     * failed. For 2 photos, indexes 0 and 1 are uploaded and index 2 refreshes the list and closes
     * the dialog.
     */
    Handler handler = new Handler() {
        // Holds the current batch between messages. A new what=1 message replaces it.
        List<PhotoModel> photos;

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    final int position = (Integer) msg.obj;

                    // An index past the end, or no batch at all, ends the chain in the else branch
                    // below.
                    if (photos != null && photos.size() > position) {
                        // isChange is set only once an upload actually starts, not when photos are
                        // picked.
                        isChange = true;
                        String filePath = photos.get(position).getOriginalPath();
                        List<String> fileList = new ArrayList<String>();
                        fileList.add(filePath);
                        RequestVO vo = new RequestVO(ConstantsOnline.IMAGE_UPLOAD, ActivityTeacherCreateOrEditArticle.this, null,
                                fileList, null);
                        vo.setType("uploadImg");
                        NetUtil.getInstance().requestData(vo, new DataCallBack<String>() {

                            @Override
                            public void onSuccess(String result) {
                                System.out.println("---------------result----------------" + result);
                                // Keeps the server path from its first '/' onward, e.g.
                                // "x/a/b.jpg" becomes "/a/b.jpg"; an answer without one is
                                // reported and that photo skipped.
                                if (result.indexOf("/") == -1) {
                                    ShowUtils.showMsg(context, getString(R.string.fail_to_pic));
                                } else {
                                    BeanImageTextItem item = new BeanImageTextItem();
                                    item.setImageUrl(result.substring(result.indexOf("/")));
                                    dataList.add(item);
                                }
                                // The chain continues to the next index. The else branch of the
                                // outer check ends the chain when the index reaches the batch
                                // size.
                                if (position < photos.size()) {
                                    Message msg = new Message();
                                    msg.what = 0;
                                    msg.obj = position + 1;
                                    handler.sendMessage(msg);
                                }
                            }

                            @Override
                            public void onFail() {
                                // A failed upload is reported and that photo skipped, and the
                                // chain still moves on, so one failure doesn't stop the rest.
                                ShowUtils.showMsg(context, getString(R.string.fail_to_pic));
                                Message msg = new Message();
                                msg.what = 0;
                                msg.obj = position + 1;
                                handler.sendMessage(msg);
                            }
                        });
                    } else {
                        // The list is refreshed once at the end of the batch rather than after
                        // each photo.
                        mAdapter.notifyDataSetChanged();
                        if (dataList.size() > 0 && ll_nocontent.getVisibility() == View.VISIBLE) {
                            ll_nocontent.setVisibility(View.GONE);
                        }
                        // The dialog is never null here, because case 1 creates it before index 0
                        // is sent.
                        dialog.dismiss();
                    }
                    break;
                case 1:
                    if (dialog == null) {
                        dialog = ShowUtils.createLoadingDialog(context, true);
                    }
                    if (!dialog.isShowing()) {
                        dialog.show();
                    }
                    // The unchecked cast assumes msg.obj is the list sent from case 1 of
                    // onActivityResult.
                    photos = (List<PhotoModel>) msg.obj;

                    Message msg1 = new Message();
                    msg1.what = 0;
                    msg1.obj = 0;
                    handler.sendMessage(msg1);
                    break;
            }
        }
    };


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {//不执行父类点击事件
            // The super call is skipped for Back, so the default finish never runs and endCan
            // alone decides whether to leave.
            endCan();
            return false;
        } else {//继续执行父类其他点击事件
            return super.onKeyDown(keyCode, event);
        }
    }


    /**
     * The index where the current drag began, compared at drop time.
     */
    private int pos;

    @Override
    public void onDragViewStart(int beginPosition) {
        pos = beginPosition;
    }

    @Override
    public void onDragViewMoving(int position) {

    }

    @Override
    public void onDragViewDown(int position) {
        // Dropping an item back where it started is not counted as a change.
        if (pos != position) {
            isChange = true;
        }
    }

    @Override
    public boolean onDragLongClick(View view, int position) {
        // Returning false here; long presses that start a drag are routed through the adapter hook
        // set in initListView.
        return false;
    }

    @Override
    public void onItemDelete(View view, int position) {
        isChange = true;
        // The list position includes header rows, so the header count is subtracted to get the
        // data index. With one header, position 3 removes item 2.
        dataList.remove(position - mListView.getHeaderViewsCount());
        mAdapter.notifyDataSetChanged();
        // The empty panel comes back when the last item is deleted.
        if (dataList.size() == 0
                && ll_nocontent.getVisibility() == View.GONE) {
            ll_nocontent.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onListItemClick(View v, int position) {
        // Only items whose offlineCourseType is "2" open the editor. Other items ignore taps.
        if ("2".equals(dataList.get(position).offlineCourseType)) {// 文本
            Intent i = new Intent(context, ActivityPPTInputText.class);
            // The position is sent along so that case 5 writes the edited text back into this same
            // item.
            i.putExtra("position", position);
            i.putExtra("text", dataList.get(position).offlineCourseText);
            i.putExtra("type", "article");
            startActivityForResult(i, 5);
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Every scroll state is ignored; the switch only lists the states.
        switch (scrollState) {
            case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                break;
            case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                break;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }
}
