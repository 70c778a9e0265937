package cc.evrotra.online.user;

import android.view.View;

import cc.evrotra.online.base.TitleBaseActivity;

/**
 * 我的收藏（最简形式：只有标题）
 */
public class ActivityMyCollect extends TitleBaseActivity {

	@Override
	protected void initTitle() {
		setTitleText("我的收藏");
	}

	@Override
	protected View initContentView() {
		return null;
	}

	@Override
	protected void initData() {
	}
}
