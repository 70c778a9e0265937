/*
 * Fills list rows with schoolmate entries, each shown as avatar, name and phone number. getView
 * reuses recycled rows through the ItemViewHolder stored in the row's tag, so the findViewById
 * lookups run only when a row is first inflated. The adapter holds the caller's list by reference
 * rather than a copy.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.schoolmate.bean.SchoolmateAllBean;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.view.CircleImageView;

import java.util.List;

public class ContactsAdapter extends BaseAdapter {

	private List<SchoolmateAllBean.SchoolmateItem> list;
	private Context context;

	private LayoutInflater mLayoutInflater;

	public ContactsAdapter(Context context,
			List<SchoolmateAllBean.SchoolmateItem> list) {
		this.list = list;
		this.context = context;
		this.mLayoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so no rows are requested.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so ids shift when items are inserted or removed.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SchoolmateAllBean.SchoolmateItem contactsBean = list.get(position);
		// 判断缓存不为空
		ItemViewHolder viewHolder = null;
		if (convertView == null) {
			viewHolder = new ItemViewHolder();
			// Inflated with a null parent, so the list supplies default layout params instead of
			// the layout root's own.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.pager_assistant_mate_item, null);
			viewHolder.phone_number = (TextView) convertView
					.findViewById(R.id.phone_number);
			viewHolder.teacher_name = (TextView) convertView
					.findViewById(R.id.teacher_name);
			viewHolder.teacher_image = (CircleImageView) convertView
					.findViewById(R.id.teacher_image);
			viewHolder.view_line = convertView.findViewById(R.id.view_line);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ItemViewHolder) convertView.getTag();
		}
		// Both branches set an image, so a recycled row never keeps the previous contact's avatar;
		// an empty avatar uses the default drawable directly, otherwise ImageUtils is given the
		// URL with the same default drawable.
		if (StringUtil.isEmpty(contactsBean.avatar)) {
			viewHolder.teacher_image.setImageResource(R.drawable.default_img);
		} else {
			ImageUtils.setImage(contactsBean.avatar, viewHolder.teacher_image,
					R.drawable.default_img);
		}

		viewHolder.teacher_name.setText(contactsBean.name);
		viewHolder.phone_number.setText(contactsBean.phoneNum);

		// The divider is hidden only under the final row; with 3 items, position 2 has no line,
		// and setting VISIBLE otherwise restores it on recycled rows.
		if (position == list.size() - 1)
			viewHolder.view_line.setVisibility(View.GONE);
		else
			viewHolder.view_line.setVisibility(View.VISIBLE);
		return convertView;
	}

	/**
	 * Caches the row's child views so rebinding skips the lookups.
	 */
	class ItemViewHolder {
		TextView teacher_name;
		TextView phone_number;
		CircleImageView teacher_image;
		View view_line;
	}
}
