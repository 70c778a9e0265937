/*
 * A titled page with a fixed title string; it supplies no content view and loads no data.
 */
package cc.evrotra.online.function;

import android.view.View;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TitleBaseActivity;

/**
 * 课程代言（学习页菜单“代言”，extra courseId）
 */
public class CourseRepresentActivity extends TitleBaseActivity {

    @Override
    protected void initTitle() {
        setTitleText(getString(R.string.course_represent_title));
    }

    @Override
    protected View initContentView() {
        return null;
    }

    @Override
    protected void initData() {
    }
}
