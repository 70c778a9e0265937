/*
 * Shows a paged list of a teacher's courses and opens a matching screen when one is tapped. When
 * the teacherId argument is "0", initData first asks the server for the teacher id and then calls
 * itself again to request a page of courses. Each course response is stored in mBeanDaoshiCourse
 * and passed to handler, which clears the list on a fresh load and calls setData to append items
 * and build or refresh the adapter. In the -1 mode, tapping a "ROOM2" item runs getCourseInfo,
 * then joinLiveHome, then skipHome to check purchase and live status before joining the room, and
 * isClick blocks repeat taps until one of those paths ends.
 */
package cc.evrotra.online.teacher;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.RecyclerViewBaseFragment;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.live.ActivityTelecastApplay;
import cc.evrotra.online.live.bean.BeanLiveStudy;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.teacher.bean.BeanDaoshiCourse;
import cc.evrotra.online.teacher.bean.BeanDaoshiId;
import cc.evrotra.online.upuniversity.CourseIntroduceActivity;
import cc.evrotra.online.upuniversity.PptIntroduceActivity;
import cc.evrotra.online.upuniversity.pptcourse.ActivityPPTCourseIntro;
import cc.evrotra.online.user.ActivityMyStudyAnswer;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.utils.UserStateUtil;
import cc.evrotra.online.xzb.utils.XzbLivePlayUtil;

import java.util.ArrayList;
import java.util.Map;

public class FragmentDaoshiCourse extends RecyclerViewBaseFragment<BeanDaoshiCourse.CourseItem> {

