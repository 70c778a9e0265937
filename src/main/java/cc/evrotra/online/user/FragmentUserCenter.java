/*
 * Builds the user-center screen: initView inflates the layout, wires the header clicks, fills
 * mlist with icon resources and separator markers, then turns each list position into a row or a
 * spacer inside llItems. The row positions and three header text views share one click handler.
 * When logged in, it asks UserStateUtil.loginInFailuer to confirm the session before choosing a
 * screen by the clicked view's id; otherwise it shows a login prompt. onResume refreshes the name,
 * signature, avatar and gender icon from UserStateUtil and SharedPreferencesUtil each time the
 * fragment resumes.
 */
package cc.evrotra.online.user;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.BaseFragment;
import cc.evrotra.online.function.LoginActivity;
import cc.evrotra.online.setting.SettingActivity;
import cc.evrotra.online.user.info.ActivityUserSetting;
import cc.evrotra.online.user.wallet.ActivityMyWallet;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.SharedPreferencesUtil;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.utils.UserStateUtil;
import cc.evrotra.online.view.factory.MyHorizontalRow4Item;

import java.util.ArrayList;
import java.util.List;

public class FragmentUserCenter extends BaseFragment implements OnClickListener {
	private ImageView ivSetting;
	private TextView tvName;
	/**
	 * Sixteen entries built by getIcon: drawable ids at row positions and the small ints 0 to 3 at
	 * positions 4, 8, 11 and 15, which addItems treats as group separators rather than icons.
	 */
	private List<Integer> mlist;
	/**
	 * Shared by every click handler; each path assigns it just before starting the activity.
	 */
	Intent intent;
	private TextView tvQian;
	private ImageView ivPic;
	private ImageView ivSex;
	private TextView tvCard;
	private TextView tvCollect;
	private TextView tvBuyCar;
	private MyHorizontalRow4Item commonItem;
	private LinearLayout llItems;
	/**
	 * Read with the same index as mlist, so the array needs an entry at each row position up to
	 * 14; entries at separator positions are never read.
	 */
	private String[] itemnames;
	private boolean isfirst;

