/*
 * Holds one page of the course center list. totalPage arrives as a string and is read through the
 * lower-case gettotalPage. courseList is null when it was never set.
 */
package cc.evrotra.online.upuniversity.bean;

import java.util.List;

/**
 * 课程中心的课程列表，按页返回
 */
public class CourseListBean {
    private String success;
    private String message;
    private Entity entity;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Entity getEntity() {
        return entity;
    }

    public static class Entity {
        private String totalPage;
        private List<CourseItem> courseList;

        public String gettotalPage() {
            return totalPage;
        }

        public List<CourseItem> getCourseList() {
            return courseList;
        }
    }
}