	/**
	 * Replaced by each course response before handler runs, so handler and setData read whichever
	 * page arrived last.
	 */
	BeanDaoshiCourse mBeanDaoshiCourse = new BeanDaoshiCourse();
	/**
	 * Comes from the "fragmentType" argument and stays -1 when there are no arguments. It picks
	 * the request type in initData and the tap handling in setData.
	 */
	int fragmentType = -1;
	String teacherId;
	String TAG; 
	/**
	 * This Handler has no Looper argument, so it is bound to the thread that constructed the
	 * fragment, and setData runs there rather than in the network callback.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			if ("true".equals(mBeanDaoshiCourse.success)) {
				// A fresh load or refresh empties the list before appending, while a load-more
				// keeps the earlier pages.
				if (!isLoadMore()) {
					if (list == null) {
						list = new ArrayList<>();
					}else{
						list.clear();
					}
				}
				setData();
			}else {
				ShowUtils.showMsg(context, mBeanDaoshiCourse.message);
			}
			// Runs on both success and failure so the pull or load-more indicator always stops.
			setPullLoadMoreCompleted();
		}
	}; 
	
	@Override
	protected View initView(LayoutInflater inflater) {
		if (getArguments() != null) {
			// Integer.valueOf throws if the argument is present but not numeric.
			fragmentType = Integer.valueOf(getArguments().getString("fragmentType","-1"));
			TAG = getArguments().getString("TAG");
			teacherId = getArguments().getString("teacherId", "0");
		}
		return super.initView(inflater);
	}
	
	@Override
	public void initData() {
		// The "0" default means the id is still unknown, so it is fetched for the current user
		// first.
		if ("0".equals(teacherId)) {
			//获取教师id
			RequestVO vo = new RequestVO(ConstantsOnline.DAOSHI_Id, context, ParamsMapUtil.getUserId(),new MyBaseParser(BeanDaoshiId.class),TAG);
			NetUtil.getInstance().requestData(vo, new DataCallBack<BeanDaoshiId>() {
				
				@Override
				public void onSuccess(BeanDaoshiId t) {
					if ("true".equals(t.success)) {
						// An empty or "0" id from the server ends here with no course request and
						// no message.
						if (t.entity != null && !StringUtil.isEmpty(t.entity.teacherid) && !"0".equals(t.entity.teacherid)) {
							teacherId = t.entity.teacherid;
							initData();
						}
					}else{
						ShowUtils.showMsg(context, t.message);
					}
				}
				
				@Override
				public void onFail() {
					objectIsNull();
				}
			});
		}else{
			String type = "";
			// For example, fragmentType -1 sends type "2", while 0 or 1 sends type "1".
			if(fragmentType == -1){
				type = "2";
			}else{
				type = "1";
			}
			Map<String, String> map = ParamsMapUtil.DaoshiCouse(teacherId,String.valueOf(currentPage), type);
			RequestVO vo = new RequestVO(ConstantsOnline.DAOSHI_CAUSRE, context, map,new MyBaseParser(BeanDaoshiCourse.class),TAG);
			NetUtil.getInstance().requestData(vo, new DataCallBack<BeanDaoshiCourse>() {

				@Override
				public void onSuccess(BeanDaoshiCourse t) {
					mBeanDaoshiCourse = t;
					// The reply is handed to handler instead of being handled inside the callback.
					handler.obtainMessage().sendToTarget();
				}
				
				@Override
				public void onFail() {
					objectIsNull();
				}
			});
		}
	}

	/**
	 * Expects a successful response with a non-null entity. The adapter and click listener are
	 * created only once, and later pages only notify the existing adapter.
	 */
	final void setData(){
		totalPage = mBeanDaoshiCourse.entity.totalPage;
		canLodeNextPage();
		list.addAll(mBeanDaoshiCourse.entity.courseList);
		if (isAdapterEmpty()) {
			setRecyclerView(new AdapterDaoshiCourse(context, list));
			setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {
				
				@Override
				public void onItemLongClick(View view, int position) {
				}
				
				@Override
				public void onItemClick(View view, int position) {
					switch (fragmentType) {
					case -1:
						// Items with no courseId or courseType are ignored on tap in this mode.
						if (!StringUtil.isEmpty(list.get(position).courseId) && !StringUtil.isEmpty(list.get(position).courseType)) {
							int pageType = -1;
							switch(list.get(position).courseType) {
				                case "COURSE":
				                    // 介绍页面
									pageType = 0;
				                    break;
				                case "ROOM":
				                    // 视频直播
									pageType = 1;
				                    break;
				                case "ROOM2":
					                    // 讲义直播
				                    pageType = 2;
					                    break;
				                case "PPT":
				                    // 讲义课程
									pageType = 3;
				                    break;
				                case "OFFLINE":
				                    // pptoffline
									pageType = 4;
				                    break;
			                }
							// Any courseType other than the five listed leaves pageType at -1, so
							// the tap does nothing.
							switch (pageType) {
							case 0: //课程
								Intent intent = new Intent(context, CourseIntroduceActivity.class);
								intent.putExtra("courseId", list.get(position).courseId);
								context.startActivity(intent);
								break;
							case 1: //视频直播
								context.startActivity(new Intent(context,ActivityTelecastApplay.class).putExtra("courseId", list.get(position).courseId));
								break;
							case 2: //讲义直播
								// isClick is cleared before the request so a second tap only shows
								// a waiting message. Every path that ends the flow, whether
								// failure, not purchased, a missing login or after joining, sets
								// it back to true.
								if (isClick) {
									isClick = false;
									if (UserStateUtil.isLogined()) {
										ShowLoadingDialog();
										getCourseInfo(list.get(position));
									} else {
										isClick = true;
										UserStateUtil.NotLoginDialog(context);
									}
								}else {
									if (UserStateUtil.isLogined()) {
										ShowUtils.showMsg(context, "正在进入房间，请稍后~");
									} else {
										UserStateUtil.NotLoginDialog(context);
									}
								}

								break;
							case 3: //讲义课程
                                context.startActivity(new Intent(context, PptIntroduceActivity.class).putExtra("courseId", list.get(position).courseId));
								break;
							case 4: //pptOffline
								context.startActivity(new Intent(context, ActivityPPTCourseIntro.class).putExtra("courseId", list.get(position).courseId).putExtra("type", list.get(position).identityType));
								break;
                            }
							
						}
						break;
					case 0:
						if (!StringUtil.isEmpty(list.get(position).courseId) && !StringUtil.isEmpty(list.get(position).courseType)) {
							int pagetype = -1;
							switch(list.get(position).courseType) {
		                        case "COURSE":
		                            // 课程学习
									pagetype = 0;
		                            break;
		                        case "PPT":
		                            // 讲义学习
									pagetype = 1;
		                            break;
	                        }
							switch (pagetype) {
							case 0:
								Intent intent = new Intent(context, CourseIntroduceActivity.class);
								intent.putExtra("courseId", list.get(position).courseId);
								context.startActivity(intent);
								break;
							case 1:
                                context.startActivity(new Intent(context, PptIntroduceActivity.class).putExtra("courseId", list.get(position).courseId));
								break;
							}
						}
						break;
					// This mode opens the answer screen for any item, without checking courseId.
					case 1:
						Intent intent = new Intent(context, ActivityMyStudyAnswer.class);
						intent.putExtra("courseId", list.get(position).courseId);
						context.startActivity(intent);
						break;
					}
				}

			});
		}else{
			notifyData();
		}
	}
	
	@Override
	protected void setPullLoadMoreRecyclerView() {
		setItemDecoration(true);
	}
	
	
	BeanLiveStudy mBeanLiveStudy;
	

	private Dialog loadingDialog;
	boolean isClick = true;

	/**
	 * Loads study info for a "ROOM2" course. A successful reply goes on to joinLiveHome, and a
	 * failed one restores isClick.
	 */
	private void getCourseInfo(final BeanDaoshiCourse.CourseItem item) {
		Map<String, String> params = ParamsMapUtil.getLiveStudyBuka(item.courseId);
		RequestVO loadLiveStudy = new RequestVO(ConstantsOnline.LIVE_STUDY_BUKA, context, params, new MyBaseParser(BeanLiveStudy.class),TAG);
		NetUtil.getInstance().requestData(loadLiveStudy, new DataCallBack<BeanLiveStudy>() {
			@NonNull
			@Override
			public void onSuccess(BeanLiveStudy t) {
				mBeanLiveStudy = t;
				// Boolean.valueOf is true only for "true", ignoring case, so any other or null
				// text counts as a failure.
				if (Boolean.valueOf(mBeanLiveStudy.getSuccess())) {
					joinLiveHome(item);
				} else {
					isClick = true;
					ShowUtils.showMsg(context, t.getMessage());
				}
				// The dialog was shown before this request, so this second call toggles it closed.
				ShowLoadingDialog();
			}

			@Override
			public void onFail() {
				isClick = true;
				ShowLoadingDialog();
			}
		});
	}

	/**
	 * Acts as a toggle: the dialog is created lazily and each call shows it if hidden or dismisses
	 * it if showing, so calls have to be paired.
	 */
	public void ShowLoadingDialog(){
		if (loadingDialog ==null) {
			loadingDialog = ShowUtils.createLoadingDialog(context, true);
		}
		if(!loadingDialog.isShowing()){
			loadingDialog.show();
		}else{
			loadingDialog.dismiss();
		}
	}
	private String isok;
	String liveStatus;

	private void joinLiveHome(final BeanDaoshiCourse.CourseItem item) {
		isok = mBeanLiveStudy.getEntity().getIsok();
		String time = mBeanLiveStudy.getEntity().getLiveTime();
		liveStatus = mBeanLiveStudy.getEntity().getLiveStatus();
		if (!StringUtil.isEmpty(isok) && !StringUtil.isEmpty(liveStatus)) {
			// A course that is not purchased can still be entered when liveStatus is "3" and time
			// is under 300, for example "3" with "120". Otherwise a purchase prompt is shown.
			if (!Boolean.valueOf(isok)){
				// Integer.valueOf needs time to be numeric text here.
				if (liveStatus.equals("3") && Integer.valueOf(time)<300) {
					skipHome(item);
				} else {
					ShowUtils.showDiaLog(context, "温馨提醒", "此课程您还没有购买,请先购买再学习.祝您学有所成!", new ShowUtils.ConfirmBackCall() {
						@Override
						public void confirmOperation() {
							UserStateUtil.turnToPayMentActivity(context, TAG, item.courseId, item.logo, item.name, item.coursePrice, "ROOM2");
						}
					});
					isClick = true;
				}
			}else {
				skipHome(item);
			}
		} else {
			isClick = true;
			ShowUtils.showMsg(context,"请求数据错误,请检查网络!");
		}
	}

	/**
	 * Relies on the liveStatus field set just before by joinLiveHome, and the login check decides
	 * which callback runs.
	 */
	private void skipHome(final BeanDaoshiCourse.CourseItem item){
		  UserStateUtil.loginInFailuer(getActivity(), new UserStateUtil.FailureCallBack() {
			  @Override
			  public void onFailureCallBack() {
				  isClick = true;
			  }
		  }, new UserStateUtil.SuccessCallBack() {
			  @Override
			  public void onSuccessCallBack() {
				  // Only statuses "1" and "3" join the room. Every other value shows a message,
				  // and both outcomes allow taps again.
				  switch (liveStatus) {
					  case "1":
					  case "3":
						  //点进去，直接进入房间
						  XzbLivePlayUtil.getInstance().joinLiveCourse(getActivity(), item.courseId);
						  isClick = true;
						  break;
					  default:
						  ShowUtils.showMsg(context,"直播未开始");
						  isClick = true;
						  break;
				  }
			  }
		  }, TAG);
	}


}
