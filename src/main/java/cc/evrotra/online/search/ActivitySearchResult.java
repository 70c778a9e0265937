/*
 * Shows one category of paged search results, chosen by the integer "type" extra (1 to 7), which
 * picks the request category, the list read from the response, the adapter and the tap action.
 * initHeadView must set type, searchText and category before initData sends the search, whose
 * callback stores the response in bean and posts to the handler; the handler then resets or keeps
 * the shared list and calls setData. For type 6, a tap by a logged-in user fetches study info,
 * then joinLiveHome either enters the room or offers purchase. The isClick flag blocks repeated
 * taps until one of those outcomes finishes.
 */
package cc.evrotra.online.search;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.article.ArticleDetailsActivity;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.RecyclerHeaderViewBaseActivity;
import cc.evrotra.online.function.LoginActivity;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.live.ActivityTelecastApplay;
import cc.evrotra.online.live.bean.BeanLiveStudy;
import cc.evrotra.online.live.bean.BeanTelecastList.Entity.Live;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.schoolmate.SchoolmateCityAdapter;
import cc.evrotra.online.schoolmate.bean.SchoolmateAllBean;
import cc.evrotra.online.search.bean.BeanSearch;
import cc.evrotra.online.wsoup.WSOUPSportAdapter;
import cc.evrotra.online.sport.SportDetailActivity;
import cc.evrotra.online.teacher.ActivityTeacherVisitCard;
import cc.evrotra.online.teacher.AdapterDaoshi;
import cc.evrotra.online.teacher.bean.BeanDaoshi;
import cc.evrotra.online.upuniversity.CourseIntroduceActivity;
import cc.evrotra.online.upuniversity.PptIntroduceActivity;
import cc.evrotra.online.upuniversity.bean.CourseItem;
import cc.evrotra.online.upuniversity.pptcourse.ActivityPPTCourseIntro;
import cc.evrotra.online.user.bean.BeanCollectArticle;
import cc.evrotra.online.user.bean.BeanSports;
import cc.evrotra.online.user.info.ActivityUserShow;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.utils.UserStateUtil;
import cc.evrotra.online.xzb.utils.XzbLivePlayUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class ActivitySearchResult extends RecyclerHeaderViewBaseActivity {

	/**
	 * Read from the intent with a default of 0; 0 matches no case, so no category is set, no
	 * adapter is built and taps do nothing.
	 */
	int type;
	private TextView tvSearchName;
	private TextView tvSearchDeatil;
	String searchText;
	private String category;
	private AbsRecyclerViewAdapter adapter;
	/**
	 * Holds the current page's raw list for the active type before it is appended to list.
	 */
	List temp;
	BeanSearch bean;
	private String liveStatus;
	private String isok;
	BeanLiveStudy mBeanLiveStudy;
	Dialog loadingDialog;
	Intent intent;
	/**
	 * Only used for type 6: true lets a tap start entering a room. It is set true when that
	 * adapter is first built and false when a tap starts the request. Each outcome below sets it
	 * back to true: failure, refusal, purchase prompt or skipHome.
	 */
	boolean isClick;
	/**
	 * Result handling goes through this handler, so list and adapter are changed on the handler's
	 * thread rather than in the network callback.
	 */
	Handler handler = new Handler() {

		@SuppressWarnings("unchecked")
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				// When not loading more (first load or refresh), list is emptied so this page
				// replaces old results. When loading more, pages append. If success is anything
				// but "true", the server message is shown and the dialog dismissed.
				if ("true".equals(bean.success)) {
					if (!isLoadMore()) {
						if (list != null) {
							list.clear();
						} else {
							list = new ArrayList();
						}
					}
					// 设置数据
					setData();
				} else {
					ShowUtils.showMsg(context, bean.message);
					loadingDialog.dismiss();
				}
				// 收尾工作
				setPullLoadMoreCompleted();
				break;
			}
		};
	};
	/**
	 * totalPage from the response lets canLodeNextPage decide whether paging continues. The
	 * adapter is built and clicks wired only while isAdapterEmpty reports none; later pages just
	 * notify. Example: type 2 returns 10 articles, so list holds 10 and AdapterSearchArticle is
	 * created. The next page adds 10 more, list holds 20, and notifyData runs.
	 */
	final void setData() {
		totalPage = bean.entity.totalPages;
		canLodeNextPage();
		switch (type) {
		case 1:
			// A null page list adds nothing but still reaches the adapter step.
			temp = bean.entity.courseList;
			if (temp != null) {
				list.addAll(temp);
			}
			if (isAdapterEmpty()) {
				adapter = new AdapterSearchCourse(context, list);
				setRecyclerView(adapter);
				setclick();
			} else {
				notifyData();
			}
			break;
		case 2:
			temp = bean.entity.articleList;
			if (temp != null) {
				list.addAll(temp);
			}
			if (isAdapterEmpty()) {
				adapter = new AdapterSearchArticle(context, list);
				setRecyclerView(adapter);
				setclick();
			} else {
				notifyData();
			}
			break;
		case 3:
			temp = bean.entity.teacherList;
			if (temp != null) {
				list.addAll(temp);
			}
			if (isAdapterEmpty()) {
				adapter = new AdapterDaoshi(context, list);
				setRecyclerView(adapter);
				setclick();
			} else {
				notifyData();
			}
			break;
		case 4:
			temp = bean.entity.studentList;
			if (temp != null) {
				list.addAll(temp);
			}
			if (isAdapterEmpty()) {
				adapter = new SchoolmateCityAdapter(context, list);
				setRecyclerView(adapter);
				setclick();
			} else {
				notifyData();
			}
			break;
		case 5:
			temp = bean.entity.activityList;
			if (temp != null) {
				list.addAll(temp);
			}
			if (isAdapterEmpty()) {
				adapter = new WSOUPSportAdapter(context, list);
				setRecyclerView(adapter);
				setclick();
			} else {
				notifyData();
			}
			break;
		case 6:
			temp = bean.entity.liveList;
			
			if (temp != null) {
				list.addAll(temp);
			}
			if (isAdapterEmpty()) {
				adapter = new AdapterSearchLive(context, list);
				// isClick starts true only here, when the type 6 adapter is first built, so the
				// first tap is allowed.
				isClick=true;
				setRecyclerView(adapter);
				setclick();
			} else {
				notifyData();
			}
			break;
		case 7:
			// Reads the same liveList as type 6, but its taps only open the application screen,
			// with no login check.
			temp = bean.entity.liveList;
			if (temp != null) {
				list.addAll(temp);
			}
			if (isAdapterEmpty()) {
				adapter = new AdapterSearchLive(context, list);
				setRecyclerView(adapter);
				setclick();
			} else {
				notifyData();
			}
			break;
		}
		// Closes the dialog shown in initTitle or on a type 6 tap.
		if (loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	@SuppressWarnings("unchecked")
	private void setclick() {
		// The listener is registered only if list already has items when the adapter is built.
		// Each tap casts list.get(position) to the bean of the current type, so list must hold
		// only that type's items.
		if (list != null && list.size() > 0) {
			setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {

				@Override
				public void onItemLongClick(View view, int position) {
				}

				@Override
				public void onItemClick(View view, int position) {
					switch (type) {
					case 1:
						openCourse(context, (CourseItem) list.get(position));
						break;
					case 2:
						openArticle(context, (BeanCollectArticle.ArticleItem) list.get(position));
						break;
					case 3:
						BeanDaoshi.TeacherItem teacherItem = (BeanDaoshi.TeacherItem) list
								.get(position);
						intent = new Intent(context,
								ActivityTeacherVisitCard.class);
						intent.putExtra("teacherId", teacherItem.teacherId);
						intent.putExtra("teacherName", teacherItem.name);
						intent.putExtra("teacherLogo", teacherItem.picPath);
						intent.putExtra("teacherPosition", teacherItem.intro);
						startActivity(intent);
						break;
					case 4:
						SchoolmateAllBean.SchoolmateItem schoolmateItem = (SchoolmateAllBean.SchoolmateItem) list
								.get(position);
						intent = new Intent(context, ActivityUserShow.class);
						intent.putExtra("userId", schoolmateItem.uid);
						intent.putExtra("attention", schoolmateItem.isFriend);
						context.startActivity(intent);
						break;
					case 5:
						BeanSports.ActivityItem sport = (BeanSports.ActivityItem) list
								.get(position);
						intent = new Intent(context, SportDetailActivity.class);
						intent.putExtra("id", String.valueOf(sport.aid));
						intent.putExtra("image", sport.logo);
						intent.putExtra("startDt", sport.startDt);
						context.startActivity(intent);
						break;
					case 6:

						// Entering a room requires login; otherwise a dialog offers to open
						// LoginActivity.
						if (UserStateUtil.isLogined()) {
							/** 防止重复点击 */
							Live live = (Live) list.get(position);
							// While a previous tap's request is still pending, isClick is false
							// and the user only gets a wait message.
							if (isClick) {
								isClick = false;
								loadingDialog.show();
								getCourseInfo(live);
							} else {
								ShowUtils.showMsg(context, "正在进入房间，请稍后~");
							}
						} else {
							ShowUtils.showDiaLog(context, "温馨提醒", "您还没有登录,请先登录.",
									new ShowUtils.ConfirmBackCall() {
										@Override
										public void confirmOperation() {
											// 跳转到登录页面
											intent = new Intent(context,
													LoginActivity.class);
											startActivity(intent);
										}
									});
						}

						break;
					case 7:
						Live live = (Live) list.get(position);
						intent = new Intent(context, ActivityTelecastApplay.class);
						intent.putExtra("courseId", live.getCourseId());
						// Null course name and start time are passed as empty strings.
						intent.putExtra("courseName", live.getCourseName() == null ? "" : live.getCourseName());
						intent.putExtra("startTime", live.getLiveStartTime() == null ? "" : live.getLiveStartTime());
						context.startActivity(intent);
						break;
					}

				}
			});
		}
	}
	/**
	 * A course found (or collected) opens its intro screen.
	 */
	public static void openCourse(Context context, CourseItem item) {
		Intent intent;
		// A sell type of "PPT" opens PptIntroduceActivity. "OFFLINE" opens ActivityPPTCourseIntro,
		// with the identity type under "type". Anything else opens CourseIntroduceActivity. equals
		// is called on the sell type, so it is expected to be non-null.
		if (item.getSellType().equals("PPT")) {
			intent = new Intent(context,
					PptIntroduceActivity.class);
		} else if (item.getSellType().equals("OFFLINE")) {
			intent = new Intent(context,
					ActivityPPTCourseIntro.class);
			intent.putExtra("type", item.getIdentityType());
		} else {
			intent = new Intent(context,
					CourseIntroduceActivity.class);
		}
		intent.putExtra("courseId", item.getCourseId());
		context.startActivity(intent);
	}

	/**
	 * An article found (or collected) opens its detail.
	 */
	public static void openArticle(Context context, BeanCollectArticle.ArticleItem article) {
		Intent intent = new Intent(context,
				ArticleDetailsActivity.class);
		// The list item's fields are passed as extras, so the detail screen can show them before
		// loading anything.
		intent.putExtra("articleId", article.articleId);
		intent.putExtra("articleTitle", article.title);
		intent.putExtra("articleImage",
				article.picPath);
		intent.putExtra("clickTimes", article.viewNum);
		intent.putExtra("addtime", article.createTime);
		intent.putExtra("iscollected", article.iscollected);
		intent.putExtra("type", article.type);
		intent.putExtra("teacherName", article.teacherName);
		context.startActivity(intent);
	}

	/**
	 * On success the response is kept in mBeanLiveStudy for joinLiveHome and the dialog is
	 * dismissed. Boolean.valueOf accepts only "true" (in any case), so any other success value
	 * resets isClick and shows the server message. On failure isClick is reset.
	 */
	final void getCourseInfo(final Live live) {
		Map<String, String> params = ParamsMapUtil.getLiveStudyBuka(live.getCourseId());
		RequestVO requestVO = new RequestVO(ConstantsOnline.LIVE_STUDY_BUKA,
				context, params, new MyBaseParser<BeanLiveStudy>(
						BeanLiveStudy.class), TAG);
		NetUtil.getInstance().requestData(requestVO,
				new DataCallBack<BeanLiveStudy>() {
					@Override
					public void onSuccess(@NonNull
					BeanLiveStudy jsonData) {
						mBeanLiveStudy = jsonData;
						if (loadingDialog != null) {
							loadingDialog.dismiss();
						}
						if (Boolean.valueOf(mBeanLiveStudy.getSuccess())) { // 请求状态成功
							joinLiveHome(live);
						} else {
							isClick = true;
							ShowUtils.showMsg(context,
									mBeanLiveStudy.getMessage());
						}
					}

					@Override
					public void onFail() {
						isClick = true;
						if (loadingDialog != null && loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}
				});
	}

	final void joinLiveHome(final Live live) {

		// liveStatus is kept in a field because skipHome reads it.
		this.isok = mBeanLiveStudy.getEntity().getIsok();
		String liveTime = mBeanLiveStudy.getEntity().getLiveTime();
		this.liveStatus = mBeanLiveStudy.getEntity().getLiveStatus();
		// If either value is empty, an error message is shown and the tap guard is released.
		if (StringUtil.isEmpty(isok) || StringUtil.isEmpty(liveStatus)) {
			isClick = true;
			ShowUtils.showMsg(context, "请求数据错误,请检查网络!");
		} else {
			// A purchased course (isok "true") enters the room. Otherwise it enters only if
			// liveStatus is "3" and liveTime parses below 300. For example, "120" enters, while
			// "300" shows the purchase prompt.
			if (Boolean.valueOf(isok)) {
				// 跳到直播间
				skipHome(live);
			} else {
				// 判断时间，跳转到直播间还是购买页面
				if (liveStatus.equals("3")
						&& Integer.valueOf(liveTime) < 300) {
					// 跳到直播间
					skipHome(live);

				} else {
					// Confirming opens payment with the course's id, image, name, price and
					// "ROOM2". isClick is reset right after the dialog is shown, not when the user
					// confirms.
					ShowUtils.showDiaLog(context, "温馨提醒",
							"此课程您还没有购买,请先购买再学习.祝您学有所成!", new ShowUtils.ConfirmBackCall() {
								@Override
								public void confirmOperation() {
									UserStateUtil.turnToPayMentActivity(context,
											TAG, live.getCourseId(), live.getCourseImage(),
											live.getCourseName(), live.getCoursePrice(),
											"ROOM2");
								}
							});
					isClick = true;
				}
			}
		}
		// Dismisses again if still showing; getCourseInfo has usually closed it already.
		if (loadingDialog != null && loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
	}
	/**
	 * 直播间2跳转
	 *
	 * @param live
	 */
	private void skipHome(Live live) {
		// The guard is released before branching. Statuses "3" and "1" both join through
		// XzbLivePlayUtil; any other status shows a not-started message.
		isClick = true;
		/** 跳到直播间2 */
		if (liveStatus.equals("3")) {
			XzbLivePlayUtil.getInstance().joinLiveCourse(this, live.getCourseId());
		} else if (liveStatus.equals("1")) {
			XzbLivePlayUtil.getInstance().joinLiveCourse(this, live.getCourseId());// 跳转到直播间
		} else {
			ShowUtils.showMsg(context, "直播未开始");
		}
	}
	@Override
	protected View initHeadView() {
		// Besides building the header, this reads type and searchText from the intent and derives
		// category, all of which initData needs.
		View view = View.inflate(context, R.layout.search_result_header, null);

		tvSearchName = (TextView) view.findViewById(R.id.tv_search_name);
		tvSearchDeatil = (TextView) view.findViewById(R.id.tv_search_deatil);

		type = getIntent().getIntExtra("type", 0);
		searchText = getIntent().getStringExtra("searchText");
		setSearchDeatil();
		return view;

	}

	private void setSearchDeatil() {
		// The detail label is "(" followed by the search text.
		tvSearchDeatil.setText("(" + searchText);
		switch (type) {
		case 1:
			tvSearchName.setText("课程");
			// category is the list name sent to the server with the search; each type has its own.
			category = "appallcourselist";
			break;
		case 2:
			tvSearchName.setText("文章");
			category = "articleListDataList";
			break;
		case 3:
			tvSearchName.setText("导师");
			category = "appsearchTeacherList";
			break;
		case 4:
			tvSearchName.setText("学友");
			category = "appsearchStudentList";
			break;
		case 5:
			tvSearchName.setText("活动");
			category = "appsearchActivityList";
			break;

		case 6:
			tvSearchName.setText("大咖直播");
			category = "showliveList2";
			break;
		case 7:
			tvSearchName.setText("精品直播");
			category = "showliveList1";
			break;
		}
	}

	@Override
	protected void setPullLoadMoreRecyclerView() {
		// Pull to refresh is enabled; a refresh is not a load-more, so the handler clears the
		// list.
		setPullRefreshEnable(true);
		setItemDecoration(true);
	}

	@Override
	protected void initTitle() {
		setTitleText("搜索结果");
		// The dialog is created and shown here, and later dismissed by setData, the handler's
		// failure branch or onFail, so it must exist before any result arrives.
		loadingDialog = ShowUtils.createLoadingDialog(context, true);
		loadingDialog.show();
	}

	@Override
	protected void initData() {
		// Sends searchText, category and currentPage (as a string); currentPage comes from the
		// base class and changes with paging.
		RequestVO requestVO = new RequestVO(ConstantsOnline.SEARCH, context,
				ParamsMapUtil.search(searchText, category,
						String.valueOf(currentPage)), new MyBaseParser<BeanSearch>(
						BeanSearch.class), TAG);
		NetUtil.getInstance().requestData(requestVO,
				new DataCallBack<BeanSearch>() {

					@Override
					public void onSuccess(@NonNull
					BeanSearch jsonData) {
						bean = jsonData;
						// Only stores the response and posts message 0; the list work happens in
						// the handler.
						handler.obtainMessage(0).sendToTarget();
					}

					@Override
					public void onFail() {
						// On failure objectIsNull is called and the loading dialog closed; list
						// and adapter are left as they were.
						objectIsNull();
						if (loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
					}

				});

	}

}
