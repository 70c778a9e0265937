/*
 * Getter-only holder for a follow response; nothing in the class assigns its fields, so each
 * getter, including getEntity, can return null.
 */
package cc.evrotra.online.base;

/**
 * 关注的返回结果，isFriend 为 "0" 是单向关注，否则互相关注
 */
public class Attention {
    private String success;
    private String message;
    private Entity entity;

    public static class Entity {
        private String isFriend;

        public String getIsFriend() {
            return isFriend;
        }
    }

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Entity getEntity() {
        return entity;
    }
}
