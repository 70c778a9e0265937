/*
 * Models one page of a course's notes: success and message strings, plus the page count and the
 * note items.
 */
package cc.evrotra.online.user.bean;

import cc.evrotra.online.function.bean.NoteItem;

import java.util.List;

/**
 * 一门课的我的笔记，按页返回
 */
public class BeanMyNoteOneCourse {
    public String success;
    public String message;
    public Entity entity;

    public static class Entity {
        public String totalPage;
        public List<NoteItem> noteList;
    }
}
