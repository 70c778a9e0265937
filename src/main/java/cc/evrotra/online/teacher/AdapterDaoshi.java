/*
 * RecyclerView adapter for a list of teachers: the constructor stores context and list in the base
 * class fields and picks the row layout, onCreateViewHolder inflates that layout into a holder
 * that finds its five views once, and onBindViewHolder copies one TeacherItem's picture, name,
 * intro and counts into them.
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
import cc.evrotra.online.teacher.bean.BeanDaoshi;
import cc.evrotra.online.utils.ImageUtils;

import java.util.List;

/**
 * 导师列表：头像、姓名、简介、课程数和文章数
 */
public class AdapterDaoshi extends AbsRecyclerViewAdapter {

    public AdapterDaoshi(Context mContext, List<BeanDaoshi.TeacherItem> mList) {
        this.context = mContext;
        this.list = mList;
        // resId set here is what onCreateViewHolder inflates, so it must be set before the first
        // row is created.
        setResId(R.layout.layout_daoshi_item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating against parent without attaching gives the row the parent's layout params
        // while leaving attachment to RecyclerView.
        View view = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The base list holds no element type, hence the cast; every element must be a TeacherItem
        // or a ClassCastException is thrown here.
        BeanDaoshi.TeacherItem teacherItem = (BeanDaoshi.TeacherItem) list.get(position);
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        ImageUtils.setImage(teacherItem.picPath, myViewHolder.iv_teacher_pic, R.drawable.default_img);
        myViewHolder.tv_teacher_name.setText(teacherItem.name);
        myViewHolder.tv_teacher_intro.setText(teacherItem.intro);
        // Counts are joined as given, e.g. courseNum 12 shows 课程 12.
        myViewHolder.tv_course_num.setText("课程 " + teacherItem.courseNum);
        myViewHolder.tv_article_num.setText("文章 " + teacherItem.articleNum);
        // The base class binding runs after this row's views are filled.
        super.onBindViewHolder(myViewHolder, position);
    }

    /**
     * Looks its views up once per holder so binding does not repeat findViewById.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        ImageView iv_teacher_pic;
        TextView tv_teacher_name;
        TextView tv_teacher_intro;
        TextView tv_course_num;
        TextView tv_article_num;

        public MyViewHolder(View itemView) {
            super(itemView);
            iv_teacher_pic = (ImageView) itemView.findViewById(R.id.iv_teacher_pic);
            tv_teacher_name = (TextView) itemView.findViewById(R.id.tv_teacher_name);
            tv_teacher_intro = (TextView) itemView.findViewById(R.id.tv_teacher_intro);
            tv_course_num = (TextView) itemView.findViewById(R.id.tv_course_num);
            tv_article_num = (TextView) itemView.findViewById(R.id.tv_article_num);
        }
    }
}
