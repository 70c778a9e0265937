/*
 * Getter-only holder for one banner entry; nothing in the class assigns its fields, so each getter
 * can return null, and type is a string, not a number.
 */
package cc.evrotra.online.base;

/**
 * 中心页顶部 banner 的一项；type 为 "1" 时是直播，其余是课程
 */
public class CenterBannerItem {
    private String imagesUrl;
    private String title;
    private String type;
    private String courseId;

    public String getImagesUrl() {
        return imagesUrl;
    }

    public String getTitle() {
        return title;
    }

    public String getType() {
        return type;
    }

    public String getCourseId() {
        return courseId;
    }
}
