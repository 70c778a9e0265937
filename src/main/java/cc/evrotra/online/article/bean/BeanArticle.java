/*
 * Response model for an article list: success and message strings plus an entity holding
 * totalPages and the articles.
 */
package cc.evrotra.online.article.bean;

import java.io.Serializable;
import java.util.List;

public class BeanArticle {
    public  class  Entity{
        public String totalPages;
        public List<ArticleListItem> articleList;
    }
    /**
     * Every field of an article item, counts and flags included, is held as a String.
     */
    public  class ArticleListItem implements Serializable{
            public String articleId;//文章id
            public String iscollected;//是否收藏
            public String title;//文章标题
            public String picPath;//文章预览图
            public String viewNum;//文章阅读量
            public String type;//文章类型
            public String createTime;//文章创建时间
            public String teacherName;//文章作者
    }
    public  String success;
    public  String message;
    public Entity entity;
}
