/*
 * Holds an article-list response with success, message and an entity that carries articleList and
 * totalPage.
 */
package cc.evrotra.online.teacher.bean;

import java.io.Serializable;
import java.util.List;

public class BeanDaoshiArticle {
    public String success;
    public String message;
    public Entity entity;

    public class Entity {
        public List<ArticleItem> articleList;
        public String totalPage;
    }

    /**
     * Unlike Entity, ArticleItem is static and Serializable, so it can exist and be serialized
     * without an enclosing response.
     */
    public static class ArticleItem implements Serializable {
        public String articleId;
        public String title;
        public String teacherName;
        public String picPath;
        public String viewNum;
        public String addtime;
        public String iscollected;
        public String type;
    }
}
