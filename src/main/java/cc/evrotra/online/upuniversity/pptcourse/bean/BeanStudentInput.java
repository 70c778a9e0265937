/*
 * Holds the parsed reply to entering a student or assistant: a success flag, a message and an
 * entity with the isExisting string.
 */
package cc.evrotra.online.upuniversity.pptcourse.bean;

/**
 * 录入学员或助教的结果；isExisting 为 "YES" 时已录入过
 */
public class BeanStudentInput {
    public String success;
    public String message;
    public Entity entity;

    public static class Entity {
        public String isExisting;
    }
}
