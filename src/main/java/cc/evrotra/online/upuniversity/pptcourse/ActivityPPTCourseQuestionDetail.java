/*
 * Shows one course question with its comments, using the question item, course id and a teacher
 * flag taken from the intent. initData requests the comment list for the question. The callback
 * stores the response and posts a message, and the handler clears the list and passes it to
 * setData. The question itself is handed to PptQuestionDetailListAdapter separately and is not
 * added to the list. hasChange is set when an answer is submitted from here, and leaving then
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
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upuniversity.bean.QuestionListBean;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanComments;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShareCommentPraiseUtil;
import cc.evrotra.online.utils.ShowUtils;

import java.util.ArrayList;

/*
* 提问详情
* */
public class ActivityPPTCourseQuestionDetail extends TwoPartModelBottomRecyclerViewBaseActivity<BeanComments.Entity.CommentItem> {
    private QuestionListBean.Entity.QuestionItem questionItem;
    private ShareCommentPraiseUtil shareCommentPraiseUtil;
    private String courseId;
    private Dialog dialog;
    private boolean isTeacher;
    /**
     * An OK result with this code only marks the screen as changed; the comments are not reloaded.
     */
    public static final int TO_ANSWER = 0x06;
    /**
     * Per instance and false by default, so each opening starts out unchanged.
     */
    boolean hasChange;

    @Override
    protected void initTitle() {
        setTitleText("提问详情");
        this.courseId = getIntent().getStringExtra("courseId");
        // Defaults to false and is only forwarded to the adapter.
        isTeacher = getIntent().getBooleanExtra("isTeacher", false);
        // Required extra: initData calls questionItem.getId(), so a missing "questionBean" fails
        // there.
        questionItem = (QuestionListBean.Entity.QuestionItem) getIntent()
                .getSerializableExtra("questionBean");
        dialog = ShowUtils.createLoadingDialog(context, true);
        setLeftButton(new OnClickMyListener() {
            @Override
            public void onClick(View v) {
                if (hasChange) {
                    setResult(RESULT_OK);
                }
                finish();
            }
        });
    }

    @Override
    public View initBottomLayout() {
        // The 3 here matches the "3" comment type sent in initData and the request code 3 that
        // reloads in onActivityResult.
        shareCommentPraiseUtil = new ShareCommentPraiseUtil(context, 3,
                courseId, TAG);
        return shareCommentPraiseUtil.initView();
    }

    @Override
    protected void initData() {
        dialog.show();
        RequestVO requestVO = new RequestVO(ConstantsOnline.GET_COMENTS_LIST, context,
                ParamsMapUtil.getComments(courseId, questionItem.getId(), "3"),
                new MyBaseParser(BeanComments.class), TAG);
        NetUtil.getInstance().requestData(requestVO,
                new DataCallBack<BeanComments>() {
                    @NonNull
                    @Override
                    public void onSuccess(BeanComments response) {
                        mBeanComments = response;
                        // The handler performs the list and adapter updates on the thread that
                        // created it.
                        handler.obtainMessage(0).sendToTarget();
                    }

                    @Override
                    public void onFail() {
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                        setPullLoadMoreCompleted();
                    }
                });
        // Praise state is requested for the same question id.
        shareCommentPraiseUtil.initPraise(2, questionItem.getId());
    }

    BeanComments mBeanComments;
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 0:
                    // Only success is checked here; setData itself tolerates a null entity or
                    // comment list.
                    if ("true".equals(mBeanComments.success)) {
                        if (list == null) {
                            list = new ArrayList<>();
                        } else {
                            // Clearing before setData keeps a reload from appending duplicate
                            // comments.
                            list.clear();
                        }
                        setData();
                    } else {
                        ShowUtils.showMsg(context, mBeanComments.message);
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                    // Called on both branches so the refresh indicator stops.
                    setPullLoadMoreCompleted();
                    break;
            }
        }
    };

    /**
     * The list holds comments only. With 2 comments it has two rows; with a null entity it stays
     * empty and the adapter is still built around questionItem. The literal 1 is passed to the
     * adapter as it stands.
     */
    final void setData() {
        if ((mBeanComments.entity != null)
                && (mBeanComments.entity.commentList != null)) {
            list.addAll(mBeanComments.entity.commentList);
        }
        // The first load creates the adapter; later loads notify the existing one.
        if (isAdapterEmpty()) {
            setRecyclerView(new PptQuestionDetailListAdapter(context, questionItem, list,
                    1, courseId, isTeacher));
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
        // No paging parameter is sent with the comment request, so load-more stays off.
        setHasMore(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == TO_ANSWER && resultCode == RESULT_OK) {
            hasChange = true;
        } else if (requestCode == 3 && resultCode == RESULT_OK) {
            initData();
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Fires for any key; the result is delivered once the activity finishes.
        if (hasChange) {
            setResult(RESULT_OK);
        }
        return super.onKeyDown(keyCode, event);
    }
}
