package com.netease.nimlib.sdk.msg;

import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the NetEase NIM SDK's message service and its receive observer. Messages sent and
 * received are kept in memory, in order; {@link #deliver} is the IM server's push of another
 * member's message: the runner and tests call it, and the observers are told.
 */
public class MsgService {
    private final List<IMMessage> history = new ArrayList<>();
    private final List<Observer<List<IMMessage>>> receiveObservers = new ArrayList<>();

    public void sendMessage(IMMessage message) {
        history.add(message);
    }

    public List<IMMessage> queryMessageList(String sessionId) {
        List<IMMessage> list = new ArrayList<>();
        for (IMMessage m : history) {
            if (m.getSessionId().equals(sessionId)) {
                list.add(m);
            }
        }
        return list;
    }

    public void observeReceiveMessage(Observer<List<IMMessage>> observer, boolean register) {
        if (register) {
            receiveObservers.add(observer);
        } else {
            receiveObservers.remove(observer);
        }
    }

    public void deliver(IMMessage message) {
        history.add(message);
        for (Observer<List<IMMessage>> o : new ArrayList<>(receiveObservers)) {
            o.onEvent(Collections.singletonList(message));
        }
    }
}
