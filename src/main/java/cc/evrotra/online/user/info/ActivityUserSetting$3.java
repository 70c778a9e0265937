package cc.evrotra.online.user.info;

import android.view.View;

import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.utils.StringUtil;

class ActivityUserSetting$3 implements OnClickMyListener {
	final ActivityUserSetting activity;

	ActivityUserSetting$3(ActivityUserSetting setting) {
		this.activity = setting;
	}

	public void onClick(View view) {
		String editString = this.activity.et_signature.getText().toString()
				.trim();
		// An intro is queued only if it differs from the stored one. Clearing a non-empty intro
		// queues an empty string. The save runs either way.
		if (!StringUtil.isEmpty(editString)) {
			String entityString = this.activity.entity.getUserInfo().getIntro();
			if (!editString.equals(entityString)) {
				this.activity.disposeCollBackData("intro", editString);
			}
		} else if (!StringUtil.isEmpty(this.activity.entity.getUserInfo()
				.getIntro())) {
			this.activity.disposeCollBackData("intro", "");
		}

		this.activity.saveData();
	}
}
