/*
 * One chat line: the sender name, the message text in the field named context, and an integer type
 * that the adapter uses to colour the sender.
 */
package cc.evrotra.xiaozhibo.im;

/**
 * 聊天列表的一条消息，type 0 文本，1 通知
 */
public class TCChatEntity {
    private String senderName;
    private String context;
    private int type;

    public String getSenderName() {
        return senderName;
    }

    public void setSenderName(String senderName) {
        this.senderName = senderName;
    }

    public String getContext() {
        return context;
    }

    public void setContext(String context) {
        this.context = context;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
