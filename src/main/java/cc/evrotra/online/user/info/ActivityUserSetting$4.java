package cc.evrotra.online.user.info;

import cc.evrotra.online.R;
import cc.evrotra.online.base.bean.DataMessageBean;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.ShowUtils;

/**
 * Handles the result of saving a card background. The new image is shown only after the server
 * confirms the save.
 */
class ActivityUserSetting$4 extends DataCallBack<DataMessageBean> {
	final ActivityUserSetting activity;

	final String bannerUrl;

	ActivityUserSetting$4(ActivityUserSetting setting, String url) {
		super();
		this.activity = setting;
		this.bannerUrl = url;
	}

	public void onSuccess(DataMessageBean bean) {
		// Boolean.valueOf ignores case, so "TRUE" also counts, unlike the "true".equals checks. A
		// null value gives false.
		if (Boolean.valueOf(bean.getSuccess()).booleanValue()) {
			ShowUtils.showMsg(this.activity.context, "保存个性背景成功");
			ImageUtils.setImage(this.bannerUrl,
					this.activity.user_card_bg, R.drawable.usercardbg);
		} else {
			ShowUtils.showMsg(this.activity.context, bean.getMessage());
		}

	}
}
