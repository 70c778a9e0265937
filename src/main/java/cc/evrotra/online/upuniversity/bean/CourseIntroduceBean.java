/*
 * Holds the course introduction response: string flags in the entity, then the Course with its
 * teachers. Course and TeacherItem implement Serializable because fragments receive them through
 * Bundle arguments ("IntroduceCourse", "IntroduceTeacher"), so any field added to them must be
 * serializable too; Entity and the outer class are not serializable. Every value, including
 * numbers such as lessontimes and currentPrice, is a string and is null when it was never set.
 */
package cc.evrotra.online.upuniversity.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 课程介绍：是否已购、是否免费、是否收藏，以及课程和导师信息
 */
public class CourseIntroduceBean {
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
         * These flags are strings, not booleans, so readers compare their text.
         */
        private String isok;
        private String isfree;
        private String iscollected;
        private String secretUid;
        private Course course;

        public String getIsok() {
            return isok;
        }

        public String getIsfree() {
            return isfree;
        }

        public String getIscollected() {
            return iscollected;
        }

        public String getSecretUid() {
            return secretUid;
        }

        public Course getCourse() {
            return course;
        }

        /**
         * 课程；放进 Bundle 和 Intent 传递
         */
        public static class Course implements Serializable {
            private String courseId;
            private String name;
            private String courseLogo;
            private String freeurl;
            //时长（分钟）
            private String lessontimes;
            private String videotype;
            private String currentPrice;
            //提纲（HTML）
            private String courseOutline;
            //价值（HTML）
            private String value;
            /**
             * Travels with Course in a Bundle, so the list held here must be a serializable
             * implementation.
             */
            private List<String> qrPicList;
            /**
             * TeacherItem is Serializable too, so serializing a Course also serializes its
             * teachers. IntroduceCourseFragment names only the first of them.
             */
            private List<TeacherItem> teacherList;

            public String getCourseId() {
                return courseId;
            }

            public String getName() {
                return name;
            }

            public String getCourseLogo() {
                return courseLogo;
            }

            public String getFreeurl() {
                return freeurl;
            }

            public String getLessontimes() {
                return lessontimes;
            }

            public String getVideotype() {
                return videotype;
            }

            public String getCurrentPrice() {
                return currentPrice;
            }

            public String getCourseOutline() {
                return courseOutline;
            }

            public String getValue() {
                return value;
            }

            public List<String> getQrPicList() {
                return qrPicList;
            }

            public List<TeacherItem> getTeacherList() {
                return teacherList;
            }

            /**
             * Also sent on its own as the "IntroduceTeacher" argument. Its career and honors are
             * copied into the teacher fragment's arguments.
             */
            public static class TeacherItem implements Serializable {
                private String id;
                private String name;
                //荣誉（HTML）
                private String honors;
                private String career;
                private String picPath;
                private String phoneNum;

                public String getId() {
                    return id;
                }

                public String getName() {
                    return name;
                }

                public String getHonors() {
                    return honors;
                }

                public String getCareer() {
                    return career;
                }

                public String getPicPath() {
                    return picPath;
                }

                public String getPhoneNum() {
                    return phoneNum;
                }
            }
        }
    }
}
