/*
 * Models a reply listing the courses that have notes: a success flag and a message as strings, and
 * an entity that wraps the course list. All fields are private and have only getters, so nothing
 * in these classes sets them.
 */
package cc.evrotra.online.user.bean;

import java.util.List;

/**
 * 有笔记的课程
 */
public class BeanMyNoteCourse {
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
        private List<ClassItem> classList;

        public List<ClassItem> getClassList() {
            return classList;
        }
    }

    public static class ClassItem {
        private String courseName;
        private String courseId;

        public String getCourseName() {
            return courseName;
        }

        public String getCourseId() {
            return courseId;
        }
    }
}
