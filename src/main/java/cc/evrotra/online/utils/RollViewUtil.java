/*
 * Builds a banner carousel that fills a header area sized from the screen width. initRollView
 * inflates the layout, fixes the pager height and shows a default image. setBannerList stores
 * banner data and marks a refresh as pending. refreshRollView then either rebuilds the dots and a
 * new RollViewPager that opens an activity on click, or falls back to the default image when there
 * are no banners. onStart and onPause resume and stop rolling only while a real carousel is shown,
 * and refreshRollView does nothing until initRollView has run.
 */
package cc.evrotra.online.utils;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.CenterBannerItem;
import cc.evrotra.online.live.ActivityTelecastApplay;
import cc.evrotra.online.upuniversity.CourseIntroduceActivity;
import cc.evrotra.online.view.RollViewPager;

import java.util.ArrayList;
import java.util.List;

public class RollViewUtil {
	
	Context context;
	private LinearLayout dots_ll;
	private TextView top_title;
	private LinearLayout top_viewpager;
	private List<View> viewList = new ArrayList<View>();
	/**
	 * Image URLs and titles are rebuilt from bannerList on each refresh, in the same order, so
	 * index i in each list matches banner i.
	 */
	private List<String> urlImgList = new ArrayList<String>();
	private List<String> titleList = new ArrayList<String>();
	List<CenterBannerItem> bannerList;
	private RollViewPager rollViewPager;
	
	private boolean isRollView = false;	//是否要滚动
	
	private boolean isRefreshData = false;
	
	private boolean isShowing = false;
	
	private RollViewUtil(Context context){
		this.context = context;
	}
	
	/**
	 * Returns a new instance on every call, so each caller keeps its own views and roll state.
	 */
	public static RollViewUtil getInsence(Context context){
		return new RollViewUtil(context);
	}
	
	public View initRollView(){
		View view = View.inflate(context, R.layout.layout_roll_view, null);
		dots_ll = (LinearLayout) view.findViewById(R.id.dots_ll);
		top_viewpager = (LinearLayout) view.findViewById(R.id.top_viewpager);
		RelativeLayout.LayoutParams params = (android.widget.RelativeLayout.LayoutParams) top_viewpager.getLayoutParams();
		// Multiplication comes before division so the ratio is not truncated to 0 by integer math;
		// a 720-pixel-wide screen gives 720 * 600 / 1080 = 400.
		params.height = ScreenUtil.getInstance(context).getScreenWidth() * 600 / 1080;
		top_viewpager.setLayoutParams(params);
		top_title = (TextView) view.findViewById(R.id.top_title);
		initDefaultImg();
		return view;
	}
	
	public void setBannerList(List<CenterBannerItem> bannerList) {
		this.bannerList = bannerList;
		isRefreshData = true;
	}
	
	public boolean isRefreshData() {
		return isRefreshData;
	}
	
	/**
	 * Returns false without changing anything when initRollView has not run yet, because
	 * top_viewpager is still null; otherwise it consumes the pending-refresh flag and returns
	 * true.
	 */
	public boolean refreshRollView(){
		if(top_viewpager != null) {
			isRefreshData = false;
			// Stops the current pager before rollViewPager is reassigned below, since the old one
			// would otherwise be left rolling with no reference to stop it.
			onPause();
			if(bannerList != null && bannerList.size() > 0) {
				isRollView = true;
				urlImgList.clear();
				titleList.clear();
				for(int i=0;i<bannerList.size();i++) {
					urlImgList.add(bannerList.get(i).getImagesUrl());
					titleList.add(bannerList.get(i).getTitle());
				}
				// Must run after urlImgList is filled, because it makes one dot per URL and
				// refills viewList, which is handed to the new pager.
				initDot();
				rollViewPager = new RollViewPager(context, viewList, new RollViewPager.onPageClick() {
					
					@Override
					public void onclick(int position) {
						// position indexes bannerList directly, and the type string is parsed with
						// Integer.valueOf, which throws on a null or non-numeric type.
						String type = bannerList.get(position).getType();
						Intent intent = null;
						// Type 1 opens the telecast screen, types 0 and any unlisted value open
						// the course introduction, and types 2 to 6 leave intent null so nothing
						// is started.
						switch (Integer.valueOf(type)) {
						case 1:		//转播链接
							intent = new Intent(context, ActivityTelecastApplay.class);
							intent.putExtra("courseId", bannerList.get(position).getCourseId());
							break;
						case 5:
							
							break;
						case 3:
							break;
						case 4:
							break;
						case 2:
							
							break;
						case 6:
							break;
						case 0:		//点击轮番图进入课程详情
							intent = new Intent(context, CourseIntroduceActivity.class);
							intent.putExtra("courseId", bannerList.get(position).getCourseId());
							break;
						default:
							intent = new Intent(context, CourseIntroduceActivity.class);
							intent.putExtra("courseId", bannerList.get(position).getCourseId());
							break;
						}
						if (intent != null) {
							context.startActivity(intent);
						}
					}
				});
				rollViewPager.initTitleList(top_title, titleList);
				rollViewPager.initImgUrlList(urlImgList);
				// Clears the default image or the previous pager so only the new pager is shown.
				top_viewpager.removeAllViews();
				top_viewpager.addView(rollViewPager);
				rollViewPager.startRoll();
			} else {
				//暂无轮番图数据，显示默认
				top_viewpager.removeAllViews();
				// isRollView must be false before initDefaultImg, which adds the placeholder only
				// in that state.
				isRollView = false;
				initDefaultImg();
			}
			return true;
		}
		return false;
	}
	
	private void initDefaultImg() {
		// Keeps the placeholder from being stacked on top of a running carousel.
		if(!isRollView) {
			ImageView iv = new ImageView(context);
			iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
			iv.setScaleType(ImageView.ScaleType.FIT_XY);
			iv.setImageResource(R.drawable.rollview_default);
			top_viewpager.addView(iv);
		}
	}
	
	/**
	 * viewList is the dot list passed to RollViewPager, so its size equals the number of banners;
	 * the first dot starts as focused.
	 */
	private void initDot() {
		if (dots_ll == null
				|| viewList == null){
			return;
		}
		dots_ll.removeAllViews();
		viewList.clear();
		for (int i = 0; i < urlImgList.size(); i++) {
			// 加点部分
			View view = new View(context);
			if (i == 0) {
				view.setBackgroundResource(R.drawable.dot_focus);
			} else {
				view.setBackgroundResource(R.drawable.dot_normal);
			}
			// 6 dp converted to pixels for the current screen density.
			int dotSize = CommonUtil.dip2px(context, 6.0F);
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
					dotSize, dotSize);
			view.setLayoutParams(params);
			// The margins are raw pixels, not dp, and still take effect because they change the
			// same params object before the view is added.
			params.setMargins(5, 0, 5, 0);
			dots_ll.addView(view);
			viewList.add(view);
		}
	}
	
	public void onStart(){
		// Only a real carousel rolls; with the placeholder shown this does nothing.
		if(isRollView && rollViewPager != null) {
			rollViewPager.startRoll();
		}
	}
	
	public void onPause() {
		if(isRollView && rollViewPager != null) {
			rollViewPager.stopRoll();
		}
	}

	public void setShowing(boolean isShowing) {
		this.isShowing = isShowing;
	}

	public boolean isShowing() {
		return isShowing;
	}
	
}
