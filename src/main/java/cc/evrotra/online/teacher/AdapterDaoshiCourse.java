/*
 * Course list adapter for one teacher: each CourseItem fills a row with cover, name, teacher, view
 * count and price, and the last line depends on the course type. ROOM and ROOM2 courses show the
 * live start time followed by a status word mapped from the liveStatus code, while every other
 * type shows the lesson count. The holder is public and static so other adapters using the same
 * row layout can build it.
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
import cc.evrotra.online.teacher.bean.BeanDaoshiCourse;
import cc.evrotra.online.utils.ImageUtils;

import java.util.List;

/**
 * 导师的课程：封面、课程名、导师、浏览数、价格；直播课显示开播时间和状态，其他课显示课时数
 */
public class AdapterDaoshiCourse extends AbsRecyclerViewAdapter {

    public AdapterDaoshiCourse(Context context, List<BeanDaoshiCourse.CourseItem> list) {
        this.context = context;
        this.list = list;
        // This layout must contain all six view ids looked up by MyViewHolder.
        setResId(R.layout.layout_daoshi_course_item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base list holds no element type; each element must be a CourseItem.
        BeanDaoshiCourse.CourseItem item = (BeanDaoshiCourse.CourseItem) list.get(position);
        MyViewHolder h = (MyViewHolder) holder;
        ImageUtils.setImage(item.logo, h.iv_course_logo, R.drawable.default_course);
        h.tv_course_name.setText(item.name);
        h.tv_teacher_name.setText(item.teacherName);
        h.tv_view_count.setText("浏览 " + item.viewcount);
        // The price is prefixed as given, e.g. 99 shows ¥99.
        h.tv_course_price.setText("¥" + item.coursePrice);
        // The match is exact and case sensitive, so any other spelling falls to the lesson branch.
        if ("ROOM".equals(item.courseType) || "ROOM2".equals(item.courseType)) {
            // e.g. liveStatus "3" gives the begin time, a space, then 直播中.
            h.tv_course_info.setText(item.liveBegainTime + " " + liveStatusText(item.liveStatus));
        } else {
            // e.g. lessonNum 12 shows 12课时.
            h.tv_course_info.setText(item.lessonNum + "课时");
        }
        super.onBindViewHolder(h, position);
    }

    /**
     * 直播状态：1 已结束，2 未开始，3 直播中
     */
    private String liveStatusText(String liveStatus) {
        if ("1".equals(liveStatus)) {
            return "已结束";
        } else if ("2".equals(liveStatus)) {
            return "未开始";
        } else if ("3".equals(liveStatus)) {
            return "直播中";
        }
        // An unknown or null code gives an empty word, so the row shows the time followed by a
        // trailing space.
        return "";
    }

    /** The row of layout_daoshi_course_item; 我的课程's rows use it too. */
    public static class MyViewHolder extends RecyclerView.ViewHolder {
        /**
         * Public so other adapters can fill these views directly.
         */
        public ImageView iv_course_logo;
        public TextView tv_course_name;
        public TextView tv_teacher_name;
        public TextView tv_view_count;
        public TextView tv_course_price;
        public TextView tv_course_info;

        public MyViewHolder(View view) {
            super(view);
            iv_course_logo = (ImageView) view.findViewById(R.id.iv_course_logo);
            tv_course_name = (TextView) view.findViewById(R.id.tv_course_name);
            tv_teacher_name = (TextView) view.findViewById(R.id.tv_teacher_name);
            tv_view_count = (TextView) view.findViewById(R.id.tv_view_count);
            tv_course_price = (TextView) view.findViewById(R.id.tv_course_price);
            tv_course_info = (TextView) view.findViewById(R.id.tv_course_info);
        }
    }
}
