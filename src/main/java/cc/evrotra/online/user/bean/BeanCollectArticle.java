/*
 * Holds one collected article as public string fields on the nested ArticleItem. The outer class
 * has no fields of its own.
 */
package cc.evrotra.online.user.bean;

/**
 * 收藏的文章；ArticleItem 是其中一篇
 */
public class BeanCollectArticle {

    public static class ArticleItem {
        public String articleId;
        public String title;
        public String picPath;
        public String viewNum;
        public String createTime;
        public String iscollected;
        public String type;
        public String teacherName;

        public String getTitle() {
            return title;
        }
    }
}
