/*
 * Shows the user's sports activities as two tabs, collected and joined, each backed by its own
 * fragment under its tab title.
 */
package cc.evrotra.online.user;

import cc.evrotra.online.base.BaseFragment;
import cc.evrotra.online.base.TabsBaseActivity;

import java.util.LinkedHashMap;

/**
 * 我的活动：收藏的与参加的两页
 */
public class ActivityMySport extends TabsBaseActivity {

	@Override
	protected void initTitle() {
		setTitleText("我的活动");
	}

	@Override
	public LinkedHashMap<String, BaseFragment> setupViewPager() {
		// A LinkedHashMap keeps insertion order, so the collected tab comes first.
		LinkedHashMap<String, BaseFragment> fragments = new LinkedHashMap<>();
		fragments.put("我收藏的", new FragmentMyCollectSport());
		fragments.put("我参加的", new FragmentMyJoinSport());
		return fragments;
	}
}
