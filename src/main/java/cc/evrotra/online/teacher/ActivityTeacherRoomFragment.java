/*
 * Hosts one teacher back-office list screen, chosen by the "fragmentType" intent extra. initTitle
 * reads the extras, builds a string argument map, picks the fragment and title, and for the
 * article and live types adds a create button on the right. initData then attaches the chosen
 * fragment to R.id.ll_root, so it needs baseFragment to be set first. The create buttons are gated
 * by isFastClick, and the two live types route through showIsDialog.
 */
package cc.evrotra.online.teacher;

import android.content.Intent;
import android.view.View;

import cc.evrotra.online.R;
import cc.evrotra.online.base.BaseFragment;
import cc.evrotra.online.base.TitleBaseActivity;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.utils.CommonUtil;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.xzb.activity.XzbPublishSettingActivity;

import java.util.HashMap;
import java.util.Map;

public class ActivityTeacherRoomFragment extends TitleBaseActivity {
	
	/**
	 * 老师后台 课程
	 */
	public static final int TYPE_TEACHER_COURSE = 0;
	/**
	 * 老师后台 答疑
	 */
	public static final int TYPE_TEACHER_ANSWER = 1;
	/**
	 * 老师后台 寄语
	 */
	public static final int TYPE_TEACHER_WISHES = 2;
	/**
	 * 老师后台 文章
	 */
	public static final int TYPE_TEACHER_ARTICLE = 3;
	
	/**
	 * 老师后台 精品直播
	 */
	public static final int TYPE_TEACHER_TELECAST = 4;
	
	/**
	 * 老师后台 大咖直播
	 */
	public static final int TYPE_TEACHER_LIVE = 5;
	
	private final String DEFAULTMESSAGE = "您还没有直播课程，请尽快联系工作人员！\n我们提供极致的服务，帮您打造行业精品直播课程!快来传播您的智慧吧！";
	private final String MESSAGE = "您还没有直播课程，请尽快联系工作人员！";
	
	/**
	 * Set in initTitle and read by initData and showIsDialog; stays null until initTitle has run.
	 */
	BaseFragment baseFragment ;

	@Override
	protected void initTitle() {
		Intent intent = getIntent();
		// A missing extra yields 0, which selects the course screen.
		int fragmentType = intent.getIntExtra("fragmentType", 0);
		String teacherId = intent.getStringExtra("teacherId");
		// A null or empty teacherId becomes "0", so every fragment receives a non-empty id.
		teacherId = StringUtil.isEmpty(teacherId) ? "0" : teacherId;
		String titleText = null;
		Map<String, String> infoMap = new HashMap<String, String>();
		infoMap.put("TAG", TAG);
		infoMap.put("teacherId", teacherId);
		infoMap.put("from", "ActivityTeacherRoomFragment");
		switch (fragmentType) {
		case TYPE_TEACHER_COURSE:
			titleText = "精品课程";
			// Only the course-style screens get "fragmentType", so one FragmentDaoshiCourse class
			// can tell courses (0) from answers (1).
			infoMap.put("fragmentType", String.valueOf(fragmentType));
			baseFragment = CommonUtil.addBundleStringMap(new FragmentDaoshiCourse(), infoMap);
			break;
		case TYPE_TEACHER_ANSWER:
			titleText = "导师答疑";
			infoMap.put("fragmentType", String.valueOf(fragmentType));
			baseFragment = CommonUtil.addBundleStringMap(new FragmentDaoshiCourse(), infoMap);
			break;
		case TYPE_TEACHER_WISHES:
			titleText = "导师寄语";
			baseFragment = CommonUtil.addBundleStringMap(new FragmentDaoshiWishes(), infoMap);
			break;
		case TYPE_TEACHER_ARTICLE:
			titleText = "导师文章";
			baseFragment = CommonUtil.addBundleStringMap(new FragmentDaoshiArticle(), infoMap);
			setRightButton(R.drawable.teacher_create, new OnClickMyListener() {
				@Override
				public void onClick(View v) {
					if(!isFastClick()){
						Intent intent = new Intent(context,ActivityTeacherCreateOrEditArticle.class);
						context.startActivity(intent);
					}
				}
			});
			break;
		case TYPE_TEACHER_TELECAST:
			titleText = "精品直播";
			// The two live screens receive "type" = "1" instead of "fragmentType".
			infoMap.put("type", "1");
			baseFragment = CommonUtil.addBundleStringMap(new FragmentTelecastListForTeacher(), infoMap);
			setRightButton(R.drawable.teacher_create, new OnClickMyListener() {
				@Override
				public void onClick(View v) {
					if(!isFastClick()){
						showIsDialog(0);
					}
				}
			});
			break;
		case TYPE_TEACHER_LIVE:
			titleText = "大咖直播";
			infoMap.put("type", "1");
			baseFragment = CommonUtil.addBundleStringMap(new FragmentMentorTelecast(), infoMap);
			setRightButton(R.drawable.teacher_create, new OnClickMyListener() {
				@Override
				public void onClick(View v) {
					if(!isFastClick()){
						showIsDialog(1);
					}
				}
			});
			break;
		// Any unknown value, such as 7, falls back to the course list but still passes "7" through
		// as its fragmentType.
		default:
			titleText = "精品课程";
			infoMap.put("fragmentType", String.valueOf(fragmentType));
			baseFragment = CommonUtil.addBundleStringMap(new FragmentDaoshiCourse(), infoMap);
			break;
		}
		setTitleText(titleText);
	}

	

	@Override
	protected View initContentView() {
		return null;
	}

	@Override
	protected void initData() {
		// Adds the fragment prepared in initTitle; if initTitle has not run, baseFragment is still
		// null here.
		getSupportFragmentManager().beginTransaction().add(R.id.ll_root,baseFragment).commit();
	}
	
	/**
	 * Type 0 shows a contact dialog whose two buttons each call a different number. Any other type
	 * opens the publish settings screen.
	 */
	public void showIsDialog(int type){
		if(type ==0){
			ShowUtils.showMyDialog(context, DEFAULTMESSAGE, new ShowUtils.ConfirmBackCall2() {
				@Override
				public void confirmOperation() {
					ShowUtils.callPhone(context,"010-00000000");
				}
				@Override
				public void cancleOperation() {
					ShowUtils.callPhone(context,"13000000000");
				}
			});
		}else{
			Intent intent = new Intent(  ActivityTeacherRoomFragment.this, XzbPublishSettingActivity.class);
			// Started through the fragment with request code 1, so the result is delivered to that
			// fragment's onActivityResult, not to this activity's.
			baseFragment.startActivityForResult(intent, 1);
		}
	}
	
	private long 	lastClickTime;
	public synchronized  boolean isFastClick() {   
        long time = System.currentTimeMillis();      
        long timeD = time - lastClickTime;  
        // The timestamp only advances on an accepted click. With clicks at 5000, 5600 and 6100 ms,
        // the first is accepted, 5600 is dropped (600 < 1000), and 6100 is accepted (1100 since
        // 5000). Repeated taps therefore cannot keep extending the block.
        lastClickTime = (time -  lastClickTime) <  1000 ? lastClickTime : time;
        if ( timeD < 1000) {   
            return true;   
        }   
        return false;   
    }
}
