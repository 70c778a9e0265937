/*
 * Purchase history that fetches every page in a chain. initData requests currentPage, the callback
 * stores the reply in bean and posts to the Handler, and handleMessage resets the list on page 1
 * before setData appends that page's order. setData then requests the next page itself while
 * currentPage is below totalPageSize, which is why pull-to-load is switched off. bean holds only
 * the latest reply and is shared by the callback, handleMessage and setData.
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
import cc.evrotra.online.user.bean.BeanInvoiceIssue;
import cc.evrotra.online.user.bean.BeanPayOrder;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 购买记录：每页一个订单（BeanPayOrder 的 orderList），一页一页取到 totalPageSize
 */
public class ActivityMyOrder extends RecyclerViewBaseActivity<BeanPayOrder.OrderItem> {

	/**
	 * Latest page reply. Each page overwrites it, and handleMessage and setData read it.
	 */
	BeanPayOrder bean;

	/**
	 * Created with the activity, so handleMessage runs on that thread's looper, where the list and
	 * adapter are changed.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// On a failed reply the message is shown and setData is not called, so the chain of
			// page requests stops here.
			if ("true".equals(bean.success)) {
				// Page 1 starts a chain, so only then is the list reset; each later page appends.
				if (currentPage == 1) {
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
			// Called after every reply, successful or not.
			setPullLoadMoreCompleted();
		}
	};

	@Override
	protected void initTitle() {
		setTitleText("购买记录");
	}

	@Override
	protected void initData() {
		// Only the page number varies between requests; the first and last arguments are fixed at
		// "" and "1".
		RequestVO requestVO = new RequestVO(ConstantsOnline.MY_ORDER, context,
				ParamsMapUtil.myOrder("", String.valueOf(currentPage), "1"),
				new MyBaseParser<BeanPayOrder>(BeanPayOrder.class), TAG);
		NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanPayOrder>() {
			@Override
			public void onSuccess(BeanPayOrder data) {
				bean = data;
				handler.obtainMessage().sendToTarget();
			}

			@Override
			public void onFail() {
				// A failed request also stops the chain, because no next page is requested.
				objectIsNull();
			}
		});
	}

	final void setData() {
		if (bean.entity.orderList != null) {
			// Uses add, not addAll, because each page's orderList is one OrderItem.
			list.add(bean.entity.orderList);
		}
		// The first reply creates the adapter over the shared list, and later pages only notify
		// it.
		if (isAdapterEmpty()) {
			setRecyclerView(new AdapterMyOrder(context, list));
		} else {
			notifyData();
		}
		// 一页只有一个订单：短列表滑不动，所以下一页接着取
		if (!StringUtil.isEmpty(bean.entity.totalPageSize) && currentPage < Integer.valueOf(bean.entity.totalPageSize)) {
			currentPage++;
			initData();
		}
	}

	@Override
	protected void setPullLoadMoreRecyclerView() {
		setItemDecoration(true);
		// 各页由 setData 依次取，不靠上拉加载
		setHasMore(false);
	}

	/**
	 * 一个订单：订单号；下单时间、金额、状态、课程名
	 */
	static class AdapterMyOrder extends UserRowAdapter<BeanPayOrder.OrderItem> {

		AdapterMyOrder(Context context, List<BeanPayOrder.OrderItem> data) {
			super(context, data);
		}

		@Override
		String title(BeanPayOrder.OrderItem item) {
			return item.requestId;
		}

		@Override
		String info(BeanPayOrder.OrderItem item) {
			StringBuilder courses = new StringBuilder();
			if (item.trxorderDetailList != null) {
				for (BeanInvoiceIssue.TrxorderDetailList course : item.trxorderDetailList) {
					// Puts the separator only between names, so courses A and B give "A、B", and a
					// single course has no separator.
					courses.append(courses.length() > 0 ? "、" : "").append(course.courseName);
				}
			}
			return join(item.createTime, "¥" + item.orderAmount,
					"SUCCESS".equals(item.trxStatus) ? "已支付" : "未支付", courses.toString());
		}
	}
}
