package com.tencent;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Tencent IM SDK's message: a list of elements; id, sender and conversation are
 * set by the in-process IM server ({@link TIMConversation#sendMessage}, {@link TIMManager#deliver}).
 */
public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    String msgId, sender;
    TIMConversation conversation;

    public int addElement(TIMElem elem) {
        elements.add(elem);
        return 0;
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public long getElementCount() {
        return elements.size();
    }

    public String getMsgId() {
        return msgId;
    }

    public String getSender() {
        return sender;
    }

    public TIMConversation getConversation() {
        return conversation;
    }
}
