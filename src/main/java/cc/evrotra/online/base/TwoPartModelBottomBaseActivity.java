/*
 * Builds a titled page's content from one shared layout with two slots. initContentView asks the
 * subclass for a bottom bar view and a main view, and adds each one that is not null.
 */
package cc.evrotra.online.base;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cc.evrotra.online.R;

/**
 * 主体在上、底部栏在下的页面，两部分由子类提供
 */
public abstract class TwoPartModelBottomBaseActivity extends TitleBaseActivity {
    private LinearLayout ll_bottom;

    public abstract View initBottomLayout();

    public abstract View initTwelfthLayout();

    @Override
    protected View initContentView() {
        View view = View.inflate(context, R.layout.layout_twopartmodebottom_base, null);
        // Kept in a field so that setBottomLayoutVisibility can reach it. That method must only be
        // called after initContentView has set this field.
        ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
        LinearLayout ll_twelfth = (LinearLayout) view.findViewById(R.id.ll_twelfth);
        View bottomView = initBottomLayout();
        if (bottomView != null) {
            ll_bottom.addView(bottomView);
        }
        View twelfthView = initTwelfthLayout();
        if (twelfthView != null) {
            // The main view is stretched to fill its slot; the bottom view keeps the default
            // parameters of addView.
            ll_twelfth.addView(twelfthView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        return view;
    }

    public void setBottomLayoutVisibility(int visibility) {
        ll_bottom.setVisibility(visibility);
    }
}
