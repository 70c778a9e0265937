/*
 * Fragment form of the two-part base: initView inflates the same two-part layout and puts the
 * views from initTopLayout and initTwelfthLayout, in that order, into the top and second
 * containers, handing both hooks the inflater it receives.
 */
package cc.evrotra.online.base;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cc.evrotra.online.R;

public abstract class TwoPartModelTopBaseFragment extends BaseFragment {

    public abstract View initTopLayout(LayoutInflater inflater);
    public abstract View initTwelfthLayout(LayoutInflater inflater);

    @Override
    protected View initView(LayoutInflater inflater) {
        // The frame itself is inflated from context with no parent; the inflater is only passed on
        // to the hooks.
        View view = View.inflate(context, R.layout.layout_twopartmodetop_base, null);
        LinearLayout ll_top=(LinearLayout) view.findViewById(R.id.ll_top);
        LinearLayout ll_twelfth=(LinearLayout) view.findViewById(R.id.ll_twelfth);
        View mTopView=initTopLayout(inflater);
        if(mTopView!=null)
            ll_top.addView(mTopView);

        View mTwelfthView= initTwelfthLayout(inflater);
        if(mTwelfthView!=null)
            ll_twelfth.addView(mTwelfthView);

        return view;
    }


}
