/*
 * Binds ContactsBean entries to RecyclerView rows showing name, phone number and a bitmap photo.
 * The list, context and layout id live in fields inherited from AbsRecyclerViewAdapter.
 * onCreateViewHolder inflates the stored layout, MyViewHolder caches the three views, and
 * onBindViewHolder fills them after the base class has handled the position.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.upuniversity.pptcourse.bean.ContactsBean;
import cc.evrotra.online.view.CircleImageView;

import java.util.List;

public class ContactsListAdapter extends AbsRecyclerViewAdapter {

	public ContactsListAdapter(Context context, List<ContactsBean> list) {
		this.list = list;
		this.context = context;
		// Stores the row layout that onCreateViewHolder later inflates through resId.
		setResId(R.layout.pager_contact_item);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflating against the parent without attaching gives the row the parent's layout params,
		// and RecyclerView attaches the view itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(resId,
				parent, false);
		return new MyViewHolder(view);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		super.onBindViewHolder(holder, position);
		MyViewHolder viewHolder = ((MyViewHolder) holder);
		// The inherited list is cast item by item, so it must hold only ContactsBean objects.
		ContactsBean bean = (ContactsBean) list.get(position);
		viewHolder.teacher_name.setText(bean.getName());
		viewHolder.phone_number.setText(bean.getPhoneNumber());
		// getImgPath returns a bitmap, which is set directly on the circle view.
		viewHolder.teacher_image.setImageBitmap(bean.getImgPath());
	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		TextView teacher_name;
		TextView phone_number;
		CircleImageView teacher_image;

		public MyViewHolder(View v) {
			super(v);
			phone_number = (TextView) v.findViewById(R.id.phone_number);
			teacher_name = (TextView) v.findViewById(R.id.teacher_name);
			teacher_image = (CircleImageView) v
					.findViewById(R.id.teacher_image);
		}
	}

}
