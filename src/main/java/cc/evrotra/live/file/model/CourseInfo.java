/*
 * Holds the id, name and type of a course and serializes these fields to JSON with Gson in
 * toString.
 */
package cc.evrotra.live.file.model;

import com.google.gson.Gson;

/**
 * 传输记录附带的课程信息，以JSON存入记录（toString）再读回
 */
public class CourseInfo {
    private String courseId;
    private String courseName;
    // 课程（直播）类型
    private String type;

    public String getCourseId() {
        return courseId;
    }

    public void setCourseId(String courseId) {
        this.courseId = courseId;
    }

    public void setCourseName(String courseName) {
        this.courseName = courseName;
    }

    public void setType(String type) {
        this.type = type;
    }

    /**
     * getLiveType and getCourseType both return the one type field.
     */
    public String getLiveType() {
        return type;
    }

    public String getCourseType() {
        return type;
    }

    @Override
    public String toString() {
        return new Gson().toJson(this);
    }
}
