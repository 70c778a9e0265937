/*
 * Builds a course screen from three parts: a tab strip, a top area that pages through zoomable
 * slide images, and a bottom fragment ViewPager linked to the tabs. Subclasses supply the slides
 * through getTopFrag and the tab fragments through setupViewPager. initTopViewPager and
 * initTabsViewPager use views that initLayoutTop, initLayoutDown and addTabTitle create, so those
 * hooks must run first. setScreenOrientation requests portrait or landscape and resizes the slide
 * pager, and onConfigurationChanged hides or restores the surrounding views. Every slide page
 * shares one zoom state, which is reset to 1 when the page changes and when the screen returns to
 * portrait.
 */
package cc.evrotra.online.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.support.annotation.NonNull;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ZoomControls;

import cc.evrotra.online.OnlineApp;
import cc.evrotra.online.R;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.upuniversity.pptcourse.ActivityAllHandout;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanPPTStudy;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanPPTStudy.CatalogItem.PPTCourseItem;
import cc.evrotra.online.upuniversity.pptcourse.bean.UpdateOpenStateBean;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.ScreenUtil;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.view.ImageZoomState;
import cc.evrotra.online.view.ImageZoomView;
import cc.evrotra.online.view.SimpleImageZoomListener;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 顶部有ToolBarTabs,垂直滑动折叠
 * 播放区域有ViewPager,左右滑动切换
 * 底部有ViewPager,左右滑动切换
 */
public abstract class ViewPagerToolbarTabsBaseActivity extends LayoutMyTabsBaseActivity implements ViewPager.OnPageChangeListener {
    /**
     * Slide items shown by the top pager, counted by the page label and handed to
     * ActivityAllHandout; initTopViewPager clears and refills it.
     */
    public List<PPTCourseItem> list = new ArrayList<PPTCourseItem>();
    private ViewPagerMoreAdapter topAdapter;       //播放区域适配器
    protected ViewPager viewPager;            //底部FragmentViewPager
    private ImageView ivbackPlayList;         //全屏、非全屏切换按钮

    private RelativeLayout rlwv;            //顶部播放区域的父view
    private TextView vPage;            //视图的页数

    /**
     * 0 means portrait with the normal-size play area and 1 means full screen in landscape. Only
     * setScreenOrientation changes it, and it starts at 0.
     */
    private int screenOrientation;            //屏幕方向系数
    /**
     * Filled in lazily the first time setPlayViewSize runs, so later returns to portrait reuse the
     * width captured then.
     */
    private int screenWidth;            //记录非全屏宽度
    /**
     * Integer 16:9 height from the screen width; for example, 1080 * 9 / 16 = 9720 / 16 = 607
     * after truncation.
     */
    private int playerSurfaceViewHight;    //非全屏高度,宽高比16：9
    /**
     * Flipped by clicks on fl_wv; onConfigurationChanged sets it to false in landscape and true in
     * portrait.
     */
    private boolean isDisplay = true;            //标题显示标记

    protected ViewPager topVP; // 顶部课件ViewPager

    private ImageView ivCoursePic;
    private ZoomControls zoomCtrl;//课件缩放控件

    private ImageZoomState zoomState;//课件缩放状态
    private SimpleImageZoomListener zoomListener;

    /**
     * Read once in initTopViewPager to derive isTeacher, so it must be set before that call.
     */
    public int userType;//用户类型,1为老师
    private Dialog loadingDialog;

    protected TabLayout tabs;
    /**
     * Sent with the open-state request and passed to ActivityAllHandout; set through setCourseId.
     */
    String courseId;
    private boolean isTeacher; //是老师返回true，不是老师返回false

    private ImageView iv_all_handout;

    @Override
    public View addTabTitle() {
        View view = View.inflate(context, R.layout.layout_tabs, null);
        // Kept so initTabsViewPager can bind the tabs to the bottom pager later.
        tabs = (TabLayout) view.findViewById(R.id.tabs);
        return view;
    }

