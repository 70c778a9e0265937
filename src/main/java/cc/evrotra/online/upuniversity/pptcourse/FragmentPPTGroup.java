/*
 * Returns no view from initView and does nothing in initData, so the fragment has no content of
 * its own.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.view.LayoutInflater;
import android.view.View;

import cc.evrotra.online.base.BaseFragment;

public class FragmentPPTGroup extends BaseFragment {

	@Override
	protected View initView(LayoutInflater inflater) {
		return null;
	}

	@Override
	public void initData() {
		
	}
}
