/*
 * Holds a comment list. Each comment carries the author's icon, name, time and position along with
 * the text, plus client-side fields for rendering a Q&A item or a note in the same list.
 */
package cc.evrotra.online.upuniversity.pptcourse.bean;

import cc.evrotra.online.function.bean.NoteListBean;

import java.util.List;

/**
 * 评论列表
 */
public class BeanComments {
    public String success;
    public String message;
    public Entity entity;

    public class Entity {
        public List<CommentItem> commentList;

        /**
         * 一条评论；viewType、qAitem、noticeItem 由客户端填入，用来在列表顶部显示问答或笔记
         */
        public class CommentItem {
            public String studentIcon;
            public String studentName;
            public String time;
            public String position;
            public String commentContent;
            /**
             * This field and the two below are not part of the comment itself. They let one
             * CommentItem row carry a QAitem or NoticeItem instead of comment text.
             */
            public int viewType;
            public BeanPPTQA.Entity.QAitem qAitem;
            public NoteListBean.Entity.NoticeItem noticeItem;
        }
    }
}
