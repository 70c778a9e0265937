/*
 * Binds site-message rows. Each row's holder finds its three text views once, when the row is
 * inflated, and binding copies the item's sender name, send time and content into them.
 */
package cc.evrotra.online.user;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.user.bean.BeanMyMessage;

import java.util.List;

/**
 * 站内信：发信人、时间、内容
 */
public class AdapterMyMessage extends AbsRecyclerViewAdapter {

	public AdapterMyMessage(Context context, List<BeanMyMessage.MsgItem> data) {
		this.list = data;
		this.context = context;
		// onCreateViewHolder inflates whatever resId holds, so this call chooses the row layout.
		setResId(R.layout.activity_mymessage_item);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View layout = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
		return new MyViewHolder(layout);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Items must be BeanMyMessage.MsgItem objects, which matches the constructor's list type.
		BeanMyMessage.MsgItem bean = (BeanMyMessage.MsgItem) list.get(position);
		MyViewHolder holders = (MyViewHolder) holder;
		holders.tv_name.setText(bean.name);
		holders.tv_time.setText(bean.sendTime);
		holders.tv_content.setText(bean.content);
		super.onBindViewHolder(holder, position);
	}

	/**
	 * Because the views are looked up once per inflated row, binding only sets text on references
	 * that are already cached.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder {
		TextView tv_name, tv_time, tv_content;

		public MyViewHolder(View view) {
			super(view);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
		}
	}
}
