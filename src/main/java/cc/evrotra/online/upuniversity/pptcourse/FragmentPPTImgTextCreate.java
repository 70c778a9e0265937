/*
 * Lets the user build an ordered list of image and text items for one section of a PPT course
 * (introduction, outline or value), then edit, reorder and delete them in a drag-enabled list. The
 * layout methods read the arguments, choose the empty-state graphics for the section type and find
 * the bottom add buttons; initData then either starts from an empty list when creating a course or
 * loads the saved items from the server before initListView wires the adapter. New text goes
 * through ActivityPPTInputText (request code 5), while new images come from PhotoSelectorActivity
 * (request code 1) and are uploaded one at a time through the handler's message chain. Every edit
 * sets isChange, and the host reads that flag and the shared dataList through the public
 * accessors.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TwoPartModelBottomBaseFragment;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.photoselector.PhotoSelectorActivity;
import cc.evrotra.online.photoselector.bean.PhotoModel;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanImageTextData;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanImageTextItem;
import cc.evrotra.online.utils.CommonUtil;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.view.draglistview.DragBaseListView;
import cc.evrotra.online.view.draglistview.DragListView;

import java.util.ArrayList;
import java.util.List;

/**
 * Registers itself with the DragListView as the drag, delete, item-click and scroll listener, so
 * the list view's callbacks land in the methods below.
 */
