/*
 * Wraps one DocInfo with an integer code and a message; toString nests the DocInfo's own output.
 */
package buka.tv.bean;

public class DocUrlInfo {
    public DocInfo data;
    public int code;
    public String msg;

    @Override
    public String toString() {
        return "DocUrlInfo{" +
                "data=" + data +
                ", code=" + code +
                ", msg='" + msg + '\'' +
                '}';
    }
}
