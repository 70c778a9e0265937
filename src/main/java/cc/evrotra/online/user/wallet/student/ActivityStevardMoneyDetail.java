/*
 * Shows a wallet breakdown for a chosen income-or-expense type and date range, as a pie chart with
 * legend rows and clickable detail rows. A DetailConditionalFilter callback records the chosen
 * type, shows a loading dialog, builds a request through getDataRequest and sends it with NetUtil.
 * On success, getpie configures the chart, setPieData (via initChartData and getPieData) fills the
 * slice lists and the ll_default legend, and initOptionsList builds the ll_options rows. The rows
 * are sized by currentOptionNum, which initChartData sets, so the options must be built after the
 * chart data. Failure or an empty result switches to the no-data layout through noData.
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
import cc.evrotra.online.user.wallet.bean.BeanMyWalletGetIncomeChart.PieList;
import cc.evrotra.online.user.wallet.function.ActivityAgentIncome;
import cc.evrotra.online.user.wallet.function.ActivityCourseRefund;
import cc.evrotra.online.user.wallet.function.ActivityRecharge;
import cc.evrotra.online.user.wallet.function.ActivityStudentRefund;
import cc.evrotra.online.user.wallet.teacher.DetailConditionalFilter;
import cc.evrotra.online.user.wallet.teacher.DetailConditionalFilter.CONDITIONALTIME;
import cc.evrotra.online.user.wallet.teacher.DetailConditionalFilter.CONDITIONALTYPE;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.view.factory.MyHorizontalTextIconItem;
import cc.evrotra.online.view.factory.MyLegendItem;

import com.github.mikephil.charting.animation.Easing;
import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.components.Legend;
import com.github.mikephil.charting.components.Legend.LegendPosition;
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

/**
 * The activity registers itself as the chart's selection listener and as the click listener of
 * each option row.
 */
public class ActivityStevardMoneyDetail extends TitleBaseActivity implements OnChartValueSelectedListener{
	private PieChart mPieChart;
	private DetailConditionalFilter conditionalFilter;
	LinearLayout ll_conditionfilter,ll_default,ll_options,ll_nodata;
	RelativeLayout rl_piechart;
	String dateSection;
	RequestVO requestVO ;
	String querytype;
	String detailType;
	/**
	 * Holds the latest successful response; getpie, setPieData and initChartData read entity.total
	 * from it.
	 */
	BeanMyWalletGetIncomeChart bean = new BeanMyWalletGetIncomeChart();
	Dialog dialog;
	/**
	 * True until the first search, so that search skips the grey placeholder pie.
	 */
	boolean isInit = true;
	/**
	 * X index of the last slice added; -1 means no slice yet, so the next slice gets index 0.
	 */
	int sliceIndex = -1;
	/**
	 * Sum of the real slice values; when it stays 0, setPieData adds a grey placeholder slice so
	 * the pie still has area.
	 */
	float totleYValues;
	/**
	 * Indices 0 to 2 colour the income slices and 3 to 4 the expense slices, matching the offsets
	 * in initChartData.
	 */
	public static final int[] COLORS = {Color.rgb(40,217,148),Color.rgb(0,162,255),
		Color.rgb(85, 105, 135),Color.rgb(0,162,255),Color.rgb(155,155,105)};
	ArrayList<String> xVals;
	ArrayList<Integer> colors;
	ArrayList<Entry> yValues;
	private int[] optionsTypeAry;
	/**
	 * Number of data rows for the current type, 3 for income and 2 for expense; initChartData sets
	 * it.
	 */
	private int currentOptionNum;
	private List<String> optionsTextList;
	DetailConditionalFilter.CONDITIONALTYPE currentType;
    DataCallBack<BeanMyWalletGetIncomeChart> dataCallBack;
	@Override
	protected void initTitle() {
		setTitleText("零钱明细");
	}

