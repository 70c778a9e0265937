/*
 * Holds the result of creating a chapter: a success flag, a message, and the new chapter id.
 */
package cc.evrotra.online.upuniversity.pptcourse.bean;

/**
 * 新建章节的结果：章节 id
 */
public class BeanCreateChapter {
    public String success;
    public String message;
    public Entity entity;

    public static class Entity {
        public String chapterId;
    }
}
