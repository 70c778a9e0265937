/*
 * Holds the list of subject categories, each an id and a name. Unlike the paged beans here, entity
 * is the list itself rather than a wrapper object.
 */
package cc.evrotra.online.upuniversity.bean;

import java.util.List;

/**
 * 学科分类列表
 */
public class SubjectlistBean {
    private String success;
    private String message;
    private List<SubjectItem> entity;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public List<SubjectItem> getEntity() {
        return entity;
    }

    /**
     * SubjectItem is a non-static inner class, so each instance is tied to an enclosing
     * SubjectlistBean. It is the only type in this file with setters.
     */
    public class SubjectItem {
        private String subjectId;
        private String subjectName;

        public String getSubjectId() {
            return subjectId;
        }

        public void setSubjectId(String subjectId) {
            this.subjectId = subjectId;
        }

        public String getSubjectName() {
            return subjectName;
        }

        public void setSubjectName(String subjectName) {
            this.subjectName = subjectName;
        }
    }
}
