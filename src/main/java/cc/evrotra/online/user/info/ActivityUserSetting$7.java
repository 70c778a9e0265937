package cc.evrotra.online.user.info;

import android.content.Intent;

import cc.evrotra.online.interfaces.ShareChoosseCallBack;
import cc.evrotra.online.utils.UserStateUtil;

import java.util.ArrayList;

class ActivityUserSetting$7 extends ShareChoosseCallBack {
	final ActivityUserSetting activity;

	ActivityUserSetting$7(ActivityUserSetting setting) {
		super();
		this.activity = setting;
	}

	/**
	 * Position 0 fills the intent with the card pictures, the user's name, id and avatar, and type
	 * 2. Any other position shares the card instead.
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
			intent.putExtra("type", 2);
		} else {
			this.activity.shareCard();
		}
	}
}
