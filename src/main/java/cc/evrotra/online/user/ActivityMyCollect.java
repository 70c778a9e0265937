/*
 * Tabbed My Favorites screen. It sets its title and hands the tab base class two FragmentMyCollect
 * pages: 1 for courses and 2 for articles.
 */
package cc.evrotra.online.user;

import cc.evrotra.online.base.BaseFragment;
import cc.evrotra.online.base.TabsBaseActivity;

import java.util.LinkedHashMap;

/**
 * 我的收藏：课程与文章两页
 */
public class ActivityMyCollect extends TabsBaseActivity {

	@Override
	protected void initTitle() {
		setTitleText("我的收藏");
	}

	@Override
	public LinkedHashMap<String, BaseFragment> setupViewPager() {
		// LinkedHashMap keeps insertion order, so the course tab comes before the article tab.
		LinkedHashMap<String, BaseFragment> fragments = new LinkedHashMap<>();
		fragments.put("课程", FragmentMyCollect.newInstance(1));
		fragments.put("文章", FragmentMyCollect.newInstance(2));
		return fragments;
	}
}
