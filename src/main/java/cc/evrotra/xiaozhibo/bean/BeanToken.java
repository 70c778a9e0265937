/*
 * Upload token response: an entity with the token, domain, file URL and an isSame flag, all kept
 * as raw strings.
 */
package cc.evrotra.xiaozhibo.bean;

/**
 * 七牛上传凭证，success 为 "0" 时有效
 */
public class BeanToken extends BaseBean {
    private Entity entity;

    public Entity getEntity() {
        return entity;
    }

    public static class Entity {
        public String isSame;
        public String fileUrl;
        public String domain;
        public String uptoken;
    }
}
