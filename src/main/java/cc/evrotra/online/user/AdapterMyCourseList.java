/*
 * Binds rows of the user's course list by reusing AdapterDaoshiCourse's view holder with the same
 * row layout, so the holder's views come from that shared layout.
 */
package cc.evrotra.online.user;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.teacher.AdapterDaoshiCourse.MyViewHolder;
import cc.evrotra.online.user.bean.BeanMyCourse;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.StringUtil;

import java.util.List;

/**
 * 我的课程的一行：封面、课程名、讲师、地址或小标题、参加人数、价格
 */
public class AdapterMyCourseList extends AbsRecyclerViewAdapter {

    public AdapterMyCourseList(Context context, List<BeanMyCourse.CourseItem> list) {
        this.context = context;
        this.list = list;
        // onCreateViewHolder inflates resId and hands the view to MyViewHolder, so this layout
        // must have the ids that holder looks up.
        setResId(R.layout.layout_daoshi_course_item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The list given to the constructor must hold BeanMyCourse.CourseItem objects, or this
        // cast fails.
        BeanMyCourse.CourseItem item = (BeanMyCourse.CourseItem) list.get(position);
        MyViewHolder h = (MyViewHolder) holder;
        ImageUtils.setImage(item.logo, h.iv_course_logo, R.drawable.default_course);
        h.tv_course_name.setText(item.name);
        // A course with no teacher object shows an empty teacher name.
        h.tv_teacher_name.setText(item.teacherName == null ? "" : item.teacherName.name);
        // 线下课显示上课地址，其他课显示小标题
        h.tv_course_info.setText(StringUtil.isEmpty(item.courseAddress) ? item.title : item.courseAddress);
        // For example, a joinNum of 35 is shown as "35人参加".
        h.tv_view_count.setText(item.joinNum + "人参加");
        h.tv_course_price.setText("¥" + item.coursePrice);
        super.onBindViewHolder(h, position);
    }
}
