/*
 * Builds menu rows from two parallel sources: drawable resource ids in the list and names from the
 * teacheritem string array. Entries at the same index go together, so each row shows the icon at
 * index i next to the name at index i.
 */
package cc.evrotra.online.teacher;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;

import java.util.List;

public class AdapterTeacherMenu extends AbsRecyclerViewAdapter {

	/**
	 * The names are read once in the constructor and indexed by adapter position.
	 */
	String[] menuNames;

	public AdapterTeacherMenu(Context context, List<Integer> list) {
		this.list = list;
		this.context = context;
		// The array needs at least as many entries as the list has ids; with five ids and four
		// names, binding the fifth row throws ArrayIndexOutOfBoundsException at the setText call.
		menuNames = context.getResources().getStringArray(R.array.teacheritem);
		setResId(R.layout.teacher_menu_item);
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(parent.getContext()).inflate(resId,
				parent, false);
		MyViewHolder holder = new MyViewHolder(view);
		return holder;
	}

	@Override
	public void onBindViewHolder(final RecyclerView.ViewHolder holder,
			final int position) {
		MyViewHolder h = (MyViewHolder) holder;
		// Each list element is an Integer drawable resource id, unboxed and resolved through the
		// context's resources.
		h.ivMenuPic.setImageDrawable(context.getResources().getDrawable(((Integer) list.get(position)).intValue()));

		h.tvMenuName.setText(menuNames[position]);
		super.onBindViewHolder(h, position);

	}

	class MyViewHolder extends RecyclerView.ViewHolder {

		ImageView ivMenuPic;
		TextView tvMenuName;

		public MyViewHolder(View view) {
			super(view);
			ivMenuPic = (ImageView) view.findViewById(R.id.iv_menu_pic);
			tvMenuName = (TextView) view.findViewById(R.id.tv_menu_name);
		}
	}

}
