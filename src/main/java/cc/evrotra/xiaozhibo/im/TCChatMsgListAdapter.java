package cc.evrotra.xiaozhibo.im;

import android.app.Activity;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import cc.evrotra.online.R;

/**
 * 直播间聊天列表：发送者加内容，主播的名字另用颜色
 */
public class TCChatMsgListAdapter extends BaseAdapter {
    public String hosterName;
    private final Activity activity;
    private final ListView listView;
    private final ArrayList<TCChatEntity> list;

    public TCChatMsgListAdapter(Activity activity, ListView listView, ArrayList<TCChatEntity> list) {
        this.activity = activity;
        this.listView = listView;
        this.list = list;
    }

    @Override
    public int getCount() {
        return list.size();
    }

    @Override
    public Object getItem(int position) {
        return list.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = activity.getLayoutInflater().inflate(R.layout.item_chat_msg, parent, false);
        }
        TCChatEntity entity = list.get(position);
        TextView sender = (TextView) convertView.findViewById(R.id.tv_chat_sender);
        sender.setText(entity.getSenderName());
        boolean fromHoster = hosterName != null && entity.getSenderName() != null && entity.getSenderName().startsWith(hosterName);
        sender.setTextColor(entity.getType() == 1 ? Color.YELLOW : fromHoster ? Color.RED : Color.CYAN);
        ((TextView) convertView.findViewById(R.id.tv_chat_content)).setText(entity.getContext());
        return convertView;
    }

    @Override
    public void notifyDataSetChanged() {
        super.notifyDataSetChanged();
        listView.setSelection(getCount() - 1);
    }
}
