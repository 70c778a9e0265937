/*
 * Shows a teacher's profile by reusing DaoshiIntroduceFragment. initData copies the teacher's
 * career and honors into the "introduct" and "honors" arguments, then calls super.initData, so
 * those values are in place before the parent's initData runs.
 */
package cc.evrotra.online.upuniversity;

import cc.evrotra.online.teacher.DaoshiIntroduceFragment;
import cc.evrotra.online.upuniversity.bean.CourseIntroduceBean;

/**
 * 导师简介：导师取自参数 "IntroduceTeacher"，荣誉（HTML）或职业经历如导师卡片所示
 */
public class IntroduceTheacherFragment extends DaoshiIntroduceFragment {

    @Override
    public void initData() {
        CourseIntroduceBean.Entity.Course.TeacherItem teacher = (CourseIntroduceBean.Entity.Course.TeacherItem) getArguments()
                .getSerializable("IntroduceTeacher");
        getArguments().putString("introduct", teacher.getCareer());
        getArguments().putString("honors", teacher.getHonors());
        super.initData();
    }
}
