/*
 * Lists the user's site messages page by page and lets a long press delete one. initData requests
 * the current page. Its callback stores the reply in bean and posts to the handler, which replaces
 * the list on a first load or refresh and appends on load more. setData then updates paging and
 * builds or refreshes the adapter. A confirmed delete sends its own request and removes the row
 * only after the server reports success.
 */
package cc.evrotra.online.user;

import android.os.Handler;
import android.os.Message;
import android.view.View;

import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.RecyclerViewBaseActivity;
import cc.evrotra.online.base.bean.DeleteMessageBean;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.user.bean.BeanMyMessage;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;

import java.util.ArrayList;

/**
 * 我的消息（站内信），分页；长按一条可删除
 */
public class MyMessageActivity extends RecyclerViewBaseActivity<BeanMyMessage.MsgItem> {

    /**
     * Holds the last page reply. The request callback sets it just before the handler reads it.
     */
    BeanMyMessage bean;

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // Only a success value of exactly "true" updates the list. Any other value shows the
            // server's message.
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
        setTitleText("我的消息");
    }

    @Override
    protected void initData() {
        RequestVO requestVO = new RequestVO(ConstantsOnline.MY_MESSAGE, context,
                ParamsMapUtil.myMessage(String.valueOf(currentPage)),
                new MyBaseParser<BeanMyMessage>(BeanMyMessage.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanMyMessage>() {
            @Override
            public void onSuccess(BeanMyMessage data) {
                bean = data;
                handler.obtainMessage().sendToTarget();
            }

            @Override
            public void onFail() {
                objectIsNull();
            }
        });
    }

    final void setData() {
        // totalPage is taken from this reply before canLodeNextPage runs.
        totalPage = bean.entity.totalPage;
        canLodeNextPage();
        // If a page has no messages, no rows are added, but paging is still updated.
        if (bean.entity.msgList != null) {
            list.addAll(bean.entity.msgList);
        }
        // The adapter is built once around list. Later pages only notify it, which works because
        // list is refilled in place.
        if (isAdapterEmpty()) {
            setRecyclerView(new AdapterMyMessage(context, list));
            setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                }

                @Override
                public void onItemLongClick(View view, final int position) {
                    ShowUtils.showDiaLog(context, "温馨提醒", "确定删除这条消息吗?", new ShowUtils.ConfirmBackCall() {
                        @Override
                        public void confirmOperation() {
                            // The item is looked up when the user confirms, using the position
                            // captured at the long press.
                            deleteMessage(list.get(position));
                        }
                    });
                }
            });
        } else {
            notifyData();
        }
    }

    final void deleteMessage(final BeanMyMessage.MsgItem item) {
        // The message's msgId and type identify it to the server.
        RequestVO requestVO = new RequestVO(ConstantsOnline.DELETE_MESSAGE, context,
                ParamsMapUtil.getDeleteMessage(item.msgId, item.type),
                new MyBaseParser<DeleteMessageBean>(DeleteMessageBean.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<DeleteMessageBean>() {
            @Override
            public void onSuccess(DeleteMessageBean data) {
                if ("true".equals(data.success)) {
                    // Removing by object rather than by index removes this message even if
                    // positions changed while the request was pending.
                    list.remove(item);
                    notifyData();
                } else {
                    // A failed delete leaves the list unchanged and shows the server's message.
                    ShowUtils.showMsg(context, data.message);
                }
            }
        });
    }

    @Override
    protected void setPullLoadMoreRecyclerView() {
        setItemDecoration(true);
    }
}
