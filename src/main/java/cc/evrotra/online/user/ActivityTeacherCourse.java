/*
 * Supplies a tabbed screen of four course lists, each fragment keyed by its tab title and given
 * this activity's TAG in its arguments, plus the screen's title text.
 */
package cc.evrotra.online.user;

import cc.evrotra.online.base.BaseFragment;
import cc.evrotra.online.base.TabsBaseActivity;
import cc.evrotra.online.teacher.FragmentDaoshiCourse;
import cc.evrotra.online.teacher.FragmentMentorTelecast;
import cc.evrotra.online.teacher.FragmentTelecastListForTeacher;
import cc.evrotra.online.upuniversity.pptcourse.FragmentPPTCourseList;
import cc.evrotra.online.utils.CommonUtil;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * @类含义: 我的主讲课程
 */
public class ActivityTeacherCourse extends TabsBaseActivity{

	@Override
	public LinkedHashMap<String, BaseFragment> setupViewPager() {
		// LinkedHashMap keeps insertion order, so iterating it yields the titles in the order they
		// are put below.
		LinkedHashMap<String, BaseFragment> mFragments=new LinkedHashMap<String, BaseFragment>(); 
		mFragments.put("大咖直播", CommonUtil.addBundleString(new FragmentMentorTelecast(), "TAG", TAG));
		// This tab needs a second argument, type "2", beside TAG, so a map is built instead of one
		// addBundleString call.
		Map<String,String> params=new HashMap<String,String>();
		params.put("TAG", TAG);
		params.put("type","2");
		mFragments.put("精品直播", CommonUtil.addBundleStringMap(new FragmentTelecastListForTeacher(),params));
		mFragments.put("线下课程", CommonUtil.addBundleString(new FragmentPPTCourseList(), "TAG", TAG));
		Map<String,String> params2=new HashMap<String,String>();
		params2.put("TAG", TAG);
		// The map holds only strings, so the number 0 is passed as the text "0".
		params2.put("fragmentType", String.valueOf(0));
		mFragments.put("精品课程", CommonUtil.addBundleStringMap(new FragmentDaoshiCourse(), params2));
		return mFragments;
	}

	@Override
	protected void initTitle() {
		setTitleText("我的主讲课程");
	}


}
