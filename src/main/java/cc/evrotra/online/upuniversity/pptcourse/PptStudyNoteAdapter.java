/*
 * Shows a course's notes in a RecyclerView with a single row type. Each row is a
 * StudyItemViewHolder from layout_ppt_study_item. The adapter pulls the avatar, name, update time,
 * content and optional image URL from each NoteListBean NoticeItem and passes them to the holder's
 * bind method. PptStudyQuestionAdapter reuses the same holder and layout, so notes and questions
 * render identically.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.function.bean.NoteListBean;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.view.CircleImageView;

import java.util.List;

/**
 * 课程的笔记列表：作者、时间、内容、图片（有时）
 */
public class PptStudyNoteAdapter extends AbsRecyclerViewAdapter {

    public PptStudyNoteAdapter(Context context, List<NoteListBean.Entity.NoticeItem> list) {
        this.context = context;
        this.list = list;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new StudyItemViewHolder(LayoutInflater.from(context).inflate(R.layout.layout_ppt_study_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The inherited list is untyped, so each entry is cast back to NoticeItem. The list must
        // hold only NoticeItems.
        NoteListBean.Entity.NoticeItem item = (NoteListBean.Entity.NoticeItem) list.get(position);
        ((StudyItemViewHolder) holder).bind(item.getAvatar(), item.getRealName(), item.getUpdateTime(),
                item.getContent(), item.getNoteImageUrl());
        super.onBindViewHolder(holder, position);
    }

    /**
     * 笔记和提问共用的条目
     */
    static class StudyItemViewHolder extends RecyclerView.ViewHolder {
        CircleImageView iv_avatar;
        TextView tv_name;
        TextView tv_time;
        TextView tv_content;
        ImageView iv_pic;

        StudyItemViewHolder(View itemView) {
            super(itemView);
            iv_avatar = (CircleImageView) itemView.findViewById(R.id.iv_avatar);
            tv_name = (TextView) itemView.findViewById(R.id.tv_name);
            tv_time = (TextView) itemView.findViewById(R.id.tv_time);
            tv_content = (TextView) itemView.findViewById(R.id.tv_content);
            iv_pic = (ImageView) itemView.findViewById(R.id.iv_pic);
        }

        /**
         * The row takes plain strings rather than a bean, which lets both note items and question
         * items bind through this one method.
         */
        void bind(String avatar, String name, String time, String content, String image) {
            ImageUtils.setImage(avatar, iv_avatar, R.drawable.default_header);
            tv_name.setText(name);
            tv_time.setText(time);
            tv_content.setText(content);
            // Visibility is set in both branches, so a recycled row that showed a picture is
            // hidden again when the new item has no image.
            if (StringUtil.isEmpty(image)) {
                iv_pic.setVisibility(View.GONE);
            } else {
                iv_pic.setVisibility(View.VISIBLE);
                ImageUtils.setImage(image, iv_pic, R.drawable.default_img);
            }
        }
    }
}
