/*
 * Holds an index, a size and a url_index string, and its toString prints all three fields.
 */
package buka.tv.bean;

public class DecomentInfo {
   public int index;
   public int size;
   public String url_index;

    @Override
    public String toString() {
        return "DecomentInfo{" +
                "index=" + index +
                ", size=" + size +
                ", url_index='" + url_index + '\'' +
                '}';
    }
}
