/*
 * Holds one page of course reflections. success and totalPage are strings, and the success check
 * compares against "true". The fields are public and read directly by the reflection list screen.
 */
package cc.evrotra.online.upuniversity.bean;

import java.util.List;

/**
 * 课程的感悟（评价），按页
 */
public class CourseAssessBean {
    public String success;
    public String message;
    public Entity entity;

    public static class Entity {
        public String totalPage;
        public List<AssessItem> assessList;
    }

    public static class AssessItem {
        public String avatar;
        public String realName;
        public String position;
        public String createTime;
        public String content;
    }
}
