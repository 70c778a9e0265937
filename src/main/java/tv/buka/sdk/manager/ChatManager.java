/*
 * Sends chat text by asynchronous HTTP POST, either to one user or to the current room. It also
 * records incoming chats in an in-memory list and passes each one to the registered listeners.
 * Sender identity is read from UserManager and ConnectManager when each message is built. Incoming
 * ChatBlocks arrive through chatRecv, which appends the chat and then fires onChatRecv followed by
 * onChatChanged. A single shared instance is reached through getInstance.
 */
package tv.buka.sdk.manager;

import java.util.ArrayList;
import java.util.List;

import tv.buka.sdk.config.Url;
import tv.buka.sdk.entity.Chat;
import tv.buka.sdk.entity.block.ChatBlock;
import tv.buka.sdk.listener.ChatListener;
import tv.buka.sdk.listener.NetWorkListener;
import tv.buka.sdk.utils.HttpUtils;

/**
 * 消息管理器
 * <p/>
 * 包括聊天消息内容的解析和数据缓存
 */
public class ChatManager extends Manager<ChatListener> implements NetWorkListener {

    /**
     * These tags label the POSTs so that their callbacks can tell the requests apart. Both
     * callbacks below have empty bodies, so the tag is not acted on.
     */
    private final int TAG_REQUEST_BROADCAST = 1;
    private final int TAG_REQUEST_UNICAST = 2;
    /**
     * Grows with every received chat until clearChatArr is called. getChatArr hands out this same
     * list object, not a copy.
     */
    private ArrayList<Chat> chatArrValue = new ArrayList<>();

    public ChatManager() {

    }

    public static final ChatManager getInstance() {
        return LazyHolder.INSTANCE;
    }

    /**
     * 发送单播聊天消息
     *
     * @param toId 接收者ID
     * @param msg  消息内容
     * @return 是否已发送
     */
    public boolean sendChatMsg(String toId, String msg) {
        // Stays false unless the user is logged in and msg is non-null. True means the POST was
        // started, not that the message arrived.
        boolean result = false;
        if (UserManager.getInstance().isLogin()) {
            if (msg != null) {
                // The session ID fills both the first and the seventh argument. toId names the
                // single recipient.
                ChatBlock chat = new ChatBlock(ConnectManager.getInstance().getSessionId(), UserManager.getInstance().getUserId(),
                        UserManager.getInstance().getLoginId(), UserManager.getInstance().getRole(), UserManager.getInstance().getUserNickname(), UserManager.getInstance().getPrivilege(),
                        ConnectManager.getInstance().getSessionId(), toId, msg);
                // The request runs asynchronously; its outcome comes back through
                // requestDidSuccess or requestDidFailed with TAG_REQUEST_UNICAST.
                HttpUtils.startPostAsyncRequest(Url.getInstance().chatUnicast(toId), chat.json().toString(), TAG_REQUEST_UNICAST, this);
                result = true;
            }
        }
        return result;
    }

    /**
     * 发送广播聊天消息
     *
     * @param msg 消息内容
     * @return 是否已发送
     */
    public boolean sendChatMsg(String msg) {
        boolean result = false;
        if (UserManager.getInstance().isLogin()) {
            if (msg != null) {
                ChatBlock chat = new ChatBlock(ConnectManager.getInstance().getSessionId(), UserManager.getInstance().getUserId(),
                        UserManager.getInstance().getLoginId(), UserManager.getInstance().getRole(), UserManager.getInstance().getUserNickname(), UserManager.getInstance().getPrivilege(),
                        ConnectManager.getInstance().getSessionId(), null, msg);
                // A broadcast has a null recipient and is posted to the URL for the room ID held
                // by ConnectManager.
                HttpUtils.startPostAsyncRequest(Url.getInstance().chatBroadcast(ConnectManager.getInstance().getRoomId()), chat.json().toString(), TAG_REQUEST_BROADCAST, this);
                result = true;
            }
        }
        return result;
    }

    @Override
    public void requestDidSuccess(String response, int tag) {

    }

    @Override
    public void requestDidFailed(int tag) {

    }

    /**
     * 解析消息
     *
     * @param block 消息内容
     */
    public void chatRecv(ChatBlock block) {
        // Because addChat always returns true, every received chat is stored and then both
        // notifications fire, with the list already updated.
        Chat chat = block.bean();
        if (addChat(chat)) {
            onChatRecv(chat);
            onChatChanged();
        }
    }

    public void clearChatArr() {
        chatArrValue.clear();
    }

    public List<Chat> getChatArr() {
        return chatArrValue;
    }

    /**
     * No duplicate or null filtering is done; every chat is appended.
     */
    public boolean addChat(Chat chat) {
        chatArrValue.add(chat);
        return true;
    }

    public void onChatRecv(Chat chat) {
        // Listeners are called in registration order on the caller's thread.
        for (int index = 0; index < mListenerList.size(); index++) {
            mListenerList.get(index).onChatRecv(chat);
        }
    }

    public void onChatChanged() {
        for (int index = 0; index < mListenerList.size(); index++) {
            mListenerList.get(index).onChatChanged();
        }
    }

    private static class LazyHolder {
        private static final ChatManager INSTANCE = new ChatManager();
    }
}
