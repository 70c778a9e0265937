/*
 * Title-bar page with tabs over a ViewPager: initContentView inflates and keeps both, and initData
 * fills the pager from setupViewPager, with titles in map order. The remaining helpers expose the
 * tab strip, page-change listening and the title bar's right button.
 */
package cc.evrotra.online.base;

import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import cc.evrotra.online.R;

import java.util.LinkedHashMap;

/**
 * 标题栏+TabLayout+ViewPager，标签与页面来自 setupViewPager()
 */
public abstract class TabsBaseActivity extends TitleBaseActivity {
    private TabLayout tabs;
    private ViewPager viewPager;

    @Override
    protected View initContentView() {
        View view = View.inflate(context, R.layout.activity_tabs_base, null);
        tabs = (TabLayout) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.viewpager_tabs);
        return view;
    }

    /**
     * 返回标签标题与对应的Fragment
     */
    public abstract LinkedHashMap<String, BaseFragment> setupViewPager();

    @Override
    public void initData() {
        LinkedHashMap<String, BaseFragment> fragments = setupViewPager();
        // A null or empty map leaves the pager without an adapter and the tabs without items.
        if (fragments != null && fragments.size() > 0) {
            ViewPagerAdapter adapter = new ViewPagerAdapter(getSupportFragmentManager());
            for (String title : fragments.keySet()) {
                adapter.addFrag(fragments.get(title), title);
            }
            // A limit equal to the page count keeps every page alive; with 3 tabs the limit is 3,
            // so switching never recreates a page's view.
            viewPager.setOffscreenPageLimit(fragments.size());
            viewPager.setAdapter(adapter);
            tabs.setupWithViewPager(viewPager);
        }
    }

    /**
     * 标签栏，也用作弹窗的锚点
     */
    public View getTabs() {
        return tabs;
    }

    public void setViewPagerChangeListener(ViewPager.OnPageChangeListener listener) {
        // Adds rather than replaces, so each call registers one more listener; initContentView
        // must have run first.
        viewPager.addOnPageChangeListener(listener);
    }

    public void setRightButtonVisibility(int visibility) {
        // Looks the button up in the activity's view tree on each call.
        findViewById(R.id.ibtn_right).setVisibility(visibility);
    }
}
