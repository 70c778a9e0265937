/*
 * Binds learning-record items to rows of the learning-record layout, each showing the course
 * image, the course name and the update time. The base adapter stores the list without its element
 * type, so onBindViewHolder casts entries back to RecordItem; the constructor accepts only that
 * type, which keeps the cast sound. ActivityLearningRecords creates it once with its own list and
 * later only notifies it, so every appended page reaches the adapter through the same shared list.
 */
package cc.evrotra.online.upuniversity;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.upuniversity.bean.LearningRecordsBean;
import cc.evrotra.online.utils.ImageUtils;

import java.util.List;

/**
 * 学习记录的条目：课程图片、课程名、最近学习时间
 */
public class AdapterLearningRecords extends AbsRecyclerViewAdapter {

    public AdapterLearningRecords(Context context, List<LearningRecordsBean.RecordItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new MyViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_learning_record_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        LearningRecordsBean.RecordItem item = (LearningRecordsBean.RecordItem) list.get(position);
        ImageUtils.setImage(item.logo, myViewHolder.iv_course, R.drawable.default_img);
        myViewHolder.tv_course_name.setText(item.courseName);
        // updateTime is shown exactly as received, with no formatting.
        myViewHolder.tv_time.setText(item.updateTime);
        super.onBindViewHolder(holder, position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_course;
        TextView tv_course_name;
        TextView tv_time;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_course = (ImageView) itemView.findViewById(R.id.iv_course);
            tv_course_name = (TextView) itemView.findViewById(R.id.tv_course_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
        }
    }
}
