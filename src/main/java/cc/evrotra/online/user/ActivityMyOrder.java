package cc.evrotra.online.user;

import android.view.View;

import cc.evrotra.online.base.TitleBaseActivity;

/**
 * 购买记录（最简形式：只有标题）
 */
public class ActivityMyOrder extends TitleBaseActivity {

	@Override
	protected void initTitle() {
		setTitleText("购买记录");
	}

	@Override
	protected View initContentView() {
		return null;
	}

	@Override
	protected void initData() {
	}
}
