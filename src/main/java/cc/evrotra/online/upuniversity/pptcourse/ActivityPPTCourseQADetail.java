/*
 * Shows one answer from a course Q&A together with its comments. The answer item, course id and
 * display type come from the launching intent. initData requests the comment list for the answer.
 * The network callback stores the response in mBeanComments and posts a message, and the handler
 * then rebuilds the list through setData. That list holds two header rows built from the answer,
 * followed by the comments. The static hasChange flag is reset when the screen opens and set to
 * 0x002 after an edit result, and it decides whether leaving the screen reports RESULT_OK to the
 * caller.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;

import cc.evrotra.online.base.RecyclerViewBaseBottomActivity;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanComments;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanPPTQA;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShareCommentPraiseUtil;
import cc.evrotra.online.utils.ShowUtils;

import java.util.ArrayList;

/*
* 答疑详情
* */
public class ActivityPPTCourseQADetail extends RecyclerViewBaseBottomActivity<BeanComments.Entity.CommentItem> {

    /**
     * Latest comment response. It is written in onSuccess and read later by the handler and
     * setData.
     */
    BeanComments mBeanComments;


    /**
     * Results with this code and non-null data replace the answer item, reload the list and mark
     * the screen as changed.
     */
    public static final int REQUEST_FOR_DETAIL = 0x001;
    private BeanPPTQA.Entity.QAitem qAitem;
    private ShareCommentPraiseUtil shareCommentPraiseUtil;
    private Dialog dialog;
    private String courseId;
    private int type;
    /**
     * Static, so the value outlives any single instance. 0x001 means unchanged and 0x002 means
     * edited.
     */
    public static int hasChange=0x001;
    @Override
    protected void initTitle() {
        setTitleText("答疑详情");
        // Required extra: initData reads qAitem.answerId, so a missing "qaDetail" fails there with
        // a NullPointerException.
        qAitem= (BeanPPTQA.Entity.QAitem) getIntent().getSerializableExtra("qaDetail");
        courseId=getIntent().getStringExtra("courseId");
        // Defaults to 0 when absent and is only forwarded to AdapterAnswerComment.
        type=getIntent().getIntExtra("type", 0);
        hasChange=0x001;
        dialog= ShowUtils.createLoadingDialog(context,true);
        setLeftButton(new OnClickMyListener() {
            @Override
            public void onClick(View v) {
                // hasChange is static but reset when this screen opens. 0x002 means the answer
                // was edited here. setResult(-1) is RESULT_OK, which tells the caller to refresh.
                if(hasChange==0x002){
                    setResult(-1);
                }
               finish();
            }
        });
    }

    @Override
    public View setBottomView() {
        // The 4 here matches the "4" comment type sent in initData and the request code 4 that
        // triggers a reload in onActivityResult.
        shareCommentPraiseUtil=new ShareCommentPraiseUtil(context,4,courseId,TAG);
        return shareCommentPraiseUtil.initView();
    }

    @Override
    protected void initData() {
        // Dismissed in onFail, in the handler's failure branch, or at the end of setData.
        dialog.show();
        RequestVO requestVO=new RequestVO(ConstantsOnline.GET_COMENTS_LIST,context,
                ParamsMapUtil.getComments(courseId,qAitem.answerId,"4"),new MyBaseParser(BeanComments.class),TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanComments>() {
            @NonNull
            @Override
            public void onSuccess(BeanComments response) {
                mBeanComments=response;
                // Posting through the handler moves list and adapter work onto the thread that
                // created the handler, which is the one that built this activity.
                handler.obtainMessage(0).sendToTarget();
            }

            @Override
            public void onFail() {
                if(dialog.isShowing()){
                    dialog.dismiss();
                }
                setPullLoadMoreCompleted();
            }
        });
        // Praise state is requested for the same answer id, separately from the comment request.
        shareCommentPraiseUtil.initPraise(2,qAitem.answerId);

    }

    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what){
                case 0:
                    // Needs both success "true" and a non-null entity; otherwise the server
                    // message is shown and no rows change.
                    if("true".equals(mBeanComments.success)&&(mBeanComments.entity!=null)){
                        // Clearing first stops a refresh or a reload after an edit from
                        // duplicating rows.
                        if(list==null){
                            list=new ArrayList<>();
                        }else{
                            list.clear();
                        }
                        setData();
                    }else {
                        ShowUtils.showMsg(context,mBeanComments.message);
                        if(dialog.isShowing()){
                            dialog.dismiss();
                        }
                    }
                    // Runs on both branches so the pull-to-refresh indicator always stops.
                    setPullLoadMoreCompleted();
                    break;
            }
        }
    };

    /**
     * With 3 comments the list becomes [top (viewType 1), bottom (viewType 2), c1, c2, c3], five
     * rows. With no comment list it holds just the two header rows. Both headers point at the
     * current qAitem, so an edited answer shows after a reload.
     */
    final void setData(){
       BeanComments beanComments=new BeanComments();
       // CommentItem and Entity are inner classes, so throwaway outer instances are created only
       // to construct the two header rows.
       BeanComments.Entity entity= beanComments.new Entity();
       BeanComments.Entity.CommentItem commentItemTop=entity.new CommentItem();
       BeanComments.Entity.CommentItem commentItemBottom=entity.new CommentItem();
        commentItemTop.qAitem=qAitem;
        commentItemTop.viewType=1;
        commentItemBottom.qAitem=qAitem;
        commentItemBottom.viewType=2;
        list.add(commentItemTop);
        list.add(commentItemBottom);
       if((mBeanComments.entity!=null)&&(mBeanComments.entity.commentList!=null)){
           list.addAll(mBeanComments.entity.commentList);
       }
        // The first load creates the adapter; later loads call notifyData on the existing adapter
        // over the refilled list.
        if(isAdapterEmpty()){
            setRecyclerView(new AdapterAnswerComment(context,list,type,courseId));
        }else{
            notifyData();
        }
        if(dialog.isShowing()){
            dialog.dismiss();
        }
    }

    @Override
    protected void setPullLoadMoreRecyclerView() {
        setPullRefreshEnable(true);
        setItemDecoration(true);
        // Load-more is off because the comment request sends no paging parameter.
        setHasMore(false);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The data check guards getExtras; a cancelled edit returning no intent leaves everything
        // as it was.
        if(requestCode==REQUEST_FOR_DETAIL&&data!=null){
            Bundle bundle=data.getExtras();
            qAitem= (BeanPPTQA.Entity.QAitem) bundle.getSerializable("qaDetail");
            initData();
            // Marks the change only after the reload has started, so the caller is told to refresh
            // on exit.
            hasChange=0x002;
        }else if(requestCode==4&&resultCode==RESULT_OK){
            initData();
        }

    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // onKeyDown runs for any key, not only back, but the result only reaches the caller once
        // the activity finishes.
        if(hasChange==0x002){
            setResult(-1);
        }
        return super.onKeyDown(keyCode, event);
    }
}
