/*
 * Loads a paged schoolmate list from SCHOOL_MATE_LIST into the base fragment's recycler view.
 * initData sends the request, and its success callback stores the parsed bean and posts an empty
 * message. The handler then resets or keeps the list and calls setData, which appends rows and
 * creates the adapter once. setExtraData should run before getData, because its value goes into
 * the request and getData restarts paging.
 */
package cc.evrotra.online.wsoup;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.RecyclerViewBaseFragment;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.schoolmate.SchoolmateCityAdapter;
import cc.evrotra.online.schoolmate.bean.SchoolmateAllBean;
import cc.evrotra.online.user.info.ActivityUserShow;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 校友列表
 *
 */
public class WSOUPSchoolmateIndustryFragment extends RecyclerViewBaseFragment<SchoolmateAllBean.SchoolmateItem> {
    /*请求数据*/
    SchoolmateAllBean bean=new SchoolmateAllBean();
    String extraData;

        /**
         * Handler() binds to the looper of the thread that creates the fragment. The message
         * carries nothing, so handleMessage reads the bean field that onSuccess assigned just
         * before sending.
         */
        Handler handler=new Handler(){

            @Override
            public void handleMessage(Message msg) {
                if("true".equals(bean.success)){
                    // A response that is not a load-more replaces the rows. For example, a refresh
                    // while 10 rows are shown clears them and notifies first, then setData appends
                    // the new page.
                    if(!isLoadMore()){
                        if(list==null){
                            list=new ArrayList<SchoolmateAllBean.SchoolmateItem>();
                        }else if(!list.isEmpty()){
                            // Rows were shown, so the adapter exists and must see the emptied list.
                            list.clear();
                            notifyData();
                        }
                    }
                    setData();
                }else{
                    ShowUtils.showMsg(context,bean.message);
                }
                setPullLoadMoreCompleted();
            }

        };

    /**
     * 数据处理
     */
    void setData() {
        // The page count is stored before canLodeNextPage runs, so that call sees this response's
        // value.
        totalPage=bean.entity.totalPage;
        canLodeNextPage();
        // A null student list leaves any existing rows in place and only shows the no-content
        // view.
        if(bean.entity.studentList==null){
            setNocontentVisibility(View.VISIBLE);
        }else{
            list.addAll(bean.entity.studentList);
            // The adapter is built once and holds this same list object, so later pages only need
            // notifyData after addAll.
            if(isAdapterEmpty()){
                setRecyclerView(new SchoolmateCityAdapter(getActivity(),list));
                setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemClick(View view, final int position) {

                        Intent intent=new Intent(context,ActivityUserShow.class);
                        // The list is read at click time, so positions also map onto rows appended
                        // after the listener was set.
                        intent.putExtra("userId", list.get(position).uid);
                        intent.putExtra("attention", list.get(position).isFriend);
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
    }

    @Override
    public void initData() {
        // extraData is passed through as given and is null until setExtraData is called.
        Map<String,String> map=ParamsMapUtil.peerSchoolMate("2", String.valueOf(currentPage),extraData,"wsoup");
        RequestVO requestVO= new RequestVO(ConstantsOnline.SCHOOL_MATE_LIST,
                context,map,  new MyBaseParser<SchoolmateAllBean>(SchoolmateAllBean.class),TAG);
        NetUtil.getInstance().requestData(requestVO,new DataCallBack<SchoolmateAllBean>() {

            @Override
            public void onSuccess(SchoolmateAllBean classesBean) {
                bean=classesBean;
                handler.obtainMessage().sendToTarget();
            }

            @Override
            public void onFail() {
                // A failed request goes to objectIsNull instead of the handler, so
                // setPullLoadMoreCompleted is not reached from this path.
                objectIsNull();
            }
        });
    }

    @Override
    protected void setPullLoadMoreRecyclerView() {
        setItemDecoration(true);

    }


    public void getData() {
       currentPage=1;
        initData();
    }

    public void setExtraData(String extraData) {
        this.extraData=extraData;
    }


}
