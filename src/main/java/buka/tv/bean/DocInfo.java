/*
 * Holds one file transfer record: an integer id, a list of result strings, and the to, from and
 * root strings. The toString prints each field. The list is printed through its own toString, or
 * as null when it was never set.
 */
package buka.tv.bean;

import java.util.List;

public class DocInfo {
    public int file_transfer_id;
    public List<String> file_transfer_result;
    public String file_transfer_to;
    public String file_transfer_from;
    public String file_transfer_root;

    @Override
    public String toString() {
        return "DocInfo{" +
                "file_transfer_id=" + file_transfer_id +
                ", file_transfer_result=" + file_transfer_result +
                ", file_transfer_to='" + file_transfer_to + '\'' +
                ", file_transfer_from='" + file_transfer_from + '\'' +
                ", file_transfer_root='" + file_transfer_root + '\'' +
                '}';
    }
}
