/*
 * Shows a paged list of student refund records. The date range and type come from the launching
 * intent. initData sends them with currentPage to the wallet endpoint; on success the parsed
 * result is stored in bean and a message is posted to handler. handleMessage clears list for a
 * fresh load (or creates it) and appends the page through setData, or shows the server message
 * when success is not "true". In both cases it then ends the pull/load-more state.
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
 * 学员退款记录
 * 
 * 
 */
public class ActivityStudentRefund extends RecyclerViewBaseActivity {
	private String dateSection;
	private String type;

	@Override
	protected void initTitle() {
		setTitleText("学员退款明细");
		dateSection = getIntent().getStringExtra("dateSection");
		type = getIntent().getStringExtra("type");
	}

	@Override
	protected void setPullLoadMoreRecyclerView() {

	}

	@Override
	protected void initData() {
		// currentPage is sent as text, so each call asks for whichever page the base class
		// currently points to.
		Map<String, String> params = ParamsMapUtil.myWalletDaoshiAndAgentTime(
				dateSection, String.valueOf(currentPage), type);

		RequestVO requestVO = new RequestVO(ConstantsOnline.MY_WALLET_DAOSHI,
				context, params, new MyBaseParser(
						BeanTeacherOrAgentDetailIncome.class), TAG);

		NetUtil.getInstance().requestData(requestVO,
				new DataCallBack<BeanTeacherOrAgentDetailIncome>() {
					@Override
					public void onSuccess(
							BeanTeacherOrAgentDetailIncome detailIncome) {
						// 提交消息
						bean = detailIncome;
						// List and adapter updates are left to handleMessage through the handler
						// rather than done in this callback.
						handler.obtainMessage().sendToTarget();
					}

					@Override
					public void onFail() {
						objectIsNull();
					}
				});
	}

	BeanTeacherOrAgentDetailIncome bean;

	/**
	 * 数据获取
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if ("true".equals(bean.success)) {
				if (!isLoadMore()) {
					if (null != list) {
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

	final void setData() {
		totalPage = bean.entity.totalPage;
		canLodeNextPage();

		list.addAll(bean.entity.detailList);
		// The adapter is built once around list; later pages only notify it about rows appended to
		// that same list.
		if (isAdapterEmpty()) {
			setRecyclerView(new AdapterStudentRefund(context, list));
		} else {
			notifyData();
		}

	}

}
