/*
 * Builds an activity whose top area shows either a course picture or a web page, with a collapsing
 * app bar, tabs over a ViewPager and an optional bottom view. initView sizes the top area to a
 * 16:9 frame of the screen width. After initView, a subclass fills the pager through
 * initTabsViewPager and picks the top content with setCourseLogo or setCourseWebview. The
 * orientation toggle, the back key and the title bar's back button move between portrait (0) and
 * landscape (1). In landscape, window flags make the web view full screen, and
 * onConfigurationChanged hides everything except the web area.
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
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.ScreenUtil;
import cc.evrotra.online.view.x5webview.X5WebView;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Activity基类   Toolbar + webView + TabLayout + ViewPager
 */
public abstract class PPTToolbarTabsBaseActivity extends TitleBaseActivity implements AppBarLayout.OnOffsetChangedListener {

    /**
     * 0 means portrait and 1 landscape, as set by setScreenOrientation; the field starts at 0.
     */
    private int screenOrientation;//屏幕方向
    /**
     * 播控界面最外层layout
     */
    private View playerTopLayout;

    private LinearLayout ll_bottom;

    /**
     * appbarlayout顶部
     */
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;
    /**
     * toolbar
     */
    private Toolbar toolbar;
    /**
     * toolbar 内的文字
     */
    private TextView toolbar_title;

    private CoordinatorLayout coordinatorLayout;

    /**
     * TabLayout
     */
    protected TabLayout tabs;
    /**
     * ViewPager
     */
    protected ViewPager viewPager;

    /**
     * Tracks whether playerTopLayout is shown. Taps on the web area flip it, and orientation
     * changes reset it to match the overlay.
     */
    private boolean isDisplay = true;
    private X5WebView pptWeb;
    private ImageView ivbackPlayList;
    /**
     * 课程图片
     */
    private ImageView ivCoursePic;
    /**
     * 视频画面高度
     */
    private int playerSurfaceViewHight;
    /**
     * Screen width, read lazily by setPlayViewSize while still 0 and reused after that.
     */
    private int screenWidth;

    private RelativeLayout rlwv;

