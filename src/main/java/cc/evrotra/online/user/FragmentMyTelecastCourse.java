/*
 * Shows the user's live courses in a pull-to-refresh list. initData requests the MY_COURSE
 * endpoint with course type "3" and fills the inherited list from the response. On the first
 * successful load it builds AdapterMyTelecastList and a click handler that opens
 * ActivityTelecastApplay for the tapped course; later loads refill the same list and only notify
 * the adapter. Binding splits each start time into date, clock and AM/PM, sizes the cover image
 * after layout, and styles the row by live status. Paging is off, since onLoadMore only reports
 * that there is nothing more.
 */
package cc.evrotra.online.user;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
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
import cc.evrotra.online.base.RecyclerViewBaseFragment;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.live.ActivityTelecastApplay;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.user.bean.BeanMyCourse;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.view.CircleImageView;

import java.util.List;
import java.util.Map;

public class FragmentMyTelecastCourse extends RecyclerViewBaseFragment<BeanMyCourse.CourseItem> {
    String TAG;
    @Override
    protected View initView(LayoutInflater inflater) {
        // The tag goes into every RequestVO built by initData and defaults to "ActivityMyCourseV2"
        // when the caller passes none; getArguments() must be non-null or this throws before the
        // view exists.
        TAG = getArguments().getString("TAG","ActivityMyCourseV2");
        return super.initView(inflater);
    }

