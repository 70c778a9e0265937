/*
 * Shows a paged list of agent income rows for the date range and type given in the launching
 * intent. initTitle sets the title and reads both extras, which initData then sends with
 * currentPage to fetch one page. The success callback stores the parsed response in bean and posts
 * to handler, which clears or keeps list depending on whether a further page is loading. setData
 * then appends the rows and builds or refreshes the AdapterAgentIncome view.
 */
package cc.evrotra.online.user.wallet.function;

import android.os.Handler;
import android.os.Message;

import cc.evrotra.online.base.RecyclerViewBaseActivity;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.user.wallet.bean.BeanTeacherOrAgentDetailIncome;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;

import java.util.ArrayList;
import java.util.Map;

public class ActivityAgentIncome extends RecyclerViewBaseActivity {

    private String dateSection;
    private String type;

    /**
     * Built with the no-argument constructor, so messages run on the looper of the thread that
     * created the activity; the network callback hands off here before list or the adapter is
     * touched.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A null success, or any value other than the string true, counts as failure and shows
            // the server message.
            if ("true".equals(bean.success)) {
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
        setTitleText("代理商收入");
        dateSection = getIntent().getStringExtra("dateSection");
        type = getIntent().getStringExtra("type");
    }

    @Override
    protected void initData() {
        Map<String, String> params = ParamsMapUtil.myWalletDaoshiAndAgentTime(dateSection, String.valueOf(currentPage), type);
        RequestVO requestVO = new RequestVO(ConstantsOnline.MY_WALLET_DAOSHI, context, params, new MyBaseParser<BeanTeacherOrAgentDetailIncome>(BeanTeacherOrAgentDetailIncome.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanTeacherOrAgentDetailIncome>() {
            @Override
            public void onSuccess(BeanTeacherOrAgentDetailIncome data) {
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
        totalPage = bean.entity.totalPage;
        canLodeNextPage();
        list.addAll(bean.entity.detailList);
        // The first page creates the adapter over list; later pages and refreshes only notify it,
        // since the same list object is cleared and reused rather than replaced.
        if (isAdapterEmpty()) {
            setRecyclerView(new AdapterAgentIncome(context, list));
        } else {
            notifyData();
        }
    }

    @Override
    protected void setPullLoadMoreRecyclerView() {

    }
    BeanTeacherOrAgentDetailIncome bean;
}
