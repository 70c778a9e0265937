/*
 * Activity base whose content view is the shared two-part layout: overriding TitleBaseActivity's
 * content hook, it inflates that layout and fills the top container, then the second one, from the
 * two abstract hooks.
 */
package cc.evrotra.online.base;

import android.view.View;
import android.widget.LinearLayout;

import cc.evrotra.online.R;

public abstract class TwoPartModelTopBaseActivity extends TitleBaseActivity {

    public abstract View initTopLayout();
    public abstract View initTwelfthLayout();

    @Override
    protected View initContentView() {
        View view = View.inflate(context, R.layout.layout_twopartmodetop_base, null);
        LinearLayout ll_top=(LinearLayout) view.findViewById(R.id.ll_top);
        LinearLayout ll_twelfth=(LinearLayout) view.findViewById(R.id.ll_twelfth);
        View mTopView=initTopLayout();
        // A null hook result leaves that container empty but still in the layout.
        if(mTopView!=null)
            ll_top.addView(mTopView);

        View mTwelfthView=initTwelfthLayout();
        if(mTwelfthView!=null)
            ll_twelfth.addView(mTwelfthView);

        return view;
    }


}
