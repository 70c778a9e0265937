/*
 * Shows the mentor live courses as a paged list and lets a logged-in user join one. initData
 * requests the page in currentPage and stores the parsed reply in bean. It then posts message 1 to
 * handler, which checks the reply and calls setData to fill list and build or refresh the adapter.
 * A tap saves the row in position before joining, so that onActivityResult can later change that
 * row's live status and redraw only that row.
 */
package cc.evrotra.online.live;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.RecyclerViewBaseFragment;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.live.bean.BeanTelecastList;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.UserStateUtil;
import cc.evrotra.online.xzb.utils.XzbLivePlayUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * @描述: 大咖导入 列表
 */
public class FragmentMentorList extends RecyclerViewBaseFragment<BeanTelecastList.Entity.Live>{
    /**
     * Latest parsed reply. onSuccess assigns it before posting the message, so handler and setData
     * always read the reply that triggered them; each response overwrites it.
     */
    BeanTelecastList bean;
    /**
     * Row last tapped to join a live. onActivityResult updates this row; -1 until a tap, as a
     * join from another tab also reaches onActivityResult.
     */
    int position = -1;
    @Override
    public void initData() {
        // Requests the page held in currentPage, passing a fixed second argument of 2 with it.
        Map<String, String> params = ParamsMapUtil.getAllMentorTelecast(currentPage,2);
        RequestVO requestVO = new RequestVO(ConstantsOnline.TEACHER_TELECAST_LIST,context,params,new MyBaseParser(BeanTelecastList.class),TAG);
NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanTelecastList>() {
    @Override
    public void onSuccess(BeanTelecastList obj) {
        bean = obj;
        // Posting message 1 moves the list and view work onto the handler's looper thread instead
        // of doing it in the network callback.
        handler.obtainMessage(1).sendToTarget();
    }
    @Override
    public void onFail() {
        objectIsNull();
    }
});
    }
    Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    // The success flag is compared as the string "true", which also covers a null
                    // flag; any other value only shows the server message and leaves list
                    // unchanged.
                    if ("true".equals(bean.getSuccess())) {
                        if(list==null) list=new ArrayList<>();
                        // A refresh replaces the rows and a load-more appends to them.
                        if(!isLoadMore())list.clear();//如果不是加载更多就清空
                        setData();
                    } else {
                        ShowUtils.showMsg(context,bean.getMessage());
                    }
                    // Called on both branches, so the pull or load indicator stops even when the
                    // server reports failure.
                    setPullLoadMoreCompleted();
                    break;
            }
        }
    };
    final void setData(){
        // totalPage is taken from every page, including load-more pages, before canLodeNextPage
        // uses it.
        totalPage=bean.getEntity().getTotalPage();
        canLodeNextPage();
        list.addAll(bean.getEntity().getCourseList());
        // The adapter and click listener are created only for the first filled page; later pages
        // call notifyData on the existing adapter.
        if(isAdapterEmpty()){
            setRecyclerView(new AdapterMentorTelecastList(context, list));
            setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    if(UserStateUtil.isLogined()){
                        // The row is remembered only when checkCanJoin passes and the join is
                        // started, so a blocked tap leaves position at the last joined row.
                        if (XzbLivePlayUtil.checkCanJoin()){
                            FragmentMentorList.this.position=position;
                            XzbLivePlayUtil.getInstance().joinLiveCourse(getActivity(), list.get(position).getCourseId());
                        }
                    }else{
                        UserStateUtil.NotLoginDialog(context);
                    }

                }

                @Override
                public void onItemLongClick(View view, int position) {

                }
            });
        }else{
            notifyData();
        }
    }
    @Override
    protected void setPullLoadMoreRecyclerView() {
        setItemDecoration(true);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only on request code 1001 with result data and after a tap; results from other
        // screens or a tab with no joined row are ignored.
        if (requestCode == 1001 && null != data && position >= 0) {
            boolean isFinish=data.getBooleanExtra("isFinish", false);
            BeanTelecastList.Entity.Live live=list.get(position);
            if (live != null && getAdapter() != null) {
                // An isFinish extra of true sets status "1"; false or a missing extra (default
                // false) sets "3".
                live.setLiveStatus(isFinish?"1":"3");
                getAdapter().notifyItemChanged(position);
            }
        }
    }
}
