/*
 * One note record, Serializable so it can travel in an Intent. Only the content and the public
 * flag have setters. The id, knowledge point and image url stay as parsed, so an edit to text or
 * visibility can be written back into the same object.
 */
package cc.evrotra.online.function.bean;

import java.io.Serializable;

/**
 * 我的一条笔记；放进 Intent 传递（noteItem）
 */
public class NoteItem implements Serializable {
    private String id;
    private String kpointId;
    private String kpointName;
    private String courseContent;
    // "1" 公开
    private String isNoticeOpen;
    private String noteImageUrl;

    public String getId() {
        return id;
    }

    public String getKpointId() {
        return kpointId;
    }

    public String getKpointName() {
        return kpointName;
    }

    public String getCourseContent() {
        return courseContent;
    }

    public void setCourseContent(String courseContent) {
        this.courseContent = courseContent;
    }

    public String getIsNoticeOpen() {
        return isNoticeOpen;
    }

    public void setIsNoticeOpen(String isNoticeOpen) {
        this.isNoticeOpen = isNoticeOpen;
    }

    public String getNoteImageUrl() {
        return noteImageUrl;
    }
}
