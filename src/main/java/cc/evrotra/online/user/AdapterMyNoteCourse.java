package cc.evrotra.online.user;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.user.bean.BeanMyNoteCourse;

import java.util.List;

/**
 * 有笔记的课程：课程名
 */
public class AdapterMyNoteCourse extends AbsRecyclerViewAdapter {

	public AdapterMyNoteCourse(Context context, List<BeanMyNoteCourse.ClassItem> data) {
		this.list = data;
		this.context = context;
		setResId(R.layout.layout_usercenter_item);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View layout = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
		return new MyViewHolder(layout);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		BeanMyNoteCourse.ClassItem bean = (BeanMyNoteCourse.ClassItem) list.get(position);
		((MyViewHolder) holder).tv_course_name.setText(bean.getCourseName());
		super.onBindViewHolder(holder, position);
	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		TextView tv_course_name;

		public MyViewHolder(View view) {
			super(view);
			tv_course_name = (TextView) view.findViewById(R.id.tv_title);
		}
	}
}
