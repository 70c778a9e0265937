/*
 * Loads the balance and coin count once in initData and writes them into two text views. The
 * detail link picks a money-detail screen from the logged-in user type when it is tapped.
 * detailScreen is a static, pure mapping, so the screen is chosen from the user type at the moment
 * of each tap.
 */
package cc.evrotra.online.user.wallet;

import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TitleBaseActivity;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.user.bean.BeanMyWallet;
import cc.evrotra.online.user.wallet.student.ActivityAgentMoneyDetail;
import cc.evrotra.online.user.wallet.student.ActivityStevardMoneyDetail;
import cc.evrotra.online.user.wallet.student.ActivityStudentMoneyDetail;
import cc.evrotra.online.user.wallet.teacher.ActivityTeacherMoneyDetail;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.UserStateUtil;

/**
 * 我的钱包：余额与G丁；零钱明细按用户类型打开（1 老师，3 代理人，4 管家，其余学员）
 */
public class ActivityMyWallet extends TitleBaseActivity {

	private TextView tv_money;
	private TextView tv_coin;

	@Override
	protected void initTitle() {
		setTitleText("我的钱包");
	}

	@Override
	protected View initContentView() {
		View view = View.inflate(context, R.layout.activity_mywallet, null);
		tv_money = (TextView) view.findViewById(R.id.tv_money);
		tv_coin = (TextView) view.findViewById(R.id.tv_coin);
		view.findViewById(R.id.tv_detail).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The user type is read on every tap and not cached when the screen opens.
				startActivity(new Intent(context, detailScreen(UserStateUtil.getUserType())));
			}
		});
		return view;
	}

	/**
	 * Each branch compares the literal with equals, so a null or unknown type falls through to the
	 * student screen; "2" and null both return ActivityStudentMoneyDetail.
	 */
	static Class<?> detailScreen(String userType) {
		if ("1".equals(userType)) {
			return ActivityTeacherMoneyDetail.class;
		} else if ("3".equals(userType)) {
			return ActivityAgentMoneyDetail.class;
		} else if ("4".equals(userType)) {
			return ActivityStevardMoneyDetail.class;
		}
		return ActivityStudentMoneyDetail.class;
	}

	@Override
	protected void initData() {
		// Only the logged-in user's id is sent.
		RequestVO requestVO = new RequestVO(ConstantsOnline.MY_WALLET, context, ParamsMapUtil.getUserId(),
				new MyBaseParser<BeanMyWallet>(BeanMyWallet.class), TAG);
		NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanMyWallet>() {
			@Override
			public void onSuccess(BeanMyWallet data) {
				// Only the exact string "true" counts as success; any other value shows the server
				// message and leaves the views with their layout text.
				if ("true".equals(data.success)) {
					// The money value is shown unformatted with a yuan sign in front, e.g. "12.5"
					// becomes "¥12.5"; the coin value is shown as received.
					tv_money.setText("¥" + data.entity.money);
					tv_coin.setText(data.entity.coin);
				} else {
					ShowUtils.showMsg(context, data.message);
				}
			}
		});
	}
}
