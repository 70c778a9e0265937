/*
 * Holds one page of a course's questions: a success flag, a message, and an entity with the total
 * page count and the question items. Every field is private and has only a getter, so instances
 * are read-only once built. Each QuestionItem carries the asker's identity, the text, the time and
 * an optional image URL. PptQuestionDetailListAdapter shows one item as its header row and copies
 * its fields into a BeanPPTQA QAitem when a teacher answers it.
 */
package cc.evrotra.online.upuniversity.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 课程的提问列表，按页返回
 */
public class QuestionListBean {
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
         * The page count arrives as a String, so callers must parse it before doing any arithmetic
         * with it.
         */
        private String totalPage;
        private List<QuestionItem> questionList;

        public String getTotalPage() {
            return totalPage;
        }

        public List<QuestionItem> getQuestionList() {
            return questionList;
        }

        /**
         * 一条提问；放进 Intent 传递
         */
        public static class QuestionItem implements Serializable {
            /**
             * This id is copied into QAitem.questionId when a teacher answers, so the answer is
             * linked back to this question.
             */
            private String id;
            private String userId;
            private String realName;
            private String avatar;
            private String position;
            private String updateTime;
            private String content;
            /**
             * The image URL is optional. Adapters test it with StringUtil.isEmpty and hide the
             * picture views when it is empty.
             */
            private String questionImageUrl;

            public String getId() {
                return id;
            }

            public String getUserId() {
                return userId;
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

            public String getQuestionImageUrl() {
                return questionImageUrl;
            }
        }
    }
}
