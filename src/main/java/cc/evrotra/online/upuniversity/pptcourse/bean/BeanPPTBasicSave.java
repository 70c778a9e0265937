/*
 * Holds the result of saving an offline course's basic information: a success flag, a message, and
 * the course id.
 */
package cc.evrotra.online.upuniversity.pptcourse.bean;

/**
 * 保存线下课基本信息的结果：课程 id
 */
public class BeanPPTBasicSave {
    public String success;
    public String message;
    public Entity entity;

    public static class Entity {
        public String courseId;
    }
}
