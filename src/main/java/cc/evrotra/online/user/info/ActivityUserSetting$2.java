package cc.evrotra.online.user.info;

import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.user.info.bean.BeanUserCord;

class ActivityUserSetting$2 extends DataCallBack<BeanUserCord> {
	final ActivityUserSetting activity;

	ActivityUserSetting$2(ActivityUserSetting setting) {
		super();
		this.activity = setting;
	}

	/**
	 * The bean is stored before code 0 is sent, so the handler can read it.
	 */
	public void onSuccess(BeanUserCord bean) {
		this.activity.mBeanUserCord = bean;
		this.activity.handler.obtainMessage(0).sendToTarget();
	}
}
