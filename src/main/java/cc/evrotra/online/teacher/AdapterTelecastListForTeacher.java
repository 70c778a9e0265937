/*
 * Binds a teacher's live-course list into a RecyclerView, or a single placeholder row when the
 * caller sets the empty flag through setNotData. onCreateViewHolder inflates one row layout that
 * holds both a course card and an empty-state container. onBindViewHolder switches between them
 * using isNotData, and getItemCount reads the same flag to report one row instead of the list
 * size. For each course, the start-time string is split into date and clock parts, the status code
 * picks colours and a badge, and the image height is scaled from its measured width. The holder
 * keeps the layout's original status styling so that recycled rows can be restored before they are
 * restyled.
 */
package cc.evrotra.online.teacher;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.teacher.bean.BeanTeacherTelecastList;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;

import java.util.List;

public class AdapterTelecastListForTeacher extends
		AbsRecyclerViewAdapter {
	/**
	 * Used for colour lookups, for inflating the empty-state view and by the phone-call click
	 * handlers.
	 */
	Context context;
	/**
	 * Chooses the empty-state variant: 1 shows tappable contact numbers, and any other value hides
	 * them and shows a different message.
	 */
	int type;
	public AdapterTelecastListForTeacher(Context context,
										 List<BeanTeacherTelecastList.Entity.CourseItem> list,int type) {
		super();
		this.context = context;
		// list is a field inherited from the base adapter, and each row casts its items back to
		// CourseItem.
		this.list = list;
		this.type = type;
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

		View inflate = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_mentortelecast_list, viewGroup, false);
		return new MyViewHolder(inflate);
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
		final MyViewHolder holder1 = (MyViewHolder) holder;
		// While isNotData is set, getItemCount reports one row and list is never read, so an empty
		// list is safe in this branch.
		if(!isNotData){
			BeanTeacherTelecastList.Entity.CourseItem courseItem = (BeanTeacherTelecastList.Entity.CourseItem) list.get(position);
			holder1.ll_nodata.setVisibility(View.GONE);
			holder1.rl_allcontent.setVisibility(View.VISIBLE);
            String liveStartTime = courseItem.getLiveStartTime();
            // Starts empty so that a missing start time reaches the length check below and is
            // shown as a malformed time.
            String[] split = new String[0];
            if (!StringUtil.isEmpty(liveStartTime)){
                 split = liveStartTime.split(" ");
            }

            // Only a value with exactly one space is parsed: the first token is compared with
            // StringUtil.getStringDateShort() to choose the today label, and the second token is
            // the clock time.
            if (2 == split.length){
				if(StringUtil.getStringDateShort().equals(split[0])){
					holder1.tv_date.setText("今天");
				}else{
					holder1.tv_date.setText(split[0]);
				}
                // A time token such as 14:30:00 splits into three parts and shows as 14:30; the
                // hour 14 is not below 12, so the pm label is used, while 09 would give am. The
                // hour token must be numeric because Integer.valueOf parses it.
                String[] split1 = split[1].split(":");
                if (split1.length > 1){
                    holder1.tv_time.setText(split1[0]+ ":" + split1[1]);
					if(Integer.valueOf(split1[0]).intValue()<12){
						holder1.tv_amorpm.setText(R.string.name_am);
					}else{
						holder1.tv_amorpm.setText(R.string.name_pm);
					}
                }else{
                    holder1.tv_amorpm.setText("");
					holder1.tv_time.setText("错误时间");
                }
            }else{
                holder1.tv_amorpm.setText("");
                holder1.tv_time.setText("错误时间");
				holder1.tv_date.setText("");
            }

			// The width is only known after layout, so the listener waits for it and removes
			// itself on the first call, running once per bind. It then sets the height to 600/1080
			// of the width: 1080 wide gives 600 and 720 gives 400, with integer division dropping
			// any fraction.
			holder1.courseimage_item.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					holder1.courseimage_item.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					ViewGroup.LayoutParams layoutParams = holder1.courseimage_item.getLayoutParams();
					layoutParams.height = 600 * holder1.courseimage_item.getWidth() / 1080;
					holder1.courseimage_item.setLayoutParams(layoutParams);
				}
			});
			ImageUtils.setImage(courseItem.getCourseImage(),
					holder1.courseimage_item,
					R.drawable.default_course);

			holder1.tv_duration.setText(courseItem.getLiveDuration());
			holder1.course_title.setText(courseItem.getCourseName());
			holder1.course_count.setText(courseItem.getScanCount());
            String liveStatus = courseItem.getLiveStatus();
			// Holders are recycled, so the styling left by a previous row's status is undone
			// first. Otherwise an empty or unmatched status would keep the last row's colours and
			// duration visibility.
			holder1.resetStatusStyle();
			if(StringUtil.isEmpty(liveStatus)){
				holder1.tv_status.setText("未知");
			}else{
				// Status 1 shows the duration with white badge text. Statuses 2 and 3 both colour
				// the time red and hide the duration with INVISIBLE, which keeps its space in the
				// layout.
				switch(liveStatus){
					case "1":
//					课程已完成
						holder1.tv_status.setBackgroundResource(R.drawable.icon_tele_state3);
						holder1.tv_status.setTextColor(context.getResources().getColor(R.color.white));
						holder1.tv_amorpm.setTextColor(context.getResources().getColor(R.color.chat_time_display));
						holder1.tv_time.setTextColor(context.getResources().getColor(R.color.chat_time_display));
						holder1.tv_status.setText("已经完成");
						holder1.tv_duration.setVisibility(View.VISIBLE);
						break;
					case "2":
//					课程未开始
						holder1.tv_status.setBackgroundResource(R.drawable.icon_tele_state1);
						holder1.tv_status.setTextColor(context.getResources().getColor(R.color.red_ff5c5c));
						holder1.tv_amorpm.setTextColor(context.getResources().getColor(R.color.red_ff5c5c));
						holder1.tv_time.setTextColor(context.getResources().getColor(R.color.red_ff5c5c));
						holder1.tv_status.setText("暂未开始");
						holder1.tv_duration.setVisibility(View.INVISIBLE);
						break;
					case "3":
//					正在直播
						holder1.tv_status.setBackgroundResource(R.drawable.icon_tele_state2);
						holder1.tv_status.setTextColor(context.getResources().getColor(R.color.white));
						holder1.tv_amorpm.setTextColor(context.getResources().getColor(R.color.red_ff5c5c));
						holder1.tv_time.setTextColor(context.getResources().getColor(R.color.red_ff5c5c));
						holder1.tv_status.setText("正在直播");
						holder1.tv_duration.setVisibility(View.INVISIBLE);
						break;

				}
			}
			// An empty price hides the whole price block instead of showing a blank value.
			if(StringUtil.isEmpty(
					((BeanTeacherTelecastList.Entity.CourseItem) list.get(position)).getCoursePrice())){
				holder1.ll_price.setVisibility(View.GONE);
			}else{
				holder1.ll_price.setVisibility(View.VISIBLE);
				holder1.course_price.setText(((BeanTeacherTelecastList.Entity.CourseItem) list.get(position)).getCoursePrice());
			}

		}else{
			holder1.ll_nodata.setVisibility(View.VISIBLE);
			holder1.rl_allcontent.setVisibility(View.GONE);
			// A fresh empty-state view is inflated on every bind; removeAllViews below makes sure
			// ll_nodata holds only this one child.
			View inflate = LayoutInflater.from(context).inflate(R.layout.teacher_telecast_notdata, holder1.ll_nodata, false);
			((TextView)inflate.findViewById(R.id.tv_nodata_left)).setText("13000000000");
			((TextView)inflate.findViewById(R.id.tv_nodata_right)).setText("010-00000000");
			String noData ;
			// Only type 1 makes the two numbers tappable, and each handler dials the same string
			// that its label shows.
			if(type==1){
				inflate.findViewById(R.id.tv_nodata_left).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShowUtils.callPhone(context,"13000000000");
					}
				});
				inflate.findViewById(R.id.tv_nodata_right).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						ShowUtils.callPhone(context,"010-00000000");
					}
				});
				noData = "您还没有直播课程，请尽快联系工作人员！\n我们提供极致的服务，帮您打造行业精品直播课程!快来传播您的智慧吧！";
			}else{
				// Other types hide both numbers and the centre view, so only the tip text remains.
				inflate.findViewById(R.id.tv_nodata_left).setVisibility(View.GONE);
				inflate.findViewById(R.id.tv_nodata_right).setVisibility(View.GONE);
				inflate.findViewById(R.id.tv_nodata_center).setVisibility(View.GONE);
				noData = "尊敬的智慧导师，\n在这里您可以根据您的时间自由开启直播，也可以为您的直播进行定价，快来传播您的智慧吧!";
			}
			((TextView)inflate.findViewById(R.id.tv_tipcontent)).setText(noData);
			holder1.ll_nodata.removeAllViews();
			holder1.ll_nodata.addView(inflate);
		}
		super.onBindViewHolder(holder, position);
	}
	boolean isNotData;

	/**
	 * Switches between the placeholder row and course rows; getItemCount and onBindViewHolder both
	 * read this flag.
	 */
	public void setNotData(boolean t) {
		this.isNotData = t;
	}

	@Override
	public int getItemCount() {
		// Reports a single row in empty mode so the placeholder gets bound, and otherwise one row
		// per course.
		return isNotData?1:list.size();
	}

	/**
	 * Finds each row view once at creation and records the status badge background, the text
	 * colours and the duration visibility as the layout inflated them, for resetStatusStyle to
	 * reapply.
	 */
	class MyViewHolder extends  RecyclerView.ViewHolder{

		TextView tv_status;

		TextView tv_amorpm;

		TextView tv_time;

		TextView tv_date;

		ImageView courseimage_item;

		TextView tv_duration;

		TextView course_title;

		TextView course_count;

		TextView apply_count;

		TextView course_price;

		LinearLayout ll_price;

		LinearLayout ll_nodata;

		RelativeLayout rl_allcontent;

		private Drawable defaultStatusBackground;

		private ColorStateList defaultStatusColors;

		private ColorStateList defaultAmorpmColors;

		private ColorStateList defaultTimeColors;

		private int defaultDurationVisibility;

		public MyViewHolder(View view) {
			super(view);
			tv_status = (TextView) view.findViewById(R.id.tv_status);
			tv_amorpm = (TextView) view.findViewById(R.id.tv_amorpm);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
			tv_date = (TextView) view.findViewById(R.id.tv_date);
			courseimage_item = (ImageView) view.findViewById(R.id.courseimage_item);
			tv_duration = (TextView) view.findViewById(R.id.tv_duration);
			course_title = (TextView) view.findViewById(R.id.course_title);
			course_count = (TextView) view.findViewById(R.id.course_count);
			apply_count = (TextView) view.findViewById(R.id.apply_count);
			course_price = (TextView) view.findViewById(R.id.course_price);
			ll_price = (LinearLayout) view.findViewById(R.id.ll_price);
			ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
			rl_allcontent = (RelativeLayout) view.findViewById(R.id.rl_allcontent);
			defaultStatusBackground = tv_status.getBackground();
			defaultStatusColors = tv_status.getTextColors();
			defaultAmorpmColors = tv_amorpm.getTextColors();
			defaultTimeColors = tv_time.getTextColors();
			defaultDurationVisibility = tv_duration.getVisibility();

		}

		/**
		 * Restores the values recorded in the constructor; onBindViewHolder calls it before the
		 * status switch.
		 */
		private void resetStatusStyle() {
			tv_status.setBackgroundDrawable(defaultStatusBackground);
			tv_status.setTextColor(defaultStatusColors);
			tv_amorpm.setTextColor(defaultAmorpmColors);
			tv_time.setTextColor(defaultTimeColors);
			tv_duration.setVisibility(defaultDurationVisibility);
		}
	}
}