    @Override
    protected void initView() {
        setContentView(R.layout.layout_webview_toolbar);
        getTitleView();
        // Height is 9/16 of the screen width, a 16:9 frame; e.g. width 1080 gives 9720 / 16 = 607
        // after integer division.
        playerSurfaceViewHight = ScreenUtil.getInstance(context).getScreenWidth() * 9 / 16;
        ll_bottom = (LinearLayout) findViewById(R.id.ll_bottom);
        View view = initBottomView();
        if (view != null) {
            ll_bottom.setVisibility(View.VISIBLE);
            ll_bottom.addView(view);
        } else {
            ll_bottom.setVisibility(View.GONE);
        }
        rlwv = (RelativeLayout) findViewById(R.id.fl_wv);
        // The web container gets the 16:9 height in code before any content is chosen.
        RelativeLayout.LayoutParams rLP = (RelativeLayout.LayoutParams) rlwv.getLayoutParams();
        rLP.height = playerSurfaceViewHight;
        rlwv.setLayoutParams(rLP);
        // The orientation toggle stays hidden until setCourseWebview shows it; setCourseLogo
        // leaves it hidden.
        ivbackPlayList = (ImageView) findViewById(R.id.backPlayList);
        ivbackPlayList.setVisibility(View.GONE);//默认隐藏
        appBarLayout = (AppBarLayout) findViewById(R.id.appBarLayout);
        tabs = (TabLayout) findViewById(R.id.tabs);
        coordinatorLayout = (CoordinatorLayout) findViewById(R.id.coordinatorLayout);
        viewPager = (ViewPager) findViewById(R.id.pager);
        ivCoursePic = (ImageView) findViewById(R.id.iv_intro);
        pptWeb = (X5WebView) findViewById(R.id.wv);
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapse_toolbar);
        collapsingToolbar.setTitleEnabled(false);
        toolbar = (Toolbar) findViewById(R.id.tool_bar);
        toolbar_title = (TextView) findViewById(R.id.toolbar_title);
        playerTopLayout = (View) findViewById(R.id.rootview);
        // The toolbar becomes the support action bar with no up arrow and takes no clicks or
        // focus.
        setToolbar();
        playerTopLayout.setBackgroundResource(R.drawable.video_playtop_bg);
        setLeftButton(R.drawable.video_goback);
        setTitleTextColor(getResources().getColor(R.color.white));

    }

    /**
     * Must run after initView because it uses viewPager and tabs. Pages follow the map's insertion
     * order, and a null or empty map returns before any adapter is set.
     */
    public void initTabsViewPager() {
        LinkedHashMap<String, Fragment> fragments = setupViewPager();
        if (fragments == null || fragments.size() <= 0) {
            return;
        }
        ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
        for (Map.Entry<String, Fragment> map : fragments.entrySet()) {
            adapter.addFrag(map.getValue(), map.getKey());
        }
        viewPager.setAdapter(adapter);
        tabs.setupWithViewPager(viewPager);
    }


    /**
     * 不需要这里的增加到TitlebaseActivity的 FrameLayout里面tlFrame
     */
    @Override
    protected View initContentView() {
        return null;
    }

    /**
     * 底部
     */
    public abstract View initBottomView();

    public abstract LinkedHashMap<String, Fragment> setupViewPager();

    private void setToolbar() {
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);//返回键
        toolbar.setClickable(false);
        toolbar.setFocusable(false);
    }

    public void SetToolbarText(String text) {
        toolbar_title.setText(text);
    }

    @Override
    protected void initListener() {
        super.initListener();
        ivbackPlayList.setOnClickListener(this);
        rlwv.setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        super.onClick(view);
        int id = view.getId();
        // The toggle flips between portrait (0) and landscape (1).
        if (R.id.backPlayList == id) {
            if (screenOrientation == 0) {
                setScreenOrientation(1);
            } else if (screenOrientation == 1) {
                setScreenOrientation(0);
            }
        } else if (R.id.fl_wv == id) {
            // A tap on the web area shows or hides the overlay layout, and isDisplay flips to
            // match.
            if (isDisplay) {
                playerTopLayout.setVisibility(View.GONE);
            } else {
                playerTopLayout.setVisibility(View.VISIBLE);
            }
            isDisplay = !isDisplay;
        } else if (R.id.ll_back == id) {//返回
            if (screenOrientation == 1) {//横屏
                setScreenOrientation(0);
            } else {
                finish();
            }
        }
    }

    /**
     * Values other than 0 and 1 are stored but change nothing else. The orientation is requested
     * from the system and the web view is resized at once; the other layout changes happen in
     * onConfigurationChanged when the new orientation is reported.
     */
    public void setScreenOrientation(int orientation) {
        this.screenOrientation = orientation;
        if (orientation == 0) {    // 切换成竖屏
            ivbackPlayList.setImageResource(R.drawable.iv_media_quanping);
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            setPlayViewSize(0);
        } else if (orientation == 1) {    // 切换成横屏
            ivbackPlayList.setImageResource(R.drawable.iv_media_esc);
            ((Activity) context).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            setPlayViewSize(1);
        }
    }

    /**
     * 设置播控器的显示窗口的大小
     */
    private void setPlayViewSize(int screenOrientation) {
        ViewGroup.LayoutParams layoutParams = pptWeb.getLayoutParams();
        if (screenWidth == 0) {
            screenWidth = ScreenUtil.getInstance(context).getScreenWidth();
            ScreenUtil.getInstance(context).getScreenHeight();
        }
        // Portrait clears full screen and uses the cached width with the 16:9 height; landscape
        // sets full screen and makes the web view fill its parent.
        if (screenOrientation == 0) {
            full(false);
            // 竖屏
            layoutParams.width = screenWidth;
            layoutParams.height = playerSurfaceViewHight;
        } else if (screenOrientation == 1) {
            full(true);
            // 横屏
            layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
            layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        }
        pptWeb.setLayoutParams(layoutParams);
    }

    /**
     * 方法描述：
     *
     * @param enable true 全屏； false 正常
     */
    private void full(boolean enable) {
        // Setting FLAG_FULLSCREEN hides the status bar and FLAG_LAYOUT_NO_LIMITS lets the window
        // lay out beyond the screen decorations; the false branch clears both bits so the normal
        // window returns.
        if (enable) {
            WindowManager.LayoutParams lp = ((Activity) context).getWindow().getAttributes();
            lp.flags |= WindowManager.LayoutParams.FLAG_FULLSCREEN;
            ((Activity) context).getWindow().setAttributes(lp);
            ((Activity) context).getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
        } else {
            WindowManager.LayoutParams attr = ((Activity) context).getWindow().getAttributes();
            attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
            ((Activity) context).getWindow().setAttributes(attr);
            ((Activity) context).getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);

        }
    }


    /**
     * Image mode: the course picture replaces the web view, and the same title goes to both the
     * title bar and the toolbar.
     */
    public void setCourseLogo(String logoUrl, String title) {
        ivCoursePic.setVisibility(View.VISIBLE);
        pptWeb.setVisibility(View.GONE);
        ImageUtils.setImage(logoUrl, ivCoursePic, R.drawable.default_img);
        setTitleText(title);
        SetToolbarText(title);
    }

    /**
     * Web mode: the picture is hidden, the orientation toggle is shown and the web view loads a
     * page whose path ends with the given id.
     */
    public void setCourseWebview(String LiveId, String title) {
        ivCoursePic.setVisibility(View.GONE);
        pptWeb.setVisibility(View.VISIBLE);
        ivbackPlayList.setVisibility(View.VISIBLE);
        pptWeb.loadUrl("http://www.courses.example/coursePPT/" + LiveId);
        setTitleText(title);
        SetToolbarText(title);
    }

    @SuppressLint("NewApi")
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // Landscape keeps only the web area: the other views are hidden, the container fills its
        // parent, and the app bar is expanded with its scroll flags cleared so it cannot collapse.
        // isDisplay becomes false to match the hidden overlay.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            setTitleViewVisibility(View.GONE);
            playerTopLayout.setVisibility(View.GONE);
            ll_bottom.setVisibility(View.GONE);
            setContentViewVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
            changeLayoutParams(true);
            isDisplay = false;
            appBarLayout.setExpanded(true, true);
            AppBarLayout.LayoutParams appbarParams = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
            appbarParams.setScrollFlags(0);
        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {//竖屏
            setTitleViewVisibility(View.VISIBLE);
            playerTopLayout.setVisibility(View.VISIBLE);
            // The bottom container returns only if initBottomView supplied a child.
            ll_bottom.setVisibility(ll_bottom.getChildCount() > 0 ? View.VISIBLE : View.GONE);
            setContentViewVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            changeLayoutParams(false);
            isDisplay = true;
            AppBarLayout.LayoutParams appbarParams = (AppBarLayout.LayoutParams) collapsingToolbar.getLayoutParams();
            // Restores collapsing on scroll, exiting until collapsed, as in portrait.
            appbarParams.setScrollFlags(AppBarLayout.LayoutParams.SCROLL_FLAG_EXIT_UNTIL_COLLAPSED | AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL);
        }
    }

    /**
     * New params replace the container's old ones, so only the rules set here apply. Portrait
     * places the container below basetitlebar at the 16:9 height.
     */
    public void changeLayoutParams(boolean isfull) {
        if (isfull) {
            rlwv.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        } else {
            RelativeLayout.LayoutParams rlParamsWeb = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, (int) playerSurfaceViewHight);
            rlParamsWeb.addRule(RelativeLayout.BELOW, R.id.basetitlebar);
            rlwv.setLayoutParams(rlParamsWeb);

        }
    }

    @Override
    protected void onResume() {
        // The offset listener is registered only while the activity is resumed and removed in
        // onPause.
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
        boolean returnWebView = false;
        // In landscape, back switches to portrait and returns false without calling super, so the
        // superclass's back handling does not run for this press.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
                setScreenOrientation(0);
            } else {
                //返回
                returnWebView = super.onKeyDown(keyCode, event);
            }
        } else {
            returnWebView = super.onKeyDown(keyCode, event);
        }
        return returnWebView;
    }

    /**
     * appbarlayout toolbar显示和隐藏
     */
    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // An offset of 0 means the app bar is fully expanded, so the toolbar is hidden; any
        // collapse shows it again.
        if (verticalOffset == 0) {
            if (toolbar != null)
                toolbar.setVisibility(View.GONE);
        } else {
            if (toolbar != null)
                toolbar.setVisibility(View.VISIBLE);
        }

        setAppBarLayoutChanged(verticalOffset);
    }

    public abstract void setAppBarLayoutChanged(int verticalOffset);

    /**
     * Index of the page viewPager shows now; it needs viewPager from initView.
     */
    public int getCurrentItemIndex() {
        return viewPager.getCurrentItem();
    }

}
