/*
 * Wraps one live-room IM group as a singleton. The host creates a group or a viewer joins one, and
 * the group id and conversation are then stored. Messages are JSON payloads carried in custom
 * elements: sendMessage builds and sends them, and onNewMessages filters them by the stored group
 * id and passes each custom element to the registered listener. The listener should be set before
 * creating or joining, because results and messages are dropped while it is null. Quitting or
 * deleting clears the conversation so sends stop, but keeps the group id, so messages from that
 * group still reach a registered listener.
 */
package cc.evrotra.xiaozhibo.im;

import android.util.Log;

import com.tencent.TIMCallBack;
import com.tencent.TIMConversation;
import com.tencent.TIMConversationType;
import com.tencent.TIMCustomElem;
import com.tencent.TIMElem;
import com.tencent.TIMElemType;
import com.tencent.TIMGroupManager;
import com.tencent.TIMGroupSystemElem;
import com.tencent.TIMGroupSystemElemType;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;
import com.tencent.TIMMessageListener;
import com.tencent.TIMValueCallBack;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.Charset;
import java.util.List;

import cc.evrotra.xiaozhibo.utils.SharedPreferencesUtil;

/**
 * 直播聊天室（IM群组）：主播建群，观众加群，群内收发消息。
 * 消息为自定义元素，内容是JSON：action 1 文本，2 成员加入；userid、nickname、headpic 为发送者，msg 为文本
 */
public class TCChatRoomMgr implements TIMMessageListener {
    private static final String TAG = "TCChatRoomMgr";
    /**
     * The same fixed UTF-8 charset encodes outgoing payloads and decodes incoming ones.
     */
    private static final Charset UTF8 = Charset.forName("UTF-8");
    private static final TCChatRoomMgr instance = new TCChatRoomMgr();
    private TCChatRoomListener mMessageListener;
    /**
     * Null until a create or join succeeds, and null again after a quit or delete; sendMessage
     * does nothing while it is null.
     */
    private TIMConversation mGroupConversation;
    /**
     * Set on create or join success and never cleared here; onNewMessages matches both
     * group-deleted notices and message peers against it.
     */
    private String mGroupId;

    public static TCChatRoomMgr getInstance() {
        return instance;
    }

    public void setMessageListener(TCChatRoomListener listener) {
        mMessageListener = listener;
        // Removed before being added again so that replacing the listener does not register this
        // object a second time.
        TIMManager.getInstance().removeMessageListener(this);
        TIMManager.getInstance().addMessageListener(this);
    }

    public void removeMsgListener() {
        mMessageListener = null;
        TIMManager.getInstance().removeMessageListener(this);
    }

    /**
     * 主播创建聊天室，成功时回调 onJoinGroupCallback(0, 群组ID)
     */
    public void createGroup() {
        // On failure the listener gets the error code, with the description in place of a group
        // id.
        TIMGroupManager.getInstance().createAVChatRoomGroup("live", new TIMValueCallBack<String>() {
            @Override
            public void onError(int code, String desc) {
                onJoined(code, desc);
            }

            @Override
            public void onSuccess(String groupId) {
                // enter runs before the callback so the listener can send at once.
                enter(groupId);
                onJoined(0, groupId);
            }
        });
    }

    /**
     * 观众加入聊天室，并告诉群内其他成员
     */
    public void joinGroup(final String groupId) {
        TIMGroupManager.getInstance().applyJoinGroup(groupId, "", new TIMCallBack() {
            @Override
            public void onError(int code, String desc) {
                onJoined(code, desc);
            }

            @Override
            public void onSuccess() {
                enter(groupId);
                // The join notice (action 2, empty text) is sent after enter so the conversation
                // exists, and before the listener hears of success.
                sendMessage(2, "");
                onJoined(0, groupId);
            }
        });
    }

    /**
     * Only the conversation is cleared; mGroupId keeps its value.
     */
    public void quitGroup(String groupId) {
        TIMGroupManager.getInstance().quitGroup(groupId, null);
        mGroupConversation = null;
    }

    /**
     * 主播结束直播时解散聊天室
     */
    public void deleteGroup() {
        // Nothing is deleted remotely when no group was ever entered; the conversation is cleared
        // either way.
        if (mGroupId != null) {
            TIMGroupManager.getInstance().deleteGroup(mGroupId, null);
        }
        mGroupConversation = null;
    }

    public void sendTextMessage(String text) {
        sendMessage(1, text);
    }

