/*
 * Holds one page of a learning-records response: a success flag, a message, and an entity with the
 * page count and the courses studied.
 */
package cc.evrotra.online.upuniversity.bean;

import java.util.List;

/**
 * 学习记录：学过的课程，按页
 */
public class LearningRecordsBean {
    public String success;
    public String message;
    public Entity entity;

    public static class Entity {
        public String totalPage;
        public List<RecordItem> recordList;
    }

    public static class RecordItem {
        public String courseId;
        public String courseName;
        public String logo;
        public String updateTime;
    }
}
