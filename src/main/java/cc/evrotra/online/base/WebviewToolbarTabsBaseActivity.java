/*
 * Base activity that shows a 16:9 header above tabs backed by a ViewPager, with an optional bottom
 * bar. The header holds either a cover image or an X5 web view. initView looks up the views and
 * sizes the header, and subclasses supply the tab fragments, the bottom view and a scroll
 * callback. initTabsViewPager must run after initView, because it uses viewPager and tabs.
 * setScreenOrientation records 0 (portrait) or 1 (landscape) in screenOrientation, resizes the web
 * view and requests the orientation; onConfigurationChanged then hides or restores the views
 * around the header.
 */
package cc.evrotra.online.base;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.ScreenUtil;
import cc.evrotra.online.view.x5webview.X5WebView;

import java.util.LinkedHashMap;
import java.util.Set;

public abstract class WebviewToolbarTabsBaseActivity extends TitleBaseActivity implements AppBarLayout.OnOffsetChangedListener {
    //分辨率
    private int screenWidth;
    /**
     * 播放器的父Layout
     */
    private RelativeLayout rlwv;
    /**
     * 播放器中间Toolbar的左Layout
     */
    private View playerTopLayout;
    /**
     * 播放器中间Toolbar的左按钮
     */
    private ImageView ivbackPlayList;
    /**
     * 播放器的高度
     */
    private int playerSurfaceViewHight;
    /**
     * 文件类型非动画时的FragmentLayout
     */
    private FrameLayout fr_content;
    private AppBarLayout appBarLayout;
    protected TabLayout tabs;
    private RelativeLayout rl_tab_single;
    private TextView tv_tab_single;
    private Toolbar toolbar;
    private CollapsingToolbarLayout collapsingToolbar;
    private CoordinatorLayout coordinatorLayout;
    protected ViewPager viewPager;
    /**
     * 选中内容的图片
     */
    private ImageView ivCoursePic;
    /**
     * 竖屏显示toobar的文字
     */
    private TextView toolbar_title;
    private X5WebView pptWeb;//用来显示PPT的X5内核WebView
    /**
     * 0 is portrait and 1 is landscape; as an int field it starts at 0.
     */
    private int screenOrientation; //当前屏幕的方向
    private LinearLayout ll_bottom;

    @Override
    protected void initView() {
        setContentView(R.layout.layout_webview_toolbar);

        getTitleView();
        playerSurfaceViewHight = ScreenUtil.getInstance(context).getScreenWidth() * 9 / 16;

        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        // This runs before the header views are looked up, so a subclass's initBottomView sees
        // those fields still unset.
        View bottomView = initBottomView();
        if(bottomView != null){
            ll_bottom.setVisibility(View.VISIBLE);
            ll_bottom.addView(bottomView);
        }else {
            ll_bottom.setVisibility(View.GONE);
        }

        rlwv = (RelativeLayout) findViewById(R.id.fl_wv);
        // The cast requires the parent of fl_wv in the layout to be a RelativeLayout.
        RelativeLayout.LayoutParams rlwvParams = (RelativeLayout.LayoutParams) rlwv.getLayoutParams();
        rlwvParams.height = playerSurfaceViewHight;
        rlwv.setLayoutParams(rlwvParams);
        ivbackPlayList = (ImageView) findViewById(R.id.backPlayList);
        ivbackPlayList.setVisibility(View.GONE);
        fr_content = (FrameLayout) findViewById(R.id.fr_content);
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        tabs = (TabLayout) findViewById(R.id.tabs);
        rl_tab_single = (RelativeLayout)findViewById(R.id.rl_tab_single);
        tv_tab_single = (TextView)findViewById(R.id.tv_tab_single);

        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        viewPager = (ViewPager) findViewById(R.id.pager);

        ivCoursePic = (ImageView) findViewById(R.id.iv_intro);
        pptWeb = (X5WebView) this.findViewById(R.id.wv);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapse_toolbar);
        collapsingToolbar.setTitleEnabled(false);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        playerTopLayout = findViewById(R.id.rootview);
        // The toolbar must already be found, because setToolbar installs it as the action bar.
        setToolbar();

