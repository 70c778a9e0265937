/*
 * Holds one page of offline-course Q&A: a success flag, a message, the total page count as a
 * string, and the items. QAitem pairs a student's question text and image with the teacher's
 * answer text and image. PptQuestionDetailListAdapter fills only the question-side fields and time
 * when it opens the answer editor.
 */
package cc.evrotra.online.upuniversity.pptcourse.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 线下课的答疑列表，按页返回
 */
public class BeanPPTQA {
    public String success;
    public String message;
    public Entity entity;

    public static class Entity {
        public String totalPage;
        public List<QAitem> answerQuestionList;

        /**
         * 一条问答；放进 Intent 传递
         */
        public static class QAitem implements Serializable {
            public String questionId;
            /**
             * This stays null in the QAitem that PptQuestionDetailListAdapter builds for a new
             * answer.
             */
            public String answerId;
            public String studentQuestionText;
            public String studentQuestionImage;
            public String teacherAnswerText;
            public String teacherAnswerImage;
            public String studentName;
            public String studentIcon;
            public String time;
        }
    }
}
