/*
 * Sets the title from regist_law_title, returns null as its content view, and leaves initData
 * empty, so this class adds nothing but the title.
 */
package cc.evrotra.online.function;

import android.view.View;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TitleBaseActivity;

/**
 * 开直播的协议与规范
 */
public class RegistLawActivity extends TitleBaseActivity {

    @Override
    protected void initTitle() {
        setTitleText(getString(R.string.regist_law_title));
    }

    @Override
    protected View initContentView() {
        return null;
    }

    @Override
    protected void initData() {
    }
}
