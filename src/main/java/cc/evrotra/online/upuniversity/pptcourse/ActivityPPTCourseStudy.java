/*
 * Drives a course study screen with tabs for handout, notes, questions, answers and a team chat,
 * built from a catalog fetched from the server. initData shows a loading dialog and fires the
 * request, and the success callback fills catalogList, groupId and courseLogo before posting
 * message 3 to the handler, which builds the pagers and closes the dialog. Toolbar menus and
 * activity results also go through the handler or onActivityResult, so the catalog must be loaded
 * before those actions have data. userType 1 gets the teacher menu, and any other value gets the
 * student menu.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.AdapterView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.ViewPagerToolbarTabsBaseActivity;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.message.FragmentTeamMessage;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanPPTStudy;
import cc.evrotra.online.user.info.ActivitySetQrBg;
import cc.evrotra.online.utils.CommonUtil;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.LearningRecordsUtils;
import cc.evrotra.online.utils.SharedPreferencesUtil;
import cc.evrotra.online.utils.ShareUtil;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.utils.UserStateUtil;

import cn.sharesdk.onekeyshare.OnekeyShare;

import com.netease.nim.demo.session.SessionHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * 学习课程
 */
public class ActivityPPTCourseStudy extends ViewPagerToolbarTabsBaseActivity {
	/**
	 * Returned to the caller on back, by the toolbar button or the back key, with the current
	 * iscollected extra.
	 */
	public static final int RESULT_CODE = 1;
	public static final int REQUEST_ALL = 100;// 100为默认刷新
	public static final int REFRESH_QAFRAG = 2;// 刷新问答页面
	public static final int REFRESH_NOTEFRAG = 3;// 刷新笔记页面
	public static final int REFRESH_QUESTIONFRAG = 4;// 提问

