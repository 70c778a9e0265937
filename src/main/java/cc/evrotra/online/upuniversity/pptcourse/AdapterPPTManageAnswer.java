/*
 * Lists a course's question-and-answer entries for a teacher, each row showing the student's
 * question, an optional question image, the student name, the time, the teacher's answer and an
 * optional answer image. Tapping a row's tip icon opens a two-option bottom menu. The first option
 * starts ActivityEditAnswer for a result, passing the item and courseId; the second asks for
 * confirmation and then sends a delete request for the item's answerId. On a successful reply the
 * item is removed from the list and the host ActivityManageAnswer is notified, so the adapter's
 * context must be that activity.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.bean.BaseBean;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanPPTQA;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;

import java.util.List;

public class AdapterPPTManageAnswer extends AbsRecyclerViewAdapter {


    /**
     * Holds the most recently built menu dialog; each tap replaces it.
     */
    Dialog dialog;
    String courseId;
    /**
     * Page tag passed to every RequestVO built here.
     */
    String TAG;
    public AdapterPPTManageAnswer(Context context, List<BeanPPTQA.Entity.QAitem> list, String courseId,String tagPage) {
        this.context = context;
        this.list = list;
        this.courseId = courseId;
        this.TAG = tagPage;
        setResId(R.layout.layout_manageanswer_item);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final BeanPPTQA.Entity.QAitem item = (BeanPPTQA.Entity.QAitem) list.get(position);
        MyViewHolder myViewHolder = (MyViewHolder) holder;
        myViewHolder.tvQuestion.setText(item.studentQuestionText);
        // Each optional image and the name pair are shown or hidden on every bind, because a
        // recycled holder may still carry the visibility of a previous item.
        if (!StringUtil.isEmpty(item.studentQuestionImage)) {
            myViewHolder.ivQPic.setVisibility(View.VISIBLE);
            ImageUtils.setImage(item.studentQuestionImage, myViewHolder.ivQPic, R.drawable.default_img);
        } else {
            myViewHolder.ivQPic.setVisibility(View.GONE);
        }
        // tv_from and tvName are toggled together, so a question without a student name shows
        // neither label.
        if(StringUtil.isEmpty(item.studentName)){
            myViewHolder.tv_from.setVisibility(View.GONE);
            myViewHolder.tvName.setVisibility(View.GONE);
        }else{
            myViewHolder.tv_from.setVisibility(View.VISIBLE);
            myViewHolder.tvName.setVisibility(View.VISIBLE);
            myViewHolder.tvName.setText(item.studentName);
        }

        myViewHolder.tvTime.setText(item.time);
        myViewHolder.tvAnswer.setText(item.teacherAnswerText);
        if (!StringUtil.isEmpty(item.teacherAnswerImage)) {
            myViewHolder.ivApic.setVisibility(View.VISIBLE);
            ImageUtils.setImage(item.teacherAnswerImage, myViewHolder.ivApic, R.drawable.default_course);
        } else {
            myViewHolder.ivApic.setVisibility(View.GONE);
        }
        myViewHolder.iv_question_tip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built on every click so the menu acts on this row's item
                String[] names = context.getResources().getStringArray(R.array.dialogmenu_managet_dayi);
                dialog = ShowUtils.showBottomViewTwoDialog(context, names, new ShowUtils.DelectBackCall2() {
                    @Override
                    public void oneOperation() {
                        // The item goes in as the qaDetail extra, which compiles only because
                        // QAitem is Serializable or Parcelable; the result returns to the activity
                        // under request code 3.
                        Intent intent = new Intent(context, ActivityEditAnswer.class);
                        intent.putExtra("qaDetail", item);
                        intent.putExtra("courseId", courseId);
                        ((ActivityManageAnswer)context).startActivityForResult(intent, 3);
                    }

                    @Override
                    public void twoOperation() {

                        ShowUtils.showDiaLog(context, context.getString(R.string.remind), context.getString(R.string.delect_answer_tip), new ShowUtils.ConfirmBackCall() {
                            @Override
                            public void confirmOperation() {
                                // The delete call sends courseId and answerId through
                                // ParamsMapUtil to ConstantsOnline.DELECT_ANSWER and parses the
                                // reply as a plain BaseBean.
                                RequestVO requestVO = new RequestVO(ConstantsOnline.DELECT_ANSWER, context, ParamsMapUtil.delectAnswer(courseId, item.answerId), new MyBaseParser(BaseBean.class),TAG);
                                NetUtil.getInstance().requestData(requestVO, new DataCallBack<BaseBean>() {
                                    @Override
                                    @NonNull
                                    public void onSuccess(BaseBean t) {
                                        // success is compared as a string with the constant first,
                                        // so a null success counts as failure and shows t.message
                                        // instead.
                                        if ("true".equals(t.success)) {
                                            // The list is the same object the constructor
                                            // received, so the removal is visible to whoever
                                            // supplied it before notifyData is called.
                                            list.remove(position);
                                            ((ActivityManageAnswer)context).notifyData();
                                            ActivityManageAnswer.hasChange=2;
                                        } else {
                                            ShowUtils.showMsg(context, t.message);
                                        }
                                    }
                                });
                            }
                        });

                    }
                });
                dialog.show();
            }
        });
        super.onBindViewHolder(holder, position);
    }

    /**
     * Caches every view of the answer row at creation so binding does no lookups.
     */
    class MyViewHolder extends RecyclerView.ViewHolder {

        TextView tvQuestion, tvName, tv_from,tvTime, tvAnswer;
        ImageView ivQPic, iv_question_tip,ivApic;


        public MyViewHolder(View itemView) {
            super(itemView);
            tvQuestion = (TextView) itemView.findViewById(R.id.tv_question);
            tv_from = (TextView) itemView.findViewById(R.id.tv_from);
            ivQPic = (ImageView) itemView.findViewById(R.id.iv_question);
            tvName = (TextView) itemView.findViewById(R.id.tv_name);
            tvTime = (TextView) itemView.findViewById(R.id.tv_time);
            iv_question_tip = (ImageView) itemView.findViewById(R.id.iv_question_tip);
            tvAnswer = (TextView) itemView.findViewById(R.id.tv_answer);
            ivApic = (ImageView) itemView.findViewById(R.id.iv_answer);

        }

    }

}
