/*
 * Holds the parsed reply for the offline-course study page. The reply has a success flag and a
 * message, then an entity with the discussion group id, the course logo and the chapter list,
 * where each chapter carries its handout pages. The chapter and page classes are Serializable, so
 * a chapter with its pages can be put into an Intent.
 */
package cc.evrotra.online.upuniversity.pptcourse.bean;

import java.io.Serializable;
import java.util.List;

/**
 * 线下课学习页：讨论组、课程图标和章节目录
 */
public class BeanPPTStudy {
    public String success;
    public String message;
    public Entity entity;

    public static class Entity {
        public String groupId;
        public String courseLogo;
        public List<CatalogItem> catalogList;
    }

    /**
     * 一章；放进 Intent 传递
     */
    public static class CatalogItem implements Serializable {
        public String id;
        public String chaptersName;
        public List<PPTCourseItem> courseContentList;

        /**
         * 一页讲义；chapterId 由客户端填入
         */
        public static class PPTCourseItem implements Serializable {
            public String imageId;
            public String image;
            //"0" 未开启，"1" 已开启
            public String isOpen;
            public String chapterId;
        }
    }
}