	FragmentPPTHandout handoutFragment;
	private FragmentPPtNote noteFragment;
	private FragmentPPTQuestion questionFragment;
	private FragmentPPTAnswer courseStudyVideoAnswerFragment;
	private FragmentTeamMessage groupFragment;
	String courseId;
	String courseName;
	String courseLogo;
	String iscollected;
	String teacherName;
	String groupId;
	public List<BeanPPTStudy.CatalogItem> catalogList;
	Dialog requestDialog;
	/**
	 * Nothing shown sets this to false, so the toolbar back button always sets the result.
	 */
	boolean lastIsIntroduce = true;
	private RequestVO mRequestVO;
	/**
	 * Read only when userType is not 1, and passed to the QR background screen by menu case 7.
	 */
	ArrayList<String> qrPicList;
	OnekeyShare oks;
	@Override
	protected void initTitle() {
		courseId = getIntent().getStringExtra("courseId");
		userType = getIntent().getIntExtra("type",0);
		setCourseId(courseId);
		courseName = getIntent().getStringExtra("courseName");
		requestDialog = ShowUtils.createLoadingDialog(context, true);
		setLeftButton(R.drawable.goback);
		setTitleText(courseName);
		setTitleTextColor(context.getResources().getColor(R.color.white));
		iscollected = getIntent().getStringExtra("iscollected");


		// Teacher name and QR pictures are read only for non-teacher users, so they stay null for
		// teachers.
		if (userType != 1) {
			teacherName = getIntent().getStringExtra("teacherName");
			qrPicList = getIntent().getStringArrayListExtra("qrPicList");
		}
		setLeftButton(new OnClickMyListener() {
			@Override
			public void onClick(View v) {
				// 回退操作
				if (lastIsIntroduce) {
					setResult(RESULT_CODE, new Intent().putExtra("iscollected", iscollected));
				}
				ActivityPPTCourseStudy.this.finish();
			}
		});
		setRightButton2(R.drawable.schoolmate_ppt, new OnClickMyListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, ActivityPptSchoolMate.class);
				intent.putExtra("courseId", courseId);
				intent.putExtra("courseName", courseName);
				intent.putExtra("courseLogo", courseLogo);
				context.startActivity(intent);
			}
		});

		// Both menus post to the same handler. Teacher items post their positions 0 to 2, and
		// student items are offset by 5 to reach cases 5 to 7, keeping the two ranges apart.
		setRightButton(userType == 1 ? R.drawable.manage_intro : R.drawable.content_nenu, new OnClickMyListener() {
			@Override
			public void onClick(View v) {
				if (userType == 1) {
					ArrayList<String> list = new ArrayList<String>();
					list.add("管理讲义");
					list.add("管理答疑");
					list.add("创建图文答疑");
					ShowUtils.showStringListWindow(context,
							getRootView(),
							list,
							new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									handler.sendEmptyMessage(position);
								}
							});
				} else {
					ArrayList<String> list = new ArrayList<String>();
					list.add("笔   记");
					list.add("提   问");
					list.add("代   言");
					ShowUtils.showStringListWindow(context,
							getRootView(),
							list,
							new AdapterView.OnItemClickListener() {
								@Override
								public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
									handler.sendEmptyMessage(position + 5);
								}
							});
				}

			}
		});
	}

	/**
	 * Takes menu choices (0 to 2, 5 to 7) and load results from getCourseStudyData (3 on first
	 * load, 4 on catalog refresh) on the main thread.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			switch (msg.what) {
				case 0:
					Intent intent0 = new Intent(context, ActivityPPTManageHandout.class);
					// The whole catalog goes to the handout manager, whose OK result (request code
					// 1) triggers a refetch in onActivityResult.
					intent0.putExtra("CatalogList", (Serializable) catalogList);
					intent0.putExtra("courseId", courseId);
					startActivityForResult(intent0, 1);
					break;
				case 1:
					Intent intent1 = new Intent(context, ActivityManageAnswer.class);
					intent1.putExtra("courseId", courseId);
					startActivityForResult(intent1, REFRESH_QAFRAG);
					break;
				case 2:
					Intent intent = new Intent(context,
							ActivityTeacherCreateQuestion.class);
					intent.putExtra("courseId", courseId);
					startActivityForResult(intent, REFRESH_QAFRAG);
					break;
				case 3:
					// Built only after the first successful response, because groupId and
					// catalogList come from it and setupViewPager reads both.
					initTopViewPager();
					initTabsViewPager();

					if (userType != 1) {
						oks = ShareUtil.getInstance().showShare(2, courseId, courseName, courseLogo, true, null,"课程: "+courseName+"\n导师: "+teacherName);
					}
					if (requestDialog.isShowing()) {
						requestDialog.dismiss();
					}
					break;
				case 4:
					//刷新碎片
					handoutFragment.setCatalogList(catalogList);
					// Rebuilds the flat page list from the refreshed catalog so the top pager
					// shows the new pages.
					list = getTopFrag();

					getViewPager().getAdapter().notifyDataSetChanged();
					break;
				case 5:
					if (list != null && list.size() > 0) {
						int index = getViewPager().getCurrentItem();
						// Any isOpen other than "0", null included, counts as open. Notes can be
						// made only on the page shown in the top pager.
						boolean open = "0".equals(list.get(index).isOpen) ? false : true;
						if (open) {
							String img = list.get(index).image;
							Intent intent2 = new Intent(context,
									ActivityPPTCourseMakeNotes.class);
							intent2.putExtra("courseId", courseId);
							intent2.putExtra("noteImage", img);
							startActivityForResult(intent2, REFRESH_NOTEFRAG);
						} else {
							ShowUtils.showMsg(context, context.getResources().getString(R.string.refresh_notice_remind1));
						}
					} else
						ShowUtils.showMsg(context, context.getResources().getString(R.string.notice_remind));

					break;
				case 6:
					// Same open-page check as case 5, but this one opens the question editor with
					// the current page image.
					if (list != null && list.size() > 0) {
						int index = getViewPager().getCurrentItem();
						boolean open = "0".equals(list.get(index).isOpen) ? false : true;
						if (open) {
							String img = list.get(index).image;
							Intent intent3 = new Intent(context,
									ActivityPPTCourseMakeQuestion.class);
							intent3.putExtra("courseId", courseId);
							intent3.putExtra("questionImage", img);
							startActivityForResult(intent3, REFRESH_QUESTIONFRAG);
						} else {
							ShowUtils.showMsg(context, context.getResources().getString(R.string.refresh_notice_remind2));
						}
					} else
						ShowUtils.showMsg(context, context.getResources().getString(R.string.question_remind));

					break;
				case 7:
					// courseLogo is set only by a successful response, so this blocks sharing
					// before data arrives.
					if(StringUtil.isEmpty(courseId)||StringUtil.isEmpty(courseName)||StringUtil.isEmpty(courseLogo)){
						ShowUtils.showMsg(context, "数据获取失败,请检查您的网络!");
						return;
					}
					Intent intent4 = new Intent(context, ActivitySetQrBg.class);
					intent4.putStringArrayListExtra("peculiarPic", qrPicList);
					intent4.putExtra("courseId", courseId);
					intent4.putExtra("courseImg", courseLogo);
					intent4.putExtra("type", 5);
					startActivity(intent4);
					break;
			}
		};
	};

	@Override
	public LinkedHashMap<String, Fragment> setupViewPager() {
		// The LinkedHashMap keeps insertion order, which sets the tab order. The discussion group
		// is put fifth, at index 4, and onActivityResult relies on that index.
		LinkedHashMap<String, Fragment> fragments = new LinkedHashMap<>();//添加顺序
		// The same Bundle goes to the handout and answer fragments. The question fragment gets
		// courseId and type as strings through a map instead.
		Bundle args = new Bundle();
		args.putString("courseId", courseId);
		args.putInt("type", userType);
		args.putSerializable("CatalogList", (Serializable) catalogList);
		handoutFragment = new FragmentPPTHandout();
		handoutFragment.setArguments(args);
		noteFragment = (FragmentPPtNote) CommonUtil.addBundleString(new FragmentPPtNote(), "courseId", courseId);
		Map<String,String> map=new HashMap<>();
		map.put("courseId",courseId);
		map.put("type",String.valueOf(userType));
		questionFragment = (FragmentPPTQuestion) CommonUtil.addBundleStringMap(new FragmentPPTQuestion(), map);
		courseStudyVideoAnswerFragment = new FragmentPPTAnswer();
		courseStudyVideoAnswerFragment.setArguments(args);
		// Uses groupId from the response, so it is null if this runs before the data loads.
		groupFragment = (FragmentTeamMessage) FragmentTeamMessage.start(context, groupId, SessionHelper.getTeamCustomization());
		// 添加不同的Fragment类视图
		fragments.put("讲义", handoutFragment);
		fragments.put("笔记", noteFragment);
		fragments.put("提问", questionFragment);
		fragments.put("答疑", courseStudyVideoAnswerFragment);
		fragments.put("讨论组", groupFragment);
		return fragments;
	}

	//获取页面顶部要显示的list
	@Override
	public List<BeanPPTStudy.CatalogItem.PPTCourseItem> getTopFrag(){
		List<BeanPPTStudy.CatalogItem.PPTCourseItem> topViewPagerList=new ArrayList<>();
		if (catalogList != null && catalogList.size() > 0) {
			for (BeanPPTStudy.CatalogItem groupItem: catalogList) {
				if (groupItem.courseContentList != null&& groupItem.courseContentList.size() > 0) {
					for (BeanPPTStudy.CatalogItem.PPTCourseItem chaItem:groupItem.courseContentList) {
						chaItem.chapterId= groupItem.id;
						topViewPagerList.add(chaItem);
					}
				}
			}
		}
				return topViewPagerList;
	}

	@Override
	protected void initData() {
		// The dialog stays up until handler case 3 or a failure branch in getCourseStudyData
		// dismisses it.
		requestDialog.show();
		setToolbarText(courseName);
		// Records a learning entry only for non-teacher users.
		if (userType != 1) {// 老师浏览不作记录
			// 加入学习记录
			LearningRecordsUtils.addLearningRecords(context, TAG, courseId,
					UserStateUtil.getUserId(), null);
		}

		// Cleared in place rather than replaced when it already exists.
		if (catalogList == null) {
			catalogList = new ArrayList<>();
		} else {
			catalogList.clear();
		}
		// The request object is built once here and reused by every later getCourseStudyData call,
		// so that method needs initData to run first.
		mRequestVO = new RequestVO(ConstantsOnline.OFFLINE_COURSE_STUDY, context, ParamsMapUtil.getOfflineCourseStudy(courseId), new MyBaseParser(BeanPPTStudy.class), TAG);
		getCourseStudyData(false);
	}

	/**
	 * flag is false for the first load, which posts message 3 to build the pager, and true for a
	 * catalog refresh, which posts message 4 to update the existing pages.
	 */
	public void getCourseStudyData(final boolean flag) {
		NetUtil.getInstance().requestData(mRequestVO,new DataCallBack<BeanPPTStudy>() {
			@Override
			public @NonNull void onSuccess(BeanPPTStudy data) {
				if (Boolean.valueOf(data.success)) {
					if (data.entity != null) {
						// Cleared again here, so a refresh replaces the catalog instead of
						// appending to it.
						catalogList.clear();
						groupId=data.entity.groupId;
						if(data.entity.catalogList != null) {
							catalogList.addAll(data.entity.catalogList);
						}
						//分享的图片
						courseLogo=data.entity.courseLogo;
						// The message values reuse the request-code constants, 4 when flag is true
						// and 3 when false, and these select handler cases 4 and 3.
						handler.obtainMessage(flag ? REFRESH_QUESTIONFRAG : REFRESH_NOTEFRAG).sendToTarget();

					}else{
						requestDialog.dismiss();
						ShowUtils.showMsg(context, "请求数据异常");
					}
				} else {
					requestDialog.dismiss();
					ShowUtils.showMsg(context, data.message);
				}
			}

			@Override
			public void onFail() {
				// Only the dialog is dismissed on network failure, and no message is shown.
				requestDialog.dismiss();
			}
		});

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Back first closes an open list popup and consumes the key. Only when no popup is
			// open does it set the result and fall through to the default back handling.
			if (ShowUtils.isShowingListDialog()) {
				ShowUtils.disMissListDialog();
				return false;
			} else {
				setResult(RESULT_CODE, new Intent().putExtra("iscollected", iscollected));
			}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public View addBottomView() {
		return null;
	}


	@Override
	public void setAppBarLayoutChanged(int verticalOffset) {
		// Pull-to-refresh on the list tabs is on only when the app bar is fully expanded (offset
		// 0). The null checks skip this until all five fragments exist.
		if (verticalOffset == 0) {
			if (handoutFragment != null && noteFragment != null
					&& questionFragment != null
					&& courseStudyVideoAnswerFragment != null
					&& groupFragment != null) {

				noteFragment.setPullRefreshEnable(true);
				questionFragment.setPullRefreshEnable(true);
				courseStudyVideoAnswerFragment.setPullRefreshEnable(true);
			}
		} else {
			if (handoutFragment != null && noteFragment != null && questionFragment != null && courseStudyVideoAnswerFragment != null && groupFragment != null) {
				noteFragment.setPullRefreshEnable(false);
				questionFragment.setPullRefreshEnable(false);
				courseStudyVideoAnswerFragment.setPullRefreshEnable(false);
			}
		}
	}


	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Resets the stored answer id when the screen is destroyed.
		SharedPreferencesUtil.getInstance().editPutString("answerId", "");
	}


	PowerManager pManager;
	PowerManager.WakeLock mWakeLock;
	@Override
	public void onResume() {
		super.onResume();
		// A new bright-screen wake lock is acquired on each resume and released on pause, so the
		// screen stays on only while this screen is in front.
		pManager=(PowerManager)getSystemService(Context.POWER_SERVICE);
		mWakeLock =pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE, "CCPlay");
		mWakeLock.acquire();
	}
	@Override
	public void onPause() {
		super.onPause();
		if (mWakeLock !=null) {
			mWakeLock.release();
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The checks run in order. Request 1 is the handout manager and refetches with flag true.
		// REQUEST_ALL replaces the page list with the "list" extra. The REFRESH codes refresh a
		// single tab.
		if(requestCode==1&&resultCode==RESULT_OK){//刷新目录
			getCourseStudyData(true);
		}else if (data != null&&requestCode==REQUEST_ALL&&resultCode==RESULT_OK) {//章节回调
			Bundle bundle=data.getExtras();
			if(bundle!=null){
				 if(list==null){
					 list=new  ArrayList<>();
				 }else{
					 list.clear();
				 }
				list.addAll((ArrayList<BeanPPTStudy.CatalogItem.PPTCourseItem>) bundle.getSerializable("list"));
			}
			getViewPager().getAdapter().notifyDataSetChanged();
		}else if (requestCode == REFRESH_QAFRAG && resultCode == RESULT_OK) {//管理答疑或者 发吐槽
			courseStudyVideoAnswerFragment.onRefresh();
		} else if (requestCode == REFRESH_NOTEFRAG && resultCode == RESULT_OK) {//发送笔记
			noteFragment.onRefresh();
		} else if (requestCode == REFRESH_QUESTIONFRAG && resultCode == RESULT_OK) {//发送提问
			questionFragment.onRefresh();
		} else if (getCurrentItemIndex() == 4) {//讨论组
			groupFragment.onActivityResult(requestCode, resultCode, data);
		}
	}

	public String getCourseId() {
		return courseId;
	}
}
