/*
 * Shows a paged list of course income details for the period and type taken from the launching
 * intent. initData requests the current page. The callback only stores the parsed bean in a field
 * and posts an empty message. handleMessage then resets or keeps list, appends the page through
 * setData, and ends the pull or load-more state.
 */
package cc.evrotra.online.user.wallet.teacher;

import android.os.Handler;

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

public class ActivityCourseIncome extends RecyclerViewBaseActivity{
	private String dateSection;
	private String type;
	
	@Override
	protected void setPullLoadMoreRecyclerView() {
		
	}

	@Override
	protected void initTitle() {
		
		setTitleText("课程收入明细");
		
		dateSection = getIntent().getStringExtra("dateSection");
		type = getIntent().getStringExtra("type");
		
	}

	@Override
	protected void initData() {
		
		Map<String,String> map = ParamsMapUtil.myWalletDaoshiAndAgentTime(dateSection, String.valueOf(currentPage),type);
		
		RequestVO vo = new RequestVO(ConstantsOnline.MY_WALLET_DAOSHI, context, map,
									new MyBaseParser<BeanTeacherOrAgentDetailIncome>(BeanTeacherOrAgentDetailIncome.class), TAG);
		
		NetUtil.getInstance().requestData(vo, new DataCallBack<BeanTeacherOrAgentDetailIncome>(){

			@Override
			public void onSuccess(BeanTeacherOrAgentDetailIncome object) {
				
				bean = object;
				handler.obtainMessage().sendToTarget();
			}
			
			@Override
			public void onFail() {
				objectIsNull();
			}
			
		});
	}
	
	BeanTeacherOrAgentDetailIncome bean;
	
	Handler handler = new Handler(){
		public void handleMessage(android.os.Message msg) {
			
			if("true".equals(bean.success)){
				// A fresh load empties list so its rows replace the old ones, while a load-more
				// keeps them so setData appends the next page.
				if(!isLoadMore()){
					if(null != list){
						list.clear();
					}else{
						list = new ArrayList<>();
					}
				}
				setData();
			}else{
				ShowUtils.showMsg(context, bean.message);
			}
			
			// Runs on both branches, so the refresh or load-more indicator stops even when the
			// server reports failure.
			setPullLoadMoreCompleted();
		};
	};

	final void setData() {
		
		totalPage = bean.entity.totalPage;
		canLodeNextPage();
		
		list.addAll(bean.entity.detailList);
		
		// The adapter is created once around list itself. Later pages only change that same list
		// and notify, so list must never be swapped for a new object once the adapter exists.
		if(isAdapterEmpty()){
			setRecyclerView(new AdapterCourseIncome(context, list));
			
		}else{
			notifyData();
		}
	}
	
}
