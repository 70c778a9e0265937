/*
 * Lists one question and its comments in a RecyclerView. Positions below headerCount form the
 * header, which binds the question from questionItem. Every later position binds the comment at
 * position minus headerCount from the inherited list. When there are no comments, one placeholder
 * row stands in for them. For teachers, the header shows an "回答" button that turns the question
 * into a BeanPPTQA QAitem and opens ActivityEditAnswer for a result. The host Activity then
 * receives that result under ActivityPPTCourseQuestionDetail.TO_ANSWER.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.function.ImageActivity;
import cc.evrotra.online.upuniversity.bean.QuestionListBean;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanComments;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanPPTQA;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 一条提问和它的评论：前 headerCount 行是提问，之后每行一条评论；老师可以回答提问
 */
class PptQuestionDetailListAdapter extends AbsRecyclerViewAdapter {
    private QuestionListBean.Entity.QuestionItem questionItem;
    /**
     * This is the number of leading rows that show the question. The comment index is found by
     * subtracting it from the adapter position.
     */
    private int headerCount;
    private String courseId;
    /**
     * When true, the header shows the answer button and hides the delete button. When false, the
     * whole edit bar is hidden.
     */
    private boolean isTeacher;

    public PptQuestionDetailListAdapter(Context context, QuestionListBean.Entity.QuestionItem questionItem,
                                        List<BeanComments.Entity.CommentItem> list, int headerCount, String courseId,
                                        boolean isTeacher) {
        this.context = context;
        this.questionItem = questionItem;
        this.list = list;
        this.headerCount = headerCount;
        this.courseId = courseId;
        this.isTeacher = isTeacher;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
        if (i == 0) {
            return new MyHeaderViewHolder(inflater.inflate(R.layout.layout_ppt_questiion_detailtop, viewGroup, false));
        } else if (i == 1) {
            return new MyNoContentViewHolder(inflater.inflate(R.layout.layout_ppt_questiion_no_content, viewGroup, false));
        }
        return new MyViewHolder(inflater.inflate(R.layout.layout_ppt_questiion_detail_listview_item, viewGroup, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // The header check must come before the MyViewHolder check, because MyHeaderViewHolder
        // extends MyViewHolder and would otherwise be bound as a comment.
        if (viewHolder instanceof MyHeaderViewHolder) {
            MyHeaderViewHolder holder = (MyHeaderViewHolder) viewHolder;
            ImageUtils.setImage(questionItem.getAvatar(), holder.inspiration_image_item, R.drawable.default_header);
            holder.inspiration_name.setText(questionItem.getRealName());
            holder.inspiration_time.setText(questionItem.getUpdateTime());
            holder.inspiration_industry.setText(StringUtil.isEmpty(questionItem.getPosition()) ? "未设置" : questionItem.getPosition());
            holder.inspiration_context.setText(questionItem.getContent());
            holder.inspiration_question.setVisibility(View.GONE);
            // The count is the size of the comment list. With 3 comments the header reads "评论 3",
            // and with none it reads "评论 0".
            holder.tv_num.setText("评论 " + list.size());
            // Both image views are set to GONE or VISIBLE on every bind, so a recycled header
            // never keeps the previous visibility.
            if (StringUtil.isEmpty(questionItem.getQuestionImageUrl())) {
                holder.course_img.setVisibility(View.GONE);
                holder.ivBg.setVisibility(View.GONE);
            } else {
                holder.course_img.setVisibility(View.VISIBLE);
                holder.ivBg.setVisibility(View.VISIBLE);
                ImageUtils.setImage(questionItem.getQuestionImageUrl(), holder.course_img, R.drawable.default_img);
                holder.course_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // A fresh one-element list holding only this question's image is sent to
                        // ImageActivity under "image_list".
                        ArrayList<String> imageList = new ArrayList<String>();
                        imageList.add(questionItem.getQuestionImageUrl());
                        context.startActivity(new Intent(context, ImageActivity.class).putStringArrayListExtra("image_list", imageList));
                    }
                });
            }
            // 老师可以回答：问题带进答疑编辑页，结果回到 TO_ANSWER
            if (isTeacher) {
                holder.ll_edit.setVisibility(View.VISIBLE);
                holder.tv_edit.setText("回答");
                holder.tv_delete.setVisibility(View.GONE);
                holder.tv_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Only the question-side fields and time are filled in. answerId and the
                        // teacher answer fields are left null for the edit page to supply.
                        BeanPPTQA.Entity.QAitem qAitem = new BeanPPTQA.Entity.QAitem();
                        qAitem.questionId = questionItem.getId();
                        qAitem.studentQuestionText = questionItem.getContent();
                        qAitem.studentQuestionImage = questionItem.getQuestionImageUrl();
                        qAitem.studentName = questionItem.getRealName();
                        qAitem.studentIcon = questionItem.getAvatar();
                        qAitem.time = questionItem.getUpdateTime();
                        Intent intent = new Intent(context, ActivityEditAnswer.class);
                        intent.putExtra("qaDetail", qAitem);
                        intent.putExtra("courseId", courseId);
                        ((Activity) context).startActivityForResult(intent, ActivityPPTCourseQuestionDetail.TO_ANSWER);
                    }
                });
            } else {
                holder.ll_edit.setVisibility(View.GONE);
            }
        } else if (viewHolder instanceof MyViewHolder) {
            MyViewHolder holder = (MyViewHolder) viewHolder;
            // The position is shifted past the header rows. With headerCount 1, position 3 binds
            // list.get(2).
            BeanComments.Entity.CommentItem commentItem = (BeanComments.Entity.CommentItem) list.get(i - headerCount);
            ImageUtils.setImage(commentItem.studentIcon, holder.inspiration_image_item, R.drawable.default_header);
            holder.inspiration_name.setText(commentItem.studentName);
            holder.inspiration_time.setText(commentItem.time);
            holder.inspiration_industry.setText(StringUtil.isEmpty(commentItem.position) ? "未设置" : commentItem.position);
            holder.inspiration_context.setText(commentItem.commentContent);
            super.onBindViewHolder(viewHolder, i);
        }
    }

    /**
     * 0 为提问，1 为没有评论时的占位行，2 为评论
     */
    @Override
    public int getItemViewType(int position) {
        // Example with headerCount 1: position 0 is type 0. With an empty list, position 1 is type
        // 1. With comments, positions 1 and up are type 2.
        if (position < headerCount) {
            return 0;
        } else if (list.size() == 0) {
            return 1;
        }
        return 2;
    }

    @Override
    public int getItemCount() {
        // 没有评论时多一行占位
        return headerCount + (list.size() == 0 ? 1 : list.size());
    }

    /**
     * These are the five views shared by comment rows and the header. Each is looked up by id in
     * the inflated row.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {
        CircleImageView inspiration_image_item;
        TextView inspiration_name;
        TextView inspiration_time;
        TextView inspiration_industry;
        TextView inspiration_context;

        public MyViewHolder(View itemView) {
            super(itemView);
            inspiration_image_item = (CircleImageView) itemView.findViewById(R.id.inspiration_image_item);
            inspiration_name = (TextView) itemView.findViewById(R.id.inspiration_name);
            inspiration_time = (TextView) itemView.findViewById(R.id.inspiration_time);
            inspiration_industry = (TextView) itemView.findViewById(R.id.inspiration_industry);
            inspiration_context = (TextView) itemView.findViewById(R.id.inspiration_context);
        }
    }

    /**
     * The header reuses the author, time, industry and content views from MyViewHolder. It adds
     * the comment count, the question image with its background, and the edit bar.
     */
    class MyHeaderViewHolder extends MyViewHolder {
        TextView tv_num;
        TextView inspiration_question;
        ImageView course_img;
        ImageView ivBg;
        LinearLayout ll_edit;
        TextView tv_edit;
        TextView tv_delete;

        public MyHeaderViewHolder(View itemView) {
            super(itemView);
            tv_num = (TextView) itemView.findViewById(R.id.tv_num);
            inspiration_question = (TextView) itemView.findViewById(R.id.inspiration_question);
            course_img = (ImageView) itemView.findViewById(R.id.course_img);
            ivBg = (ImageView) itemView.findViewById(R.id.iv_bg);
            ll_edit = (LinearLayout) itemView.findViewById(R.id.ll_edit);
            tv_edit = (TextView) itemView.findViewById(R.id.tv_edit_note);
            tv_delete = (TextView) itemView.findViewById(R.id.tv_delete_note);
        }
    }

    /**
     * The placeholder row binds no data, so it keeps no view references.
     */
    class MyNoContentViewHolder extends RecyclerView.ViewHolder {
        public MyNoContentViewHolder(View itemView) {
            super(itemView);
        }
    }
}
