/*
 * Hosts four tab fragments in a view pager and adds a per-tab popup menu for the sport and
 * schoolmate tabs. setupViewPager builds the tabs and fills wsoupFragmentList in the same order,
 * so later code can cast index 2 to the sport fragment and index 3 to the schoolmate fragment. The
 * page listener set in initData records which of those two tabs is showing and shows the right
 * title button only for them. That button opens the matching popup, whose rows route through
 * onClick to switch the fragment's inner pager or to start a chooser activity. onActivityResult
 * then passes the chosen value into the fragment and switches its pager.
 */
package cc.evrotra.online.wsoup;

import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

import cc.evrotra.online.R;
import cc.evrotra.online.base.BaseFragment;
import cc.evrotra.online.base.TabsBaseActivity;
import cc.evrotra.online.function.SchoolmatePeerActivity;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.sport.SportIssueActivity;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.utils.UserStateUtil;
import cc.evrotra.online.view.citychoose.CityChooseActity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class WSOUPActivity extends TabsBaseActivity {
	public static final String REQUEST_KEYWORD = "wsoup";
	private Intent intent;
	private boolean isSearchSchoolmate;
	private boolean isSearchSport;
	private PopupWindow sportPop;
	private PopupWindow matePop;
	/**
	 * Must stay in the same order as the map from setupViewPager, because the hard-coded indexes 2
	 * and 3 are cast to the sport and schoolmate fragment types.
	 */
	List<BaseFragment> wsoupFragmentList = new ArrayList<BaseFragment>();
	private boolean isFirst = true;// 是否是第一次进入，第一次需要设置监听事件 
	private String inudstry;

	@Override
	protected void initTitle() {
		setTitleText("WSOUP会员专区");
		setRightButton(R.drawable.ic_wsoup_menu, new OnClickMyListener() {

			@Override
			public void onClick(View v) {
				// isSport and isSchoolmate are set only by the page listener, so the button does
				// nothing while neither tab is selected.
				if(isSport){
					sportPopWindow();
				}else if(isSchoolmate){
					shoolmatePopupWindow();
				}
			}
		});
		// Hidden at start; the page listener makes it visible when page 2 or 3 is selected.
		setRightButtonVisibility(View.GONE);
	}
	
	@Override
	public void initData() {
		super.initData();
		if (isFirst) {
			isFirst = false;
			setViewPagerChangeListener(new ViewPager.OnPageChangeListener() {
	
				@Override
				public void onPageSelected(int position) {
					// On the first visit to each list tab, the filter is cleared and the inner
					// pager goes to page 0 once; after the flag flips, later visits keep the
					// sub-page the user last picked.
					if (position == 3 && isFirstSchoolmate) {
						isFirstSchoolmate = false;
						((WSOUPSchoolmateFragment) wsoupFragmentList.get(3)).setExtraData("");
						((WSOUPSchoolmateFragment) wsoupFragmentList.get(3)).switchPager(0, false);
					} else if (position == 2 && isFirstSport) {
						isFirstSport = false;
						((WSOUPSportFragment) wsoupFragmentList.get(2)).setExtraData("");
						((WSOUPSportFragment) wsoupFragmentList.get(2)).switchPager(0, false);
					}
					// These flags decide which popup the title button opens; every other page
					// clears both, which hides the button.
					if (position == 2) {
						isSport = true;
						isSchoolmate = false;
					} else if (position == 3) {
						isSport = false;
						isSchoolmate = true;
					} else {
						isSport = false;
						isSchoolmate = false;
					}
					setRightButtonVisibility((isSchoolmate || isSport) ? View.VISIBLE : View.GONE);
				}
	
				@Override
				public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
				}
	
				@Override
				public void onPageScrollStateChanged(int state) {
				}
			});
		}
	}

	@Override
	public LinkedHashMap<String, BaseFragment> setupViewPager() {
		// A LinkedHashMap keeps insertion order, so the tabs appear in the order they are put, and
		// each key is the tab's title.
		LinkedHashMap<String, BaseFragment> wsoupFragmentMap = new LinkedHashMap<String, BaseFragment>();
		WSOUPTelecastListFragment telecastFragmen = new WSOUPTelecastListFragment();
		WSOUPCourseFragment courseFragment = new WSOUPCourseFragment();
		WSOUPSportFragment sportFragment = new WSOUPSportFragment();
		WSOUPSchoolmateFragment schoolmateFragment = new WSOUPSchoolmateFragment();
		// The list is filled in the same order as the map: 0 live, 1 course, 2 sport, 3
		// schoolmate.
		wsoupFragmentList.add(telecastFragmen);
		wsoupFragmentList.add(courseFragment);
		wsoupFragmentList.add(sportFragment);
		wsoupFragmentList.add(schoolmateFragment);
		wsoupFragmentMap.put("精品直播", telecastFragmen);
		wsoupFragmentMap.put("精品课程", courseFragment);
		wsoupFragmentMap.put("社区活动", sportFragment);
		wsoupFragmentMap.put("精英学友", schoolmateFragment);
		return wsoupFragmentMap;
	}
	
	/**
     * 创建学友poppupwindow
     * */
    final void shoolmatePopupWindow(){
    	//只创建一次
    	if(matePop == null){
    		View view = View.inflate(context, R.layout.layout_popupwindow_schoolmate, null);
	      	// Matches the parent in both directions and is anchored below the tab strip, so the
	      	// blank area of the layout covers the rest of the screen and closes the popup when
	      	// tapped.
	      	matePop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	      	matePop.setFocusable(false);
	      	matePop.setTouchable(true);
	      	matePop.setOutsideTouchable(true);
	      	// Returning false lets every touch reach the popup's own rows instead of being
	      	// consumed here.
	      	matePop.setTouchInterceptor(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
	      	// A background drawable lets outside touches dismiss the popup on older platform
	      	// versions.
	      	matePop.setBackgroundDrawable(new BitmapDrawable());
	      	getMateListener(view);
    	}
      	// Because the popup is created once and reused, this check keeps a second tap from showing
      	// it twice.
      	if(!matePop.isShowing()){
    		matePop.showAsDropDown(getTabs());
      	}
     }
    
    /**
     * 创建sportpoppupwindow
     * */
    final void sportPopWindow(){
    	if(sportPop == null){
    		View view = View.inflate(context, R.layout.layout_popupwindow_sport, null);
	      	sportPop = new PopupWindow(view, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
	      	sportPop.setFocusable(false);
	      	sportPop.setOutsideTouchable(true);
	      	sportPop.setTouchInterceptor(new View.OnTouchListener() {
				
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					return false;
				}
			});
	      	sportPop.setBackgroundDrawable(new BitmapDrawable());
	      	getSportListener(view);
    	}
      	if(!sportPop.isShowing()){
      		sportPop.showAsDropDown(getTabs());
      	}
    }
    
    /**
     * Registers the activity as the listener for the four menu rows and the blank area; their ids
     * are handled in onClick.
     */
    public void getMateListener(View view){
    	LinearLayout llMateOne = (LinearLayout) view.findViewById(R.id.ll_mate_one);
		LinearLayout llMateTwo = (LinearLayout) view.findViewById(R.id.ll_mate_two);
		LinearLayout llMateThree = (LinearLayout) view.findViewById(R.id.ll_mate_three);
		LinearLayout llMateFour = (LinearLayout) view.findViewById(R.id.ll_mate_four);
		LinearLayout llMateFive = (LinearLayout) view.findViewById(R.id.ll_schoolmate_blank);

		llMateOne.setOnClickListener(this);
    	llMateTwo.setOnClickListener(this);
    	llMateThree.setOnClickListener(this);
    	llMateFour.setOnClickListener(this);
    	llMateFive.setOnClickListener(this);
    }
    
    public void getSportListener(View view){
    	LinearLayout llOne = (LinearLayout) view.findViewById(R.id.ll_one);
		LinearLayout llTwo = (LinearLayout) view.findViewById(R.id.ll_two);
		LinearLayout llThree = (LinearLayout) view.findViewById(R.id.ll_three);
		LinearLayout llFour = (LinearLayout) view.findViewById(R.id.ll_four);
		LinearLayout llFive= (LinearLayout) view.findViewById(R.id.ll_sport_blank);
		llOne.setOnClickListener(this);
    	llTwo.setOnClickListener(this);
    	llThree.setOnClickListener(this);
    	llFour.setOnClickListener(this);
    	llFive.setOnClickListener(this);
    }
    
    
    @Override
    public void onClick(View v) {
    	// The base class handles its own clicks first, then the popup row ids below.
    	super.onClick(v);
		switch (v.getId()) {
			// Sport row one clears the filter and shows the default list on inner page 0.
			case R.id.ll_one:
				sportPop.dismiss();
				((WSOUPSportFragment) wsoupFragmentList.get(2)).setExtraData("");
				((WSOUPSportFragment) wsoupFragmentList.get(2)).switchPager(0, false);
				isSearchSport = false;
				break;
			// Sport row two needs a login; if logged in, it clears the filter and shows inner page
			// 1.
			case R.id.ll_two:
				sportPop.dismiss();
				if (UserStateUtil.isLogined()) {
					((WSOUPSportFragment) wsoupFragmentList.get(2)).setExtraData("");
					((WSOUPSportFragment) wsoupFragmentList.get(2)).switchPager(1, false);
					isSearchSport = false;
				}else{
					UserStateUtil.NotLoginDialog(context);
				}
				break;
			case R.id.ll_three:
				sportPop.dismiss();
				if (UserStateUtil.isLogined()) {
					// Request code 2 pairs with the requestCode 2 branch in onActivityResult,
					// which reads the "text" extra.
					intent = new Intent(context, CityChooseActity.class);
					intent.putExtra("ChooseCode", 2);
					startActivityForResult(intent, 2);
				}else{
					UserStateUtil.NotLoginDialog(context);
				}
				break;
			case R.id.ll_four:
				sportPop.dismiss();
				if (UserStateUtil.isLogined()) {
					/** 跳到发布页面 */
					intent = new Intent(context, SportIssueActivity.class);
					context.startActivity(intent);
				}else{
					UserStateUtil.NotLoginDialog(context);
				}
				break;
			case R.id.ll_mate_one:
				matePop.dismiss();
				((WSOUPSchoolmateFragment) wsoupFragmentList.get(3)).setExtraData("");
				((WSOUPSchoolmateFragment) wsoupFragmentList.get(3)).switchPager(0, false);
				isSearchSchoolmate = false;
				break;
			case R.id.ll_mate_two:
				matePop.dismiss();
				if (UserStateUtil.isLogined()) {
					((WSOUPSchoolmateFragment) wsoupFragmentList.get(3)).switchPager(1, false);
				}else{
					UserStateUtil.NotLoginDialog(context);
				}
				isSearchSchoolmate = false;
				break;
			case R.id.ll_mate_three:
				matePop.dismiss();
				if (UserStateUtil.isLogined()) {
					// Request code 1 is not tested in onActivityResult; the resultCode 1 branch
					// there handles the returned id.
					startActivityForResult(new Intent(context, SchoolmatePeerActivity.class),1);
				}else{
					UserStateUtil.NotLoginDialog(context);
				}
				break;
			case R.id.ll_mate_four:
				matePop.dismiss();
				if (UserStateUtil.isLogined()) {
					intent = new Intent(context, CityChooseActity.class);
					intent.putExtra("ChooseCode", 0);
					// Request code 0 pairs with the branch that reads the "id" extra and shows
					// schoolmate inner page 3.
					startActivityForResult(intent, 0);
				}else{
					UserStateUtil.NotLoginDialog(context);
				}
				break;
			// Taps on the blank area of either popup only close it.
			case R.id.ll_schoolmate_blank:
				matePop.dismiss();
				break;
			case R.id.ll_sport_blank:
				sportPop.dismiss();
				break;
			default:
				break;
		}
    }   
    
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// A null data intent skips every branch but still reaches the super call.
    	if (data != null) {
			// This branch ignores the request code. For example, resultCode 1 with id "7" sets the
			// schoolmate filter to "7" and shows its inner page 2.
			if (resultCode == 1 && !StringUtil.isEmpty(data.getStringExtra("id"))) {
				inudstry = data.getStringExtra("id");
				((WSOUPSchoolmateFragment) wsoupFragmentList.get(3)).setExtraData(inudstry);
				((WSOUPSchoolmateFragment) wsoupFragmentList.get(3)).switchPager(2,false);
			}
			// For example, the city chooser opened with request code 0 returns resultCode 0 and an
			// "id" extra, which becomes the schoolmate filter for inner page 3.
			if (requestCode == 0) {
				if (resultCode == 0) {
					Bundle bundle=data.getExtras();
					if (bundle!=null) {
						String city=bundle.getString("id");
						((WSOUPSchoolmateFragment) wsoupFragmentList.get(3)).setExtraData(city);
						((WSOUPSchoolmateFragment) wsoupFragmentList.get(3)).switchPager(3,false);
					}
				}
			}
			// The city chooser opened with request code 2 returns resultCode 2 and a "text" extra,
			// which becomes the sport filter for inner page 2.
			if (requestCode == 2) {
				if (resultCode == 2) {
					Bundle bundle=data.getExtras();
					if (bundle!=null) {
						String city=bundle.getString("text");
						((WSOUPSportFragment) wsoupFragmentList.get(2)).setExtraData(city);
						((WSOUPSportFragment) wsoupFragmentList.get(2)).switchPager(2,false);
					}
				}
			}
		}
    	super.onActivityResult(requestCode, resultCode, data);
    }
	/**
	 * These flags are shared by the page listener, the title button and onClick; the first-visit
	 * flags start true so the initial reset happens once per tab.
	 */
	boolean isFirstSchoolmate = true;// 是否是第一次进入学友页，第一次需要切换到默认列表
	boolean isSchoolmate = false;
	boolean isFirstSport = true;// 是否是第一次进入活动页，第一次需要切换到默认列表
	boolean isSport = false;
}
