/*
 * Holds a teacher wallet detail response: success, message and an entity with searchTotal,
 * totalPage and detailList.
 */
package cc.evrotra.online.teacher.bean;

import java.util.List;

public class BeanMyWalletDaoshiDetail {
    public String success;
    public String message;

    public Entity entity;

    public class Entity {
        public String searchTotal;
        public String totalPage;
        public List<detailItem> detailList;

    }

    /**
     * Each detail row records a course sale: buyer, course, time, price and bonus, all as strings.
     */
    public class detailItem {
        public String detailId;
        public String userId;
        public String userName;
        public String courseName;
        public String createTime;
        public String coursePrice;
        public String bonus;
    }
}
