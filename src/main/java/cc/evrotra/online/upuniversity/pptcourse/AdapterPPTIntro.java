/*
 * Displays a RecyclerView of course intro items, each row showing either a picture or a text block
 * chosen by the item's offlineCourseType string. onCreateViewHolder inflates the layout id set in
 * the constructor, and onBindViewHolder fills the cached views before handing over to the base
 * adapter.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanImageTextItem;
import cc.evrotra.online.utils.ImageUtils;

import java.util.List;

public class AdapterPPTIntro extends AbsRecyclerViewAdapter {

	
    public AdapterPPTIntro(Context context , List<BeanImageTextItem> list){
		this.context = context;
		this.list = list;
		setResId(R.layout.layout_pptintro_item);
		
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(resId,parent,false);
		return new MyViewHolder(view);
	}
	
	@SuppressLint("NewApi") 
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		BeanImageTextItem item = (BeanImageTextItem) list.get(position);
		MyViewHolder myViewHolder = (MyViewHolder) holder;
		// Both views are hidden first so that type "3" and any unmatched value leave the row
		// blank, even when the holder was recycled from a picture or text row; a null
		// offlineCourseType makes the string switch throw NullPointerException.
		myViewHolder.ivPic.setVisibility(View.GONE);
		myViewHolder.tv_text.setVisibility(View.GONE);
		switch (item.offlineCourseType) {
		case "1":
			myViewHolder.ivPic.setVisibility(View.VISIBLE);
			myViewHolder.tv_text.setVisibility(View.GONE);
			ImageUtils.setImage(item.offlineCourseImage,myViewHolder.ivPic, R.drawable.default_img);
			break;
		case "2":
			myViewHolder.ivPic.setVisibility(View.GONE);
			myViewHolder.tv_text.setVisibility(View.VISIBLE);
			myViewHolder.tv_text.setText(item.offlineCourseText);
			break;
		case "3":
			break;

		default:
			break;
		}
		super.onBindViewHolder(holder, position);
		
	}
	
	/**
	 * Looks up the text and picture views once per holder so binding doesn't search the view tree.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder {

		TextView tv_text;
		ImageView ivPic;
		
		public MyViewHolder(View itemView) {
			super(itemView);
			tv_text = (TextView) itemView.findViewById(R.id.tv_text);
			ivPic = (ImageView) itemView.findViewById(R.id.iv_pic);
			
		}
		
	}

}
