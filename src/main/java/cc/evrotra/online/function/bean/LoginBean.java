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
    }
}
