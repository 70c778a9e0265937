/*
 * Shows one chat session as plain text rows and sends typed text into it through the NIM SDK.
 * onCreateView reads the session from its arguments, fills the list from the stored history and
 * starts observing incoming messages. onDestroyView stops the observer, so it no longer adds rows
 * once the view is gone. Sent and received messages both end up in the same ArrayAdapter, and a
 * subclass can block sending by overriding canSend.
 */
package cc.evrotra.online.message;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;

import cc.evrotra.online.R;
import cc.evrotra.online.utils.StringUtil;

import com.netease.nim.uikit.common.fragment.TFragment;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.List;

/**
 * 聊天消息列表和输入框：参数 account 为会话id，type 为会话类型
 */
public class FragmentMessage extends TFragment {
    protected String sessionId;
    protected SessionTypeEnum sessionType;
    private EditText etMessage;
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        sessionId = getArguments().getString("account");
        sessionType = (SessionTypeEnum) getArguments().getSerializable("type");
        View view = inflater.inflate(R.layout.nim_message_fragment, container, false);
        // No backing list is passed, so the adapter keeps its own list, and rows change only
        // through add and clear.
        adapter = new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_1);
        ((ListView) view.findViewById(R.id.message_list)).setAdapter(adapter);
        etMessage = (EditText) view.findViewById(R.id.message_edit);
        view.findViewById(R.id.message_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendText();
            }
        });
        // Runs only after sessionId and adapter are set above, because it needs both.
        refreshMessageList();
        NIMClient.getService(MsgService.class).observeReceiveMessage(receiveObserver, true);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        NIMClient.getService(MsgService.class).observeReceiveMessage(receiveObserver, false);
    }

    /**
     * 返回键：没有要收起的面板，交给外层处理
     */
    public boolean onBackPressed() {
        return false;
    }

    // 是否可以在此会话中发言
    protected boolean canSend() {
        return true;
    }

    private void sendText() {
        String text = etMessage.getText().toString().trim();
        // Text that is only whitespace trims to empty and is dropped, and so is any text while
        // canSend() is false; in both cases the input field keeps what was typed.
        if (StringUtil.isEmpty(text) || !canSend()) {
            return;
        }
        String account = NIMClient.getService(AuthService.class).getAccount();
        IMMessage message = new IMMessage(sessionId, sessionType, account, text);
        NIMClient.getService(MsgService.class).sendMessage(message);
        // The field is cleared and the row is added right after sendMessage is called, without
        // waiting for any delivery result.
        etMessage.setText("");
        adapter.add(show(message));
    }

    /**
     * 按会话的消息记录重画列表
     */
    public void refreshMessageList() {
        // Clearing first means a repeat call shows each stored message once, not twice.
        adapter.clear();
        for (IMMessage m : NIMClient.getService(MsgService.class).queryMessageList(sessionId)) {
            adapter.add(show(m));
        }
    }

    private String show(IMMessage m) {
        // Row text is the sender account, a full-width colon, then the content, e.g. "u1：hi".
        return m.getFromAccount() + "：" + m.getContent();
    }

    Observer<List<IMMessage>> receiveObserver = new Observer<List<IMMessage>>() {
        @Override
        public void onEvent(List<IMMessage> messages) {
            for (IMMessage m : messages) {
                // The observer receives messages from every session, so only those whose session
                // id equals this fragment's sessionId are added.
                if (sessionId.equals(m.getSessionId())) {
                    adapter.add(show(m));
                }
            }
        }
    };
}
