/*
 * Shows sport activities in a paged recycler list under a filter bar of four text buttons: all,
 * other city, same city, and a fourth that opens the issue screen. Picking a filter sets type,
 * recolors the buttons, clears the list, resets currentPage to 1 and calls initData. initData
 * builds request parameters from type, shows the loading dialog and sends the request. The success
 * callback stores the reply in the shared bean field and posts to handler, which replaces or
 * extends the list and calls setData. An other-city choice goes through CityChooseActity and
 * returns in onActivityResult with request and result code 2.
 */
package cc.evrotra.online.sport;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter.OnItemClickLitener;
import cc.evrotra.online.base.TwoPartModelTopRecyclerViewBaseActivity;
import cc.evrotra.online.function.LoginActivity;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.search.ActivitySearcher;
import cc.evrotra.online.user.bean.BeanSports;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.ShowUtils.ConfirmBackCall;
import cc.evrotra.online.utils.UserStateUtil;
import cc.evrotra.online.utils.UserStateUtil.FailureCallBack;
import cc.evrotra.online.utils.UserStateUtil.SuccessCallBack;
import cc.evrotra.online.view.citychoose.CityChooseActity;
import cc.evrotra.online.wsoup.WSOUPSportAdapter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/*********
 * 类描述：发现--运动
 */
public class ActivityFindSport extends TwoPartModelTopRecyclerViewBaseActivity<BeanSports.ActivityItem>{

	/**
	 * City text from the city chooser; it is set only on the other-city path and reset to null by
	 * the all and same-city filters.
	 */
	private String City;
	private TextView rbAll ;//全部
	private TextView rbOtherCity ;//异地
	private TextView rbSameCity ;//同城
	private TextView rbStart ; //我发起的

	/**
	 * The order must match the type constants (0 all, 1 other city, 2 same city), because
	 * setBtnTextColor highlights the index equal to type; rbStart sits at index 3 and is never
	 * highlighted.
	 */
	private List<TextView> listBtn;

	private final static int ALL_SPORT=0x0;
	private final static int OTHER_CITY=0x1;
	private final static int SAME_CITY=0x2;
	/**
	 * Chooses the parameter builder in initData and the highlighted button.
	 */
	private int type ;//0:全部  ,1:异地  ,2:同城

	/**
	 * Created once in initTopLayout, shown by initData and dismissed by both network callbacks.
	 */
	Dialog loadingDialog;
	/**
	 * Latest reply: the network callback writes it before posting to handler, which reads it.
	 */
	BeanSports bean;
	@Override
	protected void initTitle() {
		setTitleText("活动");
		
		
		setRightButton(R.drawable.search, new OnClickMyListener() {
			
			@Override
			public void onClick(View v) {
				context.startActivity(new Intent(ActivityFindSport.this,ActivitySearcher.class));
				
			}
		});
		
	}

	@Override
	public View initTopLayout() {
		
		View topLayout = View.inflate(context, R.layout.activity_find_sport, null);
		rbAll=   (TextView) topLayout.findViewById(R.id.rb_all);
		rbOtherCity =( TextView) topLayout.findViewById(R.id.rb_other_city);
		rbSameCity =(TextView) topLayout.findViewById(R.id.rb_same_city);
		rbStart =(TextView) topLayout.findViewById(R.id.rb_start);
		listBtn=new ArrayList<TextView>();
		listBtn.add(rbAll);
		listBtn.add(rbOtherCity);
		listBtn.add(rbSameCity);
		listBtn.add(rbStart);
		// Start state is the all filter on page 1.
		type=ALL_SPORT;
		currentPage=1;
		// The null check keeps a second dialog from being created if the layout is built again.
		if(loadingDialog == null)loadingDialog = ShowUtils.createLoadingDialog(context, true);
		return topLayout;
	}

