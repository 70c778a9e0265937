/*
 * Shows a paged list of course agent income rows for the date range and type given in the
 * launching intent. initTitle sets the title and reads both extras, which initData sends with
 * currentPage to request one page. On success the parsed response goes into bean and a message is
 * posted to handler, which clears list for a fresh load or keeps it when loading more. setData
 * appends the rows and builds or refreshes the AdapterCourseAgent view.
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

/**
 * 课程代理收入
 */
public class ActivityCourseAgent extends RecyclerViewBaseActivity {

    private String dateSection;
    private String type;

    /**
     * Built with the no-argument constructor, so it runs on the looper of the thread that created
     * the activity; the network callback passes control here before list or the adapter changes.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A null success, or any value besides the string true, is treated as failure and
            // shows the server message.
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
        setTitleText("课程代理收入");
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
        // Only the first page creates the adapter over list; after that the same list object is
        // cleared or extended in place, so notifying is enough.
        if (isAdapterEmpty()) {
            setRecyclerView(new AdapterCourseAgent(context, list));
        } else {
            notifyData();
        }
    }

    @Override
    protected void setPullLoadMoreRecyclerView() {

    }

    BeanTeacherOrAgentDetailIncome bean;
}
