/*
 * Loads a paged list of city sport activities from the SPORT endpoint and shows it through
 * WSOUPSportAdapter. initData picks the parameter map by whether extraData is set. The success
 * callback stores the parsed bean and posts an empty message. The handler resets the list on a
 * response that is not a load-more, then setData appends rows and creates the adapter on first
 * data. Item clicks open the activity detail only for logged-in users.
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
import cc.evrotra.online.sport.SportDetailActivity;
import cc.evrotra.online.user.bean.BeanSports;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.utils.UserStateUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 城市活动列表
 *
 */

public class WSOUPSportCityFragment extends RecyclerViewBaseFragment<BeanSports.ActivityItem> {


    BeanSports bean=new BeanSports();
    /**
     * The posted message carries no data. handleMessage reads the bean field assigned in onSuccess
     * just before sending.
     */
    Handler handler=new Handler(){
        @Override
        public void handleMessage(Message msg) {
            if("true".equals(bean.success)){
                if(!isLoadMore()){
                    if(list==null){
                        list=new ArrayList<BeanSports.ActivityItem>();
                    }else{
                        // The list is cleared without a notify here. setData notifies afterwards
                        // in both its branches once an adapter exists.
                        list.clear();
                    }
                }
                setData();
            }else{
                ShowUtils.showMsg(context,bean.message);
            }
            setPullLoadMoreCompleted();
        }

    };
    private String extraData;
    private String city;

    /**
     * 数据处理
     */
    void setData() {
        totalPage=bean.entity.totalPageSize;
        canLodeNextPage();
        // With no activities the no-content view is shown. An existing adapter is still notified,
        // so a refresh that returns nothing drops the rows the handler just cleared; for example,
        // 5 shown rows disappear after such a refresh.
        if(bean.entity.activityList==null){
            setNocontentVisibility(View.VISIBLE);
            if(!isAdapterEmpty()){
                notifyData();
            }
        }else{
            list.addAll(bean.entity.activityList);
            if(isAdapterEmpty()){
                setRecyclerView(new WSOUPSportAdapter(context,list));
                setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {

                    @Override
                    public void onItemLongClick(View view, int position) {
                    }

                    @Override
                    public void onItemClick(View view, int position) {
                        // Without a login the dialog is shown and no detail screen opens. The
                        // clicked row's id, logo and start time are read from the list at click
                        // time.
                        if(UserStateUtil.isLogined()){
                            Intent intent1 = new Intent(context, SportDetailActivity.class);
                            intent1.putExtra("id", list.get(position).id);
                            intent1.putExtra("image", list.get(position).logo);
                            intent1.putExtra("startDt", list.get(position).startDt);
                            context.startActivity(intent1);
                        }else{
                            UserStateUtil.NotLoginDialog(context);
                        }
                    }
                });
            }else{
                notifyData();
            }

        }
    }

    @Override
    public void initData() {
        // When StringUtil.isEmpty reports extraData empty, the one-city parameters are built
        // without it. Otherwise extraData is sent through otherCitySport.
        Map<String,String> map = StringUtil.isEmpty(extraData)?
                ParamsMapUtil.oneCitySport(String.valueOf(currentPage),"wsoup"):
                ParamsMapUtil.otherCitySport(String.valueOf(currentPage),extraData,"wsoup");
        RequestVO vo = new RequestVO(ConstantsOnline.SPORT , context, map, new MyBaseParser<BeanSports> (BeanSports.class),TAG);
        DataCallBack<BeanSports> o = new DataCallBack<BeanSports>() {
            @Override
            public void onSuccess(BeanSports b) {
                bean=b;
                handler.obtainMessage().sendToTarget();
            }
            @Override
            public void onFail() {
                // A failure goes to objectIsNull and never reaches the handler, so
                // setPullLoadMoreCompleted is not called from this path.
                objectIsNull();

            }
        };
        NetUtil.getInstance().requestData(vo, o );
    }
    @Override
    protected void setPullLoadMoreRecyclerView() {

    }

    /**
     * Restarts at page 1. Call setExtraData first, since initData reads it to choose the
     * parameters.
     */
    public void getData() {
       currentPage=1;
        initData();
    }

    public void setExtraData(String extraData) {
        this.extraData=extraData;
    }

}
