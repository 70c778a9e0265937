/*
 * Response holder for an activity's details: a success flag and message at the top, an Entity with
 * the user's collected and joined flags, and ActivityInfo with the activity's text, author
 * details, picture paths and contacts. Every value is a String, counts included, so callers
 * compare text such as "1" rather than numbers.
 */
package cc.evrotra.online.sport.bean;

import java.util.List;

/**
 * 活动详情：是否已收藏、是否已报名和活动信息
 */
public class SportDetailBean {
    public String success;
    public String message;
    public Entity entity;

    public static class Entity {
        //"1" 已收藏
        public String iscollected;
        //"1" 已报名
        public String isjoin;
        public ActivityInfo activityInfo;
    }

    public static class ActivityInfo {
        public String uid;
        public String logo;
        public String title;
        public String startDt;
        public String endDt;
        public String address;
        /**
         * Browse, share and join counts arrive as text and need parsing before any arithmetic.
         */
        public String browseNum;
        public String shareNum;
        public String joinNum;
        public String content;
        public String uname;
        public String uposition;
        public String ucompany;
        public String avatar;
        /**
         * Either list may be null when the reply leaves it out.
         */
        public List<PicList> picList;
        public List<ContactItem> contactList;
    }

    public static class PicList {
        public String picPath;
    }

    public static class ContactItem {
        public String contact;
        public String mobile;
        public String email;
    }
}
