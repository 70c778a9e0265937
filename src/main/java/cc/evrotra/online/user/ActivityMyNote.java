/*
 * My Notes screen with no view of its own; it puts a FragmentMyNoteCourse into the R.id.ll_root
 * container.
 */
package cc.evrotra.online.user;

import android.view.View;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TitleBaseActivity;

/**
 * 我的笔记：有笔记的课程，由 FragmentMyNoteCourse 显示
 */
public class ActivityMyNote extends TitleBaseActivity {

	@Override
	protected void initTitle() {
		setTitleText("我的笔记");
	}

	@Override
	protected View initContentView() {
		// No content view here; the fragment added in initData fills the screen.
		return null;
	}

	@Override
	protected void initData() {
		getSupportFragmentManager().beginTransaction().add(R.id.ll_root, new FragmentMyNoteCourse()).commit();
	}
}
