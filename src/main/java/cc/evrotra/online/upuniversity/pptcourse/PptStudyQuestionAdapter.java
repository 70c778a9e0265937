/*
 * Shows a course's questions in a RecyclerView. It reuses PptStudyNoteAdapter's
 * StudyItemViewHolder and layout, and binds each QuestionItem's avatar, real name, update time,
 * content and question image URL through the holder's bind method.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.upuniversity.bean.QuestionListBean;

import java.util.List;

/**
 * 课程的提问列表：提问者、时间、内容、图片（有时）；点一条进提问详情
 */
public class PptStudyQuestionAdapter extends AbsRecyclerViewAdapter {

    public PptStudyQuestionAdapter(Context context, List<QuestionListBean.Entity.QuestionItem> list, String courseId,
                                   boolean isTeacher) {
        // Only the context and the list are stored on the adapter.
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PptStudyNoteAdapter.StudyItemViewHolder(LayoutInflater.from(context)
                .inflate(R.layout.layout_ppt_study_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        QuestionListBean.Entity.QuestionItem item = (QuestionListBean.Entity.QuestionItem) list.get(position);
        ((PptStudyNoteAdapter.StudyItemViewHolder) holder).bind(item.getAvatar(), item.getRealName(),
                item.getUpdateTime(), item.getContent(), item.getQuestionImageUrl());
        super.onBindViewHolder(holder, position);
    }
}
