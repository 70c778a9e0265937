package cc.evrotra.online.wsoup;

import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import cc.evrotra.online.R;
import cc.evrotra.online.base.BaseFragment;

/**
 * A WSOUP tab whose menu switches between sub-pages; the sub-pages are the subclass's.
 */
abstract class WSOUPPagerFragment extends BaseFragment {
	private String extraData = "";
	// No sub-page until the activity picks one on the tab's first visit.
	private int index = -1;
	private final BaseFragment[] pagers;

	WSOUPPagerFragment(int count) {
		pagers = new BaseFragment[count];
	}

	@Override
	protected View initView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.layout_wsoup_pager, null);
	}

	@Override
	public void initData() {
		if (index >= 0) {
			showPager(false);
		}
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	/**
	 * 切换子页；视图还没建好时只记下，建好后显示
	 */
	public void switchPager(int index, boolean isSearch) {
		this.index = index;
		if (getView() != null) {
			showPager(true);
		}
	}

	private void showPager(boolean reload) {
		boolean isNew = pagers[index] == null;
		if (isNew) {
			pagers[index] = newPager(index);
		}
		passExtra(pagers[index], index, extraData);
		// Committed at once, so the page exists for the reload below. State loss is allowed
		// because a chooser's result arrives before the saved state is cleared.
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		for (BaseFragment pager : pagers) {
			if (pager != null && pager != pagers[index] && pager.isAdded()) {
				ft.hide(pager);
			}
		}
		if (isNew) {
			ft.add(R.id.fl_wsoup_pager, pagers[index]);
		} else {
			ft.show(pagers[index]);
		}
		ft.commitNowAllowingStateLoss();
		// A new page loads itself; one chosen again from the menu loads again from page 1.
		if (!isNew && reload) {
			reload(pagers[index], index);
		}
	}

	/** The sub-page at this index, made the first time it shows. */
	abstract BaseFragment newPager(int index);

	/** Hands the menu's choice (extraData) to the sub-page about to show. */
	abstract void passExtra(BaseFragment pager, int index, String extraData);

	/** Loads the sub-page again from page 1. */
	abstract void reload(BaseFragment pager, int index);
}
