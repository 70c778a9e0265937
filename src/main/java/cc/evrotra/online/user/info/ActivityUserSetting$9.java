package cc.evrotra.online.user.info;

import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.UserStateUtil;

class ActivityUserSetting$9 extends UserStateUtil.FailureCallBack {
	final ActivityUserSetting activity;

	ActivityUserSetting$9(ActivityUserSetting setting) {
		super();
		this.activity = setting;
	}

	/**
	 * Instead of saving, asks the user to log in again. Confirming opens the login screen.
	 */
	public void onFailureCallBack() {
		ShowUtils.showDiaLog(this.activity.context, "温馨提示",
				"用户登录已经过期,需要您先重新登录,再保存设置!", new ActivityUserSetting$9$1(this));
	}
}
