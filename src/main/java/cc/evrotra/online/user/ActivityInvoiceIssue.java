/*
 * Loads the user's orders and lists them above a bottom bar for choosing the invoice type and
 * entering the invoice header. On submit, the checked orders and the header are saved, an address
 * picker is started for a result, and a confirmation dialog then sends the invoice request.
 * Network answers are stored in `bean`, and message 0 is sent to `handler`, which clears `list`
 * and calls `setData` to build or refresh the adapter. One `loadingDialog`, first shown in
 * `initTitle`, is shown and dismissed along this path. After an accepted request, the selection is
 * cleared and `initData` reloads the orders.
 */
package cc.evrotra.online.user;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.TwoPartModelBottomRecyclerViewBaseActivity;
import cc.evrotra.online.base.bean.DataMessageBean;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.user.bean.BeanInvoiceIssue;
import cc.evrotra.online.user.bean.BeanMyReceivingAddress;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 发票申请页面
 */
public class ActivityInvoiceIssue extends TwoPartModelBottomRecyclerViewBaseActivity<BeanInvoiceIssue.OrderListItem> {
	TextView tv_type_name;
	private ImageView iv_type;
	EditText et_invoice;
	private TextView tv_invoice;
	BeanInvoiceIssue bean;
	Dialog loadingDialog;
	/**
	 * Request code for the address picker; `onActivityResult` acts only when it comes back
	 * together with result code 61.
	 */
	public static final int REQUEST_CHOOSEADDRESS = 68;
	
	
	private static final String INVOICETYPE = "COMPANY";
	String orderArray;//点击提交时传递的订单数组
	String invoiceHeader;//点击提交时填写的发票抬头
	/**
	 * Starts as company; null stands for a personal invoice, and then no "type" parameter is sent.
	 */
	String currenttype = INVOICETYPE;

	Handler handler = new Handler(){
	
		@Override
		public void handleMessage(Message msg) {
			
			// Message 0 is sent only by the `initData` success callback, after `bean` has been
			// assigned.
			switch (msg.what) {
			case 0:
				// Compares against the string "true", so a null or any other value takes the error
				// branch.
				if("true".equals(bean.success)){
					//防止下拉刷新重复数据
					if(list!=null){
						// Clearing the same list object keeps the adapter's reference valid and
						// stops a refresh from appending the orders a second time.
						list.clear();
					}else{
						list = new ArrayList<BeanInvoiceIssue.OrderListItem>();
					}
					setData();
				}else{
					ShowUtils.showMsg(context, bean.message);
					loadingDialog.dismiss();
					// Hides the submit bar when there is no valid order list to pick from.
					setBottomLayoutVisibility(View.GONE);
					
				}
				// Called on both branches so the pull-to-refresh indicator always stops.
				setPullLoadMoreCompleted();
				break;

			default:
				break;
			}
		
		}
		
	};

	
	@Override
	protected void initTitle() {
		// Stays up until the orders load or fail, or a submit attempt ends.
		loadingDialog = ShowUtils.createLoadingDialog(context, true);
		loadingDialog.show();
		setTitleText("索要发票");
		// The right button opens the invoice record list.
		setRightButton(R.drawable.exchange_record, new OnClickMyListener() {
			
			@Override
			public void onClick(View v) {//查看索取记录
				Intent intent = new Intent(context,ActivityInvoiceList.class);
				startActivity(intent);
			}
		});
	}

