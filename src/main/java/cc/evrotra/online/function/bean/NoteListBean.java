/*
 * One page of notes from the server: a success flag and message, plus an Entity with the page
 * count and the notes on that page. Each NoticeItem is Serializable so a single note can be put
 * into an Intent. NoticeItem's content and image url have setters, so an edited note can be
 * updated in the existing object without refetching the page.
 */
package cc.evrotra.online.function.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 课程的笔记列表，按页返回
 */
public class NoteListBean {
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
         * Sent as a string, so it has to be parsed before it is compared with an int page number,
         * e.g. Integer.parseInt("3") before testing whether the current page is below 3.
         */
        private String totalPage;
        private List<NoticeItem> noteList;

        public String getTotalPage() {
            return totalPage;
        }

        /**
         * Returns the parsed list itself, so changes made through it change this page's data.
         */
        public List<NoticeItem> getNoteList() {
            return noteList;
        }

        /**
         * 一条笔记；放进 Intent 传递
         */
        public static class NoticeItem implements Serializable {
            private String id;
            private String userId;
            private String courseId;
            private String realName;
            private String avatar;
            private String position;
            private String updateTime;
            private String content;
            private String noteImageUrl;

            public String getId() {
                return id;
            }

            public String getUserId() {
                return userId;
            }

            public String getCourseId() {
                return courseId;
            }

            public String getRealName() {
                return realName;
            }

            public String getAvatar() {
                return avatar;
            }

            public String getPosition() {
                return position;
            }

            public String getUpdateTime() {
                return updateTime;
            }

            public String getContent() {
                return content;
            }

            public void setContent(String content) {
                this.content = content;
            }

            public String getNoteImageUrl() {
                return noteImageUrl;
            }

            public void setNoteImageUrl(String noteImageUrl) {
                this.noteImageUrl = noteImageUrl;
            }
        }
    }
}
