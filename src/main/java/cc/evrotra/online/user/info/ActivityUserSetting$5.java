package cc.evrotra.online.user.info;

import android.graphics.Bitmap;

import cc.evrotra.online.interfaces.ImageChooseDataCallBack;

class ActivityUserSetting$5 extends ImageChooseDataCallBack {
	final ActivityUserSetting activity;

	ActivityUserSetting$5(ActivityUserSetting setting) {
		super();
		this.activity = setting;
	}

	/**
	 * The bitmap is kept so it can be written out and uploaded. The chosen local path is queued as
	 * the avatar.
	 */
	public void onCallBack(Bitmap bitmap, String path) {
		activity.headBitmap = bitmap;
		this.activity.disposeCollBackData("avatar", path);
		this.activity.saveData();
	}
}
