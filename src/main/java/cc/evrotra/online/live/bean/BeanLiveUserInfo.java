package cc.evrotra.online.live.bean;

import android.upedu.netutil.base.BaseBeanV2;

/**
 * 直播老师的资料
 */
public class BeanLiveUserInfo extends BaseBeanV2 {
    private Entity entity;

    public Entity getEntity() {
        return entity;
    }

    public static class Entity {
        public String teacherAvatar;
        public String phoneNum;
        public String uname;
    }
}
