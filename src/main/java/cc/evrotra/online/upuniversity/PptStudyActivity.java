/*
 * Hosts study of a slide-based course: it reads the course details from the launching intent,
 * keeps some of them in shared preferences, and builds toolbar buttons for collecting, opening a
 * context menu and going back, plus four tabs built by setupViewPager. A context-menu tap becomes
 * a handler message numbered position+4, and the handler opens the note or question editor, a
 * share chooser, or CourseRepresentActivity. Opening the note editor starts a network fetch whose
 * success callback stores the result in mNoteUserBean and posts message 0, so the editor is filled
 * from the handler. Leaving through either back path returns RESULT_CODE with iscollected to the
 * caller. A bright-screen wake lock is held between onResume and onPause.
 */
package cc.evrotra.online.upuniversity;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.FragmentManager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.BaseFragment;
import cc.evrotra.online.base.WebviewToolbarTabsBaseActivity;
import cc.evrotra.online.contextmenu.ContextMenuDialogFragment;
import cc.evrotra.online.contextmenu.MenuObject;
import cc.evrotra.online.contextmenu.MenuParams;
import cc.evrotra.online.contextmenu.OnMenuItemClickListener;
import cc.evrotra.online.contextmenu.OnMenuItemLongClickListener;
import cc.evrotra.online.function.CourseRepresentActivity;
import cc.evrotra.online.function.bean.NoteUserBean;
import cc.evrotra.online.interfaces.CollectSuccessCallBack;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.interfaces.ShareChoosseCallBack;
import cc.evrotra.online.live.FragmentTelecastSchoolmate;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upuniversity.pptcourse.FragmentPPTAnswer;
import cc.evrotra.online.upuniversity.pptcourse.FragmentPPTQuestion;
import cc.evrotra.online.upuniversity.pptcourse.FragmentPPtNote;
import cc.evrotra.online.utils.CollectUtil;
import cc.evrotra.online.utils.CommonUtil;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.EditCourseNoticeQuestionUitl;
import cc.evrotra.online.utils.LearningRecordsUtils;
import cc.evrotra.online.utils.ShareUtil;
import cc.evrotra.online.utils.SharedPreferencesUtil;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.utils.UserStateUtil;

