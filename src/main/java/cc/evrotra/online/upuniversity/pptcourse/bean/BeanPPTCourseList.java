/*
 * Holds the user's course list as a bare list of CourseItem under entity. Each item has an id,
 * type, identity type, name, time, address, logo and price, all as strings.
 */
package cc.evrotra.online.upuniversity.pptcourse.bean;

import java.util.List;

/**
 * 我的 PPT 课和线下课列表
 */
public class BeanPPTCourseList {
    public String success;
    public String message;
    public List<CourseItem> entity;

    /**
     * 一门课；courseType 为 "PPT" 或 "OFFLINE"
     */
    public static class CourseItem {
        public String courseId;
        public String courseType;
        public String identityType;
        public String name;
        public String courseTime;
        public String courseAddress;
        public String logo;
        public String coursePrice;
    }
}
