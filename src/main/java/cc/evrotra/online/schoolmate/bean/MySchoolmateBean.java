/*
 * Holds a followed-users response: message, success flag, and an entity with totalPage and
 * followList rows keyed by userId and a mutual field.
 */
package cc.evrotra.online.schoolmate.bean;

import java.util.List;

/**
 * Every value, including totalPage and success, is kept as a String.
 */
public class MySchoolmateBean {

    public String message;
    public Entity entity;
    public String success;

    public class Entity {

        public String totalPage;
        public List<SchoolmateItem> followList;
    }

    public class SchoolmateItem {

        public String name;
        public String company;
        public String position;
        public String userId;
        public String avatar;
        public String city;
        public String mutual;
    }
}
