/*
 * Serializable pair of a search's text and its type, set once in the constructor and read back
 * through getters.
 */
package cc.evrotra.online.search;

import java.io.Serializable;

/**
 * 一条搜索记录：搜索的文字和类型；序列化后存进偏好
 */
public class SearchHistoryItem implements Serializable {
    private String searchText;
    private int type;

    public SearchHistoryItem(String searchText, int type) {
        this.searchText = searchText;
        this.type = type;
    }

    public String getSearchText() {
        return searchText;
    }

    public int getType() {
        return type;
    }
}
