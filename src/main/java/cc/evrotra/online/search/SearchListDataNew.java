/*
 * Keeps the search history in an inner list, newest first, and exposes it as a List through get
 * and size. ActivitySearcher loads the current history with addAllObject, adds one entry with
 * addElement, then copies getSearchHistoryList back into its own list.
 */
package cc.evrotra.online.search;

import java.io.Serializable;
import java.util.AbstractList;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.RandomAccess;

public class SearchListDataNew extends AbstractList<SearchHistoryItem>implements Serializable, Cloneable,
        RandomAccess {
    private List<SearchHistoryItem> objestList = new ArrayList<SearchHistoryItem>();

    public SearchListDataNew() {

    }

    public SearchHistoryItem get(int location) {
        return objestList.get(location);
    }

    public int size() {
        return objestList.size();
    }
    /**
     * 添加一条搜索记录在第一个
     * @param object
     */
    public void addElement(SearchHistoryItem object) {
        List<SearchHistoryItem>tempList=new ArrayList<>();
        // Only the first entry with equal text is removed, and the loop then stops at once, which
        // avoids a ConcurrentModificationException. The type is not compared.
        for (SearchHistoryItem item:objestList){
            if(object.getSearchText().equals(item.getSearchText())){
                objestList.remove(item);
                break;
            }
        }
        tempList.addAll(objestList);
        objestList.clear();
        objestList.add(object);
        objestList.addAll(tempList);
        // The first five are copied into a new list, so the oldest entries
        // are dropped.
        if(objestList.size()>5){
            // Example: six entries after an insert keep indexes 0 to 4, and the last one is
            // dropped.
            objestList= new ArrayList<SearchHistoryItem>(objestList.subList(0, 5));
        }

    }
    public Collection<SearchHistoryItem> getSearchHistoryList() {
        // Returns the inner list itself, not a copy.
        return objestList;
    }
    public void addAllObject(Collection<SearchHistoryItem> searchHistList) {
        objestList.clear();
        objestList.addAll(searchHistList);
    }
    public void clearAll() {
        objestList.clear();
    }
}
