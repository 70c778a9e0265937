/*
 * Describes one course in the course center list. Every value is a string except teacherList,
 * which holds teacher names only. sellType tells which of the listed kinds the course is, and an
 * identityType of "2" marks an assistant.
 */
package cc.evrotra.online.upuniversity.bean;

import java.util.List;

/**
 * 课程列表的一项；sellType 为 COURSE、ROOM、ROOM2、PPT 或 OFFLINE
 */
public class CourseItem {
    private String courseId;
    private String name;
    private String logo;
    private String sellType;
    //身份："2" 为助教
    private String identityType;
    private String viewCount;
    //导师名
    private List<String> teacherList;
    //时长（分钟）
    private String courseDuration;

    public String getCourseId() {
        return courseId;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getSellType() {
        return sellType;
    }

    public String getIdentityType() {
        return identityType;
    }

    public String getViewCount() {
        return viewCount;
    }

    public List<String> getTeacherList() {
        return teacherList;
    }

    public String getCourseDuration() {
        return courseDuration;
    }
}
