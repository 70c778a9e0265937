/*
 * One page of live courses: success and message, plus an Entity with the total page count and the
 * courses on this page. Every value is a string as sent by the server, including price, view
 * count, duration and start time. liveStatus is the only field with a setter, so a caller can move
 * a course to another status, such as from not started to live, without fetching the page again.
 */
package cc.evrotra.online.live.bean;

import java.util.List;

/**
 * 直播课列表，按页返回
 */
public class BeanTelecastList {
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
         * A string, so parse it before comparing it with an int page number.
         */
        private String totalPage;
        private List<Live> courseList;

        public String getTotalPage() {
            return totalPage;
        }

        public List<Live> getCourseList() {
            return courseList;
        }

        /**
         * 一节直播课；liveStatus："1" 已结束，"2" 未开始，"3" 直播中
         */
        public static class Live {
            private String courseId;
            private String courseName;
            private String courseImage;
            //开始时间 yyyy-MM-dd HH:mm:ss
            private String liveStartTime;
            private String liveDuration;
            private String teacherName;
            private String teacherIntro;
            private String teacherIcon;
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

            public String getTeacherName() {
                return teacherName;
            }

            public String getTeacherIntro() {
                return teacherIntro;
            }

            public String getTeacherIcon() {
                return teacherIcon;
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

            /**
             * Changes only this object; the server is not told.
             */
            public void setLiveStatus(String liveStatus) {
                this.liveStatus = liveStatus;
            }
        }
    }
}
