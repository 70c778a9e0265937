/*
 * Holds a teacher-list response: success and message strings, plus an entity with teacherList and
 * totalPage. The nested classes are non-static, so each instance belongs to an enclosing
 * BeanDaoshi.
 */
package cc.evrotra.online.teacher.bean;

import java.util.List;

public class BeanDaoshi {
    public String success;
    public String message;
    public Entity entity;

    public class Entity {
        public List<TeacherItem> teacherList;
        public String totalPage;
    }

    public class TeacherItem {
        public String teacherId;
        public String name;
        public String picPath;
        public String intro;
        public String courseNum;
        public String articleNum;
    }

    /**
     * Returns a new, empty TeacherItem and does not read entity or teacherList.
     */
    public TeacherItem getTeacherList(){
        TeacherItem item = new TeacherItem();

        return item;
    }
}
