/*
 * Binds sport activity items to the wsoup_sport_item layout for a RecyclerView. onCreateViewHolder
 * inflates the layout into a MyViewHolder that caches its child views. onBindViewHolder fills
 * those views from the item at the given position: it switches between short and long address
 * rows, falls back to default images and a fixed organiser label, and wires the avatar to the user
 * profile screen.
 */
package cc.evrotra.online.wsoup;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.user.bean.BeanSports;
import cc.evrotra.online.user.info.ActivityUserShow;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.ScreenUtil;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.view.CircleImageView;

import java.util.List;

public class WSOUPSportAdapter extends AbsRecyclerViewAdapter{

	/**
	 * The caller's list is stored by reference, so rows the caller adds later appear after a
	 * notify without a new adapter.
	 */
	public WSOUPSportAdapter(Context context, List<BeanSports.ActivityItem> list) {
		this.list = list;
		this.context = context;
		this.setResId(R.layout.wsoup_sport_item);
	}
	// 创建新View，被LayoutManager所调用
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup,
													  int viewType) {
		// attachToRoot is false because RecyclerView adds the holder's view to the parent itself.
		// Passing the parent still lets its layout params apply.
		View v = LayoutInflater.from(viewGroup.getContext())
				.inflate(resId, viewGroup, false);

		return new MyViewHolder(v);
	}

	/**
	 * Inner class so it can reach the adapter's context. The findViewById lookups run once per
	 * holder rather than on every bind.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder {
		ImageView sport_user_image;
		TextView sport_user_name;
		TextView sport_time;
		TextView sport_address_title;
		TextView sport_address;
		LinearLayout ll_address_long;
		TextView sport_address_long;
		TextView tv_name;
		TextView tv_industry;
		TextView tv_number;
		CircleImageView civ_img;

		public MyViewHolder(View view) {
			super(view);
			this.sport_user_image = (ImageView) view.findViewById(R.id.sport_user_image);
			ScreenUtil.getInstance(context).getScreenWidth();
			this.sport_user_image.getLayoutParams();

			this.sport_user_name = (TextView) view.findViewById(R.id.sport_user_name);
			this.sport_time = (TextView) view.findViewById(R.id.sport_time);
			this.sport_address_title = (TextView) view.findViewById(R.id.sport_address_title);
			this.sport_address = (TextView) view.findViewById(R.id.sport_address);
			this.ll_address_long = (LinearLayout) view.findViewById(R.id.ll_address_long);
			this.sport_address_long = (TextView) view.findViewById(R.id.sport_address_long);
			this.tv_name = (TextView) view.findViewById(R.id.tv_name);
			this.tv_industry = (TextView) view.findViewById(R.id.tv_industry);
			this.tv_number = (TextView) view.findViewById(R.id.tv_number);
			this.civ_img = (CircleImageView) view.findViewById(R.id.civ_img);
		}
	}

	// 绑定View
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder,final int i) {
		final BeanSports.ActivityItem item = (BeanSports.ActivityItem)list.get(i);
		MyViewHolder   holder=(MyViewHolder)viewHolder;
		holder.sport_user_name.setText(item.title);
		holder.sport_time.setText(item.startDt);
		// Addresses longer than 10 characters use the separate long-address row and hide the
		// title/address pair. For example, an 11-character address goes to sport_address_long.
		// Both branches set every visibility because recycled holders keep the state of their
		// previous row.
		if(item.address.length()>10){
			holder.ll_address_long.setVisibility(View.VISIBLE);
			holder.sport_address_title.setVisibility(View.GONE);
			holder.sport_address.setVisibility(View.GONE);
			holder.sport_address_long.setText(item.address);
		}else{
			holder.ll_address_long.setVisibility(View.GONE);
			holder.sport_address_title.setVisibility(View.VISIBLE);
			holder.sport_address.setVisibility(View.VISIBLE);
			holder.sport_address.setText(item.address);
		}
		holder.sport_address.setText(item.address);
		holder.tv_number.setText(item.joinNum);
		// An empty organiser name shows the fixed label, so a reused view does not keep the
		// previous row's name.
		if (StringUtil.isEmpty(item.uname)){
			holder.tv_name.setText("发起人");
		}else{
			holder.tv_name.setText(item.uname);
		}
		// Each image gets either a loaded URL or the default drawable set explicitly, so a
		// recycled holder does not keep another row's picture when this row has none.
		if(!StringUtil.isEmpty(item.logo)){
			ImageUtils.setImage(item.logo, holder.sport_user_image,R.drawable.default_course);
		}else{
			holder.sport_user_image.setImageResource(R.drawable.default_course);
		}if(!StringUtil.isEmpty(item.avatar)){
			ImageUtils.setImage(item.avatar, holder.civ_img,R.drawable.default_img);
		}else{
			holder.civ_img.setImageResource(R.drawable.default_img);
		}
		// item is final and captured per bind, so the click opens the profile for the row this
		// view was last bound to.
		holder.civ_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent=new Intent(context, ActivityUserShow.class);
				intent.putExtra("userId", item.uid);
				context.startActivity(intent);
			}
		});
		super.onBindViewHolder(viewHolder,i);
	}


}
