/*
 * Shows the Q&A list of one course by adding a FragmentPPTAnswer into the root layout, with the
 * course id taken from the launching intent.
 */
package cc.evrotra.online.user;

import android.view.View;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TitleBaseActivity;
import cc.evrotra.online.upuniversity.pptcourse.FragmentPPTAnswer;
import cc.evrotra.online.utils.CommonUtil;

/**
 * 一门课的答疑（extra courseId），列表由问答列表 FragmentPPTAnswer 显示
 */
public class ActivityMyStudyAnswer extends TitleBaseActivity {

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
		// If the courseId extra is missing, null is passed on as the fragment's value.
		getSupportFragmentManager().beginTransaction().add(R.id.ll_root,
				CommonUtil.addBundleString(new FragmentPPTAnswer(), "courseId", getIntent().getStringExtra("courseId"))).commit();
	}
}
