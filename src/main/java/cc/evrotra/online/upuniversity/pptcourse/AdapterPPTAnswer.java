/*
 * Shows question-and-answer pairs, one QAitem per row, all in one layout. Each row shows the
 * student's question with an optional picture and name, then the teacher's answer with its time
 * and optional picture. For role 1, each row also gets an edit button that opens
 * ActivityEditAnswer for a result with request code 2.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.BaseActivity;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanPPTQA;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.StringUtil;

import java.util.List;

/**
 * 回答的适配器
 */
public class AdapterPPTAnswer extends AbsRecyclerViewAdapter {

    //老师 1
    private boolean isTeacher;
    String courseId;

    public AdapterPPTAnswer(Context context, List<BeanPPTQA.Entity.QAitem> list, int role, String courseId) {
        // Role 1 is the only value treated as teacher; every other role hides the edit button.
        this.isTeacher = 1 == role;
        this.context = context;
        this.list = list;
        this.courseId = courseId;
        // The layout id is stored in the base class, and onCreateViewHolder inflates it for every
        // row, since this adapter has a single view type.
        setResId(R.layout.layout_answer_item);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
        MyViewHolder holder = new MyViewHolder(v);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        final BeanPPTQA.Entity.QAitem item = (BeanPPTQA.Entity.QAitem) list.get(position);
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.tvQuestion.setText(item.studentQuestionText);

        // Each optional picture is hidden when its URL is empty, so a recycled row never shows the
        // previous question's picture.
        if (!StringUtil.isEmpty(item.studentQuestionImage)) {
            myViewHolder.ivQPic.setVisibility(View.VISIBLE);
            ImageUtils.setImage(item.studentQuestionImage, myViewHolder.ivQPic, R.drawable.default_img);
        } else {
            myViewHolder.ivQPic.setVisibility(View.GONE);
        }
        // With no student name, the "from" label is hidden together with the name.
        if (StringUtil.isEmpty(item.studentName)) {
            myViewHolder.tv_from.setVisibility(View.GONE);
            myViewHolder.tvName.setVisibility(View.GONE);
        } else {
            myViewHolder.tv_from.setVisibility(View.VISIBLE);
            myViewHolder.tvName.setVisibility(View.VISIBLE);
            myViewHolder.tvName.setText(item.studentName);
        }

        myViewHolder.tvTime.setText(item.time);
        myViewHolder.tvAnswer.setText(item.teacherAnswerText);
        // The answer picture uses default_course as its placeholder, while the question picture
        // above uses default_img.
        if (!StringUtil.isEmpty(item.teacherAnswerImage)) {
            myViewHolder.ivApic.setVisibility(View.VISIBLE);
            ImageUtils.setImage(item.teacherAnswerImage, myViewHolder.ivApic, R.drawable.default_course);
        } else {
            myViewHolder.ivApic.setVisibility(View.GONE);
        }

        // The edit button is set up on every bind, so its listener always carries this row's item.
        if (isTeacher) {
            myViewHolder.tv_edit_answer.setVisibility(View.VISIBLE);
            myViewHolder.tv_edit_answer.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The whole QAitem and the course id go to the editor. The result is requested
                    // through a cast to BaseActivity with request code 2, so the host must be a
                    // BaseActivity.
                    Intent intent = new Intent(context, ActivityEditAnswer.class);
                    intent.putExtra("qaDetail", item);
                    intent.putExtra("courseId", courseId);

                    ((BaseActivity) context).startActivityForResult(intent, 2);
                }
            });
        } else {
            myViewHolder.tv_edit_answer.setVisibility(View.GONE);
        }
        // The base adapter's binding runs after every view in the row has been filled.
        super.onBindViewHolder(holder, position);
    }

    class MyViewHolder extends RecyclerView.ViewHolder {
        TextView tvQuestion, tvName,tv_from, tvAnswer, tv_edit_answer, tvTime;
        ImageView ivApic, ivQPic;

        public MyViewHolder(View itemView) {
            super(itemView);
            tvQuestion = (TextView) itemView.findViewById(R.id.tv_question);
            ivQPic = (ImageView) itemView.findViewById(R.id.iv_question);
            tv_from = (TextView) itemView.findViewById(R.id.tv_from);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tv_edit_answer = (TextView) itemView.findViewById(R.id.tv_edit_answer);
            tvAnswer = (TextView) itemView.findViewById(R.id.tv_answer);
            ivApic = (ImageView) itemView.findViewById(R.id.iv_answer);
        }
    }
}
