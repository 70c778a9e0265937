package cc.evrotra.online.user.info;

import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.user.info.bean.BeanUserCord;

class ActivityUserSetting$12 extends DataCallBack<BeanUserCord> {
	final ActivityUserSetting activity;

	ActivityUserSetting$12(ActivityUserSetting setting) {
		super();
		this.activity = setting;
	}

	/**
	 * Only a reply whose success field is exactly "true" is kept and reported as code 1. Any other
	 * reply, or a failed request, sends code 2.
	 */
	public void onSuccess(BeanUserCord bean) {
		if ("true".equals(bean.getSuccess())) {
			this.activity.mBeanUserCordBack = bean;
			this.activity.handler.obtainMessage(1).sendToTarget();
		} else {
			this.activity.handler.obtainMessage(2).sendToTarget();
		}
	}

	public void onFail() {
		this.activity.handler.obtainMessage(2).sendToTarget();
	}
}