	@Override
	public View initBottomLayout() {
		View view = View.inflate(context, R.layout.activity_invoiceissue_bottom, null);
		tv_type_name = (TextView) view.findViewById(R.id.tv_type_name);
		iv_type = (ImageView) view.findViewById(R.id.iv_type);
		iv_type.setOnClickListener(new View.OnClickListener() {//更换发票类型
			
			@Override
			public void onClick(View v) {
				// Toggles the type: an empty value becomes company ("公司"), and anything else
				// becomes null, shown as personal ("个人").
				if(StringUtil.isEmpty(currenttype)){
					//变为公司
					currenttype = INVOICETYPE;
					tv_type_name.setText("公司");
				}else{
					currenttype = null;
					tv_type_name.setText("个人");
				}
			}
		});
		et_invoice = (EditText) view.findViewById(R.id.et_invoice);
		tv_invoice = (TextView) view.findViewById(R.id.tv_invoice);
		tv_invoice.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {//提交发票请求
				// Kept in a field because the address result and the confirm callback read it
				// later.
				invoiceHeader = et_invoice.getText().toString().trim();//点击提交时填写的发票抬头
				if(StringUtil.isEmpty(invoiceHeader)){
					ShowUtils.showMsg(context, "发票抬头不能为空,请填写后再开具发票!");
				}else{
					// An empty string from the adapter means no order is checked.
					orderArray = ((AdapterInvoicelssue)getAdapter()).getOrderArray();//点击提交时传递的订单数组
					if(StringUtil.isEmpty(orderArray)){
						ShowUtils.showMsg(context, "请先选择至少一个订单,再开具发票!");
					}else{
						//选择地址
						Intent intent = new Intent(context,ActivityMyReceivingAddress.class);
						intent.putExtra("hasResultBack", true);
						// The chosen address is expected back through `onActivityResult` under
						// `REQUEST_CHOOSEADDRESS`.
						startActivityForResult(intent, REQUEST_CHOOSEADDRESS);
					}
				}
				
			}
		});
		return view;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if(data!=null){
			// Other request codes, other result codes and a null Intent are ignored.
			if(requestCode==REQUEST_CHOOSEADDRESS&&resultCode==61){//选择地址
				Bundle extras = data.getExtras();
				if(extras!=null){
					if(!loadingDialog.isShowing()){
						loadingDialog.show();
					}
					// Declared final because the confirm callback captures it to send `addressId`.
					final BeanMyReceivingAddress.AddressItem addressItem = (BeanMyReceivingAddress.AddressItem) extras.getSerializable("addressItem");
					if(addressItem!=null){
						//弹出提示框,真正发送请求数据
						View view = View.inflate(context, R.layout.layout_invoice_dialogmsg, null);
						((TextView)view.findViewById(R.id.tv_invoiceheader)).setText(invoiceHeader);
						
						((TextView)view.findViewById(R.id.tv_address)).setText(
						addressItem.provinceText +
						addressItem.cityText +
						addressItem.areaText +
						addressItem.address + ", 电话: " +
						addressItem.mobile    + ", " +
						addressItem.personName  + " 收");
						
						
						// The request is sent only if the user confirms, using the `orderArray`
						// and `invoiceHeader` saved when submit was pressed.
						ShowUtils.showDiaLogView(context, "温馨提示", view, new ShowUtils.ConfirmBackCall() {
							
							@Override
							public void confirmOperation() {
								if(!loadingDialog.isShowing()){
									loadingDialog.show();
								}
								Map<String, String> params = ParamsMapUtil.getUserId();
								params.put("orderArray", orderArray);
								params.put("addressId", addressItem.addressId);
								params.put("title", invoiceHeader);
								// The type is added only for company invoices; for personal ones
								// the key is left out.
								if(!StringUtil.isEmpty(currenttype)){
									params.put("type", currenttype);
								}
								RequestVO requestVO = new RequestVO(ConstantsOnline.REQUEST_INVOICE,context, params,new MyBaseParser<DataMessageBean>(DataMessageBean.class),TAG);
								NetUtil.getInstance().requestData(requestVO, new DataCallBack<DataMessageBean>() {

									@Override
									public void onSuccess(DataMessageBean datamessagebean) {
										// `Boolean.valueOf` gives true only for "true" in any
										// letter case, and false for null.
										if(Boolean.valueOf(datamessagebean.getSuccess())){
											ShowUtils.showMsg(context, "索要发票成功,正在刷新数据,请稍等片刻!");
											//清空选择数组
											((AdapterInvoicelssue)getAdapter()).chooseListClear();
											// The loading dialog stays up until `setData` or
											// `onFail` of the reload dismisses it.
											initData();
										}else{
											ShowUtils.showMsg(context, datamessagebean.getMessage());
											if(loadingDialog.isShowing()){
												loadingDialog.dismiss();
											}
										}
									}

									@Override
									public void onFail() {
										ShowUtils.showMsg(context, "索要发票失败,请检查您的网络,或反馈信息,谢谢!");
										if(loadingDialog.isShowing()){
											loadingDialog.dismiss();
										}
									}
								});
							}
						});
						
					
						// Hides the loading dialog while the confirmation waits for the user;
						// `confirmOperation` shows it again.
						if(loadingDialog.isShowing()){
							loadingDialog.dismiss();
						}
					
					}else{
						ShowUtils.showMsg(context, "选择地址错误,请反馈信息,谢谢!");
					}
					
				}
			}
			
		}
		
	}
	
	final void setData(){
		// Expects `bean.entity` to be present; a null `orderList` simply adds nothing.
		List<BeanInvoiceIssue.OrderListItem> listTemp = bean.entity.orderList;
		if (listTemp != null )	
			list.addAll(listTemp);
		
		// The submit bar appears only when at least one order is listed.
		if(list.size()>0){
			setBottomLayoutVisibility(View.VISIBLE);
		}else{
			setBottomLayoutVisibility(View.GONE);
		}
		
		// The first load creates the adapter and the click handler; later loads only notify it,
		// since `list` is the same object.
		if (isAdapterEmpty()){
			setRecyclerView(new AdapterInvoicelssue(context, list));
			setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {
				
				@Override
				public void onItemLongClick(View view, int postion) {
					
				}
				
				@Override
				public void onItemClick(View view, int postion) {
					Intent intent = new Intent(context,BillOrderDetailActivity.class);
					// Opens the detail screen for the tapped order.
					intent.putExtra("OrderListItem", list.get(postion));
					context.startActivity(intent);
				}
			});	
			
		}else
			notifyData();
		if(loadingDialog.isShowing()){
			loadingDialog.dismiss();
		}
	}
	
	@Override
	protected void initData() {
		// Requests page `currentPage` with 50 orders per page.
		Map<String, String> params = ParamsMapUtil.getRequestOrder(String.valueOf(currentPage),"50");
		RequestVO requestVO = new RequestVO(ConstantsOnline.REQUEST_ORDER, context, params, new MyBaseParser<BeanInvoiceIssue>(BeanInvoiceIssue.class), TAG);
		NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanInvoiceIssue>() {

			@Override
			public void onSuccess(BeanInvoiceIssue object) {
				bean = object;
				handler.obtainMessage(0).sendToTarget();
			}

			@Override
			public void onFail() {
				// On failure, shows the no-data view, stops the loading dialog and hides the
				// submit bar.
				objectIsNull();//发生异常时,显示noData页面
				loadingDialog.dismiss();
				setBottomLayoutVisibility(View.GONE);
			}
		});
	}
	@Override
	protected void setPullLoadMoreRecyclerView() {
		setItemDecoration(true);
		// Load-more is turned off, so only the single requested page is shown.
		setHasMore(false);
	}



}
