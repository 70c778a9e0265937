/*
 * Paged list of courses the user endorses. initData requests currentPage, and the callback stores
 * the reply in bean and posts to the Handler. handleMessage replaces the list on first load or
 * refresh and appends when loading more. setData copies totalPageSize into the base totalPage and
 * calls canLodeNextPage before it appends the page and builds or refreshes the adapter.
 */
package cc.evrotra.online.user;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import cc.evrotra.online.base.RecyclerViewBaseActivity;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.user.bean.BeanMyRepresent;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的代言：我代言的课程，分页
 */
public class ActivityMyRepresent extends RecyclerViewBaseActivity<BeanMyRepresent.CourseItem> {

    /**
     * Latest page reply, shared between the network callback and the Handler.
     */
    BeanMyRepresent bean;

    /**
     * Created with the activity, so every list and adapter change runs on that thread's looper.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A failed reply neither clears nor appends, and only shows the server message.
            if ("true".equals(bean.success)) {
                // 首次加载和刷新替换列表，加载更多追加
                if (!isLoadMore()) {
                    if (list != null) {
                        list.clear();
                    } else {
                        list = new ArrayList<>();
                    }
                }
                setData();
            } else {
                ShowUtils.showMsg(context, bean.message);
            }
            setPullLoadMoreCompleted();
        }
    };

    @Override
    protected void initTitle() {
        setTitleText("我的代言");
    }

    @Override
    protected void initData() {
        // Only currentPage varies between requests, so the base class must advance it before each
        // load-more call.
        RequestVO requestVO = new RequestVO(ConstantsOnline.MY_REPRESENT, context,
                ParamsMapUtil.getMyRepresent(String.valueOf(currentPage)),
                new MyBaseParser<BeanMyRepresent>(BeanMyRepresent.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanMyRepresent>() {
            @Override
            public void onSuccess(BeanMyRepresent data) {
                bean = data;
                handler.obtainMessage().sendToTarget();
            }

            @Override
            public void onFail() {
                // On failure the Handler is not posted, so the list and bean stay as they were.
                objectIsNull();
            }
        });
    }

    final void setData() {
        // Set from each reply before canLodeNextPage is called, so that call sees this reply's
        // total.
        totalPage = bean.entity.totalPageSize;
        canLodeNextPage();
        // A null courseList appends nothing; after a refresh reset, the list then stays empty.
        if (bean.entity.courseList != null) {
            list.addAll(bean.entity.courseList);
        }
        // The adapter is built once over the shared list, and later pages only notify it.
        if (isAdapterEmpty()) {
            setRecyclerView(new AdapterMyRepresent(context, list));
        } else {
            notifyData();
        }
    }

    @Override
    protected void setPullLoadMoreRecyclerView() {
        // setHasMore is not called here, unlike the address and order screens.
        setItemDecoration(true);
    }

    /**
     * 一门课：课程名，老师、价格、参加人数
     */
    static class AdapterMyRepresent extends UserRowAdapter<BeanMyRepresent.CourseItem> {

        AdapterMyRepresent(Context context, List<BeanMyRepresent.CourseItem> data) {
            super(context, data);
        }

        @Override
        String title(BeanMyRepresent.CourseItem item) {
            return item.name;
        }

        @Override
        String info(BeanMyRepresent.CourseItem item) {
            // The price gets a ¥ prefix and the join count a 人参加 suffix before the three parts are
            // joined.
            return join(item.teacherName, "¥" + item.currentPrice, item.joinNum + "人参加");
        }
    }
}
