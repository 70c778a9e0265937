package cc.evrotra.online.user.info;

import cc.evrotra.online.utils.ShowUtils;

class ActivityUserSetting$11 implements ShowUtils.ConfirmBackCall {
	final ActivityUserSetting activity;

	ActivityUserSetting$11(ActivityUserSetting setting) {
		this.activity = setting;
	}

	/**
	 * Confirming the dialog only closes this screen.
	 */
	public void confirmOperation() {
		this.activity.finish();
	}
}