import cn.sharesdk.onekeyshare.OnekeyShare;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class PptStudyActivity extends WebviewToolbarTabsBaseActivity implements OnMenuItemClickListener,OnMenuItemLongClickListener{
	/**
	 * Type codes for setSaveData: 2 collects the course, 3 adds a learning record.
	 */
	private static final int COLLECT_COURSE = 2;
	private static final int COUSER_PLAYERTIMES = 3;

/* fields */
	private String teacherName;
	FragmentManager fragmentManager;
	DialogFragment mMenuDialogFragment;
	OnekeyShare oks;
	/**
	 * Nothing in this class assigns false, so both back paths set the result.
	 */
	boolean lastIsIntroduce=true;
	@Override
	protected void initTitle() {

		courseId=getIntent().getStringExtra("courseId");
		courseName=getIntent().getStringExtra("courseName");
		courseLogo=getIntent().getStringExtra("courseLogo");
		teacherName=getIntent().getStringExtra("teacherName");
		qrPicList=getIntent().getStringArrayListExtra("qrPicList");
		// The share object is built once here with the course and teacher in its text, and the
		// share chooser in handler case 7 shows it when the user picks a non-zero option.
		oks=ShareUtil.getInstance().showShare(2,courseId,courseName,courseLogo,true,null,"课程: "+courseName+"\n导师: "+teacherName);
		SharedPreferencesUtil.getInstance().editPutString("study_courseId",courseId);
		SharedPreferencesUtil.getInstance().editPutString("study_courseName",courseName);
		SharedPreferencesUtil.getInstance().editPutString("study_courseLogo",courseLogo);
		iscollected=getIntent().getStringExtra("iscollected");
		// Boolean.valueOf is true only for the text "true" in any case, so a missing extra (null)
		// shows the uncollected icon.
		setRightButton2(Boolean.valueOf(iscollected)?R.drawable.collection_greybg:R.drawable.uncollection_greybg, new OnClickMyListener() {
			@Override
			public void onClick(View v) {
				if("true".equals(iscollected)){
					ShowUtils.showMsg(context, "您已经收藏过此课程!");
				}else{
					// On success setSaveData sets iscollected to "true", so later taps only show
					// the already-collected message.
					setSaveData(courseId,null,COLLECT_COURSE);
				}
			}
		});
		setRightButton(R.drawable.content_nenu, new OnClickMyListener() {
			@Override
			public void onClick(View v) {
				// The tag check stops the menu being shown twice; fragmentManager and
				// mMenuDialogFragment are only set in initData, so this click needs initData to
				// have run.
				if (fragmentManager.findFragmentByTag(ContextMenuDialogFragment.MENUTAG ) == null) {
					mMenuDialogFragment.show(fragmentManager, ContextMenuDialogFragment.MENUTAG);
				}
			}
		});
		setLeftButton(new OnClickMyListener() {
			@Override
			public void onClick(View v) {
				if(lastIsIntroduce){
					// The result tells the caller whether the course is now collected.
					PptStudyActivity.this.setResult(RESULT_CODE, new Intent().putExtra("iscollected",iscollected));
				}
				finish();
			}
		});
	}
	String iscollected;
	@Override
	protected void initData() {
		// initMenuFragment builds mMenuDialogFragment, which the menu button and the back key both
		// use.
		setCourseWebview(courseId,courseName);
		initTabsViewPager();
		fragmentManager = getSupportFragmentManager();
		initMenuFragment();
	}



	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
		// The value returned tells the system whether this method handled the key.
		boolean exit=true;
		if(keyCode==KeyEvent.KEYCODE_BACK){
			// Back closes overlays in this order: menu, list dialog, note editor; only when none
			// is open does the activity handle back itself, and in the first and third cases true
			// is returned, so the activity stays open.
			if(null != mMenuDialogFragment && mMenuDialogFragment.isAdded()){
				mMenuDialogFragment.dismiss();
			}else if(ShowUtils.isShowingListDialog()){
				ShowUtils.disMissListDialog();
				// Returning false reports the key as not handled here.
				exit=false;
			}else if(editCourseNoticeUitl!=null&&editCourseNoticeUitl.isShowing()){
				editCourseNoticeUitl.exitEdit();
			}else{
				if(lastIsIntroduce) {
					PptStudyActivity.this.setResult(RESULT_CODE, new Intent().putExtra("iscollected",iscollected));
				}
				this.setResult(RESULT_CODE, new Intent().putExtra("iscollected",iscollected));
				// Only this branch passes the back key on to the base class.
				exit=super.onKeyDown(keyCode, event);
			}
		}else{
			exit=super.onKeyDown(keyCode, event);
		}
		return exit;
	}
	private FragmentPPtNote courseStudyNoteFragment;
	private FragmentPPTQuestion courseStudyQuestionFragment;
	private FragmentPPTAnswer courseStudyVideoAnswerFragment;
	private FragmentTelecastSchoolmate courseSchoolmateFragment;
	@Override
	public LinkedHashMap<String, BaseFragment> setupViewPager() {
		// Insertion order fixes the tab order: note, question, answer, schoolmate.
		LinkedHashMap<String, BaseFragment> fragments=new LinkedHashMap<>();
		// Each fragment gets courseId in its argument bundle; the references are kept for
		// setAppBarLayoutChanged and onActivityResult.
		courseStudyNoteFragment=(FragmentPPtNote) CommonUtil.addBundleString(new FragmentPPtNote(),"courseId",courseId);
		courseStudyQuestionFragment=(FragmentPPTQuestion) CommonUtil.addBundleString(new FragmentPPTQuestion(),"courseId",courseId);
		courseStudyVideoAnswerFragment=(FragmentPPTAnswer) CommonUtil.addBundleString(new FragmentPPTAnswer(),"courseId",courseId);
		courseSchoolmateFragment=(FragmentTelecastSchoolmate) CommonUtil.addBundleString(new FragmentTelecastSchoolmate(),"courseId",courseId);
		fragments.put("笔记",courseStudyNoteFragment);
		fragments.put("提问",courseStudyQuestionFragment);
		fragments.put("答疑",courseStudyVideoAnswerFragment);
		fragments.put("学友",courseSchoolmateFragment);
		return fragments;
	}
	private void initMenuFragment() {
		MenuParams menuParams = new MenuParams();
		// The menu is positioned using the toolbar height.
		menuParams.setActionBarSize((int) getResources().getDimension(R.dimen.height_top_bar));
		menuParams.setMenuObjects(getMenuObjects());
		// A tap outside the menu closes it.
		menuParams.setClosableOutside(true);
		mMenuDialogFragment = ContextMenuDialogFragment.newInstance(menuParams);
	}
	// Set the menu items.
	private List<MenuObject> getMenuObjects() {
		List<MenuObject> menuObjects = new ArrayList<MenuObject>();
		// This empty item sits at position 0, which maps to message 4, and the handler has no case
		// for 4, so tapping it does nothing.
		MenuObject mo = new MenuObject();
		// The first titled item uses back1, the middle ones back2, and the last one backLast.
		BitmapDrawable back1 = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.note_background_item1));
		BitmapDrawable back2 = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.note_background_item2));
		BitmapDrawable backLast = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.note_background_item_last));

		MenuObject note = new MenuObject("笔记");
		note.setResource(R.drawable.menu_studynote);
		note.setScaleType(ImageView.ScaleType.CENTER);
		note.setBgDrawable(back1);


		MenuObject ask = new MenuObject("提问");
		Bitmap b = BitmapFactory.decodeResource(getResources(), R.drawable.meun_asking);
		ask.setBitmap(b);
		ask.setScaleType(ImageView.ScaleType.CENTER);
		ask.setBgDrawable(back2);

		MenuObject impression = new MenuObject("代言");
		BitmapDrawable bd = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.meun_share));
		impression.setDrawable(bd);
		impression.setScaleType(ImageView.ScaleType.CENTER);
		impression.setBgDrawable(back2);

		MenuObject expand = new MenuObject("感悟");
		BitmapDrawable expandbd = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.menu_gnosis));
		expand.setDrawable(expandbd);
		expand.setScaleType(ImageView.ScaleType.CENTER);
		expand.setBgDrawable(backLast);

		// List order matters: positions 1 to 4 (note, ask, share, insight) map to handler cases 5
		// to 8.
		menuObjects.add(mo);
		menuObjects.add(note);
		menuObjects.add(ask);
		menuObjects.add(impression);
		menuObjects.add(expand);
		return menuObjects;
	}


	@Override
	public void onMenuItemClick(View clickedView, int position) {
		// For example, tapping the share item at position 3 sends message 7; a long click sends
		// the same message.
		handler.sendEmptyMessage(position+4);
	}
	@Override
	public void onMenuItemLongClick(View clickedView, int position) {
		handler.sendEmptyMessage(position+4);
	}
	public static final int RESULT_CODE = 1;
	/**
	 * With no Looper passed, this handler runs on the thread that builds the activity, the main
	 * thread, so network callbacks post here to update UI.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				// Posted after the note fetch succeeds: if the server reports success, the editor
				// is filled from the existing note or left empty; otherwise the editor closes and
				// the server message is shown. The loading dialog is closed in both cases.
				case 0:
					if(Boolean.valueOf(PptStudyActivity.this.mNoteUserBean.getSuccess())){
						if(PptStudyActivity.this.mNoteUserBean.getEntity()!=null){
							editCourseNoticeUitl.setOldNoticeData(PptStudyActivity.this.mNoteUserBean.getEntity().getContent(),PptStudyActivity.this.mNoteUserBean.getEntity().getStatus());
						}else{
							editCourseNoticeUitl.setOldNoticeData(null,null);
						}
					}else{
						editCourseNoticeUitl.exitEdit();
						ShowUtils.showMsg(context, PptStudyActivity.this.mNoteUserBean.getMessage());
					}
					getOldNoteDialog.dismiss();
					break;
				case 5:
					if(editCourseNoticeUitl==null){
						// The editor is created lazily and then reused by cases 5 and 6.
						editCourseNoticeUitl=EditCourseNoticeQuestionUitl.getInstence(context,courseId,"offline",TAG);
					}
					editCourseNoticeUitl.showEditDialog(true,false);
					// The loading dialog must exist before the fetch starts, because both of the
					// fetch's callbacks dismiss it.
					getOldNoteDialog = ShowUtils.createLoadingDialog(context, false);
					getOldNoteDialog.show();
					getOldNoteData();
					break;
				case 6:
					if(editCourseNoticeUitl==null){
						editCourseNoticeUitl=EditCourseNoticeQuestionUitl.getInstence(context,courseId,"offline",TAG);
					}
					editCourseNoticeUitl.showEditDialog(false,false);
					break;
				case 7:
					// Sharing needs the id, name and logo, all from intent extras; if any of them
					// is empty, an error message is shown instead.
					if(StringUtil.isEmpty(courseId)||StringUtil.isEmpty(courseName)||StringUtil.isEmpty(courseLogo)){
						ShowUtils.showMsg(context, "数据获取失败,请检查您的网络!");
					}else{
						ShowUtils.showShareTelecastChooseDialog(context, new ShareChoosseCallBack() {
							@Override
							public void onCallBack(int resultCode, Intent data) {
								// Result code 0 fills the chooser's intent with the QR picture
								// list, course id, logo and type 1; any other code falls back to
								// the prebuilt share object.
								if(resultCode==0){
									data.putStringArrayListExtra("peculiarPic", qrPicList);
									data.putExtra("courseId", courseId);
									data.putExtra("courseImg", courseLogo);
									data.putExtra("type", 1);
								}else{
									if(oks!=null)
										oks.show(context);
								}
							}
						});
					}
					break;
				case 8:
					// Opens the course endorsement screen for the current course.
					Intent intent=new Intent(context,CourseRepresentActivity.class);
					intent.putExtra("courseId",courseId);
					context.startActivity(intent);
					break;

			}
		}
	};
	String courseId,courseName;
	String courseLogo;
	EditCourseNoticeQuestionUitl editCourseNoticeUitl;
	Dialog getOldNoteDialog;
	final void getOldNoteData() {
		// The course id is passed for both parameters.
		Map<String,String> params = ParamsMapUtil.getShowCourseNotice(courseId,courseId);
		// The response is parsed into a NoteUserBean, and TAG is passed along with the request.
		RequestVO requestVO = new RequestVO(ConstantsOnline.SHOW_NOTE_TELECAST_COURSE, context, params, new MyBaseParser<NoteUserBean>(NoteUserBean.class), TAG);
		DataCallBack<NoteUserBean> callBack = new DataCallBack<NoteUserBean>(){

			@Override
			public void onSuccess(NoteUserBean out) {
				// The bean is stored in a field, and the editor update is handed to handler case
				// 0.
				mNoteUserBean=out;
				handler.obtainMessage(0).sendToTarget();
			}
			@Override
			public void onFail() {
				ShowUtils.showMsg(context, "获取笔记数据失败!");
				// On failure only the loading dialog closes; the editor dialog stays open.
				getOldNoteDialog.dismiss();
			}
		};
		NetUtil.getInstance().requestData(requestVO, callBack);
	}

	PowerManager.WakeLock mWakeLock;
	PowerManager pManager;
	NoteUserBean mNoteUserBean;
	ArrayList<String> qrPicList;
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Result code 16 carries an industry choice and result code 0 carries another city's text
		// and id; both are passed to the schoolmate tab, so it must already exist.
		if(data!=null){
			if(resultCode==16){
				Bundle bundle= data.getExtras();
				if(bundle!=null){
					String industry=bundle.getString("industry");
					String industryName=bundle.getString("industryname");
					courseSchoolmateFragment.setIndustry(industryName, industry);
				}
			}
			if(resultCode==0){
				Bundle bundle= data.getExtras();
				if(bundle!=null){
					String otherCourse=bundle.getString("text");
					String otherId=bundle.getString("id");
					courseSchoolmateFragment.setOthercity(otherCourse, otherId);
				}
			}
		}
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Clears the stored answer id when the activity is destroyed.
		SharedPreferencesUtil.getInstance().editPutString("answerId","");
	}


	/**
	 * Collects the course or adds a learning record, depending on the type.
	 */
	final void setSaveData(String resultCode,String out,int type) {
		// In both branches the first argument is the course id; the only caller shown passes
		// courseId.
		switch (type) {
			case COLLECT_COURSE://收藏课程
				CollectUtil.getInstance().collect(context, 0, resultCode, new CollectSuccessCallBack() {
					@Override
					public void onCollectSuccess() {
						ShowUtils.showMsg(context,"收藏课程成功");
						iscollected="true";
						// The icon switches to collected once the server confirms the collect.
						setRightButton2(R.drawable.collection_greybg,null);
					}
					@Override
					public void onFail() {
						ShowUtils.showMsg(context,"收藏失败");
					}
				}, TAG);
				break;
			case COUSER_PLAYERTIMES:
				// Records learning time for the logged-in user against this course id.
				LearningRecordsUtils.addLearningRecords(context, TAG,resultCode, UserStateUtil.getUserId(), null);
				break;
		}
	}

	@Override
	public View initBottomView() {
		return null;
	}
	@Override
	public void setAppBarLayoutChanged(int i) {
		// A value of 0 turns pull-to-refresh on for all four tabs and any other value turns it
		// off. The null checks skip this until setupViewPager has created every tab.
		if(0==i){
			if(courseStudyNoteFragment!=null&&courseStudyQuestionFragment!=null&&courseStudyVideoAnswerFragment!=null&&courseSchoolmateFragment!=null){
				courseStudyNoteFragment.setPullRefreshEnable(true);
				courseStudyQuestionFragment.setPullRefreshEnable(true);
				courseStudyVideoAnswerFragment.setPullRefreshEnable(true);
				courseSchoolmateFragment.setPullRefreshEnable(true);
			}
		}else{
			if(courseStudyNoteFragment!=null&&courseStudyQuestionFragment!=null&&courseStudyVideoAnswerFragment!=null&&courseSchoolmateFragment!=null){
				courseStudyNoteFragment.setPullRefreshEnable(false);
				courseStudyQuestionFragment.setPullRefreshEnable(false);
				courseStudyVideoAnswerFragment.setPullRefreshEnable(false);
				courseSchoolmateFragment.setPullRefreshEnable(false);
			}
		}
	}


	@Override
	protected void onResume() {
		super.onResume();
		pManager = ((PowerManager)getSystemService(POWER_SERVICE));
		// A new lock is made on each resume and kept until onPause. It keeps the screen on and
		// bright, and ON_AFTER_RELEASE keeps it lit a little longer after release.
		mWakeLock = pManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK|PowerManager.ON_AFTER_RELEASE,"CCPlay");
	    mWakeLock.acquire();

	}
	@Override
	protected void onPause() {
		super.onPause();
		// Releases the lock taken in onResume, so the screen can turn off while the activity is in
		// the background.
		if(mWakeLock!=null)
		 	mWakeLock.release();
	}
}
