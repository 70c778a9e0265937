/*
 * Shows the boutique live courses as a paged list, where a tap opens ActivityTelecastApplay for
 * the chosen course. initData requests the page in currentPage, stores the reply in bean and posts
 * a message, and handler then calls setData or shows the server's error. A refresh rebuilds list
 * and reads totalPage, while a load-more keeps the earlier totalPage and appends rows.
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

import java.util.ArrayList;
import java.util.Map;

/**
 * 说明 ：直播列表多模块列表页面，注意此页面为直播多模块直播模块的功能实现
 */
public class FragmentTelecastList extends RecyclerViewBaseFragment<BeanTelecastList.Entity.Live> {
    /**
     * Latest parsed reply; onSuccess sets it before posting, so handler always reads the reply
     * that triggered it.
     */
    BeanTelecastList bean=null;

    @Override
    public void initData() {
        // The page number is sent as a string.
        Map<String, String> params = ParamsMapUtil.getAllTelecast(currentPage+"");
        RequestVO requestVO = new RequestVO(ConstantsOnline.TEACHER_TELECAST_LIST, context, params, new MyBaseParser(BeanTelecastList.class), TAG);

        NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanTelecastList>() {
            @Override
            public void onSuccess(BeanTelecastList obj) {
                bean = obj;
                // Posts a message with the default what; handleMessage does not check msg.what.
                handler.obtainMessage().sendToTarget();
            }
            @Override
            public void onFail() {
                objectIsNull();
            }
        });

    }
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
                // On a reply whose flag is not "true", the server message is shown and
                // objectIsNull runs, the same call used for a network failure.
                if ("true".equals(bean.getSuccess())) {
                    setData();
                } else {
                    ShowUtils.showMsg(context, bean.getMessage());
                    objectIsNull();
                }
                setPullLoadMoreCompleted();
        }
    };
    final void setData(){
        // Only a refresh creates or clears list and reads totalPage; a load-more appends and keeps
        // the page count from the first page.
        if(!isLoadMore()){
            if(list==null){
                list = new ArrayList<> ();
            }else{
                list.clear ();
            }
            totalPage=bean.getEntity().getTotalPage();
        }
        canLodeNextPage();
        list.addAll(bean.getEntity().getCourseList());
        // The adapter and click listener are set up once; later pages only call notifyData.
        if(isAdapterEmpty()){
            setRecyclerView(new AdapterTelecastList(context, list));
            setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(context, ActivityTelecastApplay.class);
                    intent.putExtra("courseId", list.get(position).getCourseId());
                    // Null course names and start times are sent as "", so the started screen
                    // always gets non-null strings.
                    intent.putExtra("courseName", list.get(position).getCourseName()==null?"":list.get(position).getCourseName());
                    intent.putExtra("startTime", list.get(position).getLiveStartTime()==null?"":list.get(position).getLiveStartTime());
                    context.startActivity(intent);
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
        // Pull-to-refresh starts on; FragmentTelecast later switches it with the app bar state.
        setPullRefreshEnable(true);
    }
}
