/*
 * Shows one note followed by its comments, with a share, comment and praise bar at the bottom.
 * initTitle reads courseId and the NoticeItem from the Intent and builds the loading dialog;
 * initBottomLayout creates the ShareCommentPraiseUtil; initData then uses all three to request the
 * comment list and the praise state. A successful request hands the bean to NoteDetailHandler,
 * which calls setData to put the note at the head of the list, followed by the server's comments.
 * isChange records that the note was edited, so leaving by the title button or the back key
 * returns RESULT_OK.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;

import cc.evrotra.online.base.TwoPartModelBottomRecyclerViewBaseActivity;
import cc.evrotra.online.function.bean.NoteListBean.Entity.NoticeItem;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanComments;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShareCommentPraiseUtil;
import cc.evrotra.online.utils.ShowUtils;

import java.util.ArrayList;

public class ActivityPPTCourseNoteDetail extends TwoPartModelBottomRecyclerViewBaseActivity<BeanComments.Entity.CommentItem> {
    private ShareCommentPraiseUtil shareCommentPraiseUtil;
    private String courseId;
    private NoticeItem noticeItem;
    private Dialog dialog;
    /**
     * Request code for the note editor; its RESULT_OK reply must carry the edited item under
     * "noteItem".
     */
    public static final int EDIT_NOTE = 1000;
    boolean isChange;
    BeanComments mBeanComments;

    @Override
    protected void initTitle() {
        setTitleText("笔记详情");
        courseId = getIntent().getStringExtra("courseId");
        noticeItem = (NoticeItem) getIntent().getSerializableExtra("noteBean");
        dialog = ShowUtils.createLoadingDialog(context, true);
        setLeftButton(new NoteBackClickListener(this));
    }

    private class NoteBackClickListener implements OnClickMyListener {
        final ActivityPPTCourseNoteDetail activity;

        NoteBackClickListener(ActivityPPTCourseNoteDetail activity) {
            this.activity = activity;
        }

        @Override
        public void onClick(View v) {
            if (isChange) setResult(RESULT_OK);
            finish();
        }
    }

    @Override
    public View initBottomLayout() {
        // The same 2 is passed to initPraise and, as "2", to getComments.
        shareCommentPraiseUtil = new ShareCommentPraiseUtil(context, 2, courseId, TAG);
        return shareCommentPraiseUtil.initView();
    }

    @Override
    protected void initData() {
        // initData depends on noticeItem, dialog and shareCommentPraiseUtil being set beforehand.
        // It runs again after a code 2 result, so it can be called repeatedly.
        dialog.show();
        RequestVO vo = new RequestVO(ConstantsOnline.GET_COMENTS_LIST, context,
                ParamsMapUtil.getComments(courseId, noticeItem.getId(), "2"),
                new MyBaseParser(BeanComments.class), TAG);
        NetUtil.getInstance().requestData(vo, new NoteDetailCallBack());
        //初始化赞View请求网络
        shareCommentPraiseUtil.initPraise(2, noticeItem.getId());
    }

    /**
     * Built in the field initializer, so the Handler binds to the thread that creates the
     * activity. The success callback posts message 0 here so that the list is built in
     * handleMessage.
     */
    Handler handler = new NoteDetailHandler(this);

    //获取笔记详情回调
    private class NoteDetailCallBack extends DataCallBack<BeanComments> {
        @Override
        public void onSuccess(@NonNull BeanComments data) {
            mBeanComments = data;
            handler.obtainMessage(0).sendToTarget();
        }

        @Override
        public void onFail() {
            // On failure it closes the dialog and ends the pull indicator so the screen does not
            // stay in a loading state.
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
            setPullLoadMoreCompleted();
        }
    }

    private static class NoteDetailHandler extends Handler {
        final ActivityPPTCourseNoteDetail activity;

        NoteDetailHandler(ActivityPPTCourseNoteDetail activity) {
            this.activity = activity;
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Only the exact string "true" counts as success; anything else closes the
                    // dialog and shows the server's message. The pull indicator is ended in both
                    // cases.
                    if ("true".equals(activity.mBeanComments.success)) {
                        activity.setData();
                    } else {
                        if (activity.dialog.isShowing()) {
                            activity.dialog.dismiss();
                        }
                        ShowUtils.showMsg(activity.context, activity.mBeanComments.message);
                    }
                    activity.setPullLoadMoreCompleted();
                    break;
            }
        }
    }

    /**
     * 设置数据
     */
    final void setData() {
        // The list is reused and cleared, so a reload replaces the old comments instead of
        // appending to them.
        if (list == null) {
            list = new ArrayList<>();
        } else {
            list.clear();
        }
        // A blank CommentItem, created through the inner-class chain, carries the note. Position 0
        // therefore always holds the note, which onActivityResult relies on when it replaces
        // list.get(0).noticeItem.
        BeanComments beanComments = new BeanComments();
        BeanComments.Entity entity = beanComments.new Entity();
        BeanComments.Entity.CommentItem commentItem = entity.new CommentItem();

        commentItem.noticeItem = noticeItem;

        list.add(commentItem);

        // A null entity or commentList leaves just the note in the list.
        if (mBeanComments.entity != null) {
            if (mBeanComments.entity.commentList != null) {
                list.addAll(mBeanComments.entity.commentList);
            }
        }

        // The first load creates the adapter; later loads only notify it.
        if (isAdapterEmpty()) {
            setRecyclerView(new PptNoteDetailListAdapter(context, list, TAG));
        } else {
            notifyData();
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    @Override
    protected void setPullLoadMoreRecyclerView() {
        setItemDecoration(false);
        // Loading more is turned off, because one request fills the whole list.
        setHasMore(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A RESULT_OK for request code 2 reloads the comments and praise through initData.
        if (requestCode == 2 && resultCode == RESULT_OK) {
            //刷新列表
            initData();
        } else if (requestCode == EDIT_NOTE && resultCode == RESULT_OK) {
            //刷新当前数据
            isChange = true;
            // Expects data to carry the "noteItem" extra. A new adapter is set so the edited note
            // redraws at position 0.
            noticeItem = (NoticeItem) data.getExtras().getSerializable("noteItem");
            list.get(0).noticeItem = noticeItem;
            setRecyclerView(new PptNoteDetailListAdapter(context, list, TAG));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean flag = false;
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // An edited note returns RESULT_OK so the caller can refresh; the back key then always
            // finishes the screen.
            if(isChange)setResult(RESULT_OK);
            finish();
        } else {
            flag = super.onKeyDown(keyCode, event);
        }
        return flag;
    }
}
