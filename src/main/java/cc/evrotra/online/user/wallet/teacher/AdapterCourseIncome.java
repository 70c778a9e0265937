/*
 * Binds a list of course-income detail items to the rows of a RecyclerView, one inflated item
 * layout per row. onCreateViewHolder inflates the layout id set in the constructor and keeps the
 * row's four text views in a holder. onBindViewHolder then fills those views from the item at that
 * position, using fixed fallback text when a field is empty.
 */
package cc.evrotra.online.user.wallet.teacher;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.user.wallet.bean.BeanTeacherOrAgentDetailIncome.Entity.DetailItem;
import cc.evrotra.online.utils.StringUtil;

import java.util.List;

public class AdapterCourseIncome extends AbsRecyclerViewAdapter {
    /**
     * The list must hold DetailItem objects, because onBindViewHolder casts each element to that
     * type.
     */
    public AdapterCourseIncome(Context context,
			List<DetailItem> list) {
		super();
		this.list = list;
		this.context = context;
		setResId(R.layout.activity_courseincome_item);
	}

	@Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflating with attachToRoot false lets the RecyclerView attach the row itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
		return new MyViewHolder(v);
    }
    
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
    	DetailItem detailItem = (DetailItem) list.get(position);
    	MyViewHolder myViewHolder = (MyViewHolder) holder;
    	// An empty bonus shows "+0", so every row shows a signed amount.
    	if(!StringUtil.isEmpty(detailItem.bonus)){
    		myViewHolder.tv_paymoney.setText("+"+detailItem.bonus);
    	}else{
    		myViewHolder.tv_paymoney.setText("+0");
    	}
    	if(StringUtil.isEmpty(detailItem.userName)){
    		myViewHolder.tv_student_name.setText("无");
    	}else{
    		myViewHolder.tv_student_name.setText(detailItem.userName);
    	}
    	// With course name "Math" and price "99" the detail line reads 学员购买《Math》¥ 99. With no
    	// course name it keeps the fallback text.
    	String detailtxt = "无";
    	if(!StringUtil.isEmpty(detailItem.courseName)){
    		detailtxt = "学员购买《"+detailItem.courseName+"》";
    		if(!StringUtil.isEmpty(detailItem.coursePrice)){
    		}
    		detailtxt +="¥ "+detailItem.coursePrice;
    	}
    	myViewHolder.tv_course_detail.setText(detailtxt);
    	myViewHolder.tv_time.setText(detailItem.createTime);
    	super.onBindViewHolder(holder, position);
    }
    
	class MyViewHolder extends RecyclerView.ViewHolder {
			TextView tv_paymoney;
			TextView tv_course_detail;
			TextView tv_student_name;
			TextView tv_time;
			
        public MyViewHolder(View view) 
        {
            super(view);
            tv_paymoney = view.findViewById(R.id.tv_paymoney);
            tv_course_detail = view.findViewById(R.id.tv_course_detail);
            tv_student_name = view.findViewById(R.id.tv_student_name);
            tv_time = view.findViewById(R.id.tv_time);
        }
	}
}
