package cc.evrotra.online.user.info;

import android.content.Intent;

import cc.evrotra.online.interfaces.ShareChoosseCallBack;
import cc.evrotra.online.utils.UserStateUtil;

import java.util.ArrayList;

class ActivityUserSetting$8 extends ShareChoosseCallBack {
	final ActivityUserSetting activity;

	ActivityUserSetting$8(ActivityUserSetting setting) {
		super();
		this.activity = setting;
	}

	/**
	 * Same as the other chooser callback, except that position 0 sets type 3.
	 */
	public void onCallBack(int position, Intent intent) {
		if (position == 0) {
			// The picture list must be an ArrayList at runtime, or this cast throws.
			intent.putStringArrayListExtra("peculiarPic",
					(ArrayList) this.activity.entity.getUserInfo()
							.getCardPicList());
			intent.putExtra("teacherName", UserStateUtil.getUserName());
			intent.putExtra("teacherId", UserStateUtil.getUserId());
			intent.putExtra("teacherImage", UserStateUtil.getUserAvatar());
			intent.putExtra("type", 3);
		} else {
			this.activity.shareCard();
		}
	}
}
