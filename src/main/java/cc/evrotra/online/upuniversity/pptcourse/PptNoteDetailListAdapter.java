/*
 * Renders a note's detail screen as a RecyclerView list. The first row is a header for the note
 * itself. It is followed by one row per comment, or by a single placeholder row when there are no
 * comments. The note comes from the first list element, and later positions index the same list
 * directly. If the current user owns the note, the header offers edit and delete. Edit opens the
 * note editor for a result. Delete confirms, shows a reused loading dialog, sends a request and,
 * on success, finishes the hosting Activity with RESULT_OK, so both paths need the context to be
 * an Activity.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.bean.DataMessageBean;
import cc.evrotra.online.function.ImageActivity;
import cc.evrotra.online.function.bean.NoteListBean;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanComments;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.ScreenUtil;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.UserStateUtil;
import cc.evrotra.online.view.CircleImageView;
import cc.evrotra.online.view.MyGridView;

import cc.evrotra.online.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter whose list mixes roles: element 0 feeds the header and is counted in the list size,
 * while elements 1 and up are the comments.
 */
class PptNoteDetailListAdapter extends AbsRecyclerViewAdapter{
    /**
     * Passed to each RequestVO as its request tag.
     */
    private String TAG;
    /**
     * Read once from list element 0 in the constructor, so the header never reflects later changes
     * to that element.
     */
    NoteListBean.Entity.NoticeItem noticeItem;
    /**
     * Created lazily on the first confirmed delete and reused after that; it is dismissed on every
     * request outcome.
     */
    Dialog requestDialog;

