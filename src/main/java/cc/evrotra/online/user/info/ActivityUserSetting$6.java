package cc.evrotra.online.user.info;

import android.content.Intent;

import cc.evrotra.online.interfaces.ForResultCallBack;

class ActivityUserSetting$6 implements ForResultCallBack {
	final ActivityUserSetting activity;

	ActivityUserSetting$6(ActivityUserSetting setting) {
		this.activity = setting;
	}

	/**
	 * Lets other code start activities whose results come back to this screen's onActivityResult.
	 */
	public void startActivityForResult(Intent intent, int code) {
		this.activity.startActivityForResult(intent, code);
	}
}
