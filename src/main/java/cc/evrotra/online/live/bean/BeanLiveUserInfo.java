/*
 * Teacher-profile response: success and message through getters, plus an Entity whose avatar,
 * phone number and user name are public fields read directly.
 */
package cc.evrotra.online.live.bean;

/**
 * 直播老师的资料
 */
public class BeanLiveUserInfo {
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
        public String teacherAvatar;
        public String phoneNum;
        public String uname;
    }
}
