/*
 * Shows a ranked list of bars with logo, name and amount, under a header holding a chart area plus
 * income and student-purchase totals. initData checks three intent extras and requests the income
 * chart with a trailing "2". On success it passes entity.barlist to a StudentRankingAdapter
 * through setListView and writes the totals into fields found in initTopLayout. The loading dialog
 * is dismissed on each path that ends the load, and missing data shows the no-content view.
 */
package cc.evrotra.online.user.wallet.teacher;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.BaseMyAdapter;
import cc.evrotra.online.base.ThreePartModelListBaseActivity;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.user.wallet.bean.BeanMyWalletGetIncomeChart;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;

import java.util.List;

public class ActivityRankingStudent extends ThreePartModelListBaseActivity{
	
	Dialog dialog;
	
	@Override
	protected void initTitle() {
		// The header has its own back control that calls finish, so the shared title bar is not
		// shown.
		setTitleViewVisibility(View.GONE);;
	}
	

	@Override
	public View initTopLayout() {
		
		View headerView = View.inflate(context, R.layout.layout_student_rankingtop, null);
		
		RelativeLayout rl_piechart = (RelativeLayout) headerView.findViewById(R.id.rl_piechart);
		// The chart area is full screen width and five eighths of it tall, e.g. 720 px wide gives
		// 720*5/8 = 450 px.
		int widthSize = Integer.valueOf(StringUtil.getScreenWidthSize(context));
		rl_piechart.setLayoutParams(new RelativeLayout.LayoutParams(widthSize,widthSize*5/8));
		
		// onSuccess writes to both fields, so the header must be built before a response is
		// handled.
		income_sum = (TextView) headerView.findViewById(R.id.income_sum);
		studentbuy_sum = (TextView) headerView.findViewById(R.id.studentbuy_sum);
		
		headerView.findViewById(R.id.activity_studentback).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		
		return headerView;
	}
	
	@Override
	public View initBottomLayout() {
		View footView = View.inflate(context, R.layout.layout_student_rankingbottom, null);
		return footView;
	}

	@Override
	protected void initData() {
		
		// Kept in a field so the asynchronous callbacks can dismiss it.
		dialog = ShowUtils.createLoadingDialog(context, true);
		dialog.show();
		
		String dateSection = getIntent().getStringExtra("dateSection");
		String querytype = getIntent().getStringExtra("querytype");
		String detailType = getIntent().getStringExtra("detailType");
		
		// A null or empty extra ends initData without a request; only the dialog is dismissed and
		// the no-content view is not changed.
		if(StringUtil.isEmpty(dateSection) || StringUtil.isEmpty(querytype) || StringUtil.isEmpty(detailType)){
			
			ShowUtils.showMsg(context, "数据错误,请请重新选择之后再进入!");
			dialog.dismiss();
			return ;
		}
		
		
		// Same endpoint and parameters as ActivityRankingCourse except the trailing "2" in place
		// of "1".
		RequestVO vo = new RequestVO(ConstantsOnline.GET_INCOME_CHART, context, ParamsMapUtil.getIncomeChart(dateSection, querytype, detailType,"2"), new MyBaseParser<BeanMyWalletGetIncomeChart>(BeanMyWalletGetIncomeChart.class), TAG);
		
		DataCallBack<BeanMyWalletGetIncomeChart> o = new DataCallBack<BeanMyWalletGetIncomeChart>(){

			@Override
			public void onSuccess(BeanMyWalletGetIncomeChart object) {
				dialog.dismiss();
				
				// Only the exact string "false" is treated as failure; null or any other value
				// proceeds to the entity check.
				if("false".equals(object.success)){
					
					ShowUtils.showMsg(context, object.message);
					setNocontentVisibility(View.VISIBLE);
				}else{
					
					// The list appears whenever barlist is non-null, even if it is empty.
					if(null != object.entity && object.entity.barlist != null){
						
						setNocontentVisibility(View.GONE);
						setData(object.entity.barlist);
						income_sum.setText(StringUtil.isEmpty(object.entity.total) ? "0" : object.entity.total);
						// The second total comes from studentNum, where the course ranking uses
						// courseNum; a blank value is shown as "0".
						studentbuy_sum.setText(StringUtil.isEmpty(object.entity.studentNum) ? "0" : object.entity.studentNum);
					}else{
						
						setNocontentVisibility(View.VISIBLE);
					}
				}
				
			}
			
			@Override
			public void onFail() {
				
				super.onFail();
				// Runs after the base onFail so the dialog is closed and the no-content view is
				// shown when the request fails.
				dialog.dismiss();
				setNocontentVisibility(View.VISIBLE);;
			}
			
		};
		
		NetUtil.getInstance().requestData(vo, o);
	}
	
	
	TextView income_sum;
	TextView studentbuy_sum;
	
