/*
 * Binds live lecture entries into recycled item views for the general lecture list, with the same
 * flow as the mentor adapter. The holder caches the child views, and onBindViewHolder fills date,
 * time, AM/PM, course image size, images, counts, status badge and price from the entry at its
 * position. The holder also records the status badge background and the text colors of the status,
 * time and AM/PM views exactly as inflated. showUnknownStatus restores those recorded values for
 * empty or unrecognized status codes.
 */
package cc.evrotra.online.live;

import android.annotation.SuppressLint;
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
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.live.bean.BeanTelecastList;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.view.CircleImageView;

import java.util.List;

/**
 * 讲座列表的适配器
 */

public class AdapterTelecastList extends AbsRecyclerViewAdapter {

    /**
     * The list is stored as given and not copied, so later changes to it show only after the
     * adapter is notified.
     */
    public AdapterTelecastList(Context context, List<BeanTelecastList.Entity.Live> dataList) {
        this.context = context;
        this.list = dataList;
        setResId(R.layout.layout_telecast_item_new);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because RecyclerView attaches the view itself. Passing parent
        // still lets the root's layout params resolve.
        View view = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
        return new MyViewHolder(view);
    }

    @SuppressLint("NewApi")
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast requires the list to contain only Live entries.
        final BeanTelecastList.Entity.Live live = (BeanTelecastList.Entity.Live) list.get(position);
        final MyViewHolder myHolder = (MyViewHolder) holder;
        //开始时间按空格拆分为日期和时间，时间再按冒号取时、分
        String liveStartTime = live.getLiveStartTime();
        // An empty array makes a null or empty start time take the error branch, since its length
        // is not 2.
        String[] timesNDate = new String[0];
        if(!StringUtil.isEmpty(liveStartTime)){
            timesNDate = liveStartTime.split(" ");
        }
        // Exactly one space is required: "<date> 09:05:00" gives two parts, and anything else
        // shows the error text with the date cleared.
        if(timesNDate.length==2){
            myHolder.tv_date.setText(timesNDate[0]);
            String times = timesNDate[1];
            String[] times_2 = times.split(":");
            // "09:05:00" splits into 09, 05 and 00, so 09:05 is shown. A time with no colon shows
            // the error text but keeps the date set above.
            if(times_2.length>1){
                myHolder.tv_time.setText(times_2[0]+":"+times_2[1]);
                // The hour is compared numerically with 12: 09 gives AM and 14 gives PM, while the
                // displayed time stays in 24-hour form.
                if(Integer.valueOf(times_2[0])<12){
                    myHolder.tv_amorpm.setText("AM");
                }else{
                    myHolder.tv_amorpm.setText("PM");
                }
            }else{
                myHolder.tv_amorpm.setText("");
                myHolder.tv_time.setText("错误时间");
            }
        }else{
            // Each field is reset so a recycled holder does not keep the previous entry's date or
            // AM/PM.
            myHolder.tv_amorpm.setText("");
            myHolder.tv_time.setText("错误时间");
            myHolder.tv_date.setText("");
        }
        myHolder.tv_course_name.setText(live.getCourseName());
        //课程图片高度按 1080:600 的宽高比设置
        myHolder.courseimage_item.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                // The listener removes itself before changing the params. Otherwise
                // setLayoutParams would trigger another layout pass and call it again each time.
                myHolder.courseimage_item.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                ViewGroup.LayoutParams layoutParams = myHolder.courseimage_item.getLayoutParams();
                // getWidth is valid only after layout, which is why this runs in the listener. A
                // width of 1080 gives a height of 600 and 720 gives 400, since the multiplication
                // happens before the integer division.
                layoutParams.height = myHolder.courseimage_item.getWidth() * 600/1080;
                myHolder.courseimage_item.setLayoutParams(layoutParams);
            }
        });
        ImageUtils.setImage(live.getCourseImage(),myHolder.courseimage_item,R.drawable.default_course);
        myHolder.tv_duration.setText(live.getLiveDuration());
        myHolder.theacher_Name.setText(live.getTeacherName());
        myHolder.theacher_intro.setText(live.getTeacherIntro());
        ImageUtils.setImage(live.getTeacherIcon(),myHolder.iv_teacher_image,R.drawable.default_img);
        myHolder.course_count.setText(live.getScanCount());

        // An empty status and any unlisted code both go to showUnknownStatus. The three known
        // codes each set the badge background, its text color and the time colors.
        String liveStatus = live.getLiveStatus();
        if (StringUtil.isEmpty(liveStatus)) {
            showUnknownStatus(myHolder);
        }else {
            // Status codes: "2" not started, "3" live, "1" finished. Other non-empty values are
            // shown as unknown, like an empty status. Unlike the mentor list, the duration's visibility
            // is never changed.
            switch (liveStatus) {
                case "2"://暂未开始
                    myHolder.tv_status.setBackgroundResource(R.drawable.icon_tele_state1);
                    myHolder.tv_status.setTextColor(context.getResources().getColor(R.color.red_ff5c5c));
                    myHolder.tv_amorpm.setTextColor(context.getResources().getColor(R.color.red_ff5c5c));
                    myHolder.tv_time.setTextColor(context.getResources().getColor(R.color.red_ff5c5c));
                    myHolder.tv_status.setText("暂未开始");
                    break;
                case "3"://正在直播
                    myHolder.tv_status.setBackgroundResource(R.drawable.icon_tele_state2);
                    myHolder.tv_status.setTextColor(context.getResources().getColor(R.color.white));
                    myHolder.tv_amorpm.setTextColor(context.getResources().getColor(R.color.red_ff5c5c));
                    myHolder.tv_time.setTextColor(context.getResources().getColor(R.color.red_ff5c5c));
                    myHolder.tv_status.setText("正在直播");
                    break;

                case "1"://已经完成
                    myHolder.tv_status.setBackgroundResource(R.drawable.icon_tele_state3);
                    myHolder.tv_status.setTextColor(context.getResources().getColor(R.color.white));
                    myHolder.tv_amorpm.setTextColor(context.getResources().getColor(R.color.chat_time_display));
                    myHolder.tv_time.setTextColor(context.getResources().getColor(R.color.chat_time_display));
                    myHolder.tv_status.setText("已经完成");
                    break;

                default:
                    showUnknownStatus(myHolder);
                    break;
            }
         }
        //讲座价格
        if(StringUtil.isEmpty(live.getCoursePrice())){
            // GONE drops the price row from the layout. The else branch restores VISIBLE, because
            // recycled holders may arrive hidden.
            myHolder.ll_price.setVisibility(View.GONE);
        }else {
            myHolder.ll_price.setVisibility(View.VISIBLE);
            myHolder.course_price.setText(live.getCoursePrice());
        }
        super.onBindViewHolder(holder, position);
    }

    /**
     * This puts back the background and colors read in the holder constructor. A recycled holder
     * that last showed another status therefore returns to the layout's own style instead of
     * keeping that status's colors. Only the label is replaced.
     */
    private void showUnknownStatus(MyViewHolder holder) {
        holder.tv_status.setBackgroundDrawable(holder.statusBackground);
        holder.tv_status.setTextColor(holder.statusColors);
        holder.tv_amorpm.setTextColor(holder.amorpmColors);
        holder.tv_time.setTextColor(holder.timeColors);
        holder.tv_status.setText("未知");
    }

    /**
     * Each inflated item's child views are found once here. The holder also keeps the status
     * view's original look for showUnknownStatus.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tv_status;
        TextView tv_amorpm;
        TextView tv_time;
        TextView tv_date;
        private final TextView tv_course_name;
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
        /**
         * These four values are captured from the freshly inflated layout before any bind changes
         * it, and showUnknownStatus relies on them still holding those defaults.
         */
        Drawable statusBackground;
        ColorStateList statusColors;
        ColorStateList amorpmColors;
        ColorStateList timeColors;

        public MyViewHolder(View view) {
            super(view);
            tv_status = (TextView) view.findViewById(R.id.tv_status);
            tv_amorpm = (TextView) view.findViewById(R.id.tv_amorpm);
            tv_time = (TextView) view.findViewById(R.id.tv_time);
            tv_date = (TextView) view.findViewById(R.id.tv_date);
            tv_course_name = (TextView) view.findViewById(R.id.tv_course_name);
            dot = (ImageView) view.findViewById(R.id.dot);
            iv_teacher_image = (CircleImageView) view.findViewById(R.id.iv_teacher_image);
            courseimage_item = (ImageView) view.findViewById(R.id.courseimage_item);
            tv_duration = (TextView) view.findViewById(R.id.tv_duration);
            theacher_intro = (TextView) view.findViewById(R.id.theacher_intro);
            theacher_Name = (TextView) view.findViewById(R.id.theacher_Name);
            course_count = (TextView) view.findViewById(R.id.course_count);
            apply_count = (TextView) view.findViewById(R.id.apply_count);
            course_price = (TextView) view.findViewById(R.id.course_price);
            ll_price = (LinearLayout) view.findViewById(R.id.ll_price);
            // These reads must follow the lookups above and run in the constructor. Read during a
            // bind, they could hold styling left by a previous entry.
            statusBackground = tv_status.getBackground();
            statusColors = tv_status.getTextColors();
            amorpmColors = tv_amorpm.getTextColors();
            timeColors = tv_time.getTextColors();
        }
    }
}
