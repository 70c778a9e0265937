/*
 * A mutable holder for one signalling packet: its char type, its length and its JSON text, each
 * set through its own setter.
 */
package tv.buka.sdk.entity.block;

/**
 * 信令消息包：类型、JSON 长度、JSON 内容
 */
public class Package {

    private char type;
    /**
     * Nothing here checks it against json, so whoever fills the packet keeps the two consistent.
     */
    private int length;
    private String json;

    public char getType() {
        return type;
    }

    public void setType(char type) {
        this.type = type;
    }

    public int getLength() {
        return length;
    }

    public void setLength(int length) {
        this.length = length;
    }

    public String getJson() {
        return json;
    }

    public void setJson(String json) {
        this.json = json;
    }
}
