/*
 * Shows a wallet money breakdown as a pie chart, with legend rows in ll_default and clickable
 * option rows in ll_options. Each search from the DetailConditionalFilter callback works in three
 * steps. getDataRequest builds a fresh requestVO and dataCallBack, and NetUtil then sends the
 * request. On success, getpie, setPieData and initOptionsList run in that order. setPieData calls
 * initChartData, which fills the shared yValues, xVals and colors lists through getPieData and
 * sets currentOptionNum before initOptionsList reads it. Clicking an option row reaches onClick,
 * which opens a detail screen by view id and passes along the last dateSection.
 */
package cc.evrotra.online.user.wallet.student;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.text.style.RelativeSizeSpan;
import android.text.style.StyleSpan;
import android.util.SparseArray;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TitleBaseActivity;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.user.wallet.bean.BeanMyWalletGetIncomeChart;
import cc.evrotra.online.user.wallet.function.ActivityAgentIncome;
import cc.evrotra.online.user.wallet.function.ActivityCourseAgent;
import cc.evrotra.online.user.wallet.function.ActivityCourseRefund;
import cc.evrotra.online.user.wallet.function.ActivityRecharge;
import cc.evrotra.online.user.wallet.function.ActivityStudentRefund;
import cc.evrotra.online.user.wallet.teacher.DetailConditionalFilter;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.view.factory.MyHorizontalTextIconItem;
import cc.evrotra.online.view.factory.MyLegendItem;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.data.Entry;
import com.github.mikephil.charting.data.PieData;
import com.github.mikephil.charting.data.PieDataSet;
import com.github.mikephil.charting.formatter.PercentFormatter;
import com.github.mikephil.charting.highlight.Highlight;
import com.github.mikephil.charting.listener.OnChartValueSelectedListener;
import com.github.mikephil.charting.utils.ColorTemplate;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ActivityAgentMoneyDetail extends TitleBaseActivity implements OnChartValueSelectedListener{
	LinearLayout ll_conditionfilter,ll_default,ll_options,ll_nodata;
	private DetailConditionalFilter conditionalFilter;
	String dateSection;
	Dialog dialog;
	RequestVO requestVO;
	String detailType,querytype;
	DataCallBack<BeanMyWalletGetIncomeChart> dataCallBack;
	BeanMyWalletGetIncomeChart bean = new BeanMyWalletGetIncomeChart();
	RelativeLayout rl_piechart;
	DetailConditionalFilter.CONDITIONALTYPE currentType;
	private PieChart mPieChart;
	/**
	 * Indexed as i+indexOffset in initChartData: income slices use entries 0 to 3 and expense
	 * slices use entries 4 and 5.
	 */
	public static final  int[] COLORS = { Color.rgb(255, 217, 101),
			Color.rgb(40, 217, 148), Color.rgb(0, 162, 255),Color.rgb(85, 105, 135),Color.rgb(0, 162, 255),Color.rgb(155, 155, 105)};
	private List<String> optionsTextList;
	private int[] optionsTypeAry;
	private int currentOptionNum;
	/**
	 * The first search skips the grey placeholder pie; every later search resets the chart to it
	 * while the request runs.
	 */
	boolean isInit = true;
	@Override
	protected void initTitle() {
		setTitleText("零钱明细");
	}

	@Override
	protected View initContentView() {
		View view = View.inflate(context, R.layout.activity_moneydetail_teacher,null);
		ll_conditionfilter = (LinearLayout) view.findViewById(R.id.ll_conditionfilter);
		ll_default = (LinearLayout) view.findViewById(R.id.ll_default);
		ll_options = (LinearLayout) view.findViewById(R.id.ll_options);
		ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
		rl_piechart = (RelativeLayout) view.findViewById(R.id.rl_piechart);
		mPieChart = (PieChart) view.findViewById(R.id.pie_chart);
		return view;
	}
	@Override
	protected void initData() {
		// Text and type arrays are read in parallel: the same index gives a row's label in
		// optionsTextList and its type in optionsTypeAry.
		optionsTextList = Arrays.asList(context.getResources().getStringArray(R.array.agentMoneyDotail_optionsText));
		optionsTypeAry = context.getResources().getIntArray(R.array.agentMoneyDotail_optionsType);
		// Shown at the start of each search and dismissed either on a drawn result or in noData.
		dialog = ShowUtils.createLoadingDialog(context, true);
		initConditionFilter();
	}
	
	private void initConditionFilter() {
		conditionalFilter = new DetailConditionalFilter(context,
				DetailConditionalFilter.CONDITIONALTYPE.INCOME,
				DetailConditionalFilter.CONDITIONALTIME.ALL,
				new DetailConditionalFilter.ConditionalCallBack() {
					@SuppressLint("NewApi")
					@Override
					public void searchCallBack(DetailConditionalFilter.CONDITIONALTYPE type,
							DetailConditionalFilter.CONDITIONALTIME time, String startTime,
							String endTime) {
						// Stored before the request because initChartData, initOptionsList and
						// addView all branch on currentType when the response arrives.
						currentType = type;
						dialog.show();
						 if(!isInit){
							setPieNoData();
						 }else {
								isInit = false;
							}
						ll_default.removeAllViews();
						ll_options.removeAllViews();
						// Kept as "start:end" in dateSection and forwarded unchanged to the detail
						// screens opened from onClick.
						String dateSec = startTime+":"+endTime;
						// ALL and OPTIONAL both send ALL's value, while any other period sends its
						// own value plus one; for example, a period whose value is 2 is sent as
						// "3".
						int timeType = (time == DetailConditionalFilter.CONDITIONALTIME.ALL||time == DetailConditionalFilter.CONDITIONALTIME.OPTIONAL)?DetailConditionalFilter.CONDITIONALTIME.ALL.getValue():time.getValue()+1;
						getDataRequest(dateSec, String.valueOf(timeType), String.valueOf(type.getValue()));
						// Must follow getDataRequest, which replaces requestVO and dataCallBack;
						// sending earlier would reuse the previous search's request.
						NetUtil.getInstance().requestData(requestVO, dataCallBack);

					}
				});
		ll_conditionfilter.addView(conditionalFilter.initView());
	}
	//初始化options列表
	final void initOptionsList() {
		ll_options.removeAllViews();
		int firstIndex;
		String typeText;
		if(currentType == DetailConditionalFilter.CONDITIONALTYPE.INCOME){
			firstIndex = 0;
			typeText = "收入明细";
		}else{
			// Expense rows start at index 4, so with currentOptionNum 2 the loop calls addItems
			// with 4, 5 and 6. Index 4 is the header, and 5 and 6 read array entries 4 and 5
			// through i-1.
			firstIndex = 4;
			typeText = "支出明细";
		}
		// Runs currentOptionNum+1 times because iteration 0 is the header row. currentOptionNum is
		// set by initChartData, so this method must run after setPieData.
		for (int i = 0; i < currentOptionNum+1; i++) {
			addItems(i+firstIndex,i == 0,typeText);
		}
	}
	
	private void addItems(int i, boolean isDefault,String val) {
		MyHorizontalTextIconItem item = new MyHorizontalTextIconItem(
				isDefault ? 1 : 0);
		item.initView(context);
		if (isDefault) {
			View defultLine = View.inflate(context, R.layout.defult_view, null);
			ll_options.addView(defultLine);
			item.setText(val);
			item.setTextStyle(15, Color.WHITE, getResources().getColor(R.color.color_333333));
		} else {
			// The i-1 shift exists because slot i is taken by the header; for income, rows 1 to 4
			// read entries 0 to 3.
			item.setRootView(optionsTypeAry[i-1]);
			item.setText(optionsTextList.get(i - 1));
			item.getRootView().setOnClickListener(this);
		}
		ll_options.addView(item.getRootView());
		View line = View.inflate(context, R.layout.defult_line, null);
		ll_options.addView(line);
	}

	public void getDataRequest(String dateSection, String timeState,String type) {
		this.dateSection = dateSection;
		this.querytype = timeState;
		this.detailType  = type;
		requestVO = new RequestVO(ConstantsOnline.GET_INCOME_CHART, context, ParamsMapUtil.getIncomeChart(dateSection, timeState,type),
				new MyBaseParser<BeanMyWalletGetIncomeChart>(BeanMyWalletGetIncomeChart.class), TAG);
		dataCallBack = new DataCallBack<BeanMyWalletGetIncomeChart>() {
			@Override
			public void onSuccess(BeanMyWalletGetIncomeChart bean) {
				// Only the literal string "false" counts as failure; the server message is shown
				// and the no-data view replaces the chart.
				if ("false".equals(bean.success)) {
					ShowUtils.showMsg(context, bean.message);
					noData();
				} else {
					// Reset so slice x-indexes for the new response start again from 0.
					j = -1;
					ActivityAgentMoneyDetail.this.bean = bean;
					// The no-data view appears when there is no entity at all, or when the total
					// is empty or not above zero and pielist is also null. A zero total with a
					// pielist still draws the chart.
					if (bean.entity == null || ((StringUtil.isEmpty(
							bean.entity.total) || !(Float.valueOf(bean.entity.total) > 0))
							&& bean.entity.pielist == null)) {
						noData();
					}else {
						rl_piechart.setVisibility(View.VISIBLE);
						ll_nodata.setVisibility(View.GONE);
						getpie();
						setPieData(bean.entity.pielist);
						initOptionsList();
						if(dialog.isShowing()){
							dialog.dismiss();
						}
					}
				}
			}

			@Override
			public void onFail() {
				super.onFail();
				noData();
			}	
		};

	}
	//请求数据失败后无数据界面提示
	final void noData() {
		// Hides the chart, shows the placeholder, clears the option rows and closes the loading
		// dialog if it is open.
		rl_piechart.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.VISIBLE);
		ll_options.removeAllViews();
		if(dialog.isShowing()){
			dialog.dismiss();
		}
	}

	@Override
	@SuppressLint("NewApi")
	public void onClick(View v) {
		super.onClick(v);
		Intent intent  = null;
		// The cases are option row view ids. Each opens its detail screen with the date range and
		// the same number as a string type extra; case 6 only shows a notice, and any other id
		// does nothing.
		switch (v.getId()) {
		case 1://学员退款
			intent = new Intent(context,ActivityStudentRefund.class);
			intent.putExtra("dateSection", dateSection);
			intent.putExtra("type", "1");
			break;
		case 2://充值明细
			intent = new Intent(context,ActivityRecharge.class);
			intent.putExtra("dateSection", dateSection);
			intent.putExtra("type", "2");
			break;
		case 3://代理收入
			intent = new Intent(context,ActivityAgentIncome.class);
			intent.putExtra("dateSection", dateSection);
			intent.putExtra("type", "3");
			break;
		case 5://讲师代理
			intent = new Intent(context,ActivityCourseAgent.class);
			intent.putExtra("dateSection", dateSection);
			intent.putExtra("type", "5");
			break;
		case 6://现金支付
			ShowUtils.showMsg(context, "该功能暂未开通,敬请期待!");
			break;
		case 8://退款明细
			intent = new Intent(context,ActivityCourseRefund.class);
			intent.putExtra("dateSection", dateSection);
			intent.putExtra("type", "8");
			break;
		default:
			break;
		}
		if(intent != null){
			startActivity(intent);
		}
		
	}
	
	private void addView(int color, String title, String money) {
		MyLegendItem item = new MyLegendItem();
		// -1 marks the summary row, which gets the income/expense flag instead of a swatch colour;
		// getPieData passes -1 for the total row.
		if (color == -1) {
			item.initView(context, title, money, currentType ==  DetailConditionalFilter.CONDITIONALTYPE.INCOME);
		} else {
			item.initView(context, color, title, money);
		}
		ll_default.addView(item.getRootView());
	}


	public void getpie() {
		// Slice values are shown as percentages of their sum, so the raw amounts matter only
		// relative to each other.
		mPieChart.setUsePercentValues(true);
		mPieChart.setDescription("");
		mPieChart.setExtraOffsets(5, 5, 5, 5);
		mPieChart.setDragDecelerationFrictionCoef(0.95f);
		mPieChart.setDrawHoleEnabled(true);
		mPieChart.setHoleColorTransparent(true);
		mPieChart.setTransparentCircleColor(Color.WHITE);
		mPieChart.setTransparentCircleAlpha(110);
		// Hole and translucent ring radii are percentages of the chart radius, so a 6% ring shows
		// between hole and slices.
		mPieChart.setHoleRadius(38f);
		mPieChart.setTransparentCircleRadius(44f);
		mPieChart.setDrawCenterText(false);
		mPieChart.setRotationAngle(90);
		mPieChart.setRotationEnabled(true);
		mPieChart.setHighlightPerTapEnabled(true);
		mPieChart.setOnChartValueSelectedListener(this);
		// The Y animation runs for 1400 ms each time a response is drawn.
		mPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
		mPieChart.setNoDataText("");
		mPieChart.setDrawSliceText(false);

		// An empty total shows "0" in the centre rather than an empty string.
		if(StringUtil.isEmpty(bean.entity.total)){
			mPieChart.setCenterText(generateCenterSpannableText("0"));
		}else {
			mPieChart.setCenterText(generateCenterSpannableText(bean.entity.total));
		}
		mPieChart.setVisibility(View.VISIBLE);
		Legend l = mPieChart.getLegend();
		l.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);
		// The chart legend is turned off because ll_default holds the legend rows built by
		// addView.
		l.setEnabled(false);
	}


	/**
	 * Builds a single grey slice of value 1 so the ring shows as one full grey circle while
	 * loading. The lists are created on first use and cleared afterwards.
	 */
	final void setPieNoData(){
		if(yValues==null){
			yValues = new ArrayList<Entry>();
			xVals = new ArrayList<String>();
			colors = new ArrayList<Integer>();
		}else{
			yValues.clear();
			xVals.clear();
			colors.clear();
		}

		// The single grey slice takes x-index 0.
		yValues.add(new Entry(1, 0));
		xVals.add("站位");
		colors.add(Color.rgb(220, 220, 220));
		PieDataSet dataSet = new PieDataSet(yValues, "Quarterly Revenue 2014");
		dataSet.setSliceSpace(0);
		PieDataSet dataSet1 = new PieDataSet(yValues, "收入图表");    
		dataSet1.setSliceSpace(2f);
		dataSet1.setSelectionShift(5.0f);      
		dataSet1.setColors(colors);


		PieData data = new PieData(xVals, dataSet1);
		data.setValueFormatter(new PercentFormatter());
		data.setValueTextSize(11f);
		data.setDrawValues(false);
		data.setValueTextColor(Color.BLACK);
		mPieChart.setData(data);
		// undo all highlights
		mPieChart.highlightValues(null);
		mPieChart.invalidate();
	}
	/**
	 * Replaces the slice lists with new ones, then fills them and the legend through
	 * initChartData.
	 */
	final  void setPieData(BeanMyWalletGetIncomeChart.PieList list) {
		yValues = new ArrayList<Entry>();
		xVals = new ArrayList<String>();
		colors = new ArrayList<Integer>();
		initChartData(list);
		// A zero sum means every slice is empty, so a grey slice of value 1 is added at the next
		// x-index. For income with four zero amounts, j ends at 3 and the placeholder takes index
		// 4.
		if(totleYValues == 0){
			j++;
			yValues.add(new Entry(1, j));
			xVals.add("站位");
			colors.add(Color.rgb(220, 220, 220));
		}
		if(StringUtil.isEmpty(bean.entity.total)){
			mPieChart.setCenterText(generateCenterSpannableText("0"));
		}else {
			mPieChart.setCenterText(generateCenterSpannableText(bean.entity.total));
		}

		PieDataSet dataSet = new PieDataSet(yValues, "Quarterly Revenue 2014");
		dataSet.setSliceSpace(0);
		PieDataSet dataSet1 = new PieDataSet(yValues, "收入图表");    
		dataSet1.setSliceSpace(2f);
		dataSet1.setSelectionShift(5.0f);      
		dataSet1.setColors(colors);


		PieData data = new PieData(xVals, dataSet1);
		data.setValueFormatter(new PercentFormatter());
		data.setValueTextSize(11f);
		data.setDrawValues(false);
		data.setValueTextColor(Color.BLACK);
		mPieChart.setData(data);
		// undo all highlights
		mPieChart.highlightValues(null);
		mPieChart.invalidate();
	}

	private void initChartData(BeanMyWalletGetIncomeChart.PieList data) {
		// Legend rows are cleared here so repeated responses do not stack rows.
		if(ll_default.getChildAt(0) != null){
			ll_default.removeAllViews();
		}
		int indexOffset;
		int firstIndex ;
		String typeText;
		String mark;
		if(currentType == DetailConditionalFilter.CONDITIONALTYPE.INCOME){
			firstIndex = 0;
			indexOffset = 0;
			currentOptionNum = 4;
			typeText = "累计收入";
			mark = "+";
		}else{
			firstIndex = 4;
			indexOffset = 4;
			currentOptionNum = 2;
			typeText = "累计支出";
			mark = "-";
		}
		// The summary row carries the total with its sign; income total "120.5" becomes "+120.5",
		// while an empty total shows "0" with no sign.
		getPieData(-1, -1, typeText,StringUtil.isEmpty(bean.entity.total)?"0":mark+bean.entity.total);
		// Keys 0 to 5 hold the six pie amounts in fixed order, each defaulting to "0" so
		// getPieData can always parse it as a float.
		SparseArray<String> array = new SparseArray<String>();
		array.append(0, data==null||StringUtil.isEmpty(data.development)?"0":data.development);
		array.append(1, data==null||StringUtil.isEmpty(data.agentincome)? "0":data.agentincome);
		array.append(2, data==null||StringUtil.isEmpty(data.cashload)?"0":data.cashload);
		array.append(3, data==null||StringUtil.isEmpty(data.studentRefund)?"0":data.studentRefund);
		array.append(4, data==null||StringUtil.isEmpty(data.withdrawal)?"0":data.withdrawal);
		array.append(5, data==null||StringUtil.isEmpty(data.refund)?"0":data.refund);
		j = -1;
		totleYValues = 0;
		// Income reads keys 0 to 3 with colours and labels 0 to 3; expense reads keys 4 and 5 with
		// colours and labels 4 and 5.
		for (int i = 0; i < currentOptionNum; i++) {
			getPieData(i, COLORS[i+indexOffset], optionsTextList.get(i+indexOffset), array.get(i+firstIndex));
		}
	}
	/**
	 * Last x-index used for a slice; setPieData continues from it when appending the placeholder.
	 */
	int j = -1;
	/**
	 * Running sum of slice amounts, checked by setPieData to detect an all-zero chart.
	 */
	float totleYValues ;
	ArrayList<Entry> yValues;
	ArrayList<String> xVals;
	ArrayList<Integer> colors;
	/**
	 * The first argument acts only as a flag: -1 adds a legend row alone, while any other value
	 * also appends a slice. A slice gets the next x-index, its label and colour, and its amount is
	 * added to totleYValues.
	 */
	private void getPieData(int color, int rGB,String string, String msg) {
		if (color == -1) {
			addView(rGB, string, msg);
		} else {
			j++;
			totleYValues += Float.valueOf(msg);
			yValues.add(new Entry(Float.valueOf(msg), j));
			xVals.add(string);
			colors.add(rGB);
			addView(rGB, string, msg);
		}
		
		
	}

	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {

	}

	@Override
	public void onNothingSelected() {

	}
	private SpannableString generateCenterSpannableText(String str) {
		SpannableString s = new SpannableString(str);
		// Each span covers the whole string: 1.5 times larger, italic and holo blue.
		s.setSpan(new RelativeSizeSpan(1.5f), 0, s.length(), 0);
		s.setSpan(new StyleSpan(Typeface.ITALIC), 0, s.length(), 0);
		s.setSpan(new ForegroundColorSpan(ColorTemplate.getHoloBlue()), 0, s.length(), 0);
		return s;
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back closes one open dialog per press, in order: list dialog, then filter dialog, then
		// loading dialog. The screen's default handling runs only when none of them is showing.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (ShowUtils.isShowingListDialog()) {
				ShowUtils.disMissListDialog();
				return false;
			}
			if (conditionalFilter.getDialog() != null
					&& conditionalFilter.getDialog().isShowing()) {
				conditionalFilter.getDialog().dismiss();
				return false;
			}
			if (dialog.isShowing()) {
				dialog.dismiss();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
}
