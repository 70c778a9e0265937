/*
 * Models one page of activities: success and message strings, plus an entity holding the page
 * total as a string and the activity items.
 */
package cc.evrotra.online.user.bean;

import java.util.List;

/**
 * 活动列表，按页返回
 */
public class BeanSports {
    public String success;
    public String message;
    public Entity entity;

    public static class Entity {
        public String totalPageSize;
        public List<ActivityItem> activityList;
    }

    public static class ActivityItem {
        public String id;
        public String aid;
        public String logo;
        public String startDt;
        public String title;
        public String address;
        public String joinNum;
        public String uname;
        public String avatar;
        public String uid;
    }
}
