/*
 * Shows live-class chat messages in a RecyclerView, one row per Chat held in an internal list that
 * grows only by insertion. Callers add messages through addItem, which inserts into the list and
 * notifies the RecyclerView. RecyclerView then asks for a view type, creates a TextViewHolder for
 * the chat-item layout and binds it. Binding colours the sender name by role and by whether the
 * sender is the current session. System messages get a separate banner in place of the normal
 * name-and-content row.
 */
package cc.evrotra.online.live;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import buka.tv.bean.SystemChat;

import cc.evrotra.online.R;

import java.util.ArrayList;
import java.util.List;

import tv.buka.sdk.entity.Chat;
import tv.buka.sdk.manager.ConnectManager;

/**
 * 直播课--聊天列表adapter
 * 
 */

public class AdapterBkTelecastChat extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
	/**
	 * View-type codes; getItemViewType returns TXT for every row, so onCreateViewHolder has a case
	 * only for TXT and yields null for any other code.
	 */
	public static final int SYSTEM_TXT = 20,TXT=10;

	protected static final int RPC_TEACHER_ONEBan = 0x3F9;
	/**
	 * Chat列表
	 */
	protected List<Chat> _dataList = new ArrayList<Chat>();
	protected final LayoutInflater _layoutInflater;

	private Context context;
	public AdapterBkTelecastChat(Context context) {
		super();
		this.context = context;
		_layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getItemCount() {
		// Guards against the list field being null and reports zero rows in that case.
		return _dataList == null ? 0 : _dataList.size();
	}

	/**
	 * Appends at the end: with three messages the new one gets position 3, which is also returned
	 * so callers can scroll to it.
	 */
	public int addItem(Chat item) {
		final int position = _dataList.size();
		addItem(item, position);
		return position;
	}

	public void addItem(Chat item, int position) {
		// Positions past the end are dropped silently: with size 3, position 3 appends and
		// position 4 does nothing. A negative position reaches ArrayList.add and throws
		// IndexOutOfBoundsException.
		if (position <= _dataList.size()) {
			_dataList.add(position, item);
			this.notifyItemInserted(position);
		}
	}

	public Chat getItemData(int position) {
		// Returns null instead of throwing for an out-of-range position.
		return position >= 0 && position < _dataList.size() ? _dataList.get(position) : null;
	}
	/**
	 * Holds both the normal name/content row and the system-message banner, so one layout serves
	 * both kinds of message and binding toggles their visibility.
	 */
	public class TextViewHolder extends RecyclerView.ViewHolder {
		private final TextView tv_content;
		private final TextView tv_chat_user_name;
		private final TextView tv_system_chat;
		private final LinearLayout ll_chat_content;
		TextViewHolder(View view) {
			super(view);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
			tv_chat_user_name=(TextView) view.findViewById(R.id.tv_chat_user_name);
			tv_system_chat=(TextView) view.findViewById(R.id.tv_system_chat);
			ll_chat_content=(LinearLayout) view.findViewById(R.id.ll_chat_content);
		}

		@Override
		protected void finalize() throws Throwable {
			super.finalize();
		}
	}

	@Override
	public int getItemViewType(int position) {
		Chat data = getItemData(position);
		int viewType = 10;
		return viewType;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		RecyclerView.ViewHolder result = null;
		switch (viewType) {
		case TXT:
			result = new TextViewHolder(_layoutInflater.inflate(R.layout.layout_bktelecast_chatitem, parent, false));
			break;
		default:
			break;
		}
		return result;
	}
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// The type is recomputed from the position, and the holder is cast on that basis, so this
		// must stay consistent with onCreateViewHolder.
		int viewType = getItemViewType(position);
		if (viewType >= 0) {
			tv.buka.sdk.entity.Chat chat = getItemData(position);
			switch (viewType) {
			case TXT:
				TextViewHolder tvHolder = (TextViewHolder) holder;
				// The name always ends with a full-width colon; for nickname "Ann" the text is
				// "Ann：" and any colour span covers indices 0 to 4.
				String name_role=chat.getUserNickname()+"：";
				SpannableString msp = new SpannableString(name_role);
				// Holders are recycled, so the teacher icon from an earlier binding is cleared
				// before roles are checked.
				tvHolder.tv_chat_user_name.setCompoundDrawables(null, null, null, null);
				// Role 1 gets the chat_my colour plus an icon sized to its minimum dimensions,
				// placed left of the name with 3 px padding.
				if (chat.getRole() == 1) {
					msp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.chat_my)), 0, name_role.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					Drawable drawable =context.getResources().getDrawable(R.drawable.daoshi);
					drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
					tvHolder.tv_chat_user_name.setCompoundDrawables(drawable, null, null, null);
					tvHolder.tv_chat_user_name.setCompoundDrawablePadding(3);
				}else if(chat.getRole()==2){
					// For role 2, own messages (sender id equal to this connection's session id)
					// get chat_my and others get chat_other. Other roles keep the default text
					// colour.
					if (chat.getSendId().equals(ConnectManager.getInstance().getSessionId())) {
						msp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.chat_my)), 0, name_role.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}else{
						msp.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.chat_other)), 0, name_role.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
					}
				}
				// System messages show their text in the banner and hide the normal row; other
				// chats do the reverse, which resets recycled holders either way.
				if (chat instanceof SystemChat) {
					tvHolder.tv_system_chat.setVisibility(View.VISIBLE);
					tvHolder.tv_system_chat.setText(chat.getMessage());
					tvHolder.ll_chat_content.setVisibility(View.GONE);
				}else {
					tvHolder.tv_system_chat.setVisibility(View.GONE);
					tvHolder.ll_chat_content.setVisibility(View.VISIBLE);
				}
				tvHolder.tv_chat_user_name.setText(msp);
				
				tvHolder.tv_content.setText(chat.getMessage());
				break;
			}
		}
	}

	/**
	 * 系统提示
	 */
	public class SystemTextViewHolder extends RecyclerView.ViewHolder {
		TextView tv_content;
		LinearLayout ll_item_chat;
		SystemTextViewHolder(View view) {
			super(view);
			ll_item_chat=(LinearLayout) view.findViewById(R.id.ll_item_chat);
			tv_content = (TextView) view.findViewById(R.id.tv_content);
		}

		@Override
		protected void finalize() throws Throwable {
			super.finalize();
		}
	}
}