    @Override
    public View initLayoutTop() {
        View view = View.inflate(context, R.layout.layout_ppt_top_viewpager, null);
        putSeftTitle();
        rlwv = (RelativeLayout) view.findViewById(R.id.rl_wv);
        topVP = (ViewPager) view.findViewById(R.id.vp);
        ivbackPlayList = (ImageView) view.findViewById(R.id.backPlayList);
        ivbackPlayList.setVisibility(View.GONE);
        vPage = (TextView) view.findViewById(R.id.vp_page);
        iv_all_handout = (ImageView) view.findViewById(R.id.iv_all_handout);

        // playerTopLayout comes from the parent class; it is shown here and later hidden or shown
        // again by orientation changes and fl_wv clicks.
        playerTopLayout.setVisibility(View.VISIBLE);
        //设置非全屏宽高
        playerSurfaceViewHight = ScreenUtil.getInstance(context).getScreenWidth() * 9 / 16;
        // The cast requires rl_wv in layout_ppt_top_viewpager to sit inside a RelativeLayout.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) rlwv.getLayoutParams();
        lp.height = playerSurfaceViewHight;
        rlwv.setLayoutParams(lp);
        return view;
    }

    @Override
    public View initLayoutDown() {
        View view = View.inflate(context, R.layout.layout_viewpager, null);
        viewPager = (ViewPager) view.findViewById(R.id.pager);
        return view;
    }

    public void initTopViewPager() {
        zoomState = new ImageZoomState();
        zoomListener = new SimpleImageZoomListener();
        zoomListener.setZoomState(zoomState);
        zoomCtrl = new ZoomControls(this, null);
        zoomListener.setParentView(topVP);
        // Zoom gestures stay off in portrait; onConfigurationChanged turns them on only when the
        // device is in landscape.
        zoomListener.setcanTouch(false);//目前横屏的时候才可触摸;
        // Computed once here, so changing userType later has no effect on which slides appear
        // locked.
        isTeacher = userType == 1;
        list.clear();
        // getTopFrag must not return null, because addAll on a null collection throws
        // NullPointerException.
        list.addAll(getTopFrag());
        if (list == null || list.size() == 0) {
            vPage.setVisibility(View.GONE);
        } else {
            vPage.setVisibility(View.VISIBLE);
            // The label starts at the first slide; with 3 slides it reads "1/3", and
            // onPageSelected updates it from then on.
            vPage.setText("1/" + list.size());
        }
        topAdapter = new ViewPagerMoreAdapter();
        // The activity itself listens, so onPageSelected below resets the zoom and the label on
        // each page change.
        topVP.setOnPageChangeListener(this);
        topVP.setOffscreenPageLimit(5);
        topVP.setAdapter(topAdapter);
        topVP.setEnabled(false);//viewpager禁用滑动事件，手势事件由SIMPLEIMAGEZOOMLISENER来完成
    }

