package cc.evrotra.online.user;

import android.view.View;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TitleBaseActivity;

/**
 * 购物车；要买的课程由调用者存在 SharedPreferences 的 "ShoopingCourseId"
 */
public class ActivityMyShoppingTrolley extends TitleBaseActivity {

    @Override
    protected void initTitle() {
        setTitleText(getString(R.string.shopping_trolley_title));
    }

    @Override
    protected View initContentView() {
        return null;
    }

    @Override
    protected void initData() {
    }
}
