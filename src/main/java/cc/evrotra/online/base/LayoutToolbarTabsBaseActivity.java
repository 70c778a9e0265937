/*
 * Builds a collapsing-header page: an optional top view, a tab strip over a ViewPager and an
 * optional bottom view, under a Toolbar that appears only once the header starts collapsing.
 * initContentView assembles the layout and keeps the app bar, toolbar, tabs and pager, and the
 * subclass then calls initTabsViewPager to fill the pager from setupViewPager. The offset listener
 * is attached in onResume and removed in onPause, so toolbar visibility and setAppBarLayoutChanged
 * update only while the page is in the foreground.
 */
package cc.evrotra.online.base;

import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evrotra.online.R;

import java.util.LinkedHashMap;

/**
 * Toolbar+顶部布局+TabLayout+ViewPager，底部可放一个布局；顶部收起后显示Toolbar
 */
public abstract class LayoutToolbarTabsBaseActivity extends TitleBaseActivity implements AppBarLayout.OnOffsetChangedListener {
    private AppBarLayout appBarLayout;
    private Toolbar toolbar;
    private TextView toolbar_title;
    private TabLayout tabs;
    private ViewPager viewPager;

    @Override
    protected View initContentView() {
        View view = View.inflate(context, R.layout.activity_toolbar_tabs, null);
        LinearLayout ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
        View topView = initLayoutTop();
        if (topView != null) {
            ll_top.addView(topView);
        }
        LinearLayout ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
        View bottomView = initFragmentBottomView();
        if (bottomView != null) {
            ll_bottom.addView(bottomView);
        }
        // The app bar is kept for the offset listener; the collapsing layout's own title is then
        // turned off, so only toolbar_title shows text.
        appBarLayout = (AppBarLayout) view.findViewById(R.id.appBarLayout);
        ((CollapsingToolbarLayout) view.findViewById(R.id.collapse_toolbar)).setTitleEnabled(false);
        toolbar = (Toolbar) view.findViewById(R.id.tool_bar);
        toolbar_title = (TextView) view.findViewById(R.id.toolbar_title);
        // The toolbar's left image closes the page directly and does not go through the title
        // bar's back handling.
        view.findViewById(R.id.toolbar_leftimg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tabs = (TabLayout) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager_tabs);
        return view;
    }

    /**
     * 顶部布局，null 时不放
     */
    public abstract View initLayoutTop();

    /**
     * 底部布局，null 时不放
     */
    public abstract View initFragmentBottomView();

    /**
     * 返回标签标题与对应的Fragment
     */
    public abstract LinkedHashMap<String, BaseFragment> setupViewPager();

    /**
     * AppBarLayout偏移变化时回调
     */
    public abstract void setAppBarLayoutChanged(int verticalOffset);

    /**
     * Nothing fills the pager until a subclass calls this; a null or empty map leaves the pager
     * without an adapter and the tabs empty.
     */
    public void initTabsViewPager() {
        LinkedHashMap<String, BaseFragment> fragments = setupViewPager();
        if (fragments != null && fragments.size() > 0) {
            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
            // LinkedHashMap keeps insertion order, so tabs appear in the order the subclass added
            // them; because titles are keys, two tabs cannot share a title.
            for (String title : fragments.keySet()) {
                adapter.addFrag(fragments.get(title), title);
            }
            // Unlike TabsBaseActivity, this keeps the ViewPager's default offscreen limit, so
            // pages far from the current one can lose their views.
            viewPager.setAdapter(adapter);
            tabs.setupWithViewPager(viewPager);
        }
    }

    /**
     * Toolbar的标题、背景色和文字颜色（颜色资源）
     */
    public void SetToolbarText(String text, int bgColorRes, int textColorRes) {
        // Both colors are resource ids resolved through getResources, such as R.color entries, not
        // ARGB ints.
        toolbar_title.setText(text);
        toolbar_title.setTextColor(getResources().getColor(textColorRes));
        toolbar.setBackgroundColor(getResources().getColor(bgColorRes));
    }

    @Override
    public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
        // 展开时隐藏Toolbar，开始收起就显示
        toolbar.setVisibility(verticalOffset == 0 ? View.GONE : View.VISIBLE);
        // The offset is 0 when fully expanded and negative while collapsing, for example -120
        // after scrolling 120 pixels up; subclasses get every value.
        setAppBarLayoutChanged(verticalOffset);
    }

    @Override
    public void onResume() {
        super.onResume();
        appBarLayout.addOnOffsetChangedListener(this);
    }

    @Override
    public void onPause() {
        super.onPause();
        appBarLayout.removeOnOffsetChangedListener(this);
    }
}
