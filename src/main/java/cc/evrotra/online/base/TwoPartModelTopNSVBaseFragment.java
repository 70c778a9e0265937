/*
 * Scrolling variant of the two-part base built on NSVBaseFragment: initContentView inflates the
 * scroll-view two-part layout and fills its top and second containers from the two abstract hooks,
 * hiding the top container when it has no view.
 */
package cc.evrotra.online.base;

import android.view.View;
import android.widget.LinearLayout;

import cc.evrotra.online.R;

/**
 *  ScrollView 视图
 */
public abstract class TwoPartModelTopNSVBaseFragment extends NSVBaseFragment {


    //返回顶部布局
    public abstract View initTopLayout();

    //返回第二部分布局
    public abstract View initTwelfthLayout();

    @Override
    protected View initContentView() {
        View view = View.inflate(context, R.layout.layout_twopartmodetop_nsv_base, null);
        LinearLayout ll_top=(LinearLayout) view.findViewById(R.id.ll_top);
        LinearLayout ll_twelfth=(LinearLayout) view.findViewById(R.id.ll_twelfth);
        View mTopView=initTopLayout();
        if(mTopView!=null) {
            //如果存在，则设置可见
            ll_top.setVisibility(View.VISIBLE);
            ll_top.addView(mTopView);
        }else {
            //如果不存在则不显示
            ll_top.setVisibility(View.GONE);

        }

        // Unlike the top container, the second one keeps its layout visibility when the hook
        // returns null and is simply left empty.
        View mTwelfthView=initTwelfthLayout();
        if(mTwelfthView!=null)
            ll_twelfth.addView(mTwelfthView);

        return view;
    }





}