public class FragmentPPTImgTextCreate extends TwoPartModelBottomBaseFragment implements View.OnClickListener, DragBaseListView.OnDragListener, DragListView.OnDragLongClickListener, DragListView.OnItemDeleteListener, DragListView.OnListItemClickListener,
        DragListView.OnListScrollListener {

    /**
     * Read from the arguments and used both as the network request tag and as the log tag.
     */
    private String TAG;
    /**
     * An empty argument value means a new course is being created, in which case the id is taken
     * from the hosting ActivityPPTCourseCreate instead.
     */
    private String courseId;

    DragListView mListView;
    /**
     * The adapter, the DragListView (through setOnDragListener) and this fragment all use this one
     * list instance, so each change here is followed by notifyDataSetChanged.
     */
    List<BeanImageTextItem> dataList;
    AdapterPPTDragList mAdapter;
    Dialog dialog;
    RelativeLayout ll_nocontent;
    private ImageView iv_nocontent;
    private TextView tv_nodate_title;
    private TextView tv_nodate_content;
    private TextView tv_addimg;
    private TextView tv_addtext;

    /**
     * After initTwelfthLayout this holds TYPE_INTRODUCE, TYPE_OUTLINE or TYPE_VALUE, and it is
     * sent as the section type when loading data.
     */
    private int currentType = 0;
    private boolean isCreate = true;

    /**
     * 介绍
     */
    public static final int TYPE_INTRODUCE = 1;
    /**
     * 大纲
     */
    public static final int TYPE_OUTLINE = 2;
    /**
     * 价值
     */
    public static final int TYPE_VALUE = 3;
    /**
     * 段落
     */
    public static final int TYPE_SECTION = 4;

    @Override
    public View initTwelfthLayout() {
        TAG = getArguments().getString("TAG");
        courseId = getArguments().getString("courseId");
        // The type arrives as a String and is parsed here; when it is absent it defaults to the
        // text of TYPE_INTRODUCE.
        currentType = Integer.valueOf(getArguments().getString("type", String.valueOf(TYPE_INTRODUCE)));

        View mMainView = View.inflate(context, R.layout.layout_draglistview, null);
        mListView = (DragListView) mMainView.findViewById(R.id.lv_drag);
        mListView.setDividerHeight(CommonUtil.dip2px(context, 0.5f));
        ll_nocontent = (RelativeLayout) mMainView.findViewById(R.id.ll_nocontent);
        iv_nocontent = (ImageView) mMainView.findViewById(R.id.iv_nocontent);
        tv_nodate_content = (TextView) mMainView.findViewById(R.id.tv_nodate_content);
        tv_nodate_title = (TextView) mMainView.findViewById(R.id.tv_nodate_title);
        // The defaults already match the introduction section, so the default branch only has to
        // reset currentType; for example type "4" (TYPE_SECTION) shows the introduction graphics
        // and becomes type 1.
        int ima = R.drawable.nodata_introduce;
        int content = R.string.text_nodata_introduce;
        int title = R.string.text_nodata_introduce_title;
        switch (currentType) {
            case TYPE_INTRODUCE:
                ima = R.drawable.nodata_introduce;
                content = R.string.text_nodata_introduce;
                title = R.string.text_nodata_introduce_title;
                break;
            case TYPE_OUTLINE:
                ima = R.drawable.nodata_outline;
                content = R.string.text_nodata_outline;
                title = R.string.text_nodata_outline_title;
                break;
            case TYPE_VALUE:
                ima = R.drawable.nodata_value;
                content = R.string.text_nodata_value;
                title = R.string.text_nodata_value_title;
                break;
            default:
                currentType = TYPE_INTRODUCE;
                break;
        }
        iv_nocontent.setImageResource(ima);
        tv_nodate_content.setText(getString(content));
        tv_nodate_title.setText(getString(title));

        // Creation mode is decided only by whether the courseId argument was empty.
        isCreate = StringUtil.isEmpty(courseId);
        if(isCreate){
            // In creation mode the host activity must be an ActivityPPTCourseCreate, otherwise
            // this cast fails.
            courseId = ((ActivityPPTCourseCreate) getActivity()).getCourseId();
        }

        return mMainView;
    }

    @Override
    public View initBottomLayout() {
        View bottomLayout = View.inflate(context, R.layout.layout_pptcreate_bottom, null);
        tv_addimg = (TextView) bottomLayout.findViewById(R.id.tv_addimg);
        tv_addtext = (TextView) bottomLayout.findViewById(R.id.tv_addtext);
        return bottomLayout;
    }

    @Override
    public void initData() {
        // A fresh list is made on every call, including the retry from showRequestFail, so a
        // reload never keeps items from an earlier attempt.
        dataList = new ArrayList<BeanImageTextItem>();
        if(isCreate){
            initListView();
        }else {
            // Requests the saved items for this course and section type, parsed into
            // BeanImageTextData and tagged with TAG.
            RequestVO requestVO = new RequestVO(ConstantsOnline.IMAGE_TEXT_DATA, context, ParamsMapUtil.getImageTextData(courseId, currentType+"", null), new MyBaseParser(BeanImageTextData.class), TAG);
            NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanImageTextData>() {
                @NonNull
                @Override
                public void onSuccess(BeanImageTextData mBeanImageTextData) {
                    // success is a String read with Boolean.valueOf, so only "true" (ignoring
                    // case) passes; a missing entity is handled the same way as a failure.
                    if (Boolean.valueOf(mBeanImageTextData.success) && mBeanImageTextData.entity != null) {
                        // A null item list leaves dataList empty, so initListView shows the
                        // empty-state panel.
                        if (mBeanImageTextData.entity.offlineCourse != null) {
                            dataList.addAll(mBeanImageTextData.entity.offlineCourse);
                        }
                        initListView();
                    } else {
                        ShowUtils.showMsg(context, mBeanImageTextData.message);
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

    /**
     * Hides the empty-state panel so a failed load doesn't look like a section with no content;
     * confirming the dialog runs initData again.
     */
    final void showRequestFail() {
        ll_nocontent.setVisibility(View.GONE);
        ShowUtils.showDiaLog(context, "温馨提示", "请求数据异常 , 请检查您的网路 , 再重新请求 !", "请求", null, true, new ShowUtils.ConfirmBackCall(){
            @Override
            public void confirmOperation() {
                initData();
            }});
    }

    /**
     * Builds a new adapter over dataList each time; its delete and long-press callbacks go to the
     * list view's wrapper adapter and drag handling, not to this fragment.
     */
    final void initListView() {
        mAdapter = new AdapterPPTDragList(context, dataList, new DragListView.OnItemDeleteListener() {
            @Override
            public void onItemDelete(View view, int position) {
                mListView.getWrapperAdapter().deleteItem(position);
            }}, new DragListView.OnDragLongClickListener() {
            @Override
            public boolean onDragLongClick(View view, int position) {
                return mListView.onLongClick(position);
            }});
        mListView.setAdapter(mAdapter);
        mListView.setOnDragListener(this, dataList);
        mListView.setOnListItemClickListener(this);
        mListView.setOnItemDeleteListener(this);
        mListView.setOnListScrollListener(this);

        // The add buttons are wired only here, so they do nothing until the list has been set up
        // after creation or a successful load.
        tv_addimg.setOnClickListener(this);
        tv_addtext.setOnClickListener(this);

        ll_nocontent.setVisibility(dataList.size() > 0?View.GONE:View.VISIBLE);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_addimg:
                takeNewPhotoOrChoosePic();
                break;
            case R.id.tv_addtext:
                // No "position" extra is sent, so the result handler for request code 5 appends a
                // new text item instead of replacing one.
                Intent intent = new Intent(context, ActivityPPTInputText.class);
                intent.putExtra("type", "ppt");
                startActivityForResult(intent, 5);

                break;
            default:
                break;
        }
    }

    public List<BeanImageTextItem> getDataList(){
        return dataList;
    }

    /**
     * True once anything in the list has been added, edited, moved or deleted; only setIsChange
     * clears it.
     */
    public boolean getIsChange(){
        return isChange;
    }

    public void setIsChange(boolean isChange){
        this.isChange = isChange;
    }

    /**
     * 打开选图界面 , 最多选取 10 张
     */
    private void takeNewPhotoOrChoosePic(){
        Intent intent_photo = new Intent(context, PhotoSelectorActivity.class);
        // Caps the selection at 10 photos.
        intent_photo.putExtra("key_max", 10 );
        intent_photo.addFlags(0x00010000);
        // Request code 1 routes the chosen photos to the upload chain in onActivityResult.
        startActivityForResult(intent_photo, 1);// 取选图片回调
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        getActivity();
        // A zero result code (Activity.RESULT_CANCELED) returns before either request code is
        // handled, so cancelling the picker or the text editor changes nothing.
        if (resultCode == 0) {
            return;
        }
        switch (requestCode) {
            case 1:
                if(resultCode == Activity.RESULT_OK){
                    try {
                        // The photos are not uploaded here; they are handed to the handler as
                        // message 1, and any exception while reading the extras drops the whole
                        // selection.
                        List<PhotoModel> photos=(List<PhotoModel>) data.getExtras().getSerializable("photos");
                        Message msg = new Message();
                        msg.what = 1;
                        msg.obj = photos;
                        handler.sendMessage(msg);
                    } catch (Exception e) {
                    }
                }
                break;
            case 5:
                isChange = true;
                // A position of -1 means a new text item; any other value replaces the text of
                // that item, so position 2 rewrites the third entry.
                int position = data.getExtras().getInt("position", -1);
                if(position != -1){
                    dataList.get(position).setText(data.getExtras().getString("text"));
                }else {
                    BeanImageTextItem mBeanImageTextItem = new BeanImageTextItem();
                    mBeanImageTextItem.setText(data.getExtras().getString("text"));
                    dataList.add(mBeanImageTextItem);
                }

                // Refreshes the list and hides the empty-state panel once at least one item
                // exists.
                mAdapter.notifyDataSetChanged();
                if(dataList.size() > 0 && ll_nocontent.getVisibility() == View.VISIBLE){
                    ll_nocontent.setVisibility(View.GONE);
                }
                break;
            default:
                break;
        }
    }
    /**
     * Set by handler message 1 and read by each message 0 step while the uploads run.
     */
    List<PhotoModel> photos;
    /**
     * 逐张上传所选图片 , 全部完成后刷新列表
     */
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            // Message 1 shows the loading dialog, stores the photos and posts message 0 with index
            // 0; each message 0 uploads photos[k] and posts k+1 whether it succeeds or fails; once
            // k reaches the photo count, the list is refreshed and the dialog is dismissed.
            switch (msg.what) {
                case 0:
                    // For 3 photos the chain runs with k = 0, 1 and 2 and finishes at k = 3, and
                    // because uploads run one at a time the new items keep the order they were
                    // picked in.
                    final int k = (int) msg.obj;
                    if(photos != null && photos.size() > k){
                        isChange = true;
                        String url = photos.get(k).getOriginalPath();
                        List<String> list = new ArrayList<String>();
                        list.add(url);
                        // Each request carries a file list holding just this photo's original
                        // path, sent as an "uploadImg" request.
                        RequestVO requestVO2 = new RequestVO(ConstantsOnline.IMAGE_UPLOAD, getActivity(), null, list, null);
                        requestVO2.setType("uploadImg");
                        NetUtil.getInstance().requestData(requestVO2, new DataCallBack<String>() {
                            @Override
                            public void onSuccess(String result) {
                                System.out.println("---------------result----------------" + result);
                                BeanImageTextItem mBeanImageTextItem = new BeanImageTextItem();
                                // Keeps the response from its first "/" onward; for example
                                // "x/img/a.jpg" is stored as "/img/a.jpg".
                                mBeanImageTextItem.setImageUrl(result.substring(result.indexOf("/")));
                                dataList.add(mBeanImageTextItem);

                                if (k < photos.size()) {
                                    Message msg = new Message();
                                    msg.what = 0;
                                    msg.obj = k + 1;
                                    handler.sendMessage(msg);
                                }
                            }

                            @Override
                            public void onFail() {
                                // A failed upload just moves on to the next photo, so that image
                                // adds no item to the list.
                                Message msg = new Message();
                                msg.what = 0;
                                msg.obj = k + 1;
                                handler.sendMessage(msg);
                            }
                        });
                    }else {
                        // The adapter is refreshed once, after all uploads, rather than once per
                        // image.
                        mAdapter.notifyDataSetChanged();
                        if(dataList.size() > 0 && ll_nocontent.getVisibility() == View.VISIBLE){
                            ll_nocontent.setVisibility(View.GONE);
                        }
                        dialog.dismiss();
                    }
                    break;
                case 1:
                    // The loading dialog is created once and reused for later selections.
                    if(dialog == null){
                        dialog = ShowUtils.createLoadingDialog(context, true);
                    }
                    if(!dialog.isShowing()){
                        dialog.show();
                    }
                    photos=(List<PhotoModel>) msg.obj;

                    Message msg2 = new Message();
                    msg2.what = 0;
                    msg2.obj = 0;
                    handler.sendMessage(msg2);
                    break;
                default:
                    break;
            }
        }
    };

    boolean isChange = false;
	/**
	 * item 长按时 被调用
	 */
	@Override
	public boolean onDragLongClick(View view, int position) {
        Log.i(TAG, "onListItemLongClick   " + position);
		return true;
	}

	/**
	 * Holds the position where the current drag started, so the drop can be compared with it.
	 */
	private int pos;
	/**
	 * 开始拖动得item
	 */
	@Override
	public void onDragViewStart(int position) {
        pos = position;
        Log.i(TAG, "onDragViewStart   " + position);
	}

	/**
	 * 拖动到指定得位置
	 */
	@Override
	public void onDragViewMoving(int position) {
	}

	/**
	 * 拖动放下时
	 */
	@Override
	public void onDragViewDown(int position) {
        // Dropping an item back where it started does not count as a change.
        if(pos != position){
            isChange = true;
        }
	}

	@Override
	public void onListItemClick(View v, int position) {
        // Only items whose offlineCourseType is "2" open the text editor; clicks on other items
        // are ignored.
        if("2".equals(dataList.get(position).offlineCourseType)){//文字
            Intent intent = new Intent(context, ActivityPPTInputText.class);
            // Passing the position makes onActivityResult update this item in place instead of
            // appending a new one.
            intent.putExtra("position", position);
            intent.putExtra("text", dataList.get(position).offlineCourseText);
            intent.putExtra("type", "ppt");
            startActivityForResult(intent, 5);
        }
	}

	@Override
	public void onItemDelete(View v, int position) {
        isChange = true;
        // The callback position counts list header views, so they are subtracted; with one header,
        // position 3 removes dataList index 2.
        dataList.remove(position - mListView.getHeaderViewsCount());
        mAdapter.notifyDataSetChanged();
        // Shows the empty-state panel again once the last item has been deleted.
        if(dataList.size() == 0 && ll_nocontent.getVisibility() == View.GONE){
            ll_nocontent.setVisibility(View.VISIBLE);
        }
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		// Every scroll state is accepted and ignored.
		switch (scrollState) {
		case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
			break;
		case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
			break;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

	}
}
