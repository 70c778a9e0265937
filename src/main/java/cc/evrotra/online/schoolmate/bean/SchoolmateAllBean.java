/*
 * Holds an all-schoolmates response whose studentList rows are the items SchoolmateCityAdapter
 * shows and updates.
 */
package cc.evrotra.online.schoolmate.bean;

import java.util.List;

public class SchoolmateAllBean {

    public String message;
    public Entity entity;
    public String success;

    public class Entity {

        public String totalPage;
        public List<SchoolmateItem> studentList;
    }

    public class SchoolmateItem {

        public String phoneNum;
        public String name;
        public String uid;
        public String company;
        /**
         * isFriend holds the adapter's codes: "0" one-way, "1" mutual, "2" not followed.
         */
        public String isFriend;
        public String classification;
        public String position;
        public String avatar;
        public String city;
    }
}
