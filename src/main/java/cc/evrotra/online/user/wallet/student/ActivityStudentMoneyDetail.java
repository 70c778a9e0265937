/*
 * Shows a student's wallet income or spending as a pie chart, with a custom legend and a list of
 * tappable detail rows, for a period picked in a condition filter. Each filter search stores the
 * chosen type, shows a loading dialog and builds a request with `getDataRequest` before sending it
 * through `NetUtil`. A successful result is stored in `bean`, then `getpie`, `setPieData` and
 * `initOptionsList` run in that order. `setPieData` fills `currentOptionNum` and the shared
 * `yValues`/`xVals`/`colors` lists that the chart and the option rows depend on. Failures and
 * empty results fall back to `noData`.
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
import cc.evrotra.online.user.wallet.function.ActivityCourseOutlay;
import cc.evrotra.online.user.wallet.function.ActivityCourseRefund;
import cc.evrotra.online.user.wallet.function.ActivityRecharge;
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

/**
 * 学生端零钱明细
 */
public class ActivityStudentMoneyDetail extends TitleBaseActivity  implements OnChartValueSelectedListener{
	/**
	 * `ll_default` holds the legend rows built by `addView`, `ll_options` the detail rows built by
	 * `addItems`, and `ll_nodata` and `rl_piechart` are toggled so that only one of them is
	 * visible.
	 */
	LinearLayout ll_conditionfilter,ll_default,ll_options,ll_nodata;
	RelativeLayout rl_piechart;
	/** 饼状图 */
    private PieChart mPieChart;
    /**颜色  蓝  蓝灰 红*/
    public static final int[] COLORS = new int[] {Color.rgb(0, 162, 255), Color.rgb(85, 105, 135), Color.rgb(255, 91, 91),Color.rgb(0, 162, 255)}; 
    /**饼图的下标**/
    int pieIndex =-1;
	/**
	 * Filter created in `initConditionFilter`; its dialog is also closed by the back key in
	 * `onKeyDown`.
	 */
	private DetailConditionalFilter conditionalFilter;
	/**
	 * Replaced on every search by `getDataRequest`, together with `requestVO`.
	 */
	DataCallBack<BeanMyWalletGetIncomeChart> dataCallBack;
	/**
	 * Starts as an empty instance and is replaced by each successful result; `getpie`,
	 * `setPieData` and `initChartData` read `bean.entity.total` from it.
	 */
	BeanMyWalletGetIncomeChart bean =new BeanMyWalletGetIncomeChart();
	/**集合*/
    ArrayList<Entry> yValues ;
    /**
     * Slice labels, slice colors and slice values are kept in parallel, one element per slice, in
     * the same order.
     */
    ArrayList<String> xVals;
    ArrayList<Integer> colors;
    /**
     * Sum of the non-cumulative slice values; when it is 0, `setPieData` adds a gray placeholder
     * slice.
     */
    float totleYValues;
	RequestVO requestVO;
	/**
	 * Last requested values; `dateSection` has the form "start:end" and is forwarded to the detail
	 * screens opened in `onClick`.
	 */
	String dateSection,querytype,detailType;
	/**
	 * Loading dialog, shown when a search starts and dismissed when the views are built or by
	 * `noData`.
	 */
	Dialog dialog;
	/**当前选择的是收入还是支出*/
	DetailConditionalFilter.CONDITIONALTYPE currentType;
	/**标识当前是用户查阅还是第一次进入 为饼状图做初始化处理*/
	boolean isInit = true;
	/**选项文本*/
	private List<String> optionsTextList;
	/**选项种类*/
	private int[] optionsTypeAry;
	/**当前收入或支出 选项的个数*/
	private int currentOptionNum;
	@Override
	protected void initTitle() {
		setTitleText("零钱明细");
	}

	@Override
	protected View initContentView() {
		View view = View.inflate(context, R.layout.activity_moneydetail_teacher, null);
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
		// Option texts and option types are indexed together: position k of one matches position k
		// of the other in `addItems`.
		optionsTextList = Arrays.asList(context.getResources().getStringArray(R.array.studentMoneyDotail_optionsText));
		optionsTypeAry = context.getResources().getIntArray(R.array.studentMoneyDotail_optionsType);
		dialog = ShowUtils.createLoadingDialog(context, true);
		initConditionFilter();
	}

