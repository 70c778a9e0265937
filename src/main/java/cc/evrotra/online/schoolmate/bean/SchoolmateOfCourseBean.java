/*
 * Holds a course classmates response: message, success, and an entity with totalPage and
 * classmateList rows carrying uid and isFriend.
 */
package cc.evrotra.online.schoolmate.bean;

import java.util.List;

public class SchoolmateOfCourseBean {

    public String message;
    public Entity entity;
    public String success;

    public class Entity {

        public String totalPage;
        public List<SchoolmateItem> classmateList;
    }

    public class SchoolmateItem {

        public String name;
        public String company;
        public String uid;
        public String avatar;
        public String city;
        public String isFriend;
    }
}
