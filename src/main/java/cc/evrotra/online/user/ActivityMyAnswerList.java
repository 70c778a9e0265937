/*
 * Shows two answer lists as tabs, one for featured courses and one for offline courses.
 */
package cc.evrotra.online.user;

import cc.evrotra.online.base.BaseFragment;
import cc.evrotra.online.base.TabsBaseActivity;

import java.util.LinkedHashMap;

/**
 * 我的答疑
 * 精品课程答疑和线下课程答疑
 */
public class ActivityMyAnswerList extends TabsBaseActivity {
	
	@Override
	public LinkedHashMap<String, BaseFragment> setupViewPager() {
		// A `LinkedHashMap` keeps insertion order, so the tabs appear in the order they are put.
		LinkedHashMap<String, BaseFragment> fragments = new LinkedHashMap<String, BaseFragment>();
		fragments.put("精品课程答疑",new FragmentCourseAnswerList());
		fragments.put("线下课程答疑",new FragmentOfflineCourseAnswerList());
		return fragments;
	}

	@Override
	protected void initTitle() {
		setTitleText("我的答疑");
	}

	
}
