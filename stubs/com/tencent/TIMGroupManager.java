package com.tencent;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for the Tencent IM SDK's group manager; the groups live in this process (see
 * {@link TIMManager}). Groups created on other devices are unknown here, so joining any other
 * non-empty id is accepted. Callbacks are called directly.
 */
public class TIMGroupManager {
    private static TIMGroupManager instance;

    /** Members of each group known here. */
    public final Map<String, Set<String>> members = new HashMap<>();
    /** Messages of each group, sent from here or delivered by the server, oldest first. */
    public final Map<String, List<TIMMessage>> history = new HashMap<>();
    private final Set<String> deleted = new HashSet<>();
    private int lastGroup;

    public static synchronized TIMGroupManager getInstance() {
        if (instance == null) {
            instance = new TIMGroupManager();
        }
        return instance;
    }

    public void createAVChatRoomGroup(String name, TIMValueCallBack<String> cb) {
        String user = TIMManager.getInstance().getLoginUser();
        if (user.isEmpty()) {
            cb.onError(6014, "not logged in");
            return;
        }
        String id = "@TGS#" + (++lastGroup);
        members(id).add(user);
        cb.onSuccess(id);
    }

    public void applyJoinGroup(String groupId, String reason, TIMCallBack cb) {
        if (check(groupId, cb)) {
            members(groupId).add(TIMManager.getInstance().getLoginUser());
            if (cb != null) {
                cb.onSuccess();
            }
        }
    }

    public void quitGroup(String groupId, TIMCallBack cb) {
        if (check(groupId, cb)) {
            members(groupId).remove(TIMManager.getInstance().getLoginUser());
            if (cb != null) {
                cb.onSuccess();
            }
        }
    }

    public void deleteGroup(String groupId, TIMCallBack cb) {
        if (check(groupId, cb)) {
            deleted.add(groupId);
            members.remove(groupId);
            if (cb != null) {
                cb.onSuccess();
            }
        }
    }

    boolean isDeleted(String groupId) {
        return deleted.contains(groupId);
    }

    void keep(String groupId, TIMMessage msg) {
        List<TIMMessage> messages = history.get(groupId);
        if (messages == null) {
            messages = new ArrayList<>();
            history.put(groupId, messages);
        }
        messages.add(msg);
    }

    private Set<String> members(String groupId) {
        Set<String> set = members.get(groupId);
        if (set == null) {
            set = new HashSet<>();
            members.put(groupId, set);
        }
        return set;
    }

    /** Reports the error, if any, of acting on a group; true when there is none. */
    private boolean check(String groupId, TIMCallBack cb) {
        int code = 0;
        String desc = null;
        if (TIMManager.getInstance().getLoginUser().isEmpty()) {
            code = 6014;
            desc = "not logged in";
        } else if (TextUtils.isEmpty(groupId)) {
            code = 10015;
            desc = "invalid group id";
        } else if (deleted.contains(groupId)) {
            code = 10010;
            desc = "group deleted";
        }
        if (code != 0 && cb != null) {
            cb.onError(code, desc);
        }
        return code == 0;
    }
}
