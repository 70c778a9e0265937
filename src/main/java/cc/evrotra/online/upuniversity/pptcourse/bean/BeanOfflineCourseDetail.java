/*
 * Holds an offline course's details: whether it is collected, the isok flag, and the course with
 * its teachers and QR images. Every nested class is a non-static inner class, so serializing a
 * Course or TeacherItem also serializes its enclosing objects. For that reason each enclosing
 * class must stay Serializable.
 */
package cc.evrotra.online.upuniversity.pptcourse.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 线下课详情：是否已购、是否收藏和课程信息
 */
public class BeanOfflineCourseDetail implements Serializable {
    public String success;
    public String message;
    public Entity entity;

    public class Entity implements Serializable {
        public String iscollected;
        public String isok;
        public Course course;

        /**
         * 课程；放进 Bundle 和 Intent 传递
         */
        public class Course implements Serializable {
            public String name;
            public String courseLogo;
            public String lessonPeriod;
            public String currentPrice;
            //开始时间 yyyy-MM-dd HH:mm:ss
            public String startTime;
            public String detailAddress;
            public String suitStudentDesc;
            //"1" 有大纲
            public String isHaveOutline;
            //"1" 有价值
            public String isHaveValue;
            public List<String> qrPicList;
            public List<TeacherItem> teacherList;

            /**
             * FragmentIntroduceTheacher reads this object from its arguments. It maps career to
             * "introduct" and honors to "honors".
             */
            public class TeacherItem implements Serializable {
                public String id;
                public String name;
                /**
                 * The honors text is HTML.
                 */
                public String honors;
                public String career;
            }
        }
    }
}
