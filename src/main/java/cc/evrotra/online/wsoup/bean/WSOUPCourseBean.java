/*
 * Holds the parsed response for one page of WSOUP member courses: a status string, a message, and
 * an entity with the total page count and the courses on that page. Every field is a string or
 * list with a getter and no setter.
 */
package cc.evrotra.online.wsoup.bean;

import java.util.List;

/**
 * WSOUP会员课程列表，按页返回
 */
public class WSOUPCourseBean {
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
        /**
         * Total page count kept as a string; it must be parsed before it is compared with a page
         * number.
         */
        private String courseTotalPage;
        private List<WSOUPCourseItem> courseList;

        public String getCourseTotalPage() {
            return courseTotalPage;
        }

        public List<WSOUPCourseItem> getCourseList() {
            return courseList;
        }
    }

    /**
     * 一门课程
     */
    public static class WSOUPCourseItem {
        /**
         * Course identifier, kept as a string like every other field here.
         */
        private String courseId;
        private String logo;
        private String name;
        private String teacherName;

        public String getCourseId() {
            return courseId;
        }

        public String getLogo() {
            return logo;
        }

        public String getName() {
            return name;
        }

        public String getTeacherName() {
            return teacherName;
        }
    }
}
