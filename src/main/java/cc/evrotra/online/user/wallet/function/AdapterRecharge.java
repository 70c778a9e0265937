/*
 * Binds recharge records to rows of activity_recharge_item. The bonus field carries the recharged
 * amount and drives both the plus-signed amount and the description; the creation time fills the
 * third view. MyViewHolder caches the three TextViews of each inflated row for onBindViewHolder.
 */
package cc.evrotra.online.user.wallet.function;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.user.wallet.bean.BeanTeacherOrAgentDetailIncome;
import cc.evrotra.online.utils.StringUtil;

import java.util.List;

public class AdapterRecharge extends AbsRecyclerViewAdapter {

	/**
	 * The list must contain DetailItem objects, since binding casts each element.
	 */
	public AdapterRecharge(Context context, List<BeanTeacherOrAgentDetailIncome.Entity.DetailItem> data) {
		this.list = data;
		this.context = context;
		setResId(R.layout.activity_recharge_item);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflated without attaching, as RecyclerView attaches rows itself.
		View layout = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
		MyViewHolder holder = new MyViewHolder(layout);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		BeanTeacherOrAgentDetailIncome.Entity.DetailItem bean =
				(BeanTeacherOrAgentDetailIncome.Entity.DetailItem) list.get(position);
		MyViewHolder holders = (MyViewHolder) holder;

		// Both texts come from bonus: "50" gives +50 and 成功充值金额50元, while an empty bonus gives +0
		// and 无.
		if (!StringUtil.isEmpty(bean.bonus)) {
			holders.tv_paymoney.setText("+" + bean.bonus);
			holders.tv_course_detail.setText("成功充值金额" + bean.bonus + "元");
		} else {
			holders.tv_paymoney.setText("+0");
			holders.tv_course_detail.setText("无");
		}
		// The time is set on every bind, so a recycled row never shows an earlier record's time.
		holders.tv_time.setText(bean.createTime);
		super.onBindViewHolder(holder, position);
	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		TextView tv_paymoney, tv_course_detail, tv_time;

		public MyViewHolder(View view) {
			super(view);
			tv_paymoney = (TextView) view.findViewById(R.id.tv_paymoney);
			tv_course_detail = (TextView) view.findViewById(R.id.tv_course_detail);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
		}
	}

}
