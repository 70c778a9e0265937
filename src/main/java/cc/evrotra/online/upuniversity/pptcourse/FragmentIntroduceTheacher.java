/*
 * Fills in the mentor-intro fragment for an offline course. It reads the Serializable
 * "TeacherItem" argument and copies its career and honors into the keys the parent fragment uses
 * before handing over to it.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import cc.evrotra.online.teacher.DaoshiIntroduceFragment;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanOfflineCourseDetail;

/**
 * 线下课的导师简介：导师取自参数 "TeacherItem"，荣誉（HTML）或职业经历如导师卡片所示
 */
public class FragmentIntroduceTheacher extends DaoshiIntroduceFragment {

    @Override
    public void initData() {
        BeanOfflineCourseDetail.Entity.Course.TeacherItem teacher = (BeanOfflineCourseDetail.Entity.Course.TeacherItem) getArguments()
                .getSerializable("TeacherItem");
        // Both strings are written into the same arguments Bundle before super.initData() runs.
        // Moving that call earlier would run the parent before these keys exist.
        getArguments().putString("introduct", teacher.career);
        getArguments().putString("honors", teacher.honors);
        super.initData();
    }
}
