/*
 * Holds one page of a course's text Q&A: a success flag, a message, the total page count, and
 * items shaped exactly like BeanPPTQA's QAitem.
 */
package cc.evrotra.online.upuniversity.bean;

import cc.evrotra.online.upuniversity.pptcourse.bean.BeanPPTQA;

import java.util.List;

/**
 * 一门课的文字答疑，按页返回
 */
public class TextAnswerListBean {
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
        private String totalPage;
        private List<TextAnswerItem> qaWordsList;

        public String getTotalPage() {
            return totalPage;
        }

        public List<TextAnswerItem> getQaWordsList() {
            return qaWordsList;
        }

        /**
         * 一条问答，字段同线下课的问答
         */
        public static class TextAnswerItem extends BeanPPTQA.Entity.QAitem {
        }
    }
}