	@Override
	protected View initContentView() {
		View view =View.inflate(context, R.layout.activity_moneydetail_teacher,null);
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
		// The text array and the type array are read as parallel lists, so entry k of both
		// describes the same row.
		optionsTextList = Arrays.asList(context.getResources().getStringArray(R.array.stevardMoneyDotail_optionsText));
		optionsTypeAry = context.getResources().getIntArray(R.array.stevardMoneyDotail_optionsType);
		
		dialog = ShowUtils.createLoadingDialog(context, true);
		initConditionFilter();
	}
	/**
	 * 类似筛选按钮布局
	 */
	private void initConditionFilter() {
		// The filter starts on income over all time; every search it performs runs the callback
		// below.
		conditionalFilter = new DetailConditionalFilter(context,CONDITIONALTYPE.INCOME,
				CONDITIONALTIME.ALL, new DetailConditionalFilter.ConditionalCallBack() {
					public void searchCallBack(CONDITIONALTYPE conditionalType,
							CONDITIONALTIME conditionalTime, String startDate,
							String endDate) {
						currentType = conditionalType;
						dialog.show();
						// On later searches, the old slices are replaced by the grey ring while
						// the new request is in flight.
						if(!isInit){
							setPieNoData();
						}else{
							isInit =false;
						}
						
						ll_default.removeAllViews();
						ll_options.removeAllViews();
						// The range is sent as "start:end", and the same string is passed on to
						// the detail screens in onClick.
						String dateSectionValue = startDate+":"+endDate;					
						int timeType = 0;
						// ALL and OPTIONAL both send the ALL value, and any other time value v is
						// sent as v+1.
						if(conditionalTime == CONDITIONALTIME.ALL ||conditionalTime == CONDITIONALTIME.OPTIONAL){
							timeType = CONDITIONALTIME.ALL.getValue();
						}else{
							timeType = conditionalTime.getValue()+1;
						}
						getDataRequest(dateSectionValue, String.valueOf(timeType),String.valueOf(conditionalType.getValue()));
						// This sends the requestVO and dataCallBack that getDataRequest has just
						// rebuilt, so that call has to come first.
						NetUtil.getInstance().requestData(requestVO,dataCallBack);
					}
				});
		View view = conditionalFilter.initView();
		ll_conditionfilter.addView(view);
	}
	final void initOptionsList(){
		ll_options.removeAllViews();
		int startNum;
		String titleStr;
		if(currentType == CONDITIONALTYPE.INCOME){
			startNum = 0;
			titleStr = "收入明细";
		}else{
			startNum = 3;
			titleStr = "支出明细";
		}
		// The loop runs currentOptionNum+1 times: row 0 is the title and rows 1 to
		// currentOptionNum are data rows.
		for(int i=0;i<currentOptionNum+1;i++){
			addItems(i+startNum,i==0,titleStr);
		}
	}
	/**
	 * The index i is offset by one for data rows, so the income rows (i = 1 to 3) read entries 0
	 * to 2 and the expense rows (i = 4 and 5) read entries 3 and 4.
	 */
	private void addItems(int i, boolean isTitle, String str) {
		MyHorizontalTextIconItem horizontalTextIconItem = new MyHorizontalTextIconItem(isTitle?1:0);
		horizontalTextIconItem.initView(context);
		if(isTitle){
			View view = View.inflate(context, R.layout.defult_view,null);
			ll_options.addView(view);
			horizontalTextIconItem.setText(str);
			horizontalTextIconItem.setTextStyle(15,-1,getResources().getColor(R.color.color_333333));
		}else{
			horizontalTextIconItem.setRootView(optionsTypeAry[i-1]);
			horizontalTextIconItem.setText(optionsTextList.get(i-1));
			horizontalTextIconItem.getRootView().setOnClickListener(this);
		}
		ll_options.addView(horizontalTextIconItem.getRootView());
		View view = View.inflate(context, R.layout.defult_line,null);
		ll_options.addView(view);
	}
	//记录查询条件,创建请求及回调
	public void getDataRequest(final String dateSection,  final String querytype, String  detailType) {	
		this.dateSection = dateSection;
		this.querytype = querytype;
		this.detailType=detailType;
		requestVO = new RequestVO(ConstantsOnline.GET_INCOME_CHART, context, ParamsMapUtil.getIncomeChart(dateSection,querytype,detailType), new MyBaseParser<BeanMyWalletGetIncomeChart>(
				BeanMyWalletGetIncomeChart.class), TAG);
		dataCallBack = new DataCallBack<BeanMyWalletGetIncomeChart>() {
			@Override
			public void onSuccess(BeanMyWalletGetIncomeChart bean) {
				// A "false" success flag is treated as a server-side refusal: its message is shown
				// and the empty layout is used.
				if("false".equals(bean.success)){
					ShowUtils.showMsg(context, bean.message);
					noData();
				}else{
					sliceIndex = -1;
					ActivityStevardMoneyDetail.this.bean = bean;
					// A result counts as data when the total parses above 0 or when a pie list is
					// present, even if all its values are zero.
					if(bean.entity !=null && ((!StringUtil.isEmpty(bean.entity.total)
							&& Float.valueOf(bean.entity.total)>0)
							||(bean.entity.pielist !=null))){//有数据
						rl_piechart.setVisibility(View.VISIBLE);
						ll_nodata.setVisibility(View.GONE);
						getpie();
						setPieData(bean.entity.pielist);
						// This runs after setPieData because initChartData sets currentOptionNum,
						// which decides how many rows are built here.
						initOptionsList();
						if(dialog.isShowing()){
							dialog.dismiss();
						}
					}else{//没有数据
						noData();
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
	/**
	 * 设置无数据时的UI
	 */
	final void noData(){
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
		Intent intent=null;
		// Each detail screen gets the current dateSection and its own id as the "type" extra; id 6
		// only shows a notice, and other ids start nothing.
		switch (v.getId()) {
		case 1:
			//学员退款
			 intent=new Intent(context,ActivityStudentRefund.class);
			 intent.putExtra("dateSection", dateSection);
			 intent.putExtra("type", "1");
			break;
		case 2:
			//充值
			intent=new Intent(context,ActivityRecharge.class);
			intent.putExtra("dateSection", dateSection);
			intent.putExtra("type", "2");
			break;
		case 3:
			//代理商收入
			intent=new Intent(context,ActivityAgentIncome.class);
			intent.putExtra("dateSection", dateSection);
			intent.putExtra("type", "3");
			break;
		case 6:
			ShowUtils.showMsg(context, "该功能暂未开通,敬请期待!");
			break;
		case 8:
			//课程退款
			intent=new Intent(context,ActivityCourseRefund.class);
			intent.putExtra("dateSection", dateSection);
			intent.putExtra("type", "8");
			break;
		}
		if(intent !=null){
			startActivity(intent);
		}
	}
	/**
	 * 添加图例条目,color为-1时添加汇总头部
	 */
	private void addView(int color,String typeName,String moneyStr){
		MyLegendItem  legendItem= new MyLegendItem();
		if(color == -1){
			legendItem.initView(context,typeName,moneyStr,currentType == CONDITIONALTYPE.INCOME);
		}else{
			legendItem.initView(context, color, typeName, moneyStr);
		}
		ll_default.addView(legendItem.getRootView());
	}
	
	//饼图体
	public void getpie(){
		mPieChart.setUsePercentValues(true);
		mPieChart.setDescription("");
		mPieChart.setExtraOffsets(5, 5, 5, 5);
        mPieChart.setDragDecelerationFrictionCoef(0.95f);         //摩擦阻力
        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColorTransparent(true);
        mPieChart.setTransparentCircleColor(Color.WHITE);
        mPieChart.setTransparentCircleAlpha(110);
        //中间园的半径
        mPieChart.setHoleRadius(38f);
        mPieChart.setTransparentCircleRadius(44f);
        mPieChart.setDrawCenterText(false);
        mPieChart.setRotationAngle(90);
        mPieChart.setRotationEnabled(true);
        mPieChart.setHighlightPerTapEnabled(true);
        mPieChart.setOnChartValueSelectedListener(this);
        mPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        mPieChart.setNoDataText("");
        mPieChart.setDrawSliceText(false);
        if(StringUtil.isEmpty(bean.entity.total)){
        	mPieChart.setCenterText(generateCenterSpannableText("0"));
        }else{
        	mPieChart.setCenterText(generateCenterSpannableText(bean.entity.total));
        }
        
		mPieChart.setVisibility(View.VISIBLE);
        //legend 文字标签
        Legend l = mPieChart.getLegend();
        l.setPosition(LegendPosition.ABOVE_CHART_LEFT);
        // The built-in legend is turned off because the legend rows are drawn in ll_default
        // instead.
        l.setEnabled(false);
      
	}
	
	/**
	 * 设置空状态的饼图
	 */
	final void setPieNoData(){
		if(yValues ==null){
			yValues = new ArrayList<Entry>();
			xVals = new ArrayList<String>();
			colors = new ArrayList<Integer>();
		}else{
			yValues.clear();
			xVals.clear();
			colors.clear();
		}
		yValues.add(new Entry(1, 0));
		xVals.add("站位");
		colors.add(Color.rgb(220, 220, 220));
		PieDataSet dataSet = new PieDataSet(yValues, "Quarterly Revenue 2014");
        dataSet.setSliceSpace(0f);
        PieDataSet dataSet1 = new PieDataSet(yValues, "收入图表");
        dataSet1.setSliceSpace(2f);
        dataSet1.setSelectionShift(5f);
        dataSet1.setColors(colors);
        //x轴 显示的数据
        PieData pieData = new PieData(xVals, dataSet1);
        pieData.setValueFormatter(new PercentFormatter());
        pieData.setValueTextSize(11f);
        pieData.setDrawValues(false);
        pieData.setValueTextColor(Color.BLACK);
        //设置数据
        mPieChart.setData(pieData);
        // undo all highlights
        mPieChart.highlightValues(null);
        mPieChart.invalidate();
	}
	//设置数据
	final void setPieData(PieList pieList) {
		// Fresh lists are created each time, so slices from the previous result never carry over.
		yValues = new ArrayList<Entry>();
		xVals = new ArrayList<String>();
		colors = new ArrayList<Integer>();
		//初始化图表，有数据的时候就不会走下面的站位了
		initChartData(pieList);	
		// For example, an income result whose three values are all "0" leaves sliceIndex at 2, so
		// the placeholder slice gets index 3.
		if(totleYValues ==0){
			sliceIndex = sliceIndex+1;
			yValues.add(new Entry(1, sliceIndex));
			xVals.add("站位");
			colors.add(Color.rgb(220, 220, 220));
		}
		if(StringUtil.isEmpty(bean.entity.total)){
        	mPieChart.setCenterText(generateCenterSpannableText("0"));
        }else{
        	mPieChart.setCenterText(generateCenterSpannableText(bean.entity.total));
        }
		PieDataSet dataSet = new PieDataSet(yValues, "Quarterly Revenue 2014");
        dataSet.setSliceSpace(0f);
        PieDataSet dataSet1 = new PieDataSet(yValues, "收入图表");
        dataSet1.setSliceSpace(2f);
        dataSet1.setSelectionShift(5f);
        dataSet1.setColors(colors);
        //x轴 显示的数据
        PieData pieData = new PieData(xVals, dataSet1);
        pieData.setValueFormatter(new PercentFormatter());
        pieData.setValueTextSize(11f);
        pieData.setDrawValues(false);
        pieData.setValueTextColor(Color.BLACK);
        //设置数据
        mPieChart.setData(pieData);
        // undo all highlights
        mPieChart.highlightValues(null);
        mPieChart.invalidate();
	}

	@Override
	public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
		
	}

	@Override
	public void onNothingSelected() {
		
	}
	
	private SpannableString generateCenterSpannableText(String totle) {
        SpannableString s = new SpannableString(totle);
        s.setSpan(new RelativeSizeSpan(1.5f), 0, s.length(), 0);
        s.setSpan(new StyleSpan(Typeface.ITALIC), 0, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(ColorTemplate.getHoloBlue()), 0, s.length(), 0);
       
        return s;
    }

	/**
	 * 添加数据
	 */
	private void initChartData(PieList pieList) {
		int datatemp=0;
		if(ll_default.getChildAt(0)!= null){
			ll_default.removeAllViews();
		}
		String titleText,prefixStr;
		// Expense reads entries from offset 3, so i = 0 and 1 use COLORS[3] and [4], text entries
		// 3 and 4, and the withdrawal and refund values.
		if(currentType == CONDITIONALTYPE.INCOME){
			currentOptionNum = 3;
			titleText = "累计收入";
			datatemp = 0;
			prefixStr = "+";
		}else{
			currentOptionNum = 2;
			titleText = "累计支出";
			datatemp = 3;
			prefixStr ="-";
		}
		// The header shows the total with a "+" or "-" prefix, or a plain "0" when the total is
		// empty.
		getPieData(-1, -1, titleText,StringUtil.isEmpty(bean.entity.total)?"0":prefixStr+bean.entity.total);
		SparseArray<String> sparseArray = new SparseArray<String>();
        //此处要对应"optionsTextList",需要修改这里一起修改
		sparseArray.append(0, pieList==null||StringUtil.isEmpty(pieList.agentincome)?'0'+"":pieList.agentincome);
		sparseArray.append(1, pieList==null||StringUtil.isEmpty(pieList.cashload)?'0'+"":pieList.cashload);
		sparseArray.append(2, pieList==null||StringUtil.isEmpty(pieList.studentRefund)?'0'+"":pieList.studentRefund);
		sparseArray.append(3, pieList==null||StringUtil.isEmpty(pieList.withdrawal)?'0'+"":pieList.withdrawal);
		sparseArray.append(4, pieList==null||StringUtil.isEmpty(pieList.refund)?'0'+"":pieList.refund);
		// Both counters are reset before the loop, so slice indices start at 0 and the sum starts
		// at 0.
		sliceIndex = -1;totleYValues = 0;
		for (int i = 0; i < currentOptionNum; i++) {
			getPieData(i, COLORS[i+datatemp], optionsTextList.get(i+datatemp), sparseArray.get(i+datatemp));
		}
	}
	
	private void getPieData(int text,int colorRes,String leftText,String rightText){
		// An index of -1 adds only the header row; any other index adds both a slice and a
		// coloured legend row.
		if(text == -1){//-1代表需要添加头部
			addView(colorRes,leftText,rightText);
		}else{
			sliceIndex = sliceIndex+1;
			// The value string is parsed as a float and added both to the running sum and as the
			// slice value.
			totleYValues += Float.valueOf(rightText);
			yValues.add(new Entry(Float.valueOf(rightText), sliceIndex));
			xVals.add(leftText);
			colors.add(colorRes);
			addView(colorRes,leftText,rightText);
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
        if(keyCode == KeyEvent.KEYCODE_BACK){
        	// Back closes the topmost open dialog first: the list dialog, then the filter dialog,
        	// then the loading dialog. It returns false so the activity stays open; with no dialog
        	// open, the default back handling runs.
        	if(ShowUtils.isShowingListDialog()){
        		ShowUtils.disMissListDialog();
        		return false;
        	}else if(conditionalFilter.getDialog()!=null &&conditionalFilter.getDialog().isShowing()){
        		conditionalFilter.getDialog().dismiss();
        		return false;
        	}else if(dialog.isShowing()){
        		dialog.dismiss();
        		return false;
        	}
        }
        return super.onKeyDown(keyCode, event);
    }
}
