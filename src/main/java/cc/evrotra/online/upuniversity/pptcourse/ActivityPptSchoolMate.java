/*
 * Shows a course's classmates by hosting FragmentTelecastSchoolmate. The title comes from the
 * "courseName" extra, and the "courseId" extra is passed on to the fragment as a Bundle string.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.view.View;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TitleBaseActivity;
import cc.evrotra.online.live.FragmentTelecastSchoolmate;
import cc.evrotra.online.utils.CommonUtil;

/**
 * 课程的学友：标题为课程名，列表与直播课的成员列表相同
 */
public class ActivityPptSchoolMate extends TitleBaseActivity {

    @Override
    protected void initTitle() {
        setTitleText(getIntent().getStringExtra("courseName"));
    }

    @Override
    protected View initContentView() {
        // No content view is built here. The screen's only content is the fragment that initData
        // adds to ll_root.
        return null;
    }

    @Override
    protected void initData() {
        getSupportFragmentManager().beginTransaction().add(R.id.ll_root,
                CommonUtil.addBundleString(new FragmentTelecastSchoolmate(), "courseId",
                        getIntent().getStringExtra("courseId"))).commit();
    }
}
