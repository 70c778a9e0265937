/*
 * Shows course search results in a RecyclerView from CourseItem objects, using the
 * search_course_item layout and the same inflate-and-cache pattern as the other search adapters.
 * During binding, the course's sell type decides two things for each row: whether a duration in
 * minutes is shown and whether the assistant icon appears.
 */
package cc.evrotra.online.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.upuniversity.bean.CourseItem;
import cc.evrotra.online.utils.ImageUtils;

import java.util.List;

public class AdapterSearchCourse extends AbsRecyclerViewAdapter {
    public AdapterSearchCourse(Context context, List<CourseItem> list) {
        this.list = list;
        this.context = context;
        setResId(R.layout.search_course_item);
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
        RecyclerView.ViewHolder holder = new MyViewHolder(view);
        return holder;
    }
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Each item is cast from the base list, so the list must hold only CourseItem objects.
        CourseItem courseItem = (CourseItem) list.get(position);
        MyViewHolder myHolder = (MyViewHolder) holder;
        ImageUtils.setImage(courseItem.getLogo(), myHolder.ivPic, R.drawable.default_course);
        myHolder.tv_name.setText(courseItem.getName());
        myHolder.tv_number.setText(courseItem.getViewCount());
        // PPT courses hide the time. Any other sell type shows the duration with a minutes suffix;
        // for example, a duration of 45 shows as 45分钟.
        if (courseItem.getSellType().equals("PPT")) {
            myHolder.tv_time.setVisibility(View.GONE);
        } else {
            myHolder.tv_time.setVisibility(View.VISIBLE);
            myHolder.tv_time.setText(courseItem.getCourseDuration() + "分钟");
        }
        //线下课程助教图标显示
        if("OFFLINE".equals(courseItem.getSellType()) && 2==Integer.parseInt(courseItem.getIdentityType()))
        {
            myHolder.iv_assistant.setVisibility(View.VISIBLE);
        }
        else
        {
            // Both branches set the visibility, so a recycled row never keeps the icon from an
            // earlier course. The icon needs sell type OFFLINE and an identity type that parses to
            // 2.
            myHolder.iv_assistant.setVisibility(View.GONE);
        }

        super.onBindViewHolder(holder, position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView ivPic, iv_assistant;
        TextView tv_name, tv_number, tv_time;
        public MyViewHolder(View itemView) {
            super(itemView);
            ivPic = (ImageView) itemView.findViewById(R.id.iv_course_pic);
            iv_assistant= (ImageView) itemView.findViewById(R.id.iv_assistant);
            tv_name = (TextView) itemView.findViewById(R.id.tv_course_name);
            tv_number = (TextView) itemView.findViewById(R.id.tv_scan_num);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