    private void enter(String groupId) {
        mGroupId = groupId;
        mGroupConversation = TIMManager.getInstance().getConversation(TIMConversationType.Group, groupId);
    }

    private void onJoined(int code, String info) {
        if (mMessageListener != null) {
            mMessageListener.onJoinGroupCallback(code, info);
        }
    }

    private void sendMessage(int action, String text) {
        // When not in a group the message is dropped and no send callback fires.
        if (mGroupConversation == null) {
            return;
        }
        SharedPreferencesUtil sp = SharedPreferencesUtil.getInstance();
        JSONObject json = new JSONObject();
        try {
            // The sender id comes from the IM login, and the name and avatar come from the
            // preference keys name and avatar. If a put throws, whatever was added so far is still
            // sent.
            json.put("action", action).put("userid", TIMManager.getInstance().getLoginUser())
                    .put("nickname", sp.spGetString("name")).put("headpic", sp.spGetString("avatar")).put("msg", text);
        } catch (JSONException e) {
            Log.e(TAG, "sendMessage", e);
        }
        TIMCustomElem elem = new TIMCustomElem();
        // The payload is the JSON text, for example action 1, the three sender fields and msg
        // "hi".
        elem.setData(json.toString().getBytes(UTF8));
        // Final so the error callback can report the local message that failed.
        final TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        mGroupConversation.sendMessage(msg, new TIMValueCallBack<TIMMessage>() {
            @Override
            public void onError(int code, String desc) {
                if (mMessageListener != null) {
                    mMessageListener.onSendMsgCallback(code, msg);
                }
            }

            @Override
            public void onSuccess(TIMMessage sent) {
                if (mMessageListener != null) {
                    // Success reports 0 with the message returned by the SDK, while errors report
                    // the code with the local message.
                    mMessageListener.onSendMsgCallback(0, sent);
                }
            }
        });
    }

    @Override
    public boolean onNewMessages(List<TIMMessage> msgs) {
        for (TIMMessage msg : msgs) {
            // 群系统消息：本聊天室被解散
            TIMElem first = msg.getElement(0);
            // Only the first element is checked, before the peer filter, and the notice fires only
            // for the group currently entered.
            if (mMessageListener != null && first.getType() == TIMElemType.GroupSystem
                    && ((TIMGroupSystemElem) first).getSubtype() == TIMGroupSystemElemType.TIM_GROUP_SYSTEM_DELETE_GROUP_TYPE
                    && ((TIMGroupSystemElem) first).getGroupId().equals(mGroupId)) {
                mMessageListener.onGroupDelete();
            }
            // Messages from other conversations are skipped, as is every message when no listener
            // or group is set.
            if (mMessageListener == null || mGroupId == null || !mGroupId.equals(msg.getConversation().getPeer())) {
                continue;
            }
            // Each custom element becomes one onReceiveMsg call, so a message with two custom
            // elements is reported twice; other element types are skipped.
            for (int i = 0; i < msg.getElementCount(); i++) {
                TIMElem elem = msg.getElement(i);
                if (elem.getType() != TIMElemType.Custom) {
                    continue;
                }
                try {
                    JSONObject json = new JSONObject(new String(((TIMCustomElem) elem).getData(), UTF8));
                    // userid falls back to the IM sender when it is absent. A missing nickname,
                    // headpic or msg becomes an empty string, and a missing action becomes 0.
                    TCSimpleUserInfo info = new TCSimpleUserInfo(json.optString("userid", msg.getSender()),
                            json.optString("nickname"), json.optString("headpic"));
                    mMessageListener.onReceiveMsg(json.optInt("action"), info, json.optString("msg"));
                } catch (JSONException e) {
                    Log.e(TAG, "onNewMessages", e);
                }
            }
        }
        // Returning false lets other registered message listeners see these messages too.
        return false;
    }

    public interface TCChatRoomListener {
        /**
         * 加入（或创建）聊天室的结果，成功时 info 为群组ID；1265 表示帐号在别处登录
         */
        void onJoinGroupCallback(int err, String info);

        /**
         * err is 0 on success; on failure msg is the local message that failed.
         */
        void onSendMsgCallback(int err, TIMMessage msg);

        /**
         * @param type 1 文本消息，2 成员加入
         */
        void onReceiveMsg(int type, TCSimpleUserInfo userInfo, String msg);

        /**
         * Called when a delete notice names the group entered here.
         */
        void onGroupDelete();
    }
}
