/*
 * Splits the content under the title bar into top, middle and bottom containers, filled by three
 * subclass hooks that initContentView calls in that order. Any hook may return null to leave its
 * container empty. The top and bottom containers are kept so their visibility can be changed
 * later.
 */
package cc.evrotra.online.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cc.evrotra.online.R;

/**
 * 顶部、主体、底部三部分的页面，三部分由子类提供
 */
public abstract class ThreePartModelBaseActivity extends TitleBaseActivity {
    private LinearLayout ll_top;
    private LinearLayout ll_bottom;

    public abstract View initTopLayout();

    public abstract View initTwelfthLayout();

    public abstract View initBottomLayout();

    @Override
    protected View initContentView() {
        View view = View.inflate(context, R.layout.layout_threepartmode_base, null);
        ll_top = (LinearLayout) view.findViewById(R.id.ll_top);
        LinearLayout ll_twelfth = (LinearLayout) view.findViewById(R.id.ll_twelfth);
        ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
        View topView = initTopLayout();
        if (topView != null) {
            ll_top.addView(topView);
        }
        View twelfthView = initTwelfthLayout();
        if (twelfthView != null) {
            // Only the middle view is made to fill its container; top and bottom views keep the
            // layout params they carry or get LinearLayout defaults.
            ll_twelfth.addView(twelfthView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        View bottomView = initBottomLayout();
        if (bottomView != null) {
            ll_bottom.addView(bottomView);
        }
        return view;
    }

    public void setTopLayoutVisibility(int visibility) {
        // Hides or shows the whole container, whether or not a view was placed in it.
        ll_top.setVisibility(visibility);
    }

    public void setBottomLayoutVisibility(int visibility) {
        ll_bottom.setVisibility(visibility);
    }
}