    /**
     * The list must hold at least one element, or list.get(0) throws IndexOutOfBoundsException
     * before the adapter exists.
     */
    public PptNoteDetailListAdapter(Context context, List<BeanComments.Entity.CommentItem> list, String TAG){
        this.list = list;
        this.context = context;
        this.TAG = TAG;
        noticeItem = ((BeanComments.Entity.CommentItem)list.get(0)).noticeItem;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // View type 0 is the header, 1 is the empty placeholder and anything else is a comment
        // row, matching the values from getItemViewType.
        RecyclerView.ViewHolder viewHolder = null;
        if(i==0){
            viewHolder = new MyHeaderViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_ppt_questiion_detailtop,viewGroup, false));
        }else if(i==1){
            viewHolder = new MyNoContentViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_ppt_questiion_no_content,viewGroup, false));
        }else{
            viewHolder = new MyViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_ppt_questiion_detail_listview_item,viewGroup, false));
        }
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {

        if(viewHolder instanceof MyHeaderViewHolder){
            final MyHeaderViewHolder myViewHolder = (MyHeaderViewHolder)viewHolder;

            // Header fields come from noticeItem rather than the list element at position 0.
            ImageUtils.setImage(noticeItem.getAvatar(),myViewHolder.inspiration_image_item,R.drawable.default_header);
            myViewHolder.inspiration_name.setText(noticeItem.getRealName());
            myViewHolder.inspiration_time.setText(noticeItem.getUpdateTime());
            if(!StringUtil.isEmpty(noticeItem.getPosition())){
                myViewHolder.inspiration_industry.setText(noticeItem.getPosition());
            }else{
                // A fixed fallback label is shown when the author's position is empty.
                myViewHolder.inspiration_industry.setText("未设置");
            }
            myViewHolder.inspiration_context.setText(noticeItem.getContent());

            int screenWidth = ScreenUtil.getInstance(context).getScreenWidth();
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) myViewHolder.course_img.getLayoutParams();
            // Integer maths keeps a 1080:600 aspect ratio. A width of 1080 gives a height of 600
            // and 720 gives 400. Multiplying before dividing avoids losing precision to
            // truncation.
            params.height = screenWidth*600/1080;
            myViewHolder.course_img.setLayoutParams(params);
            // The same params object is applied to the background, so both images always share
            // this height.
            myViewHolder.ivBg.setLayoutParams(params);

            if(!StringUtil.isEmpty(noticeItem.getNoteImageUrl())){
                myViewHolder.course_img.setVisibility(View.VISIBLE);
                myViewHolder.ivBg.setVisibility(View.VISIBLE);
                ImageUtils.setImage(noticeItem.getNoteImageUrl(),myViewHolder.course_img,R.drawable.default_img);
                // Tapping the image opens ImageActivity with a one-element list under
                // "image_list".
                myViewHolder.course_img.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        List imageList = new ArrayList();
                        imageList.add(noticeItem.getNoteImageUrl());
                        Intent intent = new Intent(context, ImageActivity.class);
                        intent.putStringArrayListExtra("image_list", (ArrayList<String>) imageList);
                        context.startActivity(intent);
                    }
                });
            }else{
                myViewHolder.course_img.setVisibility(View.GONE);
                myViewHolder.ivBg.setVisibility(View.GONE);
            }
            // Edit and delete are wired only when the logged-in user's id equals the note's user
            // id.
            if(UserStateUtil.getUserId().equals(noticeItem.getUserId())){
                myViewHolder.ll_edit.setVisibility(View.VISIBLE);
                myViewHolder.tv_edit.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The editor gets the course id, the image URL and the whole note, with
                        // fromType "1". It is started for result with request code 1000, so the
                        // outcome goes to the hosting Activity.
                        Intent intent = new Intent(context, ActivityPPTCourseMakeNotes.class);
                        intent.putExtra("courseId",noticeItem.getCourseId());
                        intent.putExtra("noteImage",noticeItem.getNoteImageUrl());
                        intent.putExtra("noteItem",noticeItem);
                        intent.putExtra("fromType","1");
                        ((Activity)context).startActivityForResult(intent,1000);
                    }
                });
                myViewHolder.tv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Deletion runs only after the user accepts the confirmation dialog.
                        ShowUtils.showDiaLog(context, context.getResources().getString(R.string.remind), context.getResources().getString(R.string.sure_delete_note), new ShowUtils.ConfirmBackCall() {
                            @Override
                            public void confirmOperation() {
                                // Disabling the button blocks repeat taps while the request is in
                                // flight. Every branch of the deleteNoteData callbacks enables it
                                // again.
                                myViewHolder.tv_delete.setEnabled(false);
                                if(requestDialog==null){
                                    requestDialog = ShowUtils.createLoadingDialog(context,true);
                                }
                                requestDialog.show();
                                deleteNoteData(myViewHolder.tv_delete);
                            }
                        });
                    }
                });
            }

            // Subtracting one leaves the header element out of the count. A list of 4 shows 3
            // comments, and a list of 1 shows 0.
            myViewHolder.tv_num.setText("评论 " + (list.size()-1));
            myViewHolder.inspiration_question.setVisibility(View.GONE);

        }else if(viewHolder instanceof MyViewHolder){
            // No offset is needed because position 0 is the header. Position 1 maps to list index
            // 1, the first comment.
            BeanComments.Entity.CommentItem commentItem = (BeanComments.Entity.CommentItem) list.get(i);
            final MyViewHolder myViewHolder = (MyViewHolder)viewHolder;
            ImageUtils.setImage(commentItem.studentIcon,myViewHolder.inspiration_image_item, R.drawable.default_header);
            myViewHolder.inspiration_name.setText(commentItem.studentName);
            myViewHolder.inspiration_time.setText(commentItem.time);
            if(!StringUtil.isEmpty(commentItem.position)){
                myViewHolder.inspiration_industry.setText(commentItem.position);
            }else{
                myViewHolder.inspiration_industry.setText("未设置");
            }
            myViewHolder.inspiration_context.setText(commentItem.commentContent);

            // The base adapter's binding runs after the row's fields are filled.
            super.onBindViewHolder(viewHolder, i);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // With a list of size 1, positions 0 and 1 give types 0 and 1. With a list of size 3,
        // positions 0, 1 and 2 give 0, 2 and 2.
        if(position == 0){
            return 0;
        }else if(list.size()==1){
            return 1;
        }else {
            return 2;
        }
    }

    @Override
    public int getItemCount() {
        // with no comments, one extra row holds the empty placeholder
        if(list.size()==1){
            // For example, a list of size 1 yields 2 rows: the header plus the placeholder.
            return list.size()+1;
        }else {
            // Otherwise the count equals the list size, because the header element already fills
            // position 0.
            return list.size();
        }

    }

    /**
     * Holds the views of one comment row, looked up once when the holder is created.
     */
    class MyViewHolder extends RecyclerView.ViewHolder{
        CircleImageView inspiration_image_item;
        TextView inspiration_name;
        TextView inspiration_time;
        TextView inspiration_industry;
        TextView inspiration_context;
        MyGridView gv_show_picture;

        public MyViewHolder(View itemView) {
            super(itemView);
            inspiration_image_item = (CircleImageView) itemView.findViewById(R.id.inspiration_image_item);
            inspiration_name = (TextView) itemView.findViewById(R.id.inspiration_name);
            inspiration_time = (TextView) itemView.findViewById(R.id.inspiration_time);
            inspiration_industry = (TextView) itemView.findViewById(R.id.inspiration_industry);
            inspiration_context = (TextView) itemView.findViewById(R.id.inspiration_context);
            gv_show_picture = (MyGridView)itemView.findViewById(R.id.gv_show_picture);
        }
    }


    /**
     * Holds the header views, including the owner-only edit and delete controls inside ll_edit.
     */
    class MyHeaderViewHolder extends RecyclerView.ViewHolder{
        CircleImageView inspiration_image_item;
        TextView inspiration_name;
        TextView inspiration_time;
        TextView inspiration_industry;
        TextView inspiration_context;
        TextView tv_num;
        TextView inspiration_question;
        ImageView course_img;
        ImageView ivBg;
        LinearLayout ll_edit;
        ImageView iv_edit;
        TextView tv_edit;
        TextView tv_delete;

        public MyHeaderViewHolder(View itemView) {
            super(itemView);
            inspiration_image_item = (CircleImageView) itemView.findViewById(R.id.inspiration_image_item);
            inspiration_name = (TextView) itemView.findViewById(R.id.inspiration_name);
            inspiration_time = (TextView) itemView.findViewById(R.id.inspiration_time);
            inspiration_industry = (TextView) itemView.findViewById(R.id.inspiration_industry);
            inspiration_context = (TextView) itemView.findViewById(R.id.inspiration_context);
            tv_num = (TextView) itemView.findViewById(R.id.tv_num);
            inspiration_question = (TextView) itemView.findViewById(R.id.inspiration_question);

            course_img = (ImageView) itemView.findViewById(R.id.course_img);
            ivBg = (ImageView) itemView.findViewById(R.id.iv_bg);
            ll_edit = (LinearLayout)itemView.findViewById(R.id.ll_edit);
            iv_edit = (ImageView)itemView.findViewById(R.id.iv_edit_note);
            tv_edit = (TextView) itemView.findViewById(R.id.tv_edit_note);
            tv_delete = (TextView)itemView.findViewById(R.id.tv_delete_note);
        }
    }

    /**
     * The placeholder layout is shown as inflated, so this holder binds nothing.
     */
    class MyNoContentViewHolder extends RecyclerView.ViewHolder{

        public MyNoContentViewHolder(View itemView) {
            super(itemView);
        }
    }


    /**
     * Deletes the note through the save-note endpoint. Only the course id, the note id and
     * "offline" are set, and the other fields are empty strings. The response is parsed into a
     * DataMessageBean. The button passed in is enabled again on every outcome.
     */
    final void deleteNoteData(final TextView view){
        RequestVO deleteRequestVo = new RequestVO(ConstantsOnline.SAVE_NOTE_TELECAST_COURSE,
                context, ParamsMapUtil.getSaveNote(noticeItem.getCourseId(),"","","",noticeItem.getId(),"offline",""),
                new MyBaseParser(DataMessageBean.class),TAG);

        NetUtil.getInstance().requestData(deleteRequestVo, new DataCallBack<DataMessageBean>() {
            @Override
            public void onSuccess(DataMessageBean data) {
                // The success flag arrives as a string. Boolean.valueOf is true only for "true" in
                // any letter case, so null or any other value takes the failure branch.
                if(Boolean.valueOf(data.getSuccess())){
                    view.setEnabled(true);
                    if(requestDialog!=null&&requestDialog.isShowing()){
                        requestDialog.dismiss();
                    }
                    // The success message is shown before the screen closes. The hosting Activity
                    // is then finished with RESULT_OK so the calling screen receives that result.
                    ShowUtils.showMsg(context,context.getResources().getString(R.string.delete_note_success));
                    ((Activity)(context)).setResult(Activity.RESULT_OK);
                    ((Activity)(context)).finish();
                }else{
                    if(requestDialog!=null&&requestDialog.isShowing()){
                        requestDialog.dismiss();
                    }
                    view.setEnabled(true);
                    // On a failure reported by the server, its message is shown to the user.
                    ShowUtils.showMsg(context, data.getMessage());
                }
            }

            @Override
            public void onFail() {
                // On a failed request, the dialog is dismissed and the button re-enabled, and no
                // message is shown beyond what the base callback does.
                super.onFail();
                if(requestDialog!=null&&requestDialog.isShowing()){
                    requestDialog.dismiss();
                }
                view.setEnabled(true);
            }
        });
    }
}
