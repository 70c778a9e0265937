/*
 * Binds each live-course entry of a list to a card view in a RecyclerView. The constructor stores
 * the context and list and picks the item layout, onCreateViewHolder inflates that layout into a
 * MyViewHolder that looks up its child views once, and onBindViewHolder fills those views from the
 * entry at the given position. Binding splits the start time into date, hour:minute and an AM/PM
 * mark, sizes the course image from its laid-out width, maps the status code to a background and
 * colour scheme, and hides the price row when no price is given, before passing the holder to the
 * base class.
 */
package cc.evrotra.online.wsoup;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.view.CircleImageView;
import cc.evrotra.online.live.bean.BeanTelecastList.Entity.Live;

import java.util.List;

public class WSOUPTelecastListAdapter extends AbsRecyclerViewAdapter{

	/**
	 * The list reference is stored and read again on every bind, so whoever changes its contents
	 * must notify the adapter afterwards; the layout id set here is the one onCreateViewHolder
	 * inflates.
	 */
	public WSOUPTelecastListAdapter(Context context, List<Live> list) {
		super();
		this.context = context;
		this.list = list;
		setResId(R.layout.layout_telecast_item_new);
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
	    // Inflating against the parent with attachToRoot false gives the item layout params from
	    // the parent while leaving the attaching to the RecyclerView itself.
	    View view = LayoutInflater.from(parent.getContext())
	            .inflate(resId, parent, false);
	    MyViewHolder holder = new MyViewHolder(view);
		return holder;
	}
	@SuppressLint("NewApi")
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		// Entries are cast to Live, so the list must hold only Live items.
		Live bean  =(Live) list.get(position);
		final MyViewHolder holder1 = (MyViewHolder) holder;
		String liveStartTime = bean.getLiveStartTime();
		// With an empty array as the start, a null or empty start time fails the two-part check
		// below and shows the error text, just like text without exactly one space.
		String[] split = new String[0];
		if(!StringUtil.isEmpty(liveStartTime)){
			split = liveStartTime.split(" ");
		}
		// Example: "X 09:05:00" splits into "X" and "09:05:00", so the date shows "X", the time
		// shows "09:05", and hour 9 is below 12, giving AM; an hour of 14 gives PM. Text with two
		// spaces gives three parts and takes the else branch.
		if(2==split.length){
			holder1.tv_date.setText(split[0]);
			String[] split2 = split[1].split(":");
			if(split2.length>1){
				holder1.tv_time.setText(split2[0]+":"+split2[1]);

				// Integer.valueOf throws NumberFormatException if the hour part is not a plain
				// integer, so the part before the first colon must be numeric.
				final int date = Integer.valueOf(split2[0]);
				if(date<12){
					holder1.tv_amorpm.setText("AM");
				}else{
					holder1.tv_amorpm.setText("PM");
				}
			}else{
				// The AM/PM text is cleared explicitly because a recycled holder can still show
				// the mark from an earlier entry.
				holder1.tv_amorpm.setText("");
				holder1.tv_time.setText("错误时间");
			}
		}else{
			holder1.tv_amorpm.setText("");
			holder1.tv_time.setText("错误时间");
			holder1.tv_date.setText("");
		}
		
