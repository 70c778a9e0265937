/*
 * Shows a course's summary in a two-part scrolling fragment whose top part is left empty.
 * initTwelfthLayout inflates the layout and keeps its text views, and initData fills them from the
 * Course passed in the "IntroduceCourse" argument. initData relies on those views already being
 * looked up, so the layout method must run first.
 */
package cc.evrotra.online.upuniversity;

import android.view.View;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TwoPartModelTopNSVBaseFragment;
import cc.evrotra.online.upuniversity.bean.CourseIntroduceBean;

import java.util.List;

/**
 * 课程简介：课程名、价格、时长和导师，课程取自参数 "IntroduceCourse"
 */
public class IntroduceCourseFragment extends TwoPartModelTopNSVBaseFragment {
    private TextView tvCourseName;
    private TextView tvPrice;
    private TextView tvCourseTime;
    private TextView tvTeacherName;

    @Override
    public View initTopLayout() {
        return null;
    }

    @Override
    public View initTwelfthLayout() {
        View view = View.inflate(context, R.layout.layout_introduce_course, null);
        tvCourseName = (TextView) view.findViewById(R.id.tv_coursename);
        tvPrice = (TextView) view.findViewById(R.id.tv_price);
        tvCourseTime = (TextView) view.findViewById(R.id.tv_course_time);
        tvTeacherName = (TextView) view.findViewById(R.id.tv_teacher_name);
        return view;
    }

    @Override
    public void initData() {
        CourseIntroduceBean.Entity.Course course = (CourseIntroduceBean.Entity.Course) getArguments()
                .getSerializable("IntroduceCourse");
        tvCourseName.setText(course.getName());
        tvPrice.setText("¥ " + course.getCurrentPrice());
        // The duration is shown in minutes; for example, lessontimes "45" reads "时长: 45分钟".
        tvCourseTime.setText("时长: " + course.getLessontimes() + "分钟");
        List<CourseIntroduceBean.Entity.Course.TeacherItem> teacherList = course.getTeacherList();
        // Only the first teacher is named. With a null or empty list, the label keeps its layout
        // text.
        if (teacherList != null && teacherList.size() > 0) {
            tvTeacherName.setText("导师: " + teacherList.get(0).getName());
        }
    }
}
