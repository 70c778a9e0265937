/*
 * Paged list of the people the user follows, built like the other user lists. initData requests
 * currentPage, and the callback stores the reply in bean and posts to the Handler. handleMessage
 * replaces the list on first load or refresh and appends when loading more. setData copies
 * totalPage from the reply, calls canLodeNextPage and appends followList. On the first load it
 * also creates the adapter and a click listener that opens ActivityUserShow for the tapped
 * person's userId.
 */
package cc.evrotra.online.user;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.RecyclerViewBaseActivity;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.schoolmate.bean.MySchoolmateBean;
import cc.evrotra.online.user.info.ActivityUserShow;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的同学（我关注的人），分页；点一位打开其名片
 */
public class ActivityMySchoolmate extends RecyclerViewBaseActivity<MySchoolmateBean.SchoolmateItem> {

    /**
     * Latest page reply, written by the network callback and read by handleMessage and setData.
     */
    MySchoolmateBean bean;

    /**
     * Created with the activity, so list and adapter changes run on that thread's looper and not
     * in the network callback.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A failed reply leaves the list as it was and shows the server message.
            if ("true".equals(bean.success)) {
                // 首次加载和刷新替换列表，加载更多追加
                if (!isLoadMore()) {
                    if (list != null) {
                        list.clear();
                    } else {
                        // Creates the list here if there is none yet, so that setData can append
                        // to it.
                        list = new ArrayList<>();
                    }
                }
                setData();
            } else {
                ShowUtils.showMsg(context, bean.message);
            }
            // Called after successful and failed replies alike.
            setPullLoadMoreCompleted();
        }
    };

    @Override
    protected void initTitle() {
        setTitleText("我的同学");
    }

    @Override
    protected void initData() {
        // Only the page number changes between requests, so the base class must advance
        // currentPage before each load-more call.
        RequestVO requestVO = new RequestVO(ConstantsOnline.MY_SCHOOLMATE, context,
                ParamsMapUtil.mySchoolMate(String.valueOf(currentPage)),
                new MyBaseParser<MySchoolmateBean>(MySchoolmateBean.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<MySchoolmateBean>() {
            @Override
            public void onSuccess(MySchoolmateBean data) {
                bean = data;
                handler.obtainMessage().sendToTarget();
            }

            @Override
            public void onFail() {
                // On failure the Handler is not posted, and bean keeps its previous reply.
                objectIsNull();
            }
        });
    }

    final void setData() {
        // Taken from each reply before canLodeNextPage runs, so that call sees this reply's total.
        totalPage = bean.entity.totalPage;
        canLodeNextPage();
        // A null followList appends nothing; after a reset on first load or refresh the list stays
        // empty.
        if (bean.entity.followList != null) {
            list.addAll(bean.entity.followList);
        }
        // The adapter and click listener are created once on the first load, and later pages only
        // notify the adapter.
        if (isAdapterEmpty()) {
            setRecyclerView(new AdapterMySchoolmate(context, list));
            setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    Intent intent = new Intent(context, ActivityUserShow.class);
                    // position indexes the shared list, so after more pages are appended it still
                    // points at the tapped person.
                    intent.putExtra("userId", list.get(position).userId);
                    startActivity(intent);
                }

                @Override
                public void onItemLongClick(View view, int position) {
                }
            });
        } else {
            notifyData();
        }
    }

    @Override
    protected void setPullLoadMoreRecyclerView() {
        setItemDecoration(true);
    }

    /**
     * 一位同学：名字，公司与职位、城市
     */
    static class AdapterMySchoolmate extends UserRowAdapter<MySchoolmateBean.SchoolmateItem> {

        AdapterMySchoolmate(Context context, List<MySchoolmateBean.SchoolmateItem> data) {
            super(context, data);
        }

        @Override
        String title(MySchoolmateBean.SchoolmateItem item) {
            return item.name;
        }

        @Override
        String info(MySchoolmateBean.SchoolmateItem item) {
            // The second line joins company, position and city, in that order.
            return join(item.company, item.position, item.city);
        }
    }
}
