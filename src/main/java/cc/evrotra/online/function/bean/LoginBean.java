/*
 * Login response, extending BaseBean for the common fields. Its Entity carries the user's profile,
 * the member flag and the live-streaming credentials as strings.
 */
package cc.evrotra.online.function.bean;

import cc.evrotra.online.base.bean.BaseBean;

/**
 * 登录的返回结果
 */
public class LoginBean extends BaseBean {
    public Entity entity;

    public static class Entity {
        public String uid;
        public String name;
        public String avatar;
        public String mobile;
        public String userType;
        // 是否WSOUP会员（"1" 是）
        public String isWSOUP;
        // 小直播的用户、请求凭证、机构及是否录制回放（"1" 录制）
        public String zxbUserId;
        public String agoraToken;
        public String channelID;
        public String channelName;
        public String record;
    }
}
