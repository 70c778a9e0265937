package cc.evrotra.online.upuniversity;

/**
 * 视频课的介绍页：与 PPT 课的介绍页相同（extra "courseId"，同一接口 COURSE_INTRODUCE 和 CourseIntroduceBean）
 */
public class CourseIntroduceActivity extends PptIntroduceActivity {
}
