/*
 * An abstract activity with a collapsing toolbar, an optional top area, two radio-button tabs and
 * one ViewPager kept in step with those tabs. initContentView inflates the layout, inserts the
 * subclass's top view or hides its container, binds the views and installs the toolbar as the
 * action bar. initData builds the pager from the subclass's ordered map of title to fragment and
 * then links the radio group and pages both ways, forwarding page events to an optional external
 * listener. While resumed it listens to AppBarLayout offsets, hiding the toolbar at offset 0 and
 * passing every offset on to the subclass.
 */
package cc.evrotra.online.base;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.interfaces.OnClickMyListener;

import java.util.LinkedHashMap;

/**
 * Toolbar+两个Tab+ViewPager
 * 只有一个ViewPager，Tab与ViewPager联动切换
 */
public abstract class LayoutToolbarMyTabsBaseActivity
        extends TitleBaseActivity implements AppBarLayout.OnOffsetChangedListener {
    private AppBarLayout appBarLayout;
    private LinearLayout ll_top;
    /**
     * Package-visible, not private, so the pager and tab group can be reached by other classes in
     * this package.
     */
    ViewPager viewPager;
    RadioGroup rg_tab;
    private RadioButton tab_left, tab_right;
    /*Toolbar*/
    private CollapsingToolbarLayout collapsingToolbar;
    private Toolbar toolbar;
    private TextView toolbar_title;
    private ImageView toolbar_rightimg;
    private ImageView toolbar_leftimg;

    /**
     * Null until setToolBarRightButton gets a non-null listener; the right image's click handler
     * checks for null.
     */
    OnClickMyListener myToolbarRightButtomListener;
    /**
     * External page listener; pager events are forwarded to it only when it is set.
     */
    ViewPager.OnPageChangeListener listener;

    @Override
    protected View initContentView() {
        View view = View.inflate(context, R.layout.activity_toolbar_mytabs, null);
        initTitle();
        ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
        View topview = initLayoutTop();
        // A null top view hides the container with GONE, so it takes no space.
        if (topview != null) {
            ll_top.setVisibility(View.VISIBLE);
            ll_top.addView(topview);
        } else {
            ll_top.setVisibility(View.GONE);
        }
        appBarLayout = (AppBarLayout) view.findViewById(R.id.appBarLayout);
        rg_tab = (RadioGroup) view.findViewById(R.id.rg_tab);
        tab_left = (RadioButton) view.findViewById(R.id.tab_left);
        tab_right = (RadioButton) view.findViewById(R.id.tab_right);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager_mytabs);
        collapsingToolbar = (CollapsingToolbarLayout) view.findViewById(R.id.collapse_toolbar);
        // The collapsing layout draws no title of its own; the visible title is toolbar_title, set
        // through setToolbarText.
        collapsingToolbar.setTitleEnabled(false);//关闭title显示
        toolbar = (Toolbar) view.findViewById(R.id.tool_bar);
        toolbar_leftimg = (ImageView) view.findViewById(R.id.toolbar_leftimg);
        toolbar_title = (TextView) view.findViewById(R.id.toolbar_title);
        toolbar_rightimg = (ImageView) view.findViewById(R.id.toolbar_rightimg);
        // Runs after the toolbar is found, since setToolbar passes it to setSupportActionBar.
        setToolbar();
        return view;
    }

    /**
     * 顶部布局，返回null时隐藏顶部区域
     */
    public abstract View initLayoutTop();

    /*======================触发事件======================*/
    @Override
    protected void initListener() {
        // Click handlers are set here, so initListener must run after initContentView has bound
        // the toolbar images.
        toolbar_leftimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        toolbar_rightimg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (myToolbarRightButtomListener != null) {
                    myToolbarRightButtomListener.onClick(v);
                }
            }
        });
        // The superclass listeners are attached after this class's own.
        super.initListener();
    }

    public void setToolBarRightButton(int drawableid,OnClickMyListener onClickMyListenerd) {
        toolbar_rightimg.setVisibility(View.VISIBLE);
        toolbar_rightimg.setImageResource(drawableid);
        // A null listener keeps the previously set one, so passing null shows the new image
        // without clearing the old click action.
        if (onClickMyListenerd != null){
            myToolbarRightButtomListener = onClickMyListenerd;
        }
    }

    /*======================指定返回数据======================*/
    @Override
    public void initData() {
        initTabsViewPager();
    }

    /*======================ViewPager加载======================*/
    public void initTabsViewPager() {
        // LinkedHashMap iterates in insertion order, so tab and page order follow the order the
        // subclass put entries; titles are keys, so a repeated title replaces the earlier
        // fragment. A null or empty map sets no adapter and links no tabs.
        LinkedHashMap<String, BaseFragment> strings = setupViewPager();
        if (strings != null && strings.size() > 0) {
            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager());
            for (String str : strings.keySet()) {
                viewPagerAdapter.addFrag(strings.get(str), str);
            }
            viewPager.setAdapter(viewPagerAdapter);
            // Linked only after the adapter is set, so tab changes always have pages to switch to.
            setupWithViewPager();
        }
    }

    /**
     * 返回标签标题与对应的Fragment
     */
    public abstract LinkedHashMap<String, BaseFragment> setupViewPager();

    /**
     * 设置ViewPager的当前页面
     */
    public void setCurrentPageItem(int item) {
        viewPager.setCurrentItem(item);
    }

    private void setupWithViewPager() {
        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than tab_left maps to page 1, which fits the two buttons.
                int index = 1;
                if (checkedId == R.id.tab_left) {
                    index = 0;
                }
                // Selecting the page fires onPageSelected, which calls check on the
                // already-checked id; RadioGroup returns early then, so the two listeners do not
                // loop.
                viewPager.setCurrentItem(index);
                switchTab(index);
            }
        });

        viewPager
                .addOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                        if (listener != null) {
                            listener.onPageScrolled(arg0, arg1, arg2);
                        }
                    }

                    @Override
                    public void onPageSelected(int arg0) {
                        // Relies on page n matching the nth child of rg_tab; on a swipe this check
                        // fires the checked-change listener, which recolours the tabs through
                        // switchTab.
                        rg_tab.check(rg_tab.getChildAt(arg0).getId());
                        if (listener != null) {
                            listener.onPageSelected(arg0);
                        }
                    }

                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                        if (listener != null) {
                            listener.onPageScrollStateChanged(arg0);
                        }
                    }
                });
    }


    /*设置ViewPager页面变化的监听*/
    public void setViewPagerChangeListener(ViewPager.OnPageChangeListener onPageSelected) {
        this.listener = onPageSelected;
    }

    /**
     * 切换Tab，修改文字颜色
     */
    final void switchTab(int newIndex) {
        // The selected tab gets white text and the other the telecastlist_FF5252 colour, e.g.
        // index 1 gives the left tab that colour and the right tab white.
        tab_left.setTextColor(newIndex == 0 ?
                getResources().getColor(R.color.white) : getResources().getColor(R.color.telecastlist_FF5252));
        tab_right.setTextColor(newIndex == 1 ?
                getResources().getColor(R.color.white) : getResources().getColor(R.color.telecastlist_FF5252));
    }

    /**
     * 设置Toolbar
     */
    private void setToolbar() {
        setSupportActionBar(toolbar);
        // setSupportActionBar has just installed the toolbar, so getSupportActionBar returns it
        // rather than null.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);//默认显示返回箭头,关闭显示设置为false
        toolbar.setClickable(false);
        toolbar.setFocusable(false);
    }

    /**
     * 设置标题
     */
    public void setToolbarText(String toolbart) {
        toolbar_title.setText(toolbart);
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int i) {
        // An offset of 0 means the bar is fully expanded, so the toolbar is hidden; any other
        // offset, e.g. -40 while collapsing, shows it.
        if (i == 0) {
            if (toolbar != null) {
                toolbar.setVisibility(View.GONE);
            }
        } else {
            if (toolbar != null) {
                toolbar.setVisibility(View.VISIBLE);
            }
        }
        setAppBarLayoutChanged(i);
    }

    /**
     * AppBarLayout偏移变化时回调
     */
    public abstract void setAppBarLayoutChanged(int i);

    @Override
    public void onResume() {
        super.onResume();
        // Registered in onResume and removed in onPause, so offsets are handled only while in the
        // foreground and repeated resumes never add this listener twice.
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        appBarLayout.removeOnOffsetChangedListener(this);
    }

}
