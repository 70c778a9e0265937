/*
 * Holds one row of the handout list, carrying either a catalog entry with its index or a handout
 * item.
 */
package cc.evrotra.online.upuniversity.pptcourse.bean;

/**
 * 讲义列表的一行：type 0、1 为章节行，2 为讲义行
 */
public class BeanHandoutItem {
    public int type;
    public int catalogIndex;
    public BeanPPTStudy.CatalogItem catalogItem;
    public BeanImageTextItem handoutItem;
}
