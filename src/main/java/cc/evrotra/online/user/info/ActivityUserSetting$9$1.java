package cc.evrotra.online.user.info;

import android.content.Intent;

import cc.evrotra.online.function.LoginActivity;
import cc.evrotra.online.utils.ShowUtils;

class ActivityUserSetting$9$1 implements ShowUtils.ConfirmBackCall {
	final ActivityUserSetting$9 outer;

	ActivityUserSetting$9$1(ActivityUserSetting$9 callBack) {
		this.outer = callBack;
	}

	/**
	 * Opens the login screen without finishing this one, so this screen stays in the back stack.
	 */
	public void confirmOperation() {
		Intent intent = new Intent(this.outer.activity.context,
				LoginActivity.class);
		this.outer.activity.context.startActivity(intent);
	}
}
