package com.tencent;

import java.util.List;

/** Stand-in for the Tencent IM SDK's listener for new messages. */
public interface TIMMessageListener {
    boolean onNewMessages(List<TIMMessage> msgs);
}