	/**
	 * 初始化条件过滤器
	 */
	private void initConditionFilter() {
		conditionalFilter = new DetailConditionalFilter(context,
				DetailConditionalFilter.CONDITIONALTYPE.INCOME,
				DetailConditionalFilter.CONDITIONALTIME.ALL,
				new DetailConditionalFilter.ConditionalCallBack() {

					@Override
					public void searchCallBack(
							DetailConditionalFilter.CONDITIONALTYPE type,
							DetailConditionalFilter.CONDITIONALTIME time,
							String start, String end) {
						// Stored before the request so that the callback, `initChartData` and
						// `addView` know whether income or expense was asked for.
						currentType = type;
						dialog.show();
						
						// The first search only clears `isInit`; later searches first redraw the
						// chart as a single gray slice so the old result is not shown while
						// loading.
						if (!isInit) {
							setPieNoData();
						}else{
							isInit=false;
						} 
						
						ll_default.removeAllViews();
						ll_options.removeAllViews();
						String dateSection = start + ":" + end;
						//参数含义  数据范围  查询范围   类型(收入或支出) 
						int timeType = 0;
						
						// ALL and OPTIONAL send the same query type, so only `dateSection` tells
						// them apart in the request; any other period value v is sent as v+1.
						if (time==DetailConditionalFilter.CONDITIONALTIME.ALL
								||time==DetailConditionalFilter.CONDITIONALTIME.OPTIONAL) {
							timeType = DetailConditionalFilter.CONDITIONALTIME.ALL.getValue();
						}else{
							timeType = time.getValue()+1;
						}
						// `getDataRequest` must run first, because it assigns the `requestVO` and
						// `dataCallBack` used on the next line.
						getDataRequest(dateSection, timeType+"", type.getValue()+"");
						NetUtil.getInstance().requestData(requestVO, dataCallBack);
					}
				});
		ll_conditionfilter.addView(conditionalFilter.initView());
	}
	/**
	 * 初始化收入或支出的明细选项列表
	 */
	final void initOptionsList() {
		// Uses `currentOptionNum`, which `initChartData` sets, so this must run after
		// `setPieData`; before any data has been loaded the count is 0 and only the header row is
		// added.
		ll_options.removeAllViews();
		String leftText;
		int type;
		if (currentType==DetailConditionalFilter.CONDITIONALTYPE.INCOME) {
			type = 0;
			leftText = "收入明细";
		}else{
			type = 2;
			leftText = "支出明细";
		}
		// With `currentOptionNum` = 2 this adds three rows. For income the indexes are 0, 1, 2 and
		// for expense 2, 3, 4; the header ignores its index, and the others read position index-1,
		// which is 0,1 for income and 2,3 for expense.
		for (int i = 0; i < currentOptionNum+1; i++) {
			addItems(i+type,i==0?true:false,leftText);
		}
	}
	/**
	 * 添加一个选项
	 * index为选项的下标
	 * i是否为首项
	 * leftText 首项的标题
	 */
	private void addItems(int index,boolean i,String leftText){
		// The header row gets a spacer above it and header styling and no click listener; the
		// other rows take their type from `optionsTypeAry` and send clicks to `onClick`.
		MyHorizontalTextIconItem item = new MyHorizontalTextIconItem(i?1:0);
		item.initView(context);
		View line;
		if (i) {
			line = View.inflate(context, R.layout.defult_view, null);
			ll_options.addView(line);
			item.setText(leftText);
			item.setTextStyle(15, Color.WHITE, getResources().getColor(R.color.color_333333));
		}else{
			item.setRootView(optionsTypeAry[index-1]);
			item.setText(optionsTextList.get(index-1));
			item.getRootView().setOnClickListener(this);
		}
		ll_options.addView(item.getRootView());
		// Each row, the header included, is followed by a divider line.
		line = View.inflate(context, R.layout.defult_line, null);
		ll_options.addView(line);
	}
	/**
	 * @param dateSection 日期范围 起始日期:终止日期
	 * @param querytype 查询范围
	 * @param detailType 类型(收入或支出)
	 */
	public void getDataRequest(String dateSection,String querytype,String detailType) {
		this.dateSection =dateSection;
		this.querytype =querytype;
		this.detailType = detailType;
		requestVO = new RequestVO(ConstantsOnline.GET_INCOME_CHART, context, 
				ParamsMapUtil.getIncomeChart(dateSection,querytype,detailType), 
				new MyBaseParser<BeanMyWalletGetIncomeChart>(BeanMyWalletGetIncomeChart.class), TAG);
		
		dataCallBack = new DataCallBack<BeanMyWalletGetIncomeChart>() {
			
			@Override
			public void onSuccess(BeanMyWalletGetIncomeChart result) {
				// The success flag is compared as the literal string "false"; any other value,
				// including null, goes on to the data checks.
				if ("false".equals(result.success)) {
					ShowUtils.showMsg(context, result.message);
					noData();
					return;
				}
				// `bean` must be set before `getpie`, which reads `bean.entity.total` for the
				// center text.
				pieIndex=-1;
				bean = result;
				// A result is drawn when the total is above 0 or a pie list exists. For example,
				// total "0" with a null pie list goes to `noData`, while total "0" with a pie list
				// draws the chart with a placeholder slice.
				if ((result.entity !=null && !StringUtil.isEmpty(result.entity.total) && Float.valueOf(result.entity.total)>0) || (result.entity !=null && result.entity.pielist!=null)) {
					rl_piechart.setVisibility(View.VISIBLE);
					ll_nodata.setVisibility(View.GONE);
					getpie();
					setPieData(result.entity.pielist);
					initOptionsList();
					// The dialog is dismissed only after the chart, legend and rows are rebuilt.
					if (dialog.isShowing()) {
						dialog.dismiss();
					}
					
				}else{
					noData();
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
	 * 暂无数据
	 */
	final void noData(){
		// Hides the chart and shows the empty view, clears the detail rows and closes the loading
		// dialog if it is open; the legend rows in `ll_default` are left in place.
		rl_piechart.setVisibility(View.GONE);
		ll_nodata.setVisibility(View.VISIBLE);
		ll_options.removeAllViews();
		
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

	@SuppressLint("NewApi")
	@Override
	public void onClick(View v) {
		// The cases are matched against the clicked view's id; each one that builds an intent
		// passes the last `dateSection` and its own case number as the string extra "type". Case 6
		// only shows a message, and any other id starts nothing.
		super.onClick(v);
		Intent intent = null;
		switch (v.getId()) {
		case 2: // 充值
			intent = new Intent(context,ActivityRecharge.class);
			intent.putExtra("dateSection", dateSection);
			intent.putExtra("type", "2");
			break;
		case 6:
			ShowUtils.showMsg(context, "该功能暂未开通,敬请期待!");
			break;
		case 7: // 课程支出
			intent = new Intent(context,ActivityCourseOutlay.class);
			intent.putExtra("dateSection", dateSection);
			intent.putExtra("type", "7");
			break;
		case 8: // 课程退款
			intent = new Intent(context,ActivityCourseRefund.class);
			intent.putExtra("dateSection", dateSection);
			intent.putExtra("type", "8");
			break;
		}

		if (intent!=null) {
		startActivity(intent);
		}
	}
	/**
	 * 添加饼状图右侧item 对所有内容效果的集合
	 * @param color 颜色
	 * @param title 标题
	 * @param value 值
	 */
	private void addView(int color,String title,String value){
		MyLegendItem item = new MyLegendItem();
		// A color of -1 marks the cumulative row, which gets the income/expense flag instead of a
		// color swatch.
		if (color==-1) {//-1代表累计
			item.initView(context, title, value,currentType==DetailConditionalFilter.CONDITIONALTYPE.INCOME?true:false);
		}else{
			item.initView(context, color, title, value);
		}
		ll_default.addView(item.getRootView());
	}
	/**
	 * 设置饼状图的参数
	 */
	public void getpie(){
        // Percent mode, a transparent center hole and a start rotation of 90 degrees; slice labels
        // are hidden, and the built-in legend is turned off below because `ll_default` serves as
        // the legend.
        mPieChart.setUsePercentValues(true);
        mPieChart.setDescription("");
        mPieChart.setExtraOffsets(5, 5, 5, 5);
        mPieChart.setDragDecelerationFrictionCoef(0.95f);
        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColorTransparent(true);
        mPieChart.setTransparentCircleColor(Color.WHITE);
        mPieChart.setTransparentCircleAlpha(110);
        mPieChart.setHoleRadius(38f);
        mPieChart.setTransparentCircleRadius(44f);
        mPieChart.setDrawCenterText(false);
        mPieChart.setRotationAngle(90);
        // 触摸旋转  
        mPieChart.setRotationEnabled(true);
        mPieChart.setHighlightPerTapEnabled(true);
        mPieChart.setOnChartValueSelectedListener(this);
        mPieChart
            .animateY(1400, Easing.EasingOption.EaseInOutQuad);
        mPieChart.setNoDataText("");
        mPieChart.setDrawSliceText(false);
        // An empty total shows "0" in the center.
        if (StringUtil.isEmpty(bean.entity.total)) {
        	mPieChart.setCenterText(generateCenterSpannableText(""+0));
		}else{
			mPieChart.setCenterText(generateCenterSpannableText(bean.entity.total));
		}
        mPieChart.setVisibility(View.VISIBLE);
        
        Legend l = mPieChart.getLegend();
        l.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);
        l.setEnabled(false);
    }
	/**
	 * 当没有数据的时候 为饼状图占位
	 */
	final void setPieNoData(){
		// On the first call the lists are created; after that they are cleared in place.
		if (yValues ==null) {
			yValues = new ArrayList<Entry>();
			xVals = new ArrayList<String>();
			colors = new ArrayList<Integer>();
		}else{
			yValues.clear();
			xVals.clear();
			colors.clear();
		}
		
		// A single gray slice with value 1 at x-index 0 fills the whole ring.
		yValues.add(new Entry(1, 0));
        xVals.add("站位");
        colors.add(Color.rgb(220, 220, 220));
        
    	PieDataSet dataSet = new PieDataSet(yValues, "Quarterly Revenue 2014");
    	dataSet.setSliceSpace(0f);
        PieDataSet set1 = new PieDataSet(yValues, "收入图表");
        set1.setSliceSpace(2f);
        set1.setSelectionShift(5f);
        set1.setColors(colors);
        
        PieData data = new PieData(xVals, set1);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        // Values are not drawn on slices, so the percent formatter and text settings have no
        // visible effect while this stays false.
        data.setDrawValues(false);
        data.setValueTextColor(Color.BLACK);
        // undo all highlights  
        mPieChart.setData(data);
        // Passing null clears any slice highlighted in the previous data.
        mPieChart.highlightValues(null);
        mPieChart.invalidate();
	}
	/**
	 * 饼状图设置数据
	 * @param list
	 */
	final void setPieData(BeanMyWalletGetIncomeChart.PieList list){
		yValues = new ArrayList<Entry>();
		xVals = new ArrayList<String>();
		colors = new ArrayList<Integer>();
		
		initChartData(list);
		// When every slice is 0 the ring would be empty, so a gray slice of value 1 is added at
		// the next index. For example, income "0" and "0" leave `pieIndex` at 1 and the
		// placeholder goes at x-index 2.
		if (totleYValues == 0) {
			pieIndex++;
	        yValues.add(new Entry(1, pieIndex));
	        xVals.add("站位");
	        colors.add(Color.rgb(220, 220, 220));
		}
        if (StringUtil.isEmpty(bean.entity.total)) {
        	mPieChart.setCenterText(generateCenterSpannableText(""+0));
		}else{
			mPieChart.setCenterText(generateCenterSpannableText(bean.entity.total));
		}
        PieDataSet dataSet = new PieDataSet(yValues, "Quarterly Revenue 2014");
        dataSet.setSliceSpace(0f);
        PieDataSet set1 = new PieDataSet(yValues, "收入图表");
        set1.setSliceSpace(2f);
        set1.setSelectionShift(5f);
        set1.setColors(colors);
        
        PieData data = new PieData(xVals, set1);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11f);
        data.setDrawValues(false);
        data.setValueTextColor(Color.BLACK);
        
        // undo all highlights  
        mPieChart.setData(data);
        mPieChart.highlightValues(null);
        mPieChart.invalidate();
	}
	/**
	 * 设置饼状图的信息 和填入数据集合
	 * @param list
	 */
	private void initChartData(BeanMyWalletGetIncomeChart.PieList list){
		// Legend rows from the previous result are removed before the new ones are added.
		if (ll_default.getChildAt(0)!=null) {
			ll_default.removeAllViews();
		}
		String leftText="";
		int type;
		String mark = "";
		if (currentType==DetailConditionalFilter.CONDITIONALTYPE.INCOME) {
			// Both branches use two slices; only the start offset `type` and the sign differ.
			currentOptionNum = 2;
			type = 0;//在选项文本列表中的起始下标  收入是0 支出是2
			leftText = "累计收入";
			mark = "+";
		}else{
			currentOptionNum = 2;
			type = 2;//在选项文本列表中的起始下标  收入是0 支出是2
			leftText = "累计支出";
			mark = "-";
		}
		// Adds the cumulative legend row only. For example, an expense total "35" is shown as
		// "-35", and an empty total is shown as "0" with no sign.
		getPieData(-1, -1, leftText, StringUtil.isEmpty(bean.entity.total)?"0":(mark+bean.entity.total));
		
		SparseArray<String> textArray = new SparseArray<String>();
		// A missing list or an empty field becomes "0", so `getPieData` always receives a string
		// to parse.
		textArray.append(0,list==null||StringUtil.isEmpty(list.cashload)?"0":list.cashload);
		textArray.append(1,list==null||StringUtil.isEmpty(list.studentRefund)?"0":list.studentRefund);
		textArray.append(2,list==null||StringUtil.isEmpty(list.buyLesson)?"0":list.buyLesson);
		textArray.append(3,list==null||StringUtil.isEmpty(list.withdrawal)?"0":list.withdrawal);
		
		// Reset here so that the slice x-indexes start at 0 and the sum starts fresh for this
		// result.
		pieIndex=-1;
		totleYValues=0;
		//基本信息初始化完毕
		for (int i = 0; i < currentOptionNum; i++) {//设置除去累计后的其余款项内容
			// `i+type` selects the same position in `COLORS`, `optionsTextList` and `textArray`:
			// positions 0 and 1 for income, 2 and 3 for expense.
			getPieData(i, COLORS[i+type], optionsTextList.get(i+type), textArray.get(i+type));
		}
		
	}
	private void getPieData(int type, int color, String name,
			String totleMoney) {
		// A type of -1 adds only a legend row; any other type also adds a slice.
		if (type==-1) {//-1 代表累计
			addView(color, name, totleMoney);
		}else{//不是累计为其余的
			// Each slice takes the next x-index and adds its amount to `totleYValues`; a slice
			// whose amount is zero still gets an entry and a legend row.
			pieIndex++;
			totleYValues += Float.valueOf(totleMoney);
			yValues.add(new Entry(Float.valueOf(totleMoney), pieIndex));
			xVals.add(name);
			colors.add(color);
			addView(color,name,totleMoney);
		}
	}
	
    private SpannableString generateCenterSpannableText(String totle) {

        // The whole string is enlarged 1.5 times, set in italics and colored holo blue.
        SpannableString s = new SpannableString(totle);
        s.setSpan(new RelativeSizeSpan(1.5f), 0, s.length(), 0);
        s.setSpan(new StyleSpan(Typeface.ITALIC), 0, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(ColorTemplate.getHoloBlue()), 0, s.length(), 0);
        return s;
    }
    @Override
    public void onValueSelected(Entry e, int dataSetIndex, Highlight h) {
    }

    @Override
    public void onNothingSelected() {
    }
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key closes the top open dialog first, checking in order the list dialog from
		// `ShowUtils`, the filter's dialog and the loading dialog. It returns without calling
		// super, so that press does not close the screen; only when no dialog is open does the
		// default handling run.
		if (keyCode==KeyEvent.KEYCODE_BACK) {
			if (ShowUtils.isShowingListDialog()) {
				ShowUtils.disMissListDialog();
				return false;
			}else if (conditionalFilter.getDialog()!=null&&conditionalFilter.getDialog().isShowing()) {
				conditionalFilter.getDialog().dismiss();
				return false;
			}else if (dialog.isShowing()) {
				dialog.dismiss();
				return false;
			}
		}
		return super.onKeyDown(keyCode, event);
	}

}
