package cc.evrotra.online.user.info;

import cc.evrotra.online.utils.HttpMultipartPost;

class ActivityUserSetting$1$1 extends HttpMultipartPost.UploadCallBack {
	final ActivityUserSetting$1 outer;

	ActivityUserSetting$1$1(ActivityUserSetting$1 handler) {
		super();
		this.outer = handler;
	}

	/**
	 * Keeps only the part of the returned path from the first "/" onward, then saves again with it
	 * as the avatar.
	 */
	public void onSuccessListener(String pathString) {
		this.outer.activity.disposeCollBackData("avatar",
				pathString.substring(pathString.indexOf("/")));
		this.outer.activity.saveData();
	}
}
