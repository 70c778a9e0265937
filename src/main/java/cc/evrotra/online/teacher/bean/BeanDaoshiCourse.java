/*
 * Holds a course-list response with success, message and an entity with courseList and totalPage.
 * Each CourseItem carries course, teacher and live-room details. Every field is a String,
 * including prices, counts and status codes.
 */
package cc.evrotra.online.teacher.bean;

import java.util.List;

public class BeanDaoshiCourse {
    public String success;
    public String message;

    public Entity entity;

    public class Entity {
        public List<CourseItem> courseList;
        public String totalPage;
    }

    public class CourseItem {
        public String courseId;
        public String name;
        public String classification;
        public String coursePrice;
        public String teacherName;
        public String teacherId;
        public String logo;
        public String teacherIcon;
        public String lessonNum;
        public String viewcount;
        public String courseType;
        public String liveBegainTime;
        public String liveIntro;
        /**
         * liveStatus is a string code that must be compared as text, not as a number.
         */
        public String liveStatus;
        public String roomNum;
        public String roomPassWord;
        public String isok;//0--未缴费	1--已缴费
        public String identityType;//身份		2--学生 	3--老师
    }


}
