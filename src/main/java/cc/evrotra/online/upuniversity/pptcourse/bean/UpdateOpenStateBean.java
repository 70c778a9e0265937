/*
 * Holds the parsed reply to changing a handout's open state: a success flag, a message and an
 * entity whose isOpen string gives the state, read through getters only.
 */
package cc.evrotra.online.upuniversity.pptcourse.bean;

/**
 * 修改讲义开启状态的结果
 */
public class UpdateOpenStateBean {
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
        //"1" 已开启
        private String isOpen;

        public String getIsOpen() {
            return isOpen;
        }
    }
}
