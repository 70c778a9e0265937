package cc.evrotra.online.user.info;

import android.os.Handler;
import android.os.Message;

import cc.evrotra.online.utils.CommonUtil;
import cc.evrotra.online.utils.HttpMultipartPost;
import cc.evrotra.online.utils.SharedPreferencesUtil;
import cc.evrotra.online.utils.ShowUtils;

import java.util.ArrayList;

class ActivityUserSetting$1 extends Handler {
	final ActivityUserSetting activity;

	ActivityUserSetting$1(ActivityUserSetting setting) {
		super();
		this.activity = setting;
	}

	/**
	 * Message codes: 0 means profile loaded, 1 means save succeeded, 2 means save failed, and 3
	 * writes the head bitmap to a file and uploads it.
	 */
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 0:
			if ("true".equals(this.activity.mBeanUserCord.getSuccess())) {
				try {
					this.activity.setData2View();
				} catch (Exception e) {
					ShowUtils.showMsg(this.activity.context, "保存个人信息失败");
				}
			} else {
				ShowUtils.showMsg(this.activity.context, this.activity.mBeanUserCord.getMessage());
			}
			break;
		case 1:
			// Local cached copies are updated only for the fields that were part of this save.
			if (activity.isChangeUserName) {
				SharedPreferencesUtil.getInstance().editPutString("name",
						activity.entity.getUserInfo().getName());
				activity.isChangeUserName = false;
			}

			if (activity.userChangedDataMap.containsKey("avatar")) {
				String value = activity.userChangedDataMap.get("avatar");
				SharedPreferencesUtil.getInstance().editPutString("avatar",
						value);
			}

			if (activity.userChangedDataMap.containsKey("intro")) {
				String value = activity.userChangedDataMap.get("intro");
				// An intro that contains a double quote is cached as an empty string instead of
				// its text.
				if (value.contains("\"")) {
					SharedPreferencesUtil.getInstance().editPutString("userInfo", "");
				} else {
					SharedPreferencesUtil.getInstance().editPutString("userInfo",
							value);
				}
			}

			// Pending picture and company change lists are dropped once the save has succeeded.
			if (activity.userChangedDataMap.containsKey("picAddArray")) {
				activity.picAddArray = null;
			}

			if (activity.userChangedDataMap.containsKey("picDelArray")) {
				activity.picDelArray = null;
			}

			if (activity.userChangedDataMap.containsKey("companyList")) {
				activity.alterCompanyList = null;
				activity.addCompanyList = null;
			}

			if (activity.userChangedDataMap.containsKey("delCompArray")) {
				activity.delCompanyIdList = null;
			}

			activity.userChangedDataMap.clear();
			// The record returned by the save replaces the loaded one before the view is rebuilt
			// from it.
			activity.mBeanUserCord = activity.mBeanUserCordBack;
			try {
				activity.setData2View();
				ShowUtils.showMsg(this.activity.context, "保存个人信息成功");
			} catch (Exception e) {
				ShowUtils.showMsg(this.activity.context, "保存个人信息失败");
			}
			break;
		case 2:
			this.activity.saveDialog.dismiss();
			// This stays null until a save succeeds, because a failed reply is never stored here.
			if (this.activity.mBeanUserCordBack == null) {
				ShowUtils.showMsg(this.activity.context, "保存个人信息失败,请检查您的网络连接是否正常!");
			} else {
				ShowUtils.showMsg(this.activity.context, activity.mBeanUserCordBack.getMessage());
			}

			break;
		case 3:
			// The loading dialog is created once and reused, and it is shown only if it is hidden.
			if (this.activity.saveDialog == null) {
				this.activity.saveDialog = ShowUtils.createLoadingDialog(this.activity.context, true);
			}

			if (!this.activity.saveDialog.isShowing()) {
				this.activity.saveDialog.show();
			}

			// The timestamp gives each upload its own cache file, for example
			// cacheDir/<millis>.png.
			String successPath = this.activity.context.getCacheDir() + "/"
					+ System.currentTimeMillis() + ".png";
			CommonUtil.saveMyBitmap(this.activity.headBitmap, successPath);
			ArrayList<String> list = new ArrayList<String>();
			list.add(successPath);
			new HttpMultipartPost(this.activity, list, new ActivityUserSetting$1$1(this)).execute();
		}

	}
}