	@Override
	protected View initView(LayoutInflater inflater) {
		View view=inflater.inflate(R.layout.activity_user_center, null);
		ivSetting=(ImageView) view.findViewById(R.id.iv_setting);
		tvName=(TextView) view.findViewById(R.id.tv_name);
		ivPic= (ImageView) view.findViewById(R.id.iv_user_image);
		ivSex=(ImageView) view.findViewById(R.id.iv_sex);
		tvQian=(TextView) view.findViewById(R.id.tv_qian);
		tvCard=(TextView) view.findViewById(R.id.tv_card);
		tvCollect=(TextView) view.findViewById(R.id.tv_collect);
		tvBuyCar=(TextView) view.findViewById(R.id.tv_buy_car);
		llItems=(LinearLayout) view.findViewById(R.id.ll_item);
		// Loaded before addItems, which reads it through additemToView.
		itemnames=getResources().getStringArray(R.array.ownitem);
		isfirst = true;
		setListeners();
		// getIcon must run before addItems, since addItems walks mlist.
		getIcon();
		addItems(llItems);
		return view;
	}
	private void  setListeners() {
		// An avatar click goes to login when logged out, or to the user settings screen with the
		// current user id when logged in; it skips the session check the shared onClick does.
		ivPic.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!UserStateUtil.isLogined()) {
					intent = new Intent(context, LoginActivity.class);
					startActivity(intent);
				}else {
					intent = new Intent(context, ActivityUserSetting.class);
					intent.putExtra("userId", UserStateUtil.getUserId());
					context.startActivity(intent);
				}
			}
		});
		ivSetting.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(context, SettingActivity.class);
				context.startActivity(intent);
			}
		});

		// These three header views use the fragment's onClick, where they are matched by their
		// R.id values.
		tvCard.setOnClickListener(this);
		tvBuyCar.setOnClickListener(this);
		tvCollect.setOnClickListener(this);

	}
	

	
	@Override
	public void initData() {
		
	}

	/**
	 * Row groups sit at positions 0–3, 5–7, 9–10 and 12–14; additemToView is never called at the
	 * marker positions, so only where the markers sit matters, not their values.
	 */
	private void getIcon(){
		mlist=new ArrayList<Integer>();
		mlist.add(R.drawable.my_course);//我的课程
		mlist.add(R.drawable.my_note);//我的笔记
		mlist.add(R.drawable.my_ask);//我的提问
		mlist.add(R.drawable.my_daiyan);//我的代言
		mlist.add(0);//分隔栏
		
		mlist.add(R.drawable.my_sport);//我的活动
		mlist.add(R.drawable.my_focus);//我的同学
		mlist.add(R.drawable.my_youhui);//我的优惠
		mlist.add(1);//分隔栏
		
		mlist.add(R.drawable.my_wallet);//我的钱包
		mlist.add(R.drawable.my_buyed);//我的购买
		mlist.add(2);//分隔栏
		
		mlist.add(R.drawable.my_home);//我家地址
		mlist.add(R.drawable.my_letter);//我的消息
		mlist.add(R.drawable.my_fapiao);//我的发票
		mlist.add(3);//分隔栏
		
	}

	/**
	 * Chooses by position, not by value: at 4, 8, 11 and 15 it inflates a defult_view spacer into
	 * the passed layout, and at every other index it builds a row. It is called with llItems, so
	 * spacers and rows land in the same container that additemToView writes to directly.
	 */
	private void addItems(LinearLayout view){
		for (int i = 0; i < mlist.size(); i++) {
			if(i==4||i==8||i==11||i==15){
				View view1= View.inflate(context, R.layout.defult_view, null);
				view.addView(view1);
			}else{
				additemToView(i);
			}
		}

	}
	/**
	 * Creates a fresh row for index i, labelled itemnames[i] and given the icon mlist.get(i); the
	 * index is handed to setRootView, and onClick later matches view ids 0 to 14 against these
	 * same indices.
	 */
	private void additemToView(int i ){
		commonItem = new MyHorizontalRow4Item(4);
		MyHorizontalRow4Item.setMarginTopDefault(0);
		commonItem.initView(context);
		commonItem.setText(itemnames[i]);
		commonItem.setIconLiftRes(mlist.get(i));//设置图标资源
		commonItem.setIconLiftStyle(18,12);//设置图标大小样式
		commonItem.setTextStyle(14,12,100,getResources().getColor(R.color.color_black_ff666666));//设置标题文本大小,左边大小,文本宽度,字体颜色
		commonItem.setIconReightRes(R.drawable.tiaozhuan);//设置最右边图片资源
		commonItem.setIconReightStyle(24,6);  //右边图片大小
        commonItem.setRootView(i);
		commonItem.getRootView().setOnClickListener(this);
		
		llItems.addView(commonItem.getRootView());
		// A divider line follows each row except the last of a group (3, 7, 10, 14), where the
		// next position is a spacer; for example, i=9 gets a line and i=10 does not.
		if(i!=3&&i!=7&&i!=10&&i!=14){
			View view= View.inflate(context, R.layout.defult_line, null);
			llItems.addView(view);
		}

	}
	@Override
	public void onClick(final View v) {
		// Logged-in clicks still go through loginInFailuer, which runs either the failure callback
		// (an expired-login dialog leading to LoginActivity) or the success callback that opens
		// the chosen screen.
		if (UserStateUtil.isLogined()) {
			UserStateUtil.loginInFailuer(getActivity(), new UserStateUtil.FailureCallBack() {
				@Override
				public void onFailureCallBack() {
					ShowUtils.showDiaLog(context, "温馨提示", "用户登录已经过期,需要您重新登录", new ShowUtils.ConfirmBackCall() {
						@Override
						public void confirmOperation() {
							intent = new Intent(context, LoginActivity.class);
							context.startActivity(intent);

						}
					});
				}
			}, new UserStateUtil.SuccessCallBack() {
				@Override
				public void onSuccessCallBack() {
					// Cases 0 to 14 are the row indices from additemToView, skipping separator
					// positions 4, 8 and 11; the last three cases are the header text views.
					switch (v.getId()) {
						case 0://我的课程
							intent=new Intent(context,ActivityMyCourseV2.class);
							break;
						case 1://我的笔记
							intent=new Intent(context,ActivityMyNote.class);
							break;
						case 2://我的提问
							intent=new Intent(context,ActivityMyAnswerList.class);
							break;
						case 3://我的代言
							intent=new Intent(context,ActivityMyRepresent.class);
							break;
						case 5://我的运动
							intent=new Intent(context,ActivityMySport.class);
							break;
						case 6:
							//我的同学
							intent=new Intent(context,ActivityMySchoolmate.class);
							break;
						case 7://我的优惠
							intent=new Intent(context,ActivityMyCoupon.class);
							break;
						case 9://我的钱包
							intent=new Intent(context,ActivityMyWallet.class);
							break;
						case 10://购买记录
							intent=new Intent(context,ActivityMyOrder.class);
							break;
						case 12://我的地址
							intent=new Intent(context,ActivityMyReceivingAddress.class);
							break;
						case 13://我的消息
							intent=new Intent(context,MyMessageActivity.class);
							break;
						case 14://我的发票
							intent=new Intent(context,ActivityInvoiceIssue.class);
							break;
						//个人信息设置
						case R.id.tv_card:
							intent=new Intent(context, ActivityUserSetting.class);
							break;
						//我的收藏
						case R.id.tv_collect:
							intent=new Intent(context, ActivityMyCollect.class);
							break;
						//购物车
						case R.id.tv_buy_car:
							intent=new Intent(context, ActivityMyShoppingTrolley.class);
							break;
					}
					context.startActivity(intent);
				}
			}, TAG);
		}else {
			// When not logged in, any of these clicks only offers a dialog whose confirm opens
			// LoginActivity.
			ShowUtils.showDiaLog(context, "温馨提醒", "您还没有登录,请先登录.", new ShowUtils.ConfirmBackCall() {
				@Override
				public void confirmOperation() {
					intent=new Intent(context, LoginActivity.class);
					startActivity(intent);
				}
			});
		}
	}

	@Override
	public void onResume() {
		super.onResume();
		// A stored name equal to this placeholder literal means there is no real name yet, so the
		// page title text is shown instead.
		if ("用户名".equals(UserStateUtil.getUserName())) {
			tvName.setText("个人中心");
		}else {
			tvName.setText(UserStateUtil.getUserName());
		}
		// A non-empty signature under preference key userInfo is shown in white; otherwise
		// placeholder text is shown in the dimmer white_4c color.
		if (!StringUtil.isEmpty(SharedPreferencesUtil.getInstance().spGetString("userInfo"))) {
			tvQian.setTextColor(getResources().getColor(R.color.white));
			tvQian.setText(SharedPreferencesUtil.getInstance().spGetString("userInfo"));
		}else{
			tvQian.setTextColor(getResources().getColor(R.color.white_4c));
			tvQian.setText("暂无个性签名");
		}
		ImageUtils.setImage(UserStateUtil.getUserAvatar(), ivPic, R.drawable.default_header);
		
		// Made visible first so that an earlier GONE is undone; gender "1" and "2" pick the two
		// icons, and any other value, including none, hides it again.
		ivSex.setVisibility(View.VISIBLE);
		if("1".equals(SharedPreferencesUtil.getInstance().spGetString("gender"))){
			ivSex.setImageResource(R.drawable.nan);
		}else if("2".equals(SharedPreferencesUtil.getInstance().spGetString("gender"))){
			ivSex.setImageResource(R.drawable.nv);
		}else{
			ivSex.setVisibility(View.GONE);
		}
	}

}
