/*
 * Shows a ranked list of courses with logo, name and income, under a header holding a chart area
 * and the income and course totals. initData checks three intent extras and requests the income
 * chart with a trailing "1". On success it passes entity.barlist to a CourseRankingAdapter
 * installed through setListView and fills the header's total fields. The loading dialog is
 * dismissed on each path that ends the load, and missing data shows the no-content view instead of
 * the list.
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

/**
 * 课程排名界面
 *
 */
public class ActivityRankingCourse extends ThreePartModelListBaseActivity{
	
	Dialog dialog;
	
	@Override
	protected void initTitle() {
		
		// The header built in initTopLayout has its own back control that calls finish, so the
		// shared title bar is hidden.
		setTitleViewVisibility(View.GONE);
	}
	

	@Override
	public View initTopLayout() {
		
		View headerView = View.inflate(context, R.layout.layout_course_rankingtop, null);
		
		RelativeLayout rl_piechart = (RelativeLayout) headerView.findViewById(R.id.rl_piechart);
		// The chart container's height is five eighths of the screen width, truncated by integer
		// division: 1080 px gives 675 and 1000 gives 625.
		int widthSize = Integer.valueOf(StringUtil.getScreenWidthSize(context));
		rl_piechart.setLayoutParams(new RelativeLayout.LayoutParams(widthSize,widthSize*5/8));
		
		// These fields are assigned only here and are written in onSuccess, so the header must
		// exist before a response is handled.
		income_sum = (TextView) headerView.findViewById(R.id.income_sum);
		course_sum = (TextView) headerView.findViewById(R.id.course_sum);
		
		headerView.findViewById(R.id.activity_coursetitleleft).setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				
				finish();
			}
		});
		
		
		return headerView;
	}
	
	@Override
	public View initBottomLayout() {
		View footView = View.inflate(context, R.layout.layout_course_rankingbottom, null);
		return footView;
	}

	@Override
	protected void initData() {
		
		dialog = ShowUtils.createLoadingDialog(context, true);
		dialog.show();
		
		String dateSection = getIntent().getStringExtra("dateSection");
		String querytype = getIntent().getStringExtra("querytype");
		String detailType = getIntent().getStringExtra("detailType");
		
		// Any null or empty extra stops before a request is sent; the dialog is dismissed, but the
		// no-content view is left as it was.
		if(StringUtil.isEmpty(dateSection) || StringUtil.isEmpty(querytype) || StringUtil.isEmpty(detailType)){
			
			ShowUtils.showMsg(context, "数据错误,请请重新选择之后再进入!");
			dialog.dismiss();
			return ;
		}
		
		
		// The trailing "1" is the only argument that differs from ActivityRankingStudent, which
		// sends "2" with the same other parameters.
		RequestVO vo = new RequestVO(ConstantsOnline.GET_INCOME_CHART, context, ParamsMapUtil.getIncomeChart(dateSection, querytype, detailType,"1"), new MyBaseParser<BeanMyWalletGetIncomeChart>(BeanMyWalletGetIncomeChart.class), TAG);
		
		DataCallBack<BeanMyWalletGetIncomeChart> o = new DataCallBack<BeanMyWalletGetIncomeChart>(){

			@Override
			public void onSuccess(BeanMyWalletGetIncomeChart object) {
				dialog.dismiss();
				
				// Only the exact string "false" counts as failure; any other value, including
				// null, goes on to the entity check.
				if("false".equals(object.success)){
					
					ShowUtils.showMsg(context, object.message);
					setNocontentVisibility(View.VISIBLE);
				}else{
					
					// A non-null but empty barlist still hides the no-content view and installs an
					// empty adapter.
					if(null != object.entity && object.entity.barlist != null){
						
						setNocontentVisibility(View.GONE);
						setData(object.entity.barlist);
						income_sum.setText(StringUtil.isEmpty(object.entity.total) ? "0" : object.entity.total);
						course_sum.setText(StringUtil.isEmpty(object.entity.courseNum) ? "0" : object.entity.courseNum);
					}else{
						
						setNocontentVisibility(View.VISIBLE);
					}
				}
				
			}
			
			@Override
			public void onFail() {
				
				super.onFail();
				dialog.dismiss();
				setNocontentVisibility(View.VISIBLE);;
			}
			
		};
		
		NetUtil.getInstance().requestData(vo, o);
	}
	
	
	TextView income_sum;
	TextView course_sum;
	
	final void setData(List<BeanMyWalletGetIncomeChart.BarList> list){
		
		setListView(new CourseRankingAdapter(context, list));
		
	}
	
	private class CourseRankingAdapter extends BaseMyAdapter<BeanMyWalletGetIncomeChart.BarList>{
		
		public CourseRankingAdapter(Context context,
				List<BeanMyWalletGetIncomeChart.BarList> list) {
			super(context, list);
		}

		/**
		 * Row views are reused with their ViewHolder kept as the tag, so every field below is set
		 * on each call, not only when a row is first inflated.
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			
			ViewHolder holder;
			if(convertView == null){
				
				convertView = View.inflate(context, R.layout.layout_course_rankingitem, null);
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
			
			ImageUtils.setImage(list.get(position).courseLogo, holder.course_image,0);
			holder.course_title.setText(list.get(position).barName);
			holder.icome.setText("收入  " + list.get(position).barNum);
			
			
			// Positions 0 to 2 get medal drawables and white numbers. From position 3 on, the
			// default case sets a transparent background and the title colour, which also clears
			// the medal on a view reused from a top-three row.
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
			// The rank is position + 1 in the order the server sent, since nothing here sorts the
			// list; the fourth item shows 4.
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
