/*
 * Holds a course's image-text items, returned under the entity key offlineCourse.
 */
package cc.evrotra.online.upuniversity.pptcourse.bean;

import java.util.List;

/**
 * 课程的图文列表（介绍、大纲、价值、讲义或文章）
 */
public class BeanImageTextData {
    public String success;
    public String message;
    public Entity entity;

    public static class Entity {
        public List<BeanImageTextItem> offlineCourse;
    }
}
