/*
 * Address list loaded with a single request keyed by the user id. The callback stores the reply in
 * bean and posts to the Handler, handleMessage resets the list unless loading more, and setData
 * appends the addresses and then builds or refreshes the adapter. When the hasResultBack extra is
 * true, tapping a row returns that address under result code 61 and finishes; without it, taps do
 * nothing.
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
import cc.evrotra.online.user.bean.BeanMyReceivingAddress;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的收货地址。extra hasResultBack 为 true 时点一个地址即以结果码 61 带 addressItem 返回
 */
public class ActivityMyReceivingAddress extends RecyclerViewBaseActivity<BeanMyReceivingAddress.AddressItem> {

    /**
     * Latest reply, written by the network callback and read by handleMessage and setData.
     */
    BeanMyReceivingAddress bean;

    /**
     * Created with the activity, so list and adapter changes happen on that thread's looper and
     * not in the network callback.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // A failed reply leaves the current list untouched and shows the server message.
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
            // Called after successful and failed replies alike.
            setPullLoadMoreCompleted();
        }
    };

    @Override
    protected void initTitle() {
        setTitleText("我的地址");
    }

    @Override
    protected void initData() {
        RequestVO requestVO = new RequestVO(ConstantsOnline.MY_ADDRESS, context,
                ParamsMapUtil.getUserId(),
                new MyBaseParser<BeanMyReceivingAddress>(BeanMyReceivingAddress.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanMyReceivingAddress>() {
            @Override
            public void onSuccess(BeanMyReceivingAddress data) {
                bean = data;
                handler.obtainMessage().sendToTarget();
            }

            @Override
            public void onFail() {
                // On failure the Handler is not posted, so bean keeps its previous reply and the
                // list is unchanged.
                objectIsNull();
            }
        });
    }

    final void setData() {
        // A null addressList appends nothing, so after a reset the list is simply empty.
        if (bean.entity.addressList != null) {
            list.addAll(bean.entity.addressList);
        }
        // The click listener is attached only when the adapter is first created, and later
        // refreshes keep it.
        if (isAdapterEmpty()) {
            setRecyclerView(new AdapterMyAddress(context, list));
            setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    // Read at click time: if the extra is absent or false, the tap does nothing.
                    if (getIntent().getBooleanExtra("hasResultBack", false)) {
                        Intent intent = new Intent();
                        // position indexes the same shared list the adapter shows, so it picks the
                        // tapped address.
                        intent.putExtra("addressItem", list.get(position));
                        // Callers must match result code 61, because RESULT_OK is not used here.
                        setResult(61, intent);
                        finish();
                    }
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
        // 地址一次取全，不分页
        setHasMore(false);
        setItemDecoration(true);
    }

    /**
     * 一个地址：收件人与电话，省市区与详细地址
     */
    static class AdapterMyAddress extends UserRowAdapter<BeanMyReceivingAddress.AddressItem> {

        AdapterMyAddress(Context context, List<BeanMyReceivingAddress.AddressItem> data) {
            super(context, data);
        }

        @Override
        String title(BeanMyReceivingAddress.AddressItem item) {
            // The title combines the recipient and the phone; the second line, from info, holds
            // the address parts in order from province to street.
            return join(item.personName, item.mobile);
        }

        @Override
        String info(BeanMyReceivingAddress.AddressItem item) {
            return join(item.provinceText, item.cityText, item.areaText, item.address);
        }
    }
}
