/*
 * Holds a teacher's own live-course list: a success flag and message, both strings, and an entity
 * that wraps the course list. Each CourseItem keeps every value as a string, so readers compare
 * liveStatus against "1", "2" or "3" and parse the start time and duration themselves. There are
 * only getters, and any field is null when it was never set.
 */
package cc.evrotra.online.teacher.bean;

import java.util.List;

/**
 * 导师自己的直播课列表
 */
public class BeanTeacherTelecastList {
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
         * Null when the list was never set, so check it before iterating.
         */
        private List<CourseItem> courseList;

        public List<CourseItem> getCourseList() {
            return courseList;
        }

        /**
         * 一节直播课；liveStatus："1" 已结束，"2" 未开始，"3" 直播中
         */
        public static class CourseItem {
            private String courseId;
            private String courseName;
            private String courseImage;
            //开始时间 yyyy-MM-dd HH:mm:ss
            private String liveStartTime;
            private String liveDuration;
            private String scanCount;
            private String coursePrice;
            private String liveStatus;

            public String getCourseId() {
                return courseId;
            }

            public String getCourseName() {
                return courseName;
            }

            public String getCourseImage() {
                return courseImage;
            }

            public String getLiveStartTime() {
                return liveStartTime;
            }

            public String getLiveDuration() {
                return liveDuration;
            }

            public String getScanCount() {
                return scanCount;
            }

            public String getCoursePrice() {
                return coursePrice;
            }

            public String getLiveStatus() {
                return liveStatus;
            }
        }
    }
}