    public void initTabsViewPager() {
        // LinkedHashMap keeps insertion order, so the tabs appear in the order the subclass added
        // them, with each key as a tab title; equal titles collapse into one entry.
        LinkedHashMap<String, Fragment> fragmentList = setupViewPager();
        // On a null or empty map nothing is set up, and the tabs stay unbound.
        if (fragmentList != null && fragmentList.size() > 0) {
            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
            Set<String> set = fragmentList.keySet();
            for (String string : set) {
                adapter.addFrag(fragmentList.get(string), string);
            }
            viewPager.setAdapter(adapter);
            viewPager.setOffscreenPageLimit(5);
            // setupWithViewPager builds the tabs from the adapter's pages and titles, so the
            // adapter must be set before it.
            tabs.setupWithViewPager(viewPager);
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int i) {
                    // Selecting the fifth tab (index 4) collapses the app bar; with fewer than
                    // five tabs this never happens.
                    if (i == 4) {
                        appBarLayout.setExpanded(false);
                    }
                }

                @Override
                public void onPageScrolled(int i, float v, int i1) {
                }

                @Override
                public void onPageScrollStateChanged(int i) {
                }
            });
        }
    }


    @Override
    protected void initListener() {
        super.initListener();
        // Both clicks go to onClick below, which tells them apart by view id.
        ivbackPlayList.setOnClickListener(this);
        iv_all_handout.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (R.id.backPlayList == v.getId()) {
            //切换播放全屏和非全屏模式
            if (screenOrientation == 0) {
                setScreenOrientation(1);
            } else if (screenOrientation == 1) {
                setScreenOrientation(0);
            }
        } else if (R.id.fl_wv == v.getId()) {
            //全屏时控制标题等是否显示
            if (isDisplay) {
                playerTopLayout.setVisibility(View.GONE);
            } else {
                playerTopLayout.setVisibility(View.VISIBLE);
            }
            isDisplay = !isDisplay;
        } else if (R.id.ll_back == v.getId()) {
            // In full screen the back control first leaves full screen; the activity finishes only
            // from portrait.
            if (screenOrientation == 1) {
                setScreenOrientation(0);
            } else {
                this.finish();
            }
        } else if (R.id.iv_all_handout == v.getId()) {
            Intent intent = new Intent(context, ActivityAllHandout.class);
            // The cast relies on list still being the ArrayList it was created as. Results come
            // back under request code 100.
            intent.putExtra("List", (ArrayList<BeanPPTStudy.CatalogItem.PPTCourseItem>) list);
            intent.putExtra("type", userType);
            intent.putExtra("courseId", courseId);
            startActivityForResult(intent, 100);
        }
    }

    public void setScreenOrientation(int screenOrientation) {
        // The value is stored even when it is neither 0 nor 1, but only 0 and 1 change the screen.
        this.screenOrientation = screenOrientation;
        if (screenOrientation == 0) {//当前全屏，需要在非全屏状态
            ivbackPlayList.setImageResource(R.drawable.iv_media_quanping);
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setPlayViewSize(0);
        } else if (screenOrientation == 1) {//当前处于非全屏，需要切换为全屏状态
            ivbackPlayList.setImageResource(R.drawable.iv_media_esc);
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setPlayViewSize(1);
            // Because getItemPosition returns POSITION_NONE, this recreates every slide page, so
            // the images load again at full-screen size.
            topAdapter.notifyDataSetChanged();
        }
    }

    /**
     * 封装下上半部分的播放区域
     *
     * @param screenFlag 是全屏还是非全屏
     */
    private void setPlayViewSize(int screenFlag) {
        ViewGroup.LayoutParams lp = topVP.getLayoutParams();
        // The width is cached on the first call, which happens before any switch to landscape, so
        // it holds the portrait width.
        if (screenWidth == 0) {
            screenWidth = ScreenUtil.getInstance(context).getScreenWidth();
            ScreenUtil.getInstance(context).getScreenHeight();
        }
        // 0 restores the cached width and 16:9 height; 1 makes the pager fill its parent.
        if (screenFlag == 0) {
            full(false);
            lp.width = screenWidth;
            lp.height = playerSurfaceViewHight;
        } else if (screenFlag == 1) {
            full(true);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }

        topVP.setLayoutParams(lp);
    }

    /**
     * 设置窗口属性是否显示状态栏
     *
     * @param enable 是否全屏
     */
    private void full(boolean enable) {
        // Full screen sets FLAG_FULLSCREEN to hide the status bar and adds FLAG_LAYOUT_NO_LIMITS;
        // leaving full screen clears both flags.
        if (enable) {
            android.view.WindowManager.LayoutParams lp =
                    ((Activity) context).getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            ((Activity) context).getWindow().setAttributes(lp);
            ((Activity) context).getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        } else {
            android.view.WindowManager.LayoutParams attr =
                    ((Activity) context).getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((Activity) context).getWindow().setAttributes(attr);
            ((Activity) context).getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    //监测屏幕旋转
    @SuppressLint("NewApi")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Checks the activity's current configuration rather than newConfig; after super it
        // reports the new orientation.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            this.setTitleViewVisibility(View.GONE);
            playerTopLayout.setVisibility(View.GONE);
            llBottom.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            iv_all_handout.setVisibility(View.GONE);
            // Stretches the play area to fill its parent, and isDisplay becomes false because the
            // title views are now hidden.
            changeLayoutParams(true);
            isDisplay = false;
            zoomListener.setcanTouch(true);
            // Expands the app bar so the slide is fully in view, then clears its scroll flags so
            // scrolling cannot collapse it in landscape.
            appBarLayout.setExpanded(true, true);
            AppBarLayout.LayoutParams lp =
                    (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
            lp.setScrollFlags(0);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            this.setTitleViewVisibility(View.VISIBLE);
            playerTopLayout.setVisibility(View.VISIBLE);
            // The bottom bar reappears only if it has children; an empty bar stays hidden.
            llBottom.setVisibility(llBottom.getChildCount() > 0 ? View.VISIBLE : View.GONE);
            viewPager.setVisibility(View.VISIBLE);
            iv_all_handout.setVisibility(View.VISIBLE);
            changeLayoutParams(false);
            isDisplay = true;
            zoomListener.setcanTouch(false);
            AppBarLayout.LayoutParams lp =
                    (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
            // Restores the collapse-on-scroll behaviour that landscape turned off.
            lp.setScrollFlags(lp.SCROLL_FLAG_SCROLL | lp.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
            // Resets the shared zoom to 1 and notifies its observers, so the slide views redraw
            // unzoomed.
            zoomListener.getZoomState().setmZoom(1f);
            zoomListener.getZoomState().notifyObservers();
        }
    }

    /**
     * A fresh LayoutParams replaces any earlier rules; the portrait branch adds the BELOW
     * basetitlebar rule again and sets the 16:9 height.
     */
    public void changeLayoutParams(boolean fullScreen) {
        if (fullScreen) {
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            RelativeLayout.LayoutParams.MATCH_PARENT);
            rlwv.setLayoutParams(layoutParams);
        } else {
            RelativeLayout.LayoutParams layoutParams =
                    new RelativeLayout.LayoutParams(
                            RelativeLayout.LayoutParams.MATCH_PARENT,
                            playerSurfaceViewHight);
            layoutParams.addRule(RelativeLayout.BELOW, R.id.basetitlebar);
            rlwv.setLayoutParams(layoutParams);
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // In landscape, back only returns to portrait; super is not called and false is
            // returned, so the activity does not finish.
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setScreenOrientation(0);
            } else {
                flag = super.onKeyDown(keyCode, event);
            }
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }

    /**
     * Returns the position of the bottom fragment pager, not the slide pager.
     */
    public int getCurrentItemIndex() {
        return viewPager.getCurrentItem();
    }

    @Override
    public void onPageScrolled(int i, float v, int i1) {

    }

    @Override
    public void onPageSelected(int position) {

        // All slide pages share one zoom state, so without this reset the next slide would open at
        // the previous slide's zoom. With 4 slides, selecting position 2 shows "3/4".
        zoomListener.getZoomState().setmZoom(1f);
        zoomListener.getZoomState().notifyObservers();
        vPage.setText((position + 1) + "/" + list.size());
    }

    @Override
    public void onPageScrollStateChanged(int i) {

    }

    /**
     * Supplies the slides for the top pager; it is called once per initTopViewPager call.
     */
    public abstract List<PPTCourseItem> getTopFrag();

    /**
     * Supplies tab titles mapped to fragments, in display order, for the bottom pager.
     */
    public abstract LinkedHashMap<String, Fragment> setupViewPager();

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    /**
     * 播放区域滑动viewpager适配器
     */
    private class ViewPagerMoreAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            // Each page is keyed by its own root view, which instantiateItem returns.
            return arg0 == arg1;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = View.inflate(context, R.layout.layout_ppt_top_frag, null);
            final PPTCourseItem item = list.get(position);
            final ImageZoomView ivPic = (ImageZoomView) view.findViewById(R.id.iv_pic);
            TextView mTextView = (TextView) view.findViewById(R.id.refresh);
            final LinearLayout mLinearLayout = (LinearLayout) view.findViewById(R.id.ll_refresh);
            final LinearLayout ll_ref_already = view.findViewById(R.id.ll_ref_already);
            RelativeLayout rl_ref_prea = view.findViewById(R.id.rl_ref_prea);
            final RelativeLayout rootview = view.findViewById(R.id.rootview);
            ivPic.setImageZoomState(zoomState);
            ivPic.setOnTouchListener(zoomListener);
            // Only non-teachers see a locked slide. A null isOpen does not equal "0", so that
            // slide is shown as open.
            if ("0".equals(item.isOpen) && !isTeacher) {//如果没有开启并且不为老师，那么显示未开启标记
                ivPic.setVisibility(View.GONE);
                mLinearLayout.setVisibility(View.VISIBLE);
                rootview.setBackgroundColor(getResources().getColor(R.color.white));
                ll_ref_already.setVisibility(View.GONE);
                rl_ref_prea.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Asks the server to update this slide's open state, sending "3" as the
                        // status value, and parses the reply into UpdateOpenStateBean.
                        RequestVO vo = new RequestVO(ConstantsOnline.UPDATE_COURSE_STATE, context,
                                ParamsMapUtil.updateOpenStatus(courseId, item.chapterId,
                                        item.imageId, "3"), new MyBaseParser(UpdateOpenStateBean.class), TAG);
                        NetUtil.getInstance().requestData(vo, new DataCallBack<UpdateOpenStateBean>() {
                            @NonNull
                            @Override
                            public void onSuccess(UpdateOpenStateBean bean) {
                                // Boolean.valueOf yields true only for "true" in any letter case;
                                // any other value shows the server message.
                                if (Boolean.valueOf(bean.getSuccess())) {
                                    // When the server reports the slide open, the item is marked
                                    // "1" so a recreated page shows the image directly.
                                    if ("1".equals(bean.getEntity().getIsOpen())) {

                                        mLinearLayout.setVisibility(View.GONE);
                                        rootview.setBackgroundColor(getResources().getColor(R.color.white));
                                        ll_ref_already.setVisibility(View.GONE);
                                        ivPic.setVisibility(View.VISIBLE);
                                        item.isOpen = "1";
                                        loadSlideImage(item, ivPic);
                                    } else {
                                        // Otherwise ll_ref_already is shown for 2000 ms, and then
                                        // the prompt returns on a dark background.
                                        mLinearLayout.setVisibility(View.GONE);
                                        rootview.setBackgroundColor(getResources().getColor(R.color.white));
                                        ll_ref_already.setVisibility(View.VISIBLE);
                                        ivPic.setVisibility(View.GONE);
                                        final Timer mTimer = new Timer();
                                        mTimer.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                // Cancelling inside the task ends the Timer thread
                                                // after its single run. The view changes go through
                                                // runOnUiThread because TimerTask runs on the
                                                // timer's own thread.
                                                mTimer.cancel();
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        mLinearLayout.setVisibility(View.VISIBLE);
                                                        rootview.setBackgroundColor(getResources().getColor(R.color.color_333333));
                                                        ll_ref_already.setVisibility(View.GONE);
                                                        ivPic.setVisibility(View.GONE);
                                                    }
                                                });
                                            }
                                        }, 2000);


                                    }

                                } else {
                                    ShowUtils.showMsg(context, bean.getMessage());
                                }
                            }

                            @Override
                            public void onFail() {
                                super.onFail();
                                // A failed request only dismisses the loading dialog if it is
                                // showing; the page keeps its locked prompt.
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }
                            }
                        });
                    }
                });
            } else {//显示讲课模式
                // Teachers and open slides get the dark slide view with the image loading in the
                // background, and the refresh text hidden.
                ivPic.setVisibility(View.VISIBLE);
                mLinearLayout.setVisibility(View.GONE);
                rootview.setBackgroundColor(getResources().getColor(R.color.color_333333));
                ll_ref_already.setVisibility(View.GONE);
                loadSlideImage(item, ivPic);
                mTextView.setVisibility(View.GONE);
            }
            // The view must be added to the container and returned as the key, matching
            // isViewFromObject.
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

        @Override
        public int getItemPosition(Object object) {
            // POSITION_NONE makes every notifyDataSetChanged destroy and rebuild all pages instead
            // of keeping existing ones.
            return POSITION_NONE;
        }
    }

    /**
     * Acts as a toggle: the dialog is created on the first call, shown if it is hidden and
     * dismissed if it is already showing.
     */
    public void showLoadingDialog() {
        if (null == loadingDialog) {
            loadingDialog = ShowUtils.createLoadingDialog(context, true);
        }
        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        } else {
            loadingDialog.dismiss();
        }
    }

    /**
     * Loads the slide image on a worker thread and sets it on the UI thread.
     */
    private void loadSlideImage(final PPTCourseItem item, final ImageZoomView ivPic) {
        // loadImageSync blocks, so each call starts its own thread. The slide's image path is
        // appended to a fixed base URL, and the result is posted back to the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Bitmap bitmap = OnlineApp.myApp.imageLoader.loadImageSync
                        ("http://static.courses.example" + item.image);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        if (bitmap != null) {
                            ivPic.setImage(bitmap);
                        } else {
                            // If the synchronous load returns null, ImageUtils loads the same path
                            // with default_course as the fallback image.
                            ImageUtils.setImage2ImageZoomView(context,
                                    item.image, ivPic, R.drawable.default_course);
                        }
                    }
                });
            }
        }).start();
    }

    /**
     * Returns the top slide pager, not the bottom fragment pager held in viewPager.
     */
    public ViewPager getViewPager() {
        return topVP;
    }
}
