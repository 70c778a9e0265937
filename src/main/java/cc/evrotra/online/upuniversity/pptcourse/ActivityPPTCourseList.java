/*
 * Hosts the user's list of offline PPT courses: initData places a FragmentPPTCourseList into
 * R.id.ll_root, and initTitle sets the title and a right-hand create button. Pressing that button
 * first checks login state; on success it opens ActivityPPTCourseCreate, and on failure it offers
 * a dialog leading to LoginActivity.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.content.Intent;
import android.support.v4.app.FragmentManager;
import android.view.View;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TitleBaseActivity;
import cc.evrotra.online.function.LoginActivity;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.utils.CommonUtil;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.UserStateUtil;

/**
 * 
 * @describe PPT线下课列表
 * 
 */
public class ActivityPPTCourseList extends TitleBaseActivity {

	private FragmentManager mFragmentMan;

	@Override
	protected View initContentView() {
		return null;
	}

	@Override
	protected void initTitle() {
		setTitleText("我的线下课");
		// Each press runs the login check again, passing this activity's TAG; the two callbacks
		// below decide which screen opens.
		setRightText("创建", new OnClickMyListener() {
			@Override
			public void onClick(View view) {
				// 创建线下课
				UserStateUtil.loginInFailuer(ActivityPPTCourseList.this, 
			new UserStateUtil.FailureCallBack() {
				@Override
				public void onFailureCallBack() {				
					// LoginActivity starts only if the user confirms this dialog; the create
					// screen is not opened on this path.
					ShowUtils.showDiaLog(context, "温馨提示", "用户登录已经过期,需要您先重新登录,再保存设置!", 
	  										new ShowUtils.ConfirmBackCall() {									
												@Override
												public void confirmOperation() {
													Intent intent=new Intent(context,LoginActivity.class);
													context.startActivity(intent);
												}
											});
				}
			}, new UserStateUtil.SuccessCallBack() {
				public void onSuccessCallBack() {
					// Only the success path reaches the create screen.
					startActivity(new Intent(context, ActivityPPTCourseCreate.class));
				}
			}, TAG);
			}
		});
	}

	@Override
	protected void initData() {	
		mFragmentMan = getSupportFragmentManager();
		// Adds rather than replaces, so it only adds when R.id.ll_root holds no list fragment yet. The
		// fragment gets this activity's TAG under the key "TAG".
		if (!(mFragmentMan.findFragmentById(R.id.ll_root) instanceof FragmentPPTCourseList)) {
			mFragmentMan.beginTransaction().add(R.id.ll_root, CommonUtil.addBundleString(new FragmentPPTCourseList(), "TAG", TAG)).commit();
		}
	}
	

}