        playerTopLayout.setBackgroundResource(R.drawable.video_playtop_bg);
        setLeftButton(R.drawable.goback);
        setTitleTextColor(getResources().getColor(R.color.white));
        initTitle();
    }

    @Override
    public View getRootView() {
        return coordinatorLayout;
    }

    /**
     * The map's insertion order fixes the tab order, and each key becomes a tab title. A null or
     * empty map leaves the pager with no adapter. With exactly one entry, the title is shown in
     * rl_tab_single and the TabLayout is hidden.
     */
    public void initTabsViewPager() {
        LinkedHashMap<String, BaseFragment> fragmentsMap = setupViewPager();
        if (fragmentsMap != null) {
            int size = fragmentsMap.size();
            if (size > 0) {
                ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
                Set<String> keySet = fragmentsMap.keySet();
                for (String key : keySet) {
                    adapter.addFrag(fragmentsMap.get(key), key);
                }
                viewPager.setAdapter(adapter);
                tabs.setupWithViewPager(viewPager);
                //当只有1个tab时则用RelativeLayout来显示，并隐藏TabLayout
                if (size == 1) {
                    rl_tab_single.setVisibility(View.VISIBLE);
                    tv_tab_single.setText(adapter.getPageTitle(0));
                    tabs.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected View initContentView() {
        return null;
    }

    /**
     * Installs the toolbar as the action bar with no up arrow and makes it ignore clicks and
     * focus.
     */
    private void setToolbar() {
        //toolbar不能点击
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        toolbar.setClickable(false);
        toolbar.setFocusable(false);
    }

    /**
     * 设置toobar的文字
     */
    public void SetToolbarText(String str) {
        toolbar_title.setText(str);
    }


    @Override
    protected void initListener() {
        super.initListener();
        ivbackPlayList.setOnClickListener(this);
        rlwv.setOnClickListener(this);
    }

    /**
     * Tracks whether playerTopLayout is visible. Taps on fl_wv toggle it, and
     * onConfigurationChanged resets it.
     */
    private boolean isDisplay = true;

    @Override
    public void onClick(View v) {
        super.onClick(v);
        if (R.id.backPlayList == v.getId()) {
            // Flips between the two orientations; any other stored value makes this click do
            // nothing.
            if (screenOrientation == 0) {
                setScreenOrientation(1);
            } else if (screenOrientation == 1) {
                setScreenOrientation(0);
            }
        } else if (R.id.fl_wv == v.getId()) {
            if (isDisplay) {
                playerTopLayout.setVisibility(View.GONE);
            } else {
                playerTopLayout.setVisibility(View.VISIBLE);
            }
            isDisplay = !isDisplay;
        } else if (R.id.ll_back == v.getId()) {
            // In landscape the back button returns to portrait instead of finishing the activity.
            if (screenOrientation == 1) {
                setScreenOrientation(0);
            } else {
                finish();
            }
        }
    }

    /**
     * 切换屏幕
     */
    public void setScreenOrientation(int orientation) {
        // Only 0 and 1 take effect; any other value is stored but changes nothing else.
        screenOrientation = orientation;
        if (screenOrientation == 0) {
            // 竖屏
            fr_content.setVisibility(View.VISIBLE);
            ivbackPlayList.setImageResource(R.drawable.iv_media_quanping);
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            // Resizes the web view here, while the surrounding layout is reworked in
            // onConfigurationChanged once the new configuration is delivered.
            setPlayViewSize(0);
        } else if (screenOrientation == 1) {
            //横屏
            fr_content.setVisibility(View.GONE);
            ivbackPlayList.setImageResource(R.drawable.iv_media_esc);
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setPlayViewSize(1);
        }
    }

    /**
     * 设置显示宽高 手机屏和全屏
     *
     * @param ori 例如：手机屏 0 和 全屏 1
     */
    private void setPlayViewSize(int ori) {
        ViewGroup.LayoutParams lp = pptWeb.getLayoutParams();
        // The width is read once and then reused; the height result on the following call is
        // discarded.
        if (screenWidth == 0) {
            // 获取当前屏幕宽高Integer
            screenWidth = ScreenUtil.getInstance(context).getScreenWidth();

            ScreenUtil.getInstance(context).getScreenHeight();
        }
        if (ori == 0) {
            // 当不是全屏时将当前宽高设置为屏幕的宽高
            full(false);
            lp.width = screenWidth;
            lp.height = playerSurfaceViewHight;
        } else if (ori == 1) {
            full(true);
            // 当是全屏时将当前宽高设置为全屏宽高
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        pptWeb.setLayoutParams(lp);
    }

    /**
     * 切换全屏和窗口
     */
    private void full(boolean enable) {
        // Setting FLAG_FULLSCREEN hides the status bar, and FLAG_LAYOUT_NO_LIMITS lets the window
        // extend past the screen decorations; the else branch undoes both.
        if (enable) {
            // 隐藏状态栏
            WindowManager.LayoutParams lp = ((Activity) context)
                    .getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            ((Activity) context).getWindow().setAttributes(lp);
            // 切换为全屏
            ((Activity) context).getWindow().addFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        } else {
            // 显示状态栏
            WindowManager.LayoutParams lp = ((Activity) context)
                    .getWindow().getAttributes();
            lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((Activity) context).getWindow().setAttributes(lp);
            // 全屏切换为窗口
            ((Activity) context).getWindow().clearFlags(
                    WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        }
    }

    /**
     * 展示课程概览的图片
     */
    public void setCourseLogo(String courseLogo, String courseName) {
        // The cover image replaces the web view, and backPlayList is not made visible here, so it
        // stays as initView left it unless setCourseWebview has run.
        ivCoursePic.setVisibility(View.VISIBLE);
        pptWeb.setVisibility(View.GONE);
        ImageUtils.setImage(courseLogo, ivCoursePic, R.drawable.default_img);
        setTitleText(courseName);
        SetToolbarText(courseName);
    }

    /**
     * 加载ppt
     */
    public void setCourseWebview(String courseware, String courseName) {
        ivCoursePic.setVisibility(View.GONE);
        pptWeb.setVisibility(View.VISIBLE);
        ivbackPlayList.setVisibility(View.VISIBLE);
        // The courseware string is appended to a fixed base URL unchanged.
        pptWeb.loadUrl("http://www.coursehost.example/coursePPT/" + courseware);
        setTitleText(courseName);
        SetToolbarText(courseName);
    }




    @SuppressLint("NewApi")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // In landscape every view except the header is hidden and the header fills the screen. The
        // app bar is expanded and its scroll flags are cleared, so it cannot collapse while in
        // full screen.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            setTitleViewVisibility(View.GONE);
            playerTopLayout.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
            setContentViewVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            changeLayoutParams(true);
            isDisplay = false;
            appBarLayout.setExpanded(true, true);
            ((AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams()).setScrollFlags(0);//全屏后停止滚动
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            setTitleViewVisibility(View.VISIBLE);
            playerTopLayout.setVisibility(View.VISIBLE);
            isDisplay = true;
            // The bottom bar comes back only if initBottomView added a child, which mirrors the
            // check in initView.
            ll_bottom.setVisibility(ll_bottom.getChildCount() > 0 ? View.VISIBLE : View.GONE);
            setContentViewVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            changeLayoutParams(false);
            ((AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams()).setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL | AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED);
        }
    }

    /**
     * Replaces the layout params outright, which drops any earlier rules. The portrait branch
     * restores the 16:9 height and the BELOW rule against basetitlebar.
     */
    public void changeLayoutParams(boolean isFullScreen) {
        if (isFullScreen) {
            appBarLayout.setLayoutParams(new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            rlwv.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            appBarLayout.setLayoutParams(new CoordinatorLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, playerSurfaceViewHight));
            RelativeLayout.LayoutParams rlParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, playerSurfaceViewHight);
            rlParams.addRule(RelativeLayout.BELOW, R.id.basetitlebar);
            rlwv.setLayoutParams(rlParams);
        }
    }

    @Override
    protected void onResume() {
        // The listener is added on resume and removed on pause, so scroll callbacks arrive only
        // while the activity is in the foreground.
        appBarLayout.addOnOffsetChangedListener(this);
        super.onResume();
    }

    @Override
    protected void onPause() {
        appBarLayout.removeOnOffsetChangedListener(this);
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean b = false;
        // In landscape, back switches to portrait and returns false without calling super, so the
        // default back handling is skipped.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setScreenOrientation(0);
            } else {
                b = super.onKeyDown(keyCode, event);
            }
        } else {
            b = super.onKeyDown(keyCode, event);
        }
        return b;
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // An offset of 0 means the app bar is fully expanded. The toolbar is hidden then and shown
        // as soon as the bar collapses at all, and the offset is then passed on to the subclass.
        if (verticalOffset == 0) {
            if (toolbar != null) {
                toolbar.setVisibility(View.GONE);
            }
        } else {
            if (toolbar != null) {
                toolbar.setVisibility(View.VISIBLE);
            }
        }
        setAppBarLayoutChanged(verticalOffset);
    }

    /**
     * 设置appBarLayout滑动监听事件
     */
    public abstract void setAppBarLayoutChanged(int verticalOffset);

    /**
     * 设置tab页的数据
     */
    public abstract LinkedHashMap<String, BaseFragment> setupViewPager();

    /**
     * 子类返回一个View，作为基类中LinearLayout的item
     */
    public abstract View initBottomView();

    /**
     * 获取当前选中的Index
     */
    public int getCurrentItemIndex() {
        // Returns the pager's current page, which matches the tab order from setupViewPager.
        return viewPager.getCurrentItem();
    }

    /**
     * 返回播放器
     */
    public View getPlayerTopLayout() {
        // Returns the header container rlwv, not the playerTopLayout field.
        return rlwv;
    }
}
