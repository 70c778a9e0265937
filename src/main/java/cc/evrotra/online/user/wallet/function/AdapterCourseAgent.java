/*
 * Binds course-agent commission items to rows of activity_courseagent_item. Each row shows the
 * bonus with a plus sign, the student's name, a purchase line for the course and the creation
 * time. MyViewHolder looks up the four TextViews once per inflated row, and onBindViewHolder fills
 * them from the DetailItem at each position before the base binding runs.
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
 * 代理收益——课程代理
 * 
 * 
 */
public class AdapterCourseAgent extends
		AbsRecyclerViewAdapter {

	/**
	 * Items are cast to DetailItem when bound, so the list must contain only that type.
	 */
	public AdapterCourseAgent(Context context, List<BeanTeacherOrAgentDetailIncome.Entity.DetailItem> data) {
		this.list = data;
		this.context = context;
		setResId(R.layout.activity_courseagent_item);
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

		// 代理佣金
		if (!StringUtil.isEmpty(bean.bonus)) {
			// A missing bonus shows as +0, and "8" shows as +8.
			holders.tv_paymoney.setText("+" + bean.bonus);
		} else {
			holders.tv_paymoney.setText("+0");
		}
		// Both branches set the text, so a recycled row never keeps an earlier student's name; an
		// empty userName shows as 无.
		if (StringUtil.isEmpty(bean.userName)) {
			holders.tv_student_name.setText("无");
		} else {
			holders.tv_student_name.setText(bean.userName);
		}

		// For courseName "Java" and coursePrice "99" the text becomes 学员购课－《Java》¥ 99; with no
		// courseName it stays 无.
		String type_course = "无";
		if (StringUtil.isEmpty(bean.courseName)) {
		} else {
			type_course = "学员购课－" + "《" + bean.courseName + "》";
			if (!StringUtil.isEmpty(bean.coursePrice)) {
			}
			type_course += "\u00a5 " + bean.coursePrice;
		}

		holders.tv_course_detail.setText(type_course);
		holders.tv_time.setText(bean.createTime);
		super.onBindViewHolder(holder, position);
	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		TextView tv_paymoney, tv_course_detail, tv_time, tv_student_name;
        public MyViewHolder(View view) {
			super(view);
			tv_paymoney = (TextView) view.findViewById(R.id.tv_paymoney);
			tv_course_detail = (TextView) view
					.findViewById(R.id.tv_course_detail);
			tv_student_name = (TextView) view
					.findViewById(R.id.tv_student_name);
			tv_time = (TextView) view.findViewById(R.id.tv_time);
		}
	}

}
