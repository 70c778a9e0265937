/*
 * Shows a grid of handout slide thumbnails handed in by the caller, opens a full-screen image
 * viewer for the clicked item, and lets students ask the server to unlock locked items. The item
 * list arrives in the intent, and the adapter, the click handler and the unlock callback all read
 * and change that same list object. When an unlock is confirmed, the item's isOpen is set to "1"
 * in place. Both the title back button and the hardware back key return the list under "list" with
 * RESULT_OK, so the caller receives any unlocks made here.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cc.evrotra.online.R;
import cc.evrotra.online.base.BaseMyAdapter;
import cc.evrotra.online.base.TitleBaseActivity;
import cc.evrotra.online.function.ImageActivity;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanPPTStudy;
import cc.evrotra.online.upuniversity.pptcourse.bean.UpdateOpenStateBean;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.ScreenUtil;
import cc.evrotra.online.utils.ShowUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityAllHandout extends TitleBaseActivity {
    /**
     * Replaced in initData by the intent extra, so it can become null when the extra is missing;
     * the back handlers then return null under "list".
     */
    List<BeanPPTStudy.CatalogItem.PPTCourseItem> list = new ArrayList<BeanPPTStudy.CatalogItem.PPTCourseItem>();
    /**
     * True only when the "type" extra equals 1; a teacher sees and can preview every item
     * regardless of its isOpen value.
     */
    boolean isTeacher;
    private GridView gv_handout;
    private LinearLayout ll_nodata;
    /**
     * Sent with each unlock request, together with the item's chapterId and imageId.
     */
    String courseId;


    @Override
    protected void initTitle() {
        setTitleText("所有讲义");
        setLeftButton(new OnClickMyListener() {
            @Override
            public void onClick(View v) {
                // The result key is lowercase "list", while initData reads the incoming list under
                // "List".
                Intent intent = new Intent();
                intent.putExtra("list", (Serializable) list);
                setResult(RESULT_OK, intent);
                finish();
            }
        });
    }

    @Override
    protected View initContentView() {
        View view = View.inflate(context, R.layout.layout_all_handout, null);
        gv_handout = (GridView) view.findViewById(R.id.gv_handout);
        ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);

        return view;
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        switch (v.getId()) {
        }
    }

    @Override
    protected void initData() {
        // Unchecked cast of the Serializable extra; note the capitalised key "List".
        list = (List<BeanPPTStudy.CatalogItem.PPTCourseItem>) getIntent().getSerializableExtra("List");
        // A missing "type" extra defaults to 0, so any value other than 1 means student mode.
        isTeacher = getIntent().getIntExtra("type", 0 ) == 1 ? true : false;
        courseId = getIntent().getStringExtra("courseId");

        // For a null or empty list only the no-data view is shown, and no adapter or item click
        // listener is installed.
        if (list != null && list.size() != 0) {
            ll_nodata.setVisibility(View.GONE);
            MyGridViewAdapter myGridViewAdapter = new MyGridViewAdapter(context, list);
            gv_handout.setAdapter(myGridViewAdapter);

            gv_handout.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

                    //判断是否解锁 或者 是教师都可以预览
                    if (isTeacher || "1".equals(list.get(position).isOpen)) {
                        // The preview list is created on the first click and cleared on later
                        // clicks, so each click rebuilds it from the current isOpen values.
                        if (imageList == null) {
                            imageList = new ArrayList<String>();
                        } else {
                            imageList.clear();
                        }
                        // One entry is added per grid item so that viewer indices match grid
                        // positions; for students, locked items ("0") get an empty string as a
                        // placeholder. For example, isOpen values "1","0","1" and a click on
                        // position 2 give [image0, "", image2] with image_position 2.
                        for (BeanPPTStudy.CatalogItem.PPTCourseItem li : list) {
                            if (isTeacher) {
                                imageList.add(li.image);
                            } else {
                                if ("0".equals(li.isOpen)) {
                                    imageList.add("");
                                } else {
                                    imageList.add(li.image);
                                }

                            }
                        }
                        // Started without a result request, so nothing done in the viewer comes
                        // back to this screen.
                        Intent intent = new Intent(context, ImageActivity.class);
                        //所有讲义列表
                        intent.putExtra("image_list", imageList);
                        // 点中那一项
                        intent.putExtra("image_position", position);
                        context.startActivity(intent);
                    }
                }
            });

        } else {
            ll_nodata.setVisibility(View.VISIBLE);
        }
    }

    //监听返回键 把数据带回去
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The result is set before super handles the key, and super closes the activity; other
        // keys pass through untouched.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent intent = new Intent();
            intent.putExtra("list", (Serializable) list);
            setResult(RESULT_OK, intent);
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * Bound to the same list object as the activity field, so isOpen changes made in the unlock
     * callback are seen by the click handler and by the returned result.
     */
    class MyGridViewAdapter extends BaseMyAdapter<BeanPPTStudy.CatalogItem.PPTCourseItem> {

        public MyGridViewAdapter(Context context, List<BeanPPTStudy.CatalogItem.PPTCourseItem> list) {
            super(context, list);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A fresh item view is inflated on every call instead of reusing convertView, so the
            // state set below is rebuilt from the list each time.
            View gvItemView = View.inflate(context, R.layout.gv_pic_item_hanout, null);
            final BeanPPTStudy.CatalogItem.PPTCourseItem item = list.get(position);
            final ImageView picIBtn = (ImageView) gvItemView.findViewById(R.id.pic);
            final ImageView picBg = (ImageView) gvItemView.findViewById(R.id.iv_bg);

            final LinearLayout ll_refresh = (LinearLayout) gvItemView.findViewById(R.id.ll_refresh);
            final LinearLayout ll_ref_already = (LinearLayout) gvItemView.findViewById(R.id.ll_ref_already);
            RelativeLayout rl_ref_prea = (RelativeLayout) gvItemView.findViewById(R.id.rl_ref_prea);
            final RelativeLayout rootview = (RelativeLayout) gvItemView.findViewById(R.id.rootview);

            // Screen width minus the dp_36 dimension is split into three square cells; for
            // example, a 1080 px screen and a 108 px dimension give (1080 − 108) / 3 = 324 px.
            int cellWidth = ScreenUtil.getInstance(context).getScreenWidth() - (int) context.getResources().getDimension(R.dimen.dp_36);
            cellWidth = cellWidth / 3;

            // A single LayoutParams instance is shared by the four stacked views, so all of them
            // get the same square size.
            RelativeLayout.LayoutParams gv_pic_btn_ll = new RelativeLayout.LayoutParams(cellWidth, cellWidth);
            picIBtn.setLayoutParams(gv_pic_btn_ll);
            picBg.setLayoutParams(gv_pic_btn_ll);
            ll_refresh.setLayoutParams(gv_pic_btn_ll);
            ll_ref_already.setLayoutParams(gv_pic_btn_ll);

            //未解锁
            if ("0".equals(list.get(position).isOpen) && !isTeacher) {
                // Locked state for students: the picture is hidden and the unlock prompt
                // (ll_refresh) is shown.
                picIBtn.setVisibility(View.GONE);
                picBg.setVisibility(View.GONE);
                ll_refresh.setVisibility(View.VISIBLE);
                rootview.setBackgroundColor(context.getResources().getColor(R.color.white));
                ll_ref_already.setVisibility(View.GONE);
                // Tapping the prompt sends an unlock request for this course, chapter and image,
                // with the fixed status value "3".
                rl_ref_prea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        RequestVO requestVO = new RequestVO(ConstantsOnline.UPDATE_COURSE_STATE, context,
                                ParamsMapUtil.updateOpenStatus(courseId, item.chapterId, item.imageId, "3"), new MyBaseParser<UpdateOpenStateBean>(UpdateOpenStateBean.class), TAG);
                        NetUtil.getInstance().requestData(requestVO, new DataCallBack<UpdateOpenStateBean>() {

                            @NonNull
                            @Override
                            public void onSuccess(UpdateOpenStateBean result) {
                                if (Boolean.valueOf(result.getSuccess())) {
                                    //表示成功显示已经解锁页面
                                    if ("1".equals(result.getEntity().getIsOpen())) {
                                        // Unlock confirmed: the picture is shown and loaded, and
                                        // the shared list item is marked "1", so later preview
                                        // clicks and the returned list treat it as open.
                                        ll_refresh.setVisibility(View.GONE);
                                        rootview.setBackgroundColor(context.getResources().getColor(R.color.white));
                                        ll_ref_already.setVisibility(View.GONE);
                                        picIBtn.setVisibility(View.VISIBLE);
                                        picBg.setVisibility(View.VISIBLE);
                                        list.get(position).isOpen = "1";
                                        ImageUtils.setImage(item.image, picIBtn, R.drawable.default_course_fang);
                                    } else {
                                        //解锁还在处理中
                                        ll_refresh.setVisibility(View.GONE);
                                        // Unlock still pending: the "already requested" panel is
                                        // shown, and after 2000 ms the view goes back to the
                                        // prompt so the user can tap again.
                                        rootview.setBackgroundColor(context.getResources().getColor(R.color.white));
                                        ll_ref_already.setVisibility(View.VISIBLE);
                                        picIBtn.setVisibility(View.GONE);
                                        picBg.setVisibility(View.GONE);
                                        // A one-shot Timer; cancelling it inside run lets its
                                        // thread end, and because the TimerTask runs off the main
                                        // thread, the view changes are posted through
                                        // runOnUiThread.
                                        final java.util.Timer timer = new java.util.Timer();
                                        timer.schedule(new java.util.TimerTask() {
                                            @Override
                                            public void run() {
                                                timer.cancel();
                                                ActivityAllHandout.this.runOnUiThread(
                                                        new Runnable() {
                                                            public void run() {
                                                                ll_refresh.setVisibility(View.VISIBLE);
                                                                ll_ref_already.setVisibility(View.GONE);
                                                                picIBtn.setVisibility(View.GONE);
                                                            }
                                                        }
                                                );
                                            }
                                        }, 2000);
                                    }
                                } else {
                                    // On failure the server message is shown and the item's isOpen
                                    // is left unchanged.
                                    ShowUtils.showMsg(context, result.getMessage());
                                }
                            }
                            @Override
                            public void onFail() {
                                // Adds nothing beyond the callback's default failure handling.
                                super.onFail();
                            }
                        });
                    }
                });
            } else {
                // Open item, or teacher mode: the picture is shown on a transparent background,
                // with default_course_fang used as the placeholder while it loads.
                picIBtn.setVisibility(View.VISIBLE);
                picBg.setVisibility(View.VISIBLE);
                ll_refresh.setVisibility(View.GONE);
                rootview.setBackgroundColor(context.getResources().getColor(R.color.transparent));
                ll_ref_already.setVisibility(View.GONE);
                ImageUtils.setImage(list.get(position).image, picIBtn, R.drawable.default_course_fang);
            }
                return gvItemView;
        }
    }

    /**
     * Created lazily by the first preview click, then reused across clicks.
     */
    ArrayList<String> imageList;

}
