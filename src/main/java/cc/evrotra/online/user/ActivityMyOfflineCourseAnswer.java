/*
 * Shows an offline course's text Q&A under a fixed title, by adding a FragmentMyTextAnswer that
 * gets the intent's courseId into the screen's root layout.
 */
package cc.evrotra.online.user;

import android.view.View;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TitleBaseActivity;
import cc.evrotra.online.utils.CommonUtil;

/**
 * 线下课程的答疑（extra courseId），文字答疑由 FragmentMyTextAnswer 显示
 */
public class ActivityMyOfflineCourseAnswer extends TitleBaseActivity {

	@Override
	protected void initTitle() {
		setTitleText("课程答疑");
	}

	@Override
	protected View initContentView() {
		return null;
	}

	@Override
	protected void initData() {
		// The intent's "courseId" extra is handed on unchanged as the fragment's argument of the
		// same key.
		getSupportFragmentManager().beginTransaction().add(R.id.ll_root,
				CommonUtil.addBundleString(new FragmentMyTextAnswer(), "courseId", getIntent().getStringExtra("courseId"))).commit();
	}
}
