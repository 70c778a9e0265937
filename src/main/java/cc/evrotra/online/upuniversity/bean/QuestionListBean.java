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
            private String id;

            public String getId() {
                return id;
            }
        }
    }
}
