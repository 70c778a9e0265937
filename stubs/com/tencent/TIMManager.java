package com.tencent;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the Tencent IM SDK's entry point, whose native library and server can't be had
 * here; the IM server is played in this process. Login takes any non-empty identifier.
 * {@link #deliver} is the IM server's push (what the real SDK receives from the network): the
 * runner and tests call it to bring a group message from another user to this client;
 * {@link #deliverGroupDeleted} brings the server's group system notice that a group was deleted.
 */
public class TIMManager {
    private static TIMManager instance;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<TIMMessageListener> listeners = new ArrayList<>();
    private Context context;
    private String loginUser = "";
    private int lastMsgId;

    public static synchronized TIMManager getInstance() {
        if (instance == null) {
            instance = new TIMManager();
        }
        return instance;
    }

    public void init(Context context) {
        this.context = context;
    }

    public void login(String identifier, String userSig, TIMCallBack cb) {
        if (TextUtils.isEmpty(identifier)) {
            cb.onError(6017, "invalid identifier");
            return;
        }
        loginUser = identifier;
        cb.onSuccess();
    }

    public void logout(TIMCallBack cb) {
        loginUser = "";
        if (cb != null) {
            cb.onSuccess();
        }
    }

    public String getLoginUser() {
        return loginUser;
    }

    public void addMessageListener(TIMMessageListener listener) {
        listeners.add(listener);
    }

    public void removeMessageListener(TIMMessageListener listener) {
        listeners.remove(listener);
    }

    public TIMConversation getConversation(TIMConversationType type, String peer) {
        return new TIMConversation(type, peer);
    }

    /** The IM server's push: a message {@code sender} sent to group {@code groupId}. */
    public void deliver(String groupId, String sender, TIMMessage msg) {
        stamp(msg, sender, getConversation(TIMConversationType.Group, groupId));
        TIMGroupManager.getInstance().keep(groupId, msg);
        push(msg);
    }

    /** The IM server's group system notice to the members of group {@code groupId} that it was deleted. */
    public void deliverGroupDeleted(String groupId) {
        TIMMessage msg = new TIMMessage();
        msg.addElement(new TIMGroupSystemElem(TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE, groupId));
        stamp(msg, "@TIM#SYSTEM", getConversation(TIMConversationType.System, ""));
        push(msg);
    }

    private void push(final TIMMessage msg) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                for (TIMMessageListener listener : new ArrayList<>(listeners)) {
                    listener.onNewMessages(Collections.singletonList(msg));
                }
            }
        });
    }

    void stamp(TIMMessage msg, String sender, TIMConversation conversation) {
        msg.msgId = String.valueOf(++lastMsgId);
        msg.sender = sender;
        msg.conversation = conversation;
    }
}