		// Keep the course image at a 1080:600 aspect ratio once its width is known
		holder1.courseimage_item.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						// The listener removes itself on its first call, so each registration runs
						// once, and every bind registers a new one.
						holder1.courseimage_item.getViewTreeObserver().removeGlobalOnLayoutListener(this);
						ViewGroup.LayoutParams params = holder1.courseimage_item.getLayoutParams();
						int width = holder1.courseimage_item.getWidth();
						int height = holder1.courseimage_item.getHeight();
						// Only the width is used: width 1080 gives 600 and width 540 gives 300,
						// and integer division truncates, so width 100 gives 60000/1080 = 55.
						height = 600*width/1080;
						params.height = height;
						holder1.courseimage_item.setLayoutParams(params);
					}
				});
    	ImageUtils.setImage(bean.getCourseImage(), holder1.courseimage_item, R.drawable.default_course);
    	holder1.tv_duration.setText(bean.getLiveDuration());
    	holder1.theacher_Name.setText(bean.getTeacherName());
    	holder1.theacher_intro.setText(bean.getTeacherIntro());
		ImageUtils.setImage(bean.getTeacherIcon(), holder1.iv_teacher_image, R.drawable.default_img);
		holder1.course_count.setText(bean.getScanCount());
		String TeleCastStatus = bean.getLiveStatus();
		// A null or empty status sets only the text, leaving the background and colours as they
		// were.
		if(StringUtil.isEmpty(TeleCastStatus)){
			holder1.tv_status.setText("未知");
		}else{
			// Codes 2, 1 and 3 each set the status background, status text colour and time colours
			// together; any other code matches no case and changes none of them.
			switch (TeleCastStatus) {
			case "2":
				holder1.tv_status.setBackgroundResource(R.drawable.icon_tele_state1);
				holder1.tv_status.setTextColor(context.getResources().getColor(R.color.red_ff5c5c));
				holder1.tv_amorpm.setTextColor(context.getResources().getColor(R.color.red_ff5c5c));
				holder1.tv_time.setTextColor(context.getResources().getColor(R.color.red_ff5c5c));
				holder1.tv_status.setText("暂未开始");
				break;
			case "1":
				
				holder1.tv_status.setBackgroundResource(R.drawable.icon_tele_state3);
				holder1.tv_status.setTextColor(context.getResources().getColor(R.color.white));
				holder1.tv_amorpm.setTextColor(context.getResources().getColor(R.color.chat_time_display));
				holder1.tv_time.setTextColor(context.getResources().getColor(R.color.chat_time_display));
				holder1.tv_status.setText("已经完成");
				break;
			case "3":
				
				holder1.tv_status.setBackgroundResource(R.drawable.icon_tele_state2);
				holder1.tv_status.setTextColor(context.getResources().getColor(R.color.white));
				holder1.tv_amorpm.setTextColor(context.getResources().getColor(R.color.red_ff5c5c));
				holder1.tv_time.setTextColor(context.getResources().getColor(R.color.red_ff5c5c));
				holder1.tv_status.setText("正在直播");
				break;
			
			}
		}
		// The whole price row is hidden, not just emptied, when the price is null or empty; a
		// non-empty price sets it visible again, which a recycled holder needs.
		if(StringUtil.isEmpty(bean.getCoursePrice())){
			holder1.ll_price.setVisibility(View.GONE);
		}else{
			holder1.ll_price.setVisibility(View.VISIBLE);
			holder1.course_price.setText(bean.getCoursePrice());
		}
		super.onBindViewHolder(holder, position);
	}
	
	/**
	 * Looks up every child view once, when the holder is created, so binding does no view lookups.
	 */
	class MyViewHolder extends RecyclerView.ViewHolder {
		TextView tv_status;
		TextView tv_amorpm;
		TextView tv_time;
		TextView tv_date;
		ImageView dot;
		
		ImageView iv_teacher_image;
		ImageView courseimage_item;
		TextView tv_duration;
		TextView theacher_intro;
		TextView theacher_Name;
		
		TextView course_count;
		TextView apply_count;
		
		
		TextView course_price;
		LinearLayout ll_price;
		
		public MyViewHolder(View view){
			super(view);
			tv_status = (TextView) view.findViewById(R.id.tv_status);
			tv_amorpm = (TextView) view.findViewById(R.id.tv_amorpm);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_date = (TextView) view.findViewById(R.id.tv_date);
		    dot = (ImageView) view.findViewById(R.id.dot);
		    // The teacher image is cast to CircleImageView, so the layout must declare that view
		    // with this class or the cast throws ClassCastException.
		    iv_teacher_image = (CircleImageView) view.findViewById(R.id.iv_teacher_image);
		    courseimage_item = (ImageView) view.findViewById(R.id.courseimage_item);
		    tv_duration = (TextView) view.findViewById(R.id.tv_duration);
		    theacher_intro = (TextView) view.findViewById(R.id.theacher_intro);
		    theacher_Name = (TextView) view.findViewById(R.id.theacher_Name);
		    
		    course_count = (TextView) view.findViewById(R.id.course_count);
		    apply_count = (TextView) view.findViewById(R.id.apply_count);
		    
		    course_price = (TextView) view.findViewById(R.id.course_price);
		    ll_price = (LinearLayout) view.findViewById(R.id.ll_price);
		}
	}

}
