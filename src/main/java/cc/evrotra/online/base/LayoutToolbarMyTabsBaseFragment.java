/*
 * Builds a fragment screen with a collapsing app bar, an optional title bar, an optional top view,
 * a two-button tab strip and a ViewPager. initView inflates the layout and must run before
 * initData, which fills the pager from the subclass's setupViewPager map and then links the radio
 * buttons and the pager both ways. Subclasses supply the pages, the top view and a callback for
 * app bar offsets. A page index requested before the pager is ready is held back and applied once
 * it is.
 */
package cc.evrotra.online.base;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import cc.evrotra.online.R;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 1. appbarlayout加toolbar，偏移为0时隐藏toolbar
 * 2. 自定义标题栏
 * 3. 顶部布局
 * 4. RadioGroup标签
 * 5. ViewPager
 */
public abstract class LayoutToolbarMyTabsBaseFragment extends BaseFragment implements AppBarLayout.OnOffsetChangedListener {

    private View view;
    private Toolbar toolbar;
    private TextView toolbar_title;
    private AppBarLayout appBarLayout;
    private CollapsingToolbarLayout collapsingToolbar;


    /**
     * Two-button tab strip: tab_left maps to page 0 and tab_right to page 1, kept in step with
     * viewPager by setupWithViewPager.
     */
    RadioGroup rg_tab;
    private RadioButton tab_left;
    private RadioButton tab_right;

    private LinearLayout ll_top;
    ViewPager viewPager;


    @Override
    protected View initView(LayoutInflater inflater) {
        view = View.inflate(context, R.layout.layout_toolbar_mytabs, null);

        LinearLayout llTitle = (LinearLayout) view.findViewById(R.id.ll_titlebar);
        // A null title view hides its container rather than leaving an empty strip; the top view
        // below follows the same rule.
        View titleView = initTilteBar(inflater);
        if (titleView != null) {
            llTitle.setVisibility(View.VISIBLE);
            llTitle.addView(titleView);
        } else {
            llTitle.setVisibility(View.GONE);
        }

        ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
        View headView = initLayoutTop(inflater);
        if (headView != null) {
            ll_top.setVisibility(View.VISIBLE);
            ll_top.addView(headView);
        } else {
            ll_top.setVisibility(View.GONE);
        }
        appBarLayout = (AppBarLayout) view.findViewById(R.id.appBarLayout);
        rg_tab = (RadioGroup) view.findViewById(R.id.rg_tab);
        tab_left = (RadioButton) view.findViewById(R.id.tab_left);
        tab_right = (RadioButton) view.findViewById(R.id.tab_right);

        viewPager = (ViewPager) view.findViewById(R.id.viewpager_mytabs);
        collapsingToolbar = (CollapsingToolbarLayout) view.findViewById(R.id.collapse_toolbar);
        // The collapsing layout's own title is not drawn; title text belongs in toolbar_title.
        collapsingToolbar.setTitleEnabled(false);
        toolbar = (Toolbar) view.findViewById(R.id.tool_bar);
        toolbar_title = (TextView) view.findViewById(R.id.toolbar_title);

        return view;
    }

    /**
     * Hook that returns null by default, so there is no title bar unless a subclass overrides it.
     */
    protected View initTilteBar(LayoutInflater inflater) {
        return null;
    }

    @Override
    public void initData() {
        initTabsViewPager();
    }


    /**
     * Pages are added in map iteration order, so LinkedHashMap insertion order becomes page order.
     * A null or empty map leaves the pager without an adapter and skips setupWithViewPager, so
     * initViewPager stays false and a queued setCurrentItem index is never applied.
     */
    public void initTabsViewPager() {
        LinkedHashMap<String, BaseFragment> fragments = setupViewPager();
        if (fragments == null || fragments.size() <= 0) {
            return;
        }
        ViewPagerAdapter pagerAdapter = new ViewPagerAdapter(getActivity()
                .getSupportFragmentManager());
        for (Map.Entry<String, BaseFragment> map : fragments.entrySet()) {
            pagerAdapter.addFrag(map.getValue(), map.getKey());
        }
        viewPager.setAdapter(pagerAdapter);
        setupWithViewPager();
    }

    public abstract LinkedHashMap<String, BaseFragment> setupViewPager();

    public abstract View initLayoutTop(
            LayoutInflater inflater);

    private void setupWithViewPager() {
        rg_tab.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // Any checked id other than tab_left selects page 1; e.g. tapping tab_right gives
                // index 1, moves the pager there and turns tab_right white.
                int index = checkedId == R.id.tab_left ? 0 : 1;
                viewPager.setCurrentItem(index);
                switchTab(index);
            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                if (listener != null)
                    listener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }

            @Override
            public void onPageSelected(int position) {
                // Swiping checks the matching button, and when the check changes the radio
                // listener above also runs and recolors the tabs. Every position other than 0 maps
                // to tab_right.
                rg_tab.check(position == 0 ? R.id.tab_left : R.id.tab_right);
                if (listener != null)
                    listener.onPageSelected(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {
                if (listener != null)
                    listener.onPageScrollStateChanged(state);
            }
        });
        // Marks the pager as ready and replays an index stored earlier by setCurrentItem; initPage
        // of -1 means nothing was queued.
        initViewPager = true;
        if (initPage >= 0) {
            viewPager.setCurrentItem(initPage);
        }
    }

    /**
     * Optional outside observer. Each pager callback is forwarded to it after the built-in
     * handling; null skips forwarding.
     */
    ViewPager.OnPageChangeListener listener;

    public void setViewPagerChangeListener(ViewPager.OnPageChangeListener listener) {
        this.listener = listener;
    }

    /**
     * The selected tab's text turns white and the other takes the red accent color; index 0
     * selects the left tab and any other value the right.
     */
    final void switchTab(int index) {
        if (index == 0) {
            tab_left.setTextColor(getResources().getColor(R.color.white));
            tab_right.setTextColor(getResources().getColor(R.color.telecastlist_FF5252));
        } else {
            tab_left.setTextColor(getResources().getColor(R.color.telecastlist_FF5252));
            tab_right.setTextColor(getResources().getColor(R.color.white));
        }
    }

    private boolean initViewPager = false;
    private int initPage = -1;

    /**
     * Before setupWithViewPager has run, the index is only remembered; e.g. setCurrentItem(1)
     * before initData stores initPage = 1, and the pager jumps to page 1 right after its listeners
     * are attached.
     */
    protected void setCurrentItem(int index) {
        if (initViewPager) {
            viewPager.setCurrentItem(index);
        } else {
            initPage = index;
        }
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // An offset of 0 means the app bar is fully expanded, so the toolbar is hidden; any
        // collapse shows it. The raw offset is then passed on to the subclass.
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

    @Override
    public void onResume() {
        super.onResume();
        // The offset listener is active only between onResume and onPause, and it relies on
        // appBarLayout having been set in initView.
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        appBarLayout.removeOnOffsetChangedListener(this);
    }
}
