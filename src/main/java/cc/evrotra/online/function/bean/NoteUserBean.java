/*
 * The current user's note on one course: success and message, plus an Entity with the note text
 * and a status string for it.
 */
package cc.evrotra.online.function.bean;

/**
 * 用户在课程上已写的笔记：内容和公开状态
 */
public class NoteUserBean {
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
        private String content;
        private String status;

        public String getContent() {
            return content;
        }

        public String getStatus() {
            return status;
        }
    }
}
