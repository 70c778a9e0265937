/*
 * List adapter for live chat lines that keeps the given list view scrolled to its last row. Each
 * row shows sender and text. The sender is yellow for type 1, red when the name starts with
 * hosterName, and cyan otherwise.
 */
package cc.evrotra.xiaozhibo.im;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import cc.evrotra.online.R;
import cc.evrotra.online.base.BaseMyAdapter;

/**
 * 直播间聊天列表：发送者加内容，通知和主播的名字另用颜色，新消息滚到底部
 */
public class TCChatMsgListAdapter extends BaseMyAdapter<TCChatEntity> {
    public String hosterName;
    private final ListView listView;

    public TCChatMsgListAdapter(Activity activity, ListView listView, ArrayList<TCChatEntity> list) {
        super(activity, list);
        this.listView = listView;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are inflated only when there is no view to reuse.
            convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_msg, parent, false);
        }
        TCChatEntity entity = list.get(position);
        TextView sender = (TextView) convertView.findViewById(R.id.tv_chat_sender);
        sender.setText(entity.getSenderName());
        // This is a prefix match, so with hosterName "Li" a sender named "Lily" is also coloured
        // as the host; a null host or sender name means not the host.
        boolean fromHoster = hosterName != null && entity.getSenderName() != null && entity.getSenderName().startsWith(hosterName);
        sender.setTextColor(entity.getType() == 1 ? Color.YELLOW : fromHoster ? Color.RED : Color.CYAN);
        ((TextView) convertView.findViewById(R.id.tv_chat_content)).setText(entity.getContext());
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        // Runs after every data change, so the list jumps to the newest row.
        listView.setSelection(getCount() - 1);
    }
}
