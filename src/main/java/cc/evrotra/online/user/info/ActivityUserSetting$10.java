package cc.evrotra.online.user.info;

import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.UserStateUtil;

class ActivityUserSetting$10 extends UserStateUtil.SuccessCallBack {
	final ActivityUserSetting activity;

	ActivityUserSetting$10(ActivityUserSetting setting) {
		super();
		this.activity = setting;
	}

	/**
	 * Runs once the login check passes: it shows the loading dialog, then sends the collected user
	 * info to be saved.
	 */
	public void onSuccessCallBack() {
		if (this.activity.saveDialog == null) {
			this.activity.saveDialog = ShowUtils.createLoadingDialog(this.activity.context, true);
		}

		if (!this.activity.saveDialog.isShowing()) {
			this.activity.saveDialog.show();
		}

		this.activity.setHttpRequestData(this.activity.getUserInfo());
	}
}