    @Override
    public void initData() {
        // The whole list comes from this one request; the type code "3" is the only thing that
        // separates it from the type "2" query in FragmentOfflineCourseAnswerList.
        Map<String,String> map = ParamsMapUtil.getMyCourseType("3");
        RequestVO requestVO = new RequestVO(ConstantsOnline.MY_COURSE,context,map,new MyBaseParser(BeanMyCourse.class),TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanMyCourse>() {
            @Override
            public void onSuccess(BeanMyCourse bean) {
                if("true".equals(bean.success)){
                    // The first response's list object is adopted as is. Later responses are
                    // copied into that same object, so the adapter, which was given this
                    // reference, sees the new rows when notifyData runs.
                    if (list == null) { list = bean.entity; } else { list.clear(); list.addAll(bean.entity); }
                    // The adapter and click listener are created only once; every reload after
                    // that just refreshes the existing adapter.
                    if(isAdapterEmpty()){
                        setRecyclerView(new AdapterMyTelecastList(context,list));
                        setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {
                            @Override
                            public void onItemLongClick(View view, int position) {
                            }
                            @Override
                            public void onItemClick(View view, int position) {
                                Intent toCourseDetail = new Intent(context,ActivityTelecastApplay.class);
                                // Positions index the shared list directly, so a click reads
                                // whatever the list holds after the latest refresh.
                                toCourseDetail.putExtra("courseId",list.get(position).courseId);
                                // Null names and start times are sent as empty strings, so
                                // ActivityTelecastApplay always receives a non-null string for
                                // both extras.
                                toCourseDetail.putExtra("courseName",list.get(position).name==null?"":list.get(position).name);
                                toCourseDetail.putExtra("startTime",list.get(position).liveBegainTime==null?"":list.get(position).liveBegainTime);
                                context.startActivity(toCourseDetail);
                            }
                        });
                    }else {
                        notifyData();
                    }
                }else {
                    ShowUtils.showMsg(context,bean.message);
                }
                // Both the success and the error branch end the refresh indicator here; onFail
                // does the same after objectIsNull.
                setPullLoadMoreCompleted();
            }
            @Override
            public void onFail() {
                objectIsNull();
                setPullLoadMoreCompleted();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Loading more never requests anything. It shows the message, turns off further loading
        // and stops the spinner.
        ShowUtils.showMsg(context,"没有更多数据");
        setHasMore(false);
        setPullLoadMoreCompleted();
    }

    @Override
    protected void setPullLoadMoreRecyclerView() {
        setItemDecoration(false);
    }

    public class AdapterMyTelecastList extends AbsRecyclerViewAdapter {
        public AdapterMyTelecastList(Context context, List<BeanMyCourse.CourseItem> list) {
            this.context = context;
            this.list = list;
            // resId is read back in onCreateViewHolder, so every row inflates this layout.
            setResId(R.layout.layout_telecast_item_new);
        }

        @Override
        public RecyclerView.ViewHolder
        onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext())
                    .inflate(resId, parent, false);
            MyViewHolder holder = new MyViewHolder(v);
            return holder;
        }

        @SuppressLint("NewApi")
        @Override
        public void
        onBindViewHolder(RecyclerView.ViewHolder holder1, int position) {
            BeanMyCourse.CourseItem bean = (BeanMyCourse.CourseItem) list.get(position);
            final MyViewHolder holder = (MyViewHolder) holder1;
            // Starting from an empty array means a null or empty start time fails the length check
            // below and takes the error branch.
            String[] tmeArr = new String[]{};
            String time = bean.liveBegainTime;
            if(!StringUtil.isEmpty(time)){
                tmeArr = time.split(" ");
            }
            // Only a value with exactly one space, giving a date part and a time part, is
            // formatted; anything with zero or several spaces shows the error text and clears the
            // date.
            if( 2 ==tmeArr.length){
                holder.tv_date.setText(tmeArr[0]);
                // For a time part "09:05:00" this gives ["09","05","00"]. The row shows "09:05",
                // and because 9 < 12 the suffix is "AM"; an hour of "12" or more gives "PM".
                String tmp[] = tmeArr[1].split(":");//2016-06-24 11:50
                // A time part with no colon leaves one element, so the clock text cannot be built
                // and the error text is shown.
                if(tmp.length >1){
                    holder.tv_time.setText(tmp[0]+":"+tmp[1]);
                    if(Integer.valueOf(tmp[0]) < 12){
                        holder.tv_amorpm.setText("AM");
                    }else{
                        holder.tv_amorpm.setText("PM");
                    }
                }else{
                    holder.tv_amorpm.setText("");
                    holder.tv_time.setText("错误时间");
                }
            }else {
                holder.tv_amorpm.setText("");
                holder.tv_time.setText("错误时间");
                holder.tv_date.setText("");
            }
            // The view's width is not known until layout has run, so the height is set from inside
            // a global layout callback.
            holder.courseimage_item.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    // The listener removes itself first, so it adjusts the height only once for
                    // each bind.
                    holder.courseimage_item.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    ViewGroup.LayoutParams layoutParams = holder.courseimage_item.getLayoutParams();
                    int width = holder.courseimage_item.getWidth();
                    int height = holder.courseimage_item.getHeight();
                    // The height keeps a 600:1080 ratio to the width using integer math: a width
                    // of 1080 gives 600, and a width of 540 gives 300.
                    layoutParams.height = width*600/1080;
                    holder.courseimage_item.setLayoutParams(layoutParams);
                }
            });
            ImageUtils.setImage(bean.logo, holder.courseimage_item, R.drawable.default_course);
            // lessonLength must be an integer string; it is parsed and then formatted by
            // StringUtil.getHourTOSec.
            holder.tv_duration.setText(StringUtil.getHourTOSec(Integer.parseInt(bean.lessonLength)));
            // teacherName is a nested object, and only its name field is displayed.
            holder.theacher_Name.setText(bean.teacherName.name);
            holder.theacher_intro.setText(bean.teacherIntro);
            ImageUtils.setImage(bean.teacherIcon,holder.iv_teacher_image,R.drawable.default_img);
            holder.course_count.setText(bean.joinNum);
           /* 直播状态（1：已结束 2：未开始 3：正在直播）*/
            String liveStatus = bean.liveStatus;
            // An empty status only changes the text; the background and colors keep whatever they
            // were set to earlier.
            if(StringUtil.isEmpty(liveStatus)){
                holder.tv_status.setText("未知");
            }else {
                // Each case sets the background, the status color and the time colors together, so
                // a recycled row is fully restyled. A value other than "1", "2" or "3" matches no
                // case and leaves the status view as it was.
                switch (liveStatus){
                    case "1":
                        holder.tv_status.setBackgroundResource(R.drawable.icon_tele_state3);
                        holder.tv_status.setTextColor(context.getResources().getColor(R.color.white));
                        holder.tv_amorpm.setTextColor(context.getResources().getColor(R.color.chat_time_display));
                        holder.tv_time.setTextColor(context.getResources().getColor(R.color.chat_time_display));
                        holder.tv_status.setText("已经完成");
                        break;
                    case "3":
                        holder.tv_status.setBackgroundResource(R.drawable.icon_tele_state2);
                        holder.tv_status.setTextColor(context.getResources().getColor(R.color.white));
                        holder.tv_amorpm.setTextColor(context.getResources().getColor(R.color.red_ff5c5c));
                        holder.tv_time.setTextColor(context.getResources().getColor(R.color.red_ff5c5c));
                        holder.tv_status.setText("正在直播");
                        break;
                    case "2":
                        holder.tv_status.setBackgroundResource(R.drawable.icon_tele_state1);
                        holder.tv_status.setTextColor(context.getResources().getColor(R.color.red_ff5c5c));
                        holder.tv_amorpm.setTextColor(context.getResources().getColor(R.color.red_ff5c5c));
                        holder.tv_time.setTextColor(context.getResources().getColor(R.color.red_ff5c5c));
                        holder.tv_status.setText("暂未开始");
                        break;
                }
            }

            // Both branches set the visibility explicitly, so a recycled row never keeps the price
            // row state of an earlier course.
            if (StringUtil.isEmpty(bean.coursePrice)) {
                holder.ll_price.setVisibility(View.GONE);
            } else {
                holder.ll_price.setVisibility(View.VISIBLE);
                holder.course_price.setText(bean.coursePrice);
            }
            super.onBindViewHolder(holder1, position);
        }

        /**
         * Finds every view in the row once, when it is inflated, so binding does not search the
         * layout again.
         */
        class MyViewHolder extends RecyclerView.ViewHolder{
            TextView tv_status, tv_amorpm, tv_time, tv_date;
            ImageView dot;
            ImageView iv_teacher_image, courseimage_item;
            TextView tv_duration, theacher_intro, theacher_Name, course_count, apply_count,course_price;
            LinearLayout ll_price;
            public MyViewHolder(View itemView){
                super(itemView);
                tv_status = (TextView) itemView.findViewById(R.id.tv_status);
                tv_amorpm = (TextView) itemView.findViewById(R.id.tv_amorpm);
                tv_time = (TextView) itemView.findViewById(R.id.tv_time);
                tv_date = (TextView) itemView.findViewById(R.id.tv_date);
                dot = (ImageView) itemView.findViewById(R.id.dot);
                // The teacher image is cast to CircleImageView but stored as a plain ImageView,
                // which is all ImageUtils.setImage needs.
                iv_teacher_image = (CircleImageView) itemView.findViewById(R.id.iv_teacher_image);
                courseimage_item = (ImageView) itemView.findViewById(R.id.courseimage_item);
                tv_duration = (TextView) itemView.findViewById(R.id.tv_duration);
                theacher_intro = (TextView) itemView.findViewById(R.id.theacher_intro);
                theacher_Name = (TextView) itemView.findViewById(R.id.theacher_Name);
                course_count = (TextView) itemView.findViewById(R.id.course_count);
                apply_count = (TextView) itemView.findViewById(R.id.apply_count);
                course_price = (TextView) itemView.findViewById(R.id.course_price);
                ll_price = (LinearLayout) itemView.findViewById(R.id.ll_price);
            }
        }
    }
}
