/*
 * Holds the read-only reply listing the assistants and students already entered for an offline
 * course: a success flag, a message and an entity that wraps the list of entered people. Fields
 * are private, with getters and no setters. Every nested class is Serializable, so the whole reply
 * can travel in an Intent.
 */
package cc.evrotra.online.upuniversity.pptcourse.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 线下课已录入的助教和学员；放进 Intent 传递
 */
public class EnteringListBean implements Serializable {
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

    public static class Entity implements Serializable {
        /**
         * Stays null when the reply carries no list, so check it before iterating.
         */
        private List<EnteringItem> enteringList;

        public List<EnteringItem> getEnteringList() {
            return enteringList;
        }
    }

    /**
     * 一个已录入的人；type："1" 助教，"2" 学员
     */
    public static class EnteringItem implements Serializable {
        /**
         * Kept as a string, so compare it with "1" or "2" using equals, not numerically.
         */
        private String type;
        private String name;
        private String phoneNum;
        private String studentId;
        private String avatar;

        public String getType() {
            return type;
        }

        public String getName() {
            return name;
        }

        public String getPhoneNum() {
            return phoneNum;
        }

        public String getStudentId() {
            return studentId;
        }

        public String getAvatar() {
            return avatar;
        }
    }
}
