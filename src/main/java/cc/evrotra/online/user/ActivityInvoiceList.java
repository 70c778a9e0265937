/*
 * Fetches the user's invoice records and shows them in a list. `initData` stores the parsed answer
 * in `bean` and sends message 0 to `handler`. The handler clears or creates `list` and calls
 * `setData`, which fills the adapter and dismisses the loading dialog shown in `initTitle`.
 */
package cc.evrotra.online.user;

import android.app.Dialog;
import android.os.Handler;
import android.os.Message;

import cc.evrotra.online.base.RecyclerViewBaseActivity;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.user.bean.BeanInvoiceList;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 发票记录页面
 */
public class ActivityInvoiceList extends RecyclerViewBaseActivity<BeanInvoiceList.InvoiceItem> {

	private static final String INVOICETYPE = "COMPANY";
	BeanInvoiceList bean;
	private Dialog loadingDialog;
	Handler handler = new Handler(){
		
		@Override
		public void handleMessage(Message msg) {
			
			switch (msg.what) {
			case 0:
				// Anything other than the string "true", null included, shows the server message
				// instead.
				if("true".equals(bean.success)){
					//防止下拉刷新重复数据
					if(list!=null){
						// Reusing and clearing the same list avoids duplicates on refresh and
						// keeps the adapter's reference valid.
						list.clear();
					}else{
						list = new ArrayList<BeanInvoiceList.InvoiceItem>();
					}
					setData();
				}else{
					ShowUtils.showMsg(context, bean.message);
					loadingDialog.dismiss();
				}
				// Runs on both branches so the pull-to-refresh indicator stops.
				setPullLoadMoreCompleted();
				break;
	
			default:
				break;
			}
		
		}
		
	};

	
	@Override
	protected void initTitle() {
		// Dismissed when the answer or the failure arrives.
		loadingDialog = ShowUtils.createLoadingDialog(context, true);
		loadingDialog.show();
		setTitleText("发票列表");
	}
	
	
	
	
	final void setData(){
		// Assumes `entity` is non-null; a null `invoiceList` leaves the list empty.
		List<BeanInvoiceList.InvoiceItem> listTemp = bean.entity.invoiceList;
		if (listTemp != null )	
			list.addAll(listTemp);
		// Creates the adapter once, then only notifies it on later loads.
		if (isAdapterEmpty()){	
			setRecyclerView(new AdapterInvoiceList(context, list));
		}else
			notifyData();
		if(loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}
	
	@Override
	protected void initData() {
		// Page `currentPage`, 50 records per page.
		Map<String, String> params = ParamsMapUtil.getRequestOrder(String.valueOf(currentPage),"50");
		RequestVO requestVO = new RequestVO(ConstantsOnline.INVOICE_LIST, context, params, new MyBaseParser<BeanInvoiceList>(BeanInvoiceList.class), TAG);
		NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanInvoiceList>() {

			@Override
			public void onSuccess(BeanInvoiceList object) {
				bean = object;
				handler.obtainMessage(0).sendToTarget();
			}

			@Override
			public void onFail() {
				// On failure, shows the no-data view instead of the list.
				objectIsNull();//发生异常时,显示noData页面
				loadingDialog.dismiss();
			}
		});
	}
	@Override
	protected void setPullLoadMoreRecyclerView() {
		setItemDecoration(true);
		// Load-more is disabled, so only one page is shown.
		setHasMore(false);
	}


}
