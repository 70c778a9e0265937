/*
 * Hosts the live chat list and sends chat text through the SDK chat manager. initView inflates the
 * layout and finds the RecyclerView. The adapter is created lazily on the first incoming message
 * in upDataChatList, so initView must have run before any message arrives. chatRecv is the entry
 * point for received messages; each one is appended and the list scrolls to it.
 */
package cc.evrotra.online.live;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import cc.evrotra.online.R;
import cc.evrotra.online.base.BaseFragment;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.utils.UserStateUtil;

import tv.buka.sdk.entity.Chat;
import tv.buka.sdk.manager.ChatManager;

/**
 * 直播聊天
 */

public class FragmentBKTelecastChat extends BaseFragment {
    private long lastChatTime = 0;

    private RecyclerView lv_chat;

    private View view;

    private AdapterBkTelecastChat mOnChatAdapter;


    @Override
    protected View initView(LayoutInflater inflater) {
        view = LayoutInflater.from(context).inflate(R.layout.layout_telecast_comment, new LinearLayout(context), false);
        lv_chat = (RecyclerView) view.findViewById(R.id.chat_context_listview);
        return view;
    }

    @Override
    public void initData() {
    }

    /**
     * The callback fires only when the trimmed message is non-empty and has been passed to the
     * chat manager; blank input is ignored with no callback.
     */
    public void sendChat(String message,UserStateUtil.SuccessCallBack callback) {
        if (!StringUtil.isEmpty(message.trim())) {
            ChatManager.getInstance().sendChatMsg(message);
            callback.onSuccessCallBack();
        }

    }

    public void upDataChatList(Chat chat) {
        // Layout manager and adapter are set together on first use, so the list has neither until
        // a message arrives.
        if (mOnChatAdapter == null) {
            mOnChatAdapter = new AdapterBkTelecastChat(context);
            lv_chat.setLayoutManager(new LinearLayoutManager(context));
            lv_chat.setAdapter(mOnChatAdapter);
        }
        mOnChatAdapter.addItem(chat);
        // Scrolls to the index of the newly appended message, which is the last row.
        lv_chat.smoothScrollToPosition(mOnChatAdapter.getItemCount() - 1);
    }

    public void chatRecv(Chat chat) {
        upDataChatList(chat);
    }
}
