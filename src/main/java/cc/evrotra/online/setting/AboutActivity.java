/*
 * Shows the static about screen: it sets the title and inflates the about layout, with no data to
 * load.
 */
package cc.evrotra.online.setting;

import android.view.View;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TitleBaseActivity;

/**
 * 关于我们界面
 */
public class AboutActivity extends TitleBaseActivity {

	@Override
	protected void initTitle() {
		setTitleText("关于成长吧");
	}

	@Override
	protected View initContentView() {
		View view = View.inflate(context, R.layout.activity_about, null);
		return view;
	}

	@Override
	protected void initData() {
	}

}
