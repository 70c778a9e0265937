/*
 * Shows one question thread in a RecyclerView: a student-question row, a teacher-answer row and
 * comment rows, all taken from one list of CommentItem objects. getItemViewType returns each
 * item's own viewType, and onCreateViewHolder turns that value into one of three holder types.
 * onBindViewHolder then fills whichever holder it gets from the item's qAitem or from the item's
 * own comment fields. Tapping a picture opens ImageActivity with that single image. A teacher can
 * tap to edit the answer, which starts ActivityEditAnswer for a result through the hosting
 * activity.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.function.ImageActivity;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanComments;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.ScreenUtil;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * 老师的回答和评论的适配器
 */
public class AdapterAnswerComment extends AbsRecyclerViewAdapter {
    LayoutInflater mLayoutInflater;
    /**
     * True only when the constructor's role argument is 1; this flag alone decides whether the
     * answer row shows its edit button.
     */
    boolean isTeacher;
    /**
     * Passed on unchanged as the "courseId" extra when the answer editor is opened.
     */
    String courseId;

    /**
     * The list's elements must be CommentItem, because both binding and getItemViewType cast to
     * that type; the inflater is built once here and reused for every row.
     */
    public AdapterAnswerComment(Context context, List<BeanComments.Entity.CommentItem> list, int role, String courseId) {
        this.list = list;
        this.context = context;
        this.isTeacher = 1 == role;
        this.courseId = courseId;
        mLayoutInflater = LayoutInflater.from(context);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The view types come from each item's viewType field: 1 gives the question row, 2 gives
        // the answer row, and any other value, including 0, gives a comment row.
        if (viewType == 1) {
            return new StudentQViewHolder(mLayoutInflater.inflate(R.layout.layout_student_question_item, parent, false));

        }
        else if (viewType == 2) {
            return new TeacherAViewHolder(mLayoutInflater.inflate(R.layout.layout_teacher_answer, parent, false));
        } else {
            return new MyCommentViewHolder(mLayoutInflater.inflate(R.layout.layout_ppt_questiion_detail_listview_item, parent, false));
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // A single item type serves all three rows: question and answer rows read its nested
        // qAitem, while comment rows read the item's own fields.
        final BeanComments.Entity.CommentItem item = (BeanComments.Entity.CommentItem) list.get(position);
        if (holder instanceof StudentQViewHolder) {
            StudentQViewHolder studentQViewHolder = (StudentQViewHolder) holder;
            studentQViewHolder.tvQuestion.setText(item.qAitem.studentQuestionText);
            // When there is no student name, both the name and the "from" label before it are
            // hidden, so no empty attribution is left showing.
            if (StringUtil.isEmpty(item.qAitem.studentName)) {
                studentQViewHolder.tv_from.setVisibility(View.GONE);
                studentQViewHolder.tvName.setVisibility(View.GONE);
            }else {
                studentQViewHolder.tv_from.setVisibility(View.VISIBLE);
                studentQViewHolder.tvName.setVisibility(View.VISIBLE);
                studentQViewHolder.tvName.setText(item.qAitem.studentName);
            }
            // The question image and its background are made visible here whether or not a
            // question image URL is set.
            studentQViewHolder.ivQuestion.setVisibility(View.VISIBLE);
            studentQViewHolder.ivBg.setVisibility(View.VISIBLE);

            ScreenUtil screenUtil = ScreenUtil.getInstance(context);
            int screenWidth = screenUtil.getScreenWidth();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) studentQViewHolder.ivQuestion.getLayoutParams();
            // The height keeps a 1080:600 shape against the screen width; for example, a
            // 720-pixel-wide screen gives 720 * 600 / 1080 = 400. The multiplication is done
            // before the integer division so no precision is lost.
            params.height = screenWidth * 600 / 1080;
            studentQViewHolder.ivQuestion.setLayoutParams(params);
            // The same LayoutParams object is given to the background, so the background stays
            // exactly the size of the picture.
            studentQViewHolder.ivBg.setLayoutParams(params);

            ImageUtils.setImage(item.qAitem.studentQuestionImage, studentQViewHolder.ivQuestion, R.drawable.default_course);
            // The listener captures this row's item, so a tap opens ImageActivity with a
            // one-element list holding only this question's image, under the "image_list" extra.
            studentQViewHolder.ivQuestion.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    List<String> urlLists = new ArrayList<>();
                    urlLists.add(item.qAitem.studentQuestionImage);
                    Intent intent = new Intent(context, ImageActivity.class);
                    // The cast works because urlLists was created as an ArrayList just above.
                    intent.putStringArrayListExtra("image_list", (ArrayList<String>) urlLists);
                    context.startActivity(intent);
                }
            });

        } else if (holder instanceof TeacherAViewHolder) {
            TeacherAViewHolder teacherAViewHolder = (TeacherAViewHolder) holder;
            teacherAViewHolder.tvAnswer.setText(item.qAitem.teacherAnswerText);
            teacherAViewHolder.tvTime.setText(item.qAitem.time);
            // The answer picture, its background and its click-to-enlarge handler are set up only
            // when an answer image URL exists, using the same 1080:600 sizing as the question row.
            if (!StringUtil.isEmpty(item.qAitem.teacherAnswerImage)) {
                teacherAViewHolder.ivApic.setVisibility(View.VISIBLE);
                teacherAViewHolder.ivBg.setVisibility(View.VISIBLE);
                ScreenUtil screenUtil = ScreenUtil.getInstance(context);
                int screenWidth = screenUtil.getScreenWidth();
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) teacherAViewHolder.ivApic.getLayoutParams();
                params.height = screenWidth * 600 / 1080;
                teacherAViewHolder.ivApic.setLayoutParams(params);
                teacherAViewHolder.ivBg.setLayoutParams(params);
                ImageUtils.setImage(item.qAitem.teacherAnswerImage, teacherAViewHolder.ivApic, R.drawable.default_course);
                teacherAViewHolder.ivApic.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List<String> urlLists = new ArrayList<>();
                        urlLists.add(item.qAitem.teacherAnswerImage);
                        Intent intent = new Intent(context, ImageActivity.class);
                        intent.putStringArrayListExtra("image_list", (ArrayList<String>) urlLists);
                        context.startActivity(intent);
                    }
                });
            } else {
                // Without an answer image, both the picture and its background are collapsed, so
                // the row closes up around the text.
                teacherAViewHolder.ivApic.setVisibility(View.GONE);
                teacherAViewHolder.ivBg.setVisibility(View.GONE);
            }
            // The count counts every row except two, which assumes the question and answer rows
            // head the list; for example, a list of 5 items shows "评论 3".
            teacherAViewHolder.tvComment.setText("评论 " + (list.size() - 2));
            // Only teachers see the edit button; for other roles it is set to GONE, so a recycled
            // holder never keeps a button that was visible for a teacher.
            if (isTeacher) {
                teacherAViewHolder.tvFinshAnswer.setVisibility(View.VISIBLE);
                teacherAViewHolder.tvFinshAnswer.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The editor receives the answer's qAitem and the course id. The result is
                        // requested through a cast to ActivityPPTCourseQADetail with request code
                        // 1, so this adapter must be hosted by that activity.
                        Intent intent = new Intent(context, ActivityEditAnswer.class);
                        intent.putExtra("qaDetail", item.qAitem);
                        intent.putExtra("courseId", courseId);

                        ((ActivityPPTCourseQADetail) context).startActivityForResult(intent, 1);
                    }
                });
            } else {
                teacherAViewHolder.tvFinshAnswer.setVisibility(View.GONE);
            }
        } else {
            MyCommentViewHolder myCommentViewHolder = (MyCommentViewHolder) holder;
            // If the avatar URL is empty, the default image is set directly instead of being
            // loaded.
            if (!StringUtil.isEmpty(item.studentIcon)) {
                ImageUtils.setImage(item.studentIcon, myCommentViewHolder.inspiration_image_item, R.drawable.default_img);
            } else {
                myCommentViewHolder.inspiration_image_item.setImageResource(R.drawable.default_img);
            }
            myCommentViewHolder.inspiration_name.setText(item.studentName);
            myCommentViewHolder.inspiration_time.setText(item.time);
            // An empty job position shows the placeholder "未设置" rather than a blank line.
            if (!StringUtil.isEmpty(item.position)) {
                myCommentViewHolder.inspiration_industry.setText(item.position);
            } else {
                myCommentViewHolder.inspiration_industry.setText("未设置");
            }
            myCommentViewHolder.inspiration_context.setText(item.commentContent);
        }


        // The base adapter's binding runs last, after this holder's fields have been filled.
        super.onBindViewHolder(holder, position);
    }

    @Override
    public int getItemViewType(int position) {
        // Returns whatever viewType the item carries, and onCreateViewHolder uses that value to
        // pick the row layout, so items must be built with 1, 2 or a comment value.
        return ((BeanComments.Entity.CommentItem) list.get(position)).viewType;
    }

    /**
     * Holds the question row's views. ivBg is a separate background image that always gets the
     * same size as ivQuestion.
     */
    class StudentQViewHolder extends RecyclerView.ViewHolder {
        TextView tvQuestion, tvName,tv_from;
        ImageView ivQuestion, ivBg;

        public StudentQViewHolder(View itemView) {
            super(itemView);
            tvQuestion = (TextView) itemView.findViewById(R.id.tv_question);
            tv_from = (TextView) itemView.findViewById(R.id.tv_from);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            ivQuestion = (ImageView) itemView.findViewById(R.id.iv_question);
            ivBg = (ImageView) itemView.findViewById(R.id.iv_bg);

        }
    }

    /**
     * Holds a comment row's avatar, name, time, job position and comment text.
     */
    class MyCommentViewHolder extends RecyclerView.ViewHolder {
        CircleImageView inspiration_image_item;
        TextView inspiration_name, inspiration_time, inspiration_industry, inspiration_context;

        public MyCommentViewHolder(View itemView) {
            super(itemView);
            inspiration_image_item = (CircleImageView) itemView.findViewById(R.id.inspiration_image_item);
            inspiration_name = (TextView) itemView.findViewById(R.id.inspiration_name);
            inspiration_time = (TextView) itemView.findViewById(R.id.inspiration_time);
            inspiration_industry = (TextView) itemView.findViewById(R.id.inspiration_industry);
            inspiration_context = (TextView) itemView.findViewById(R.id.inspiration_context);

        }
    }

    /**
     * Holds the answer row's text, time, image with its background, comment-count label and the
     * teacher-only edit button.
     */
    class TeacherAViewHolder extends RecyclerView.ViewHolder {
        TextView tvFinshAnswer, tvTime, tvAnswer, tvComment;
        ImageView ivApic, ivBg;

        public TeacherAViewHolder(View itemView) {
            super(itemView);
            tvFinshAnswer = (TextView) itemView.findViewById(R.id.tv_finsh_answer);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            tvAnswer = (TextView) itemView.findViewById(R.id.tv_answer);
            ivApic = (ImageView) itemView.findViewById(R.id.iv_answer);
            ivBg = (ImageView) itemView.findViewById(R.id.iv_bg);
            tvComment = (TextView) itemView.findViewById(R.id.tv_comment);
        }
    }
}
