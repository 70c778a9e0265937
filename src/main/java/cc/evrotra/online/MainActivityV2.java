/*
 * Hosts a bottom indicator with four entries and swaps the matching fragments into one content
 * container. initView builds the items, each carrying a fragment class name. initListener hands
 * the items to the indicator through an adapter whose clicks call showFragment, and initData shows
 * entry 0. Each fragment is created by reflection the first time its entry is shown and is only
 * hidden and shown after that, so it keeps its state. fragments and current are the shared state,
 * and items must exist before showFragment runs.
 */
package cc.evrotra.online;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.View;

import cc.evrotra.online.base.BaseActivity;
import cc.evrotra.online.live.FragmentTelecast;
import cc.evrotra.online.view.masterindicatorview.IndicatorAdapter;
import cc.evrotra.online.view.masterindicatorview.IndicatorItem;
import cc.evrotra.online.view.masterindicatorview.MasterIndicatorView;
import cc.evrotra.online.view.masterindicatorview.OnItemClickListener;

/**
 * 主页面：底部菜单切换首页、课程、直播、我的（我的需要登录）
 */
public class MainActivityV2 extends BaseActivity {
    private MasterIndicatorView indicatorView;
    private IndicatorItem[] items;
    /**
     * One slot per indicator entry, filled lazily; a slot stays null until its entry is first
     * shown, or for good if its class could not be instantiated.
     */
    private final Fragment[] fragments = new Fragment[4];
    /**
     * -1 means nothing is shown yet, so the first showFragment(0) neither returns early nor hides
     * anything.
     */
    private int current = -1;

    @Override
    protected void initView() {
        setContentView(R.layout.activity_main_v2);
        indicatorView = (MasterIndicatorView) findViewById(R.id.miv_bottom);
        items = new IndicatorItem[]{
                new IndicatorItem(getResources().getDrawable(R.drawable.tab_indicator), "首页", "cc.evrotra.online.home.HomeFragment"),
                new IndicatorItem(getResources().getDrawable(R.drawable.tab_indicator), "课程", "cc.evrotra.online.upuniversity.CourseFragmentV2"),
                new IndicatorItem(getResources().getDrawable(R.drawable.tab_indicator), "直播", "cc.evrotra.online.live.FragmentTelecast"),
                new IndicatorItem(getResources().getDrawable(R.drawable.tab_indicator), "我的", "cc.evrotra.online.user.FragmentUserCenter")};
    }

    @Override
    protected void initListener() {
        indicatorView.setIndicatorAdapter(new IndicatorAdapter() {
            @Override
            public int getCount() {
                return items.length;
            }

            @Override
            public IndicatorItem getItemData(int position) {
                return items[position];
            }
        }, new OnItemClickListener() {
            @Override
            public void onClick(int position) {
                showFragment(position);
            }
        }, 0);
    }

    @Override
    protected void initData() {
        showFragment(0);
    }

    /**
     * 切换到第 index 个菜单
     */
    public void selectFragment(int index) {
        indicatorView.select(index);
    }

    /**
     * 切换到第 index 个菜单，并选中其中的第 tab 页
     */
    public void selectFragment(int index, int tab) {
        selectFragment(index);
        // The tab switch happens only when the fragment at index already exists and is a
        // FragmentTelecast; a null slot fails instanceof.
        if (fragments[index] instanceof FragmentTelecast) {
            ((FragmentTelecast) fragments[index]).swithCurrentItem(tab);
        }
    }

    /**
     * 显示菜单对应的Fragment，第一次显示时创建；类不存在时不显示
     */
    private void showFragment(int index) {
        // Reselecting the entry already shown does nothing, so no empty transaction is committed.
        if (index == current) {
            return;
        }
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        if (current >= 0 && fragments[current] != null) {
            transaction.hide(fragments[current]);
        }
        // On the first visit the class is instantiated through its no-arg constructor and added;
        // later visits only show the existing instance. If instantiation fails, the previous
        // fragment is still hidden, nothing is added, and current still moves to index.
        if (fragments[index] == null && items[index].getJumpClass() != null) {
            try {
                fragments[index] = (Fragment) items[index].getJumpClass().newInstance();
                transaction.add(R.id.fl_content, fragments[index]);
            } catch (ReflectiveOperationException e) {
                e.printStackTrace();
            }
        } else if (fragments[index] != null) {
            transaction.show(fragments[index]);
        }
        transaction.commit();
        current = index;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwards the result to every fragment created so far, shown or hidden, so each one must
        // check the request code itself.
        for (Fragment fragment : fragments) {
            if (fragment != null) {
                fragment.onActivityResult(requestCode, resultCode, data);
            }
        }
    }

    @Override
    public void onClick(View v) {
    }
}
