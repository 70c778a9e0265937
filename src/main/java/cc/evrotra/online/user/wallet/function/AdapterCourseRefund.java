/*
 * Binds course refund items to rows of activity_courserefund_item. Each row shows the refunded
 * moneyNum as a credit with a plus sign, a refund line naming the course, and the creation time.
 * Each inflated row gets a MyViewHolder caching three TextViews, which onBindViewHolder fills from
 * the DetailItem at the position before calling the base binding.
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

/**
 * 课程退款记录
 * 
 * 
 */
public class AdapterCourseRefund extends
		AbsRecyclerViewAdapter {

	/**
	 * Every list element must be a DetailItem, since binding casts to it.
	 */
	public AdapterCourseRefund(Context context, List<BeanTeacherOrAgentDetailIncome.Entity.DetailItem> data) {
		this.list = data;
		this.context = context;
		setResId(R.layout.activity_courserefund_item);
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		View layout = LayoutInflater.from(parent.getContext()).inflate(resId,
				parent, false);
		MyViewHolder holder = new MyViewHolder(layout);
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			int position) {
		BeanTeacherOrAgentDetailIncome.Entity.DetailItem bean =
				(BeanTeacherOrAgentDetailIncome.Entity.DetailItem) list.get(position);
		MyViewHolder holders = (MyViewHolder) holder;

		// Refunds are shown as incoming money: "30" becomes +30, and an empty moneyNum becomes +0.
		if (!StringUtil.isEmpty(bean.moneyNum)) {
			holders.tv_paymoney.setText("+" + bean.moneyNum);
		} else {
			holders.tv_paymoney.setText("+0");
		}
		// Unlike the other adapters there is no dash after 成功退课: courseName "Java" with
		// coursePrice "99" gives 成功退课《Java》¥ 99, and without a courseName the text is 无.
		String type_course = "无";
		if (StringUtil.isEmpty(bean.courseName)) {
		} else {
			type_course = "成功退课《" + bean.courseName + "》";
			if (!StringUtil.isEmpty(bean.coursePrice)) {
			}
			type_course += "\u00a5 " + bean.coursePrice;
		}

		holders.tv_course_detail.setText(type_course);
		holders.tv_time.setText(bean.createTime);
		super.onBindViewHolder(holder, position);
	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		TextView tv_paymoney, tv_course_detail, tv_time;
        public MyViewHolder(View view) {
			super(view);
			tv_paymoney = (TextView) view.findViewById(R.id.tv_paymoney);
			tv_course_detail = (TextView) view
					.findViewById(R.id.tv_course_detail);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
		}
	}

}
