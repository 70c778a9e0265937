/*
 * Keeps a most-recent-first list of search entries, holding at most five after each addElement.
 */
package cc.evrotra.online.view;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

/**
 * 搜索历史，最新的在前，最多 5 条（与 search.SearchListDataNew 相同，按 equals 去重）
 */
public class SearchListData<T> {
    private List<T> objestList = new ArrayList<T>();

    /**
     * 添加一条搜索记录在第一个
     */
    public void addElement(T object) {
        // Removing an equal entry first moves a repeat to the front: [a, b, c] plus b gives [b, a,
        // c]. A sixth entry drops the oldest.
        objestList.remove(object);
        objestList.add(0, object);
        if (objestList.size() > 5) {
            objestList = new ArrayList<T>(objestList.subList(0, 5));
        }
    }

    public List<T> getStringList() {
        return objestList;
    }

    public void addAllObject(Collection<T> list) {
        objestList.clear();
        objestList.addAll(list);
    }

    public void clearAll() {
        objestList.clear();
    }
}