	final void setData(List<BeanMyWalletGetIncomeChart.BarList> list){
		
		setListView(new StudentRankingAdapter(context, list));
		
	}
	
	private class StudentRankingAdapter extends BaseMyAdapter<BeanMyWalletGetIncomeChart.BarList>{
		
		public StudentRankingAdapter(Context context,
				List<BeanMyWalletGetIncomeChart.BarList> list) {
			super(context, list);
		}

		/**
		 * Rows are recycled through the ViewHolder tag, so each field is written on every call.
		 * The holder reads the course_ranking_* ids from layout_student_rankingitem.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			if(convertView == null){
				
				convertView = View.inflate(context, R.layout.layout_student_rankingitem, null);
				holder = new ViewHolder();
				
				holder.number = (TextView) convertView.findViewById(R.id.course_ranking_number);
				holder.course_image = (ImageView) convertView.findViewById(R.id.course_ranking_itemimg);
				holder.course_title = (TextView) convertView.findViewById(R.id.course_ranking_itemtitle);
				holder.icome = (TextView) convertView.findViewById(R.id.course_ranking_itemincome);
				holder.numberimg = (ImageView) convertView.findViewById(R.id.course_ranking_numberimg);
				convertView.setTag(holder);
			}else{
				
				holder = (ViewHolder) convertView.getTag();
			}
			
			ImageUtils.setImage(list.get(position).courseLogo, holder.course_image, 0);
			holder.course_title.setText(list.get(position).barName);
			
			// An empty barNum clears the income text. Unlike the course ranking, no "收入"
			// prefix is added.
			if(!StringUtil.isEmpty(list.get(position).barNum)){
				holder.icome.setText(list.get(position).barNum);
			}else{
				// Setting "" is needed because a recycled row would otherwise keep the amount from
				// its previous position.
				holder.icome.setText("");
			}
			
			// The first three positions show medal drawables with white numbers. Later positions
			// reset the background to transparent and the colour to course_title, which undoes a
			// medal left on a reused view.
			switch (position) {
			case 0:
				holder.numberimg.setBackgroundResource(R.drawable.course_one);
				holder.number.setTextColor(getResources().getColor(R.color.white));
				break;
			case 1:
				holder.numberimg.setBackgroundResource(R.drawable.course_two);
				holder.number.setTextColor(getResources().getColor(R.color.white));
				break;
			case 2:
				holder.numberimg.setBackgroundResource(R.drawable.course_three);
				holder.number.setTextColor(getResources().getColor(R.color.white));
				break;
			default:
				holder.numberimg.setBackgroundColor(getResources().getColor(R.color.transparent));
				holder.number.setTextColor(getResources().getColor(R.color.course_title));
				break;
			}
			
			
			holder.number.getPaint().setFakeBoldText(true);
			// The rank is position + 1 in the server's order; nothing here re-sorts it, so the
			// item at index 9 shows 10.
			holder.number.setText(String.valueOf(position + 1));
			return convertView;
		}
		
		private class ViewHolder{
			
			TextView number;
			ImageView course_image;
			TextView course_title;
			TextView icome;
			ImageView numberimg;
		}
	}
	
}