	@Override
	protected void initListener() {
		super.initListener();
		rbAll.setOnClickListener(this);
		rbOtherCity.setOnClickListener(this);
		rbSameCity.setOnClickListener(this);
		rbStart.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		super.onClick(v);
		switch (v.getId()) {
		case R.id.rb_all:
			
			// Clicking the filter already active does nothing, so no reload happens.
			if(type!=ALL_SPORT){
				City=null;
				type=ALL_SPORT;
				setBtnTextColor();
				
				// Old rows are cleared and the adapter notified before reloading, so the previous
				// filter's items don't linger while page 1 loads.
				if(list!=null && !isAdapterEmpty()){
					list.clear();
					notifyData();
				}
				currentPage=1;
				initData();
			}
			break;
		case R.id.rb_same_city:
			
			// The same-city filter needs a login; without one, a dialog offers the login screen
			// instead.
			if(UserStateUtil.isLogined()){
				if(type!=SAME_CITY){
					City=null;
					type=SAME_CITY;
					setBtnTextColor();
					
					if(list!=null && !isAdapterEmpty()){
						list.clear();
						notifyData();
					}
					currentPage=1;
					initData();
				}
			}else{
				ShowUtils.showDiaLog(context, "温馨提醒", "您还没有登录,请先登录.", new ConfirmBackCall() {
					
					@Override
					public void confirmOperation() {
						Intent intent = new Intent(context, LoginActivity.class);
						startActivity(intent);
					}
				});
			}
			
			
			break;
		case R.id.rb_other_city:
			
			// type is not changed here; the switch happens only after a city comes back in
			// onActivityResult, which checks the same code 2.
			Intent intent = new Intent(context, CityChooseActity.class);
			intent.putExtra("ChooseCode", 2);
			startActivityForResult(intent, 2);
			break;
		case R.id.rb_start:
			
			if(UserStateUtil.isLogined()){
				// Checks the login session first: on failure an expired-login dialog leads to
				// login, on success SportIssueActivity opens; type and the list stay unchanged.
				UserStateUtil.loginInFailuer(this, new FailureCallBack() {
					
					@Override
					public void onFailureCallBack() {
						
						ShowUtils.showDiaLog(context, "温馨提示", "用户登录已经过期,需要您重新登录", new ShowUtils.ConfirmBackCall() {

							@Override
							public void confirmOperation() {
								Intent intent = new Intent(context, LoginActivity.class);
									context.startActivity(intent);
							}
						});
					}
				}, new SuccessCallBack() {
					
					@Override
					public void onSuccessCallBack() {
						Intent intent = new Intent(context, SportIssueActivity.class);
						context.startActivity(intent);
						
					}
				}, TAG);
			}else{
				ShowUtils.showDiaLog(context, "温馨提醒", "您还没有登录,请先登录.", new ConfirmBackCall() {
					
					@Override
					public void confirmOperation() {
						Intent intent = new Intent(context, LoginActivity.class);
						startActivity(intent);
					}
				});
			}
			
			break;

		default:
			break;
		}
		
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a reply with request code 2, result code 2 and data is handled; its "text" extra
		// becomes City.
		if(data!=null && requestCode==2 && resultCode==2){
			Bundle bundle = data.getExtras();
			if(bundle!=null){
				City=bundle.getString("text");
				type=OTHER_CITY;
				setBtnTextColor();
				if(list!=null && !isAdapterEmpty()){
					list.clear();
					notifyData();
				}
				currentPage=1;
				initData();
				
			}
			
		}
		
		// The superclass always gets the result, whether or not it was handled here.
		super.onActivityResult(requestCode, resultCode, data);
	}

	
	/**
	 * A no-argument Handler binds to the looper of the thread that builds the activity, so the
	 * list and adapter updates below run on that thread.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(android.os.Message msg) {
			// "true".equals also covers a null success, which counts as failure.
			if ("true".equals(bean.success)) {//success为true即为有数据
				
				// A refresh creates or clears the list so the new page replaces it; a load-more
				// keeps the rows and appends.
				if (!isLoadMore()) {//如果不是上拉加载更多
					
					if (list == null) {
						list = new ArrayList<BeanSports.ActivityItem>();
					} else {
						list.clear();
					}
				}
				setData();
			} else {
				// On failure the rows are cleared and the server message is shown.
				if (list != null) {
					list.clear();
					notifyData();
				}
				ShowUtils.showMsg(context, bean.message);
			}
			// Ends the pull or load-more state on both paths.
			setPullLoadMoreCompleted();
		};
	};
	
	final void setData() {
		// totalPage is updated before canLodeNextPage runs, so that call sees the new page count.
		totalPage=bean.entity.totalPageSize;
		canLodeNextPage();
		// With no activityList, the adapter is notified with whatever the list holds (empty after
		// a refresh) and nothing is added.
		if(bean.entity.activityList==null){
			notifyData();
			return;
		}
		list.addAll(bean.entity.activityList);
		// The first batch creates the adapter and item click handler; later batches only notify.
		if (isAdapterEmpty()) {//如果列表数据集为空
			setRecyclerView(new WSOUPSportAdapter(context, list));
			setOnItemClick(new OnItemClickLitener() {
				
				@Override
				public void onItemLongClick(View view, int position) {
				}
				
				@Override
				public void onItemClick(View view, int position) {
					// A logged-in tap opens the detail screen with the row's id, logo and startDt;
					// otherwise the not-logged-in dialog is shown.
					if(UserStateUtil.isLogined()){
						Intent intent = new Intent(context,SportDetailActivity.class);
						intent.putExtra("id", list.get(position).id);
						intent.putExtra("image", list.get(position).logo);
						intent.putExtra("startDt", list.get(position).startDt);
						context.startActivity(intent);						
					}else{
						UserStateUtil.NotLoginDialog(context);
					}
				}
			});
		} else {//数据集不为空去展示数据
			notifyData();
		}
		
	}
	/**
	 * Rebuilt by initData for each request.
	 */
	Map<String,String> paramsMap;
	public void setBtnTextColor(){
		for (int i = 0; i < listBtn.size(); i++) {
			TextView btn = listBtn.get(i);
			// type doubles as the button index; for example, OTHER_CITY = 1 highlights rbOtherCity
			// and greys the other three.
			if(i==type){
				btn.setTextColor(getResources().getColor(R.color.titlered));
				btn.setBackgroundColor(getResources().getColor(R.color.color_eeeeee));
			}else{
				btn.setTextColor(getResources().getColor(R.color.color_666666));
				btn.setBackgroundColor(getResources().getColor(R.color.transparent));
			}
		}
	}
	@Override
	protected void initData() {
		loadingDialog.show();
		// The page is sent as text; for example, page 3 under same city gives oneCitySport("3"),
		// and the all filter passes null as the city.
		switch (type) {
		case ALL_SPORT:
			paramsMap=ParamsMapUtil.AllSport(String.valueOf(currentPage),null);
			break;
		case OTHER_CITY:
			paramsMap= ParamsMapUtil.otherCitySport(String.valueOf(currentPage),City);
			break;
		case SAME_CITY:
			paramsMap=ParamsMapUtil.oneCitySport(String.valueOf(currentPage));
			break;

		default:
			break;
		}
		// Request to the SPORT endpoint, parsed into BeanSports and tagged with TAG.
		RequestVO requestVO = new RequestVO(ConstantsOnline.SPORT, context, paramsMap, new MyBaseParser(BeanSports.class), TAG);
		NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanSports>() {

			@Override
			public void onSuccess(BeanSports t) {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// Store first, then post, so handler reads this reply.
				bean=t;
				handler.obtainMessage().sendToTarget();
			}

			@Override
			public void onFail() {
				if (loadingDialog != null && loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				// On failure, objectIsNull runs and any shown rows are cleared.
				objectIsNull();
				if (list != null) {
					list.clear();
					notifyData();
				}
			}
		});
		
	}

	@Override
	protected void setPullLoadMoreRecyclerView() {
		setItemDecoration(true);
	}
	
}
