package com.tencent;

/**
 * Stand-in for the Tencent IM SDK's conversation. Sending goes to the in-process IM server: the
 * message is kept in the group's history ({@link TIMGroupManager#history}); as with the real
 * server, the sender does not receive its own message.
 */
public class TIMConversation {
    private final TIMConversationType type;
    private final String peer;

    TIMConversation(TIMConversationType type, String peer) {
        this.type = type;
        this.peer = peer;
    }

    public String getPeer() {
        return peer;
    }

    public TIMConversationType getType() {
        return type;
    }

    public void sendMessage(TIMMessage msg, TIMValueCallBack<TIMMessage> cb) {
        String user = TIMManager.getInstance().getLoginUser();
        TIMGroupManager groups = TIMGroupManager.getInstance();
        if (user.isEmpty()) {
            cb.onError(6014, "not logged in");
        } else if (groups.isDeleted(peer)) {
            cb.onError(10010, "group deleted");
        } else {
            TIMManager.getInstance().stamp(msg, user, this);
            groups.keep(peer, msg);
            cb.onSuccess(msg);
        }
    }
}
