/*
 * Holds the parsed reply to a like tap: a success flag, a message and an entity with the like
 * count and the user's own like state, all as strings exposed through getters.
 */
package cc.evrotra.online.upuniversity.pptcourse.bean;

/**
 * 点赞的结果：点赞数和自己是否已赞
 */
public class TapPraiseBean {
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
        /**
         * A string count, so parse it before doing any arithmetic on it.
         */
        private String praiseNum;
        //"1" 已赞
        private String isPraise;

        public String getPraiseNum() {
            return praiseNum;
        }

        public String getIsPraise() {
            return isPraise;
        }
    }
}
