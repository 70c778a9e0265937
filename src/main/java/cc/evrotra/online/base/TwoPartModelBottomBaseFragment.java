/*
 * Builds a fragment screen from two regions: a base layout with a bottom container and a main
 * container, each filled by a view the subclass returns. initView calls initBottomLayout and then
 * initTwelfthLayout, and attaches whichever result is non-null. A null result leaves that
 * container empty.
 */
package cc.evrotra.online.base;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cc.evrotra.online.R;

public abstract class TwoPartModelBottomBaseFragment extends BaseFragment {

	@Override
	protected View initView(LayoutInflater inflater) {
		View view = View.inflate(context, R.layout.layout_twopartmodebottom_base, null);
		LinearLayout ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
		LinearLayout ll_twelfth = (LinearLayout) view.findViewById(R.id.ll_twelfth);
		
		// Both subclass hooks run, bottom first, before either view is attached, so neither hook
		// can rely on the other's view already being in the hierarchy.
		View bottomLayoutView = initBottomLayout();
		View twelfthLayoutView = initTwelfthLayout();
		
		if(null !=bottomLayoutView)
			ll_bottom.addView(bottomLayoutView);
		
		if(null != twelfthLayoutView){
			ll_twelfth.addView(twelfthLayoutView);
			// This read comes after addView, which gives a child without layout params a default
			// set, so params is non-null here. The height is then forced to MATCH_PARENT so the
			// main region fills its container.
			ViewGroup.LayoutParams params = twelfthLayoutView.getLayoutParams();
			params.height = ViewGroup.LayoutParams.MATCH_PARENT;
			twelfthLayoutView.setLayoutParams(params);
		}
		return view;
	}
	
	/**
	 * 初始化底部布局
	 */
	public abstract View initBottomLayout();
	/**
	 * 初始化主体布局
	 */
	public abstract View initTwelfthLayout();
}
