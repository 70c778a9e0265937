/*
 * Shows a teacher's wallet breakdown for a chosen type (income or expense) and time range: a pie
 * chart, a legend with per-category amounts, and a tappable list of categories. Each time the
 * condition filter reports a search, the callback resets the views, builds a fresh RequestVO and
 * DataCallBack in getDataRequest, and sends them through NetUtil. On success the response is
 * stored in bean, and the chart is built in a set order: getpie first, then setPieData, then
 * initOptionsList. That order matters because setPieData, through initChartData, sets
 * currentOptionNum and fills the legend, and initOptionsList then reads currentOptionNum. The last
 * request parameters are kept in fields so the ranking screens and the per-category detail screens
 * open with the same filter.
 */
package cc.evrotra.online.user.wallet.teacher;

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
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TitleBaseActivity;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.user.wallet.bean.BeanMyWalletGetIncomeChart;
import cc.evrotra.online.user.wallet.function.ActivityCourseAgent;
import cc.evrotra.online.user.wallet.function.ActivityCourseOutlay;
import cc.evrotra.online.user.wallet.function.ActivityCourseRefund;
import cc.evrotra.online.user.wallet.function.ActivityRecharge;
import cc.evrotra.online.user.wallet.function.ActivityStudentRefund;
import cc.evrotra.online.user.wallet.teacher.DetailConditionalFilter.CONDITIONALTIME;
import cc.evrotra.online.user.wallet.teacher.DetailConditionalFilter.CONDITIONALTYPE;
import cc.evrotra.online.user.wallet.teacher.DetailConditionalFilter.ConditionalCallBack;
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
 * 零钱明细页面(老师)
 */
public class ActivityTeacherMoneyDetail extends TitleBaseActivity implements OnChartValueSelectedListener {

    private PieChart mPieChart;
    /**
     * ll_default holds the legend rows (total plus one row per category), ll_options the clickable
     * category list, and ll_nodata/rl_piechart are toggled so that exactly one of them is visible
     * after a response.
     */
    LinearLayout ll_conditionfilter, ll_default, ll_options, ll_nodata;
    RelativeLayout rl_piechart;
    /**
     * optionsTextList and optionsTypeAry come from parallel resource arrays; an index here is a
     * category position, 0 to 3 for income and 4 to 6 for expense.
     */
    private List<String> optionsTextList;
    private int[] optionsTypeAry;
    /**
     * Number of categories for the current type, set in initChartData (4 for income, 3 for
     * expense) and read afterwards by initOptionsList.
     */
    private int currentOptionNum;
    private DetailConditionalFilter conditionalFilter;
    /**
     * Loading dialog shown when a search starts and dismissed by either the data path or noData.
     */
    Dialog dialog;

    /**零钱明细**/
    String dateSection;
    /**
     * These three values are stored by getDataRequest and passed unchanged as extras to the
     * ranking and detail activities.
     */
    String querytype;
    String detailType;
    RequestVO requestVO;
    /**
     * Replaced on every search; only the most recently built pair is sent in searchCallBack.
     */
    DataCallBack<BeanMyWalletGetIncomeChart> dataCallBack;
    /**
     * Starts as an empty instance and is replaced by each successful response; getpie and
     * initChartData read bean.entity only after onSuccess has checked it is non-null.
     */
    BeanMyWalletGetIncomeChart bean = new BeanMyWalletGetIncomeChart();

    /**
     * 饼状图颜色
     */
    public static final int[] COLORS = new int[] {
            Color.rgb(40, 217, 148), Color.rgb(255, 217, 101), Color.rgb(0, 162, 255), Color.rgb(85, 105, 135),
            Color.rgb(0, 162, 255), Color.rgb(255, 91, 91), Color.rgb(155, 155, 105)
    };
    /**
     * Makes the first search skip setPieNoData, so the chart is reset to the grey placeholder only
     * from the second search onward.
     */
    boolean isInit = true;
    DetailConditionalFilter.CONDITIONALTYPE currentType;
    ArrayList<String> xVals;
    ArrayList<Entry> yValues;
    ArrayList<Integer> colors;
    /**
     * Index given to the next pie Entry; it starts at -1 so the first slice gets index 0 after the
     * pre-increment.
     */
    int sliceIndex = -1;
    /**
     * Sum of the real slice values; setPieData checks it against zero to decide whether to add the
     * placeholder slice.
     */
    float totleYValues;
    @Override
    protected void initTitle() {
        setTitleText("零钱明细");
        setRightButton(R.drawable.ic_more_menu, new OnClickMyListener() {
            @Override
            public void onClick(View view) {
                // Position 0 of this popup list opens the course ranking and position 1 opens the
                // student ranking; any other position starts nothing.
                List<String> mList= Arrays.asList(context.getResources().getStringArray(R.array.teacherMoneyDotail_ranking));
                ShowUtils.showStringListWindow(context, getRootView(), mList, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        Intent intent = null;
                        switch (position) {
                            case 0:
                                intent = new Intent(context, ActivityRankingCourse.class);
                                intent.putExtra("dateSection", dateSection);
                                intent.putExtra("querytype", querytype);
                                intent.putExtra("detailType", detailType);
                                break;
                            case 1:
                                intent =new Intent(context, ActivityRankingStudent.class);
                                intent.putExtra("dateSection", dateSection);
                                intent.putExtra("querytype", querytype);
                                intent.putExtra("detailType", detailType);
                                break;
                        }
                        // intent stays null for positions outside 0 and 1, so no activity is
                        // started for them.
                        if (intent != null) {
                            startActivity(intent);
                        }
                    }
                });
            }
        });
    }

    @Override
    protected View initContentView() {
        View view = View.inflate(context, R.layout.activity_moneydetail_teacher, null);
        ll_conditionfilter = (LinearLayout) view.findViewById(R.id.ll_conditionfilter);
        ll_default = (LinearLayout) view.findViewById(R.id.ll_default);
        ll_options = (LinearLayout) view.findViewById(R.id.ll_options);
        ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
        rl_piechart = (RelativeLayout) view.findViewById(R.id.rl_piechart);
        mPieChart= (PieChart) view.findViewById(R.id.pie_chart);
        return view;
    }

    @Override
    protected void initData() {
        // The text array needs at least 7 entries, because initChartData reads up to index 6 and
        // addItems reads up to num - 1 = 6.
        optionsTextList = Arrays.asList(context.getResources().getStringArray(R.array.teacherMoneyDotail_optionsText));
        optionsTypeAry = context.getResources().getIntArray(R.array.teacherMoneyDotail_optionsType);
        dialog = ShowUtils.createLoadingDialog(context, true);
        // The filter must be built after the dialog exists, because its search callback calls
        // dialog.show().
        initConditionFilter();
    }

    /**
     * 初始化条件过滤器
     */
    private void initConditionFilter() {
        // The filter starts on income over the whole time range; what it reports through
        // searchCallBack drives every request made here.
        conditionalFilter = new DetailConditionalFilter(context, DetailConditionalFilter.CONDITIONALTYPE.INCOME
                , DetailConditionalFilter.CONDITIONALTIME.ALL, new ConditionalCallBack() {
            @Override
            public void searchCallBack(CONDITIONALTYPE type, CONDITIONALTIME time,String startTime,String endTime) {
                currentType = type;
                dialog.show();
                // A later search clears the old slices at once by drawing the single grey
                // placeholder until the new response arrives.
                if (!isInit) {
                    setPieNoData();
                } else {
                    isInit = false;
                }
                // The legend and option list are emptied before the request, so stale rows are not
                // shown while loading.
                ll_default.removeAllViews();
                ll_options.removeAllViews();
                // The date section is sent as "start:end"; the two parts are joined even when they
                // are empty.
                String date = startTime +":"+endTime;
                // ALL and OPTIONAL both send ALL's value as the query type, while every other
                // range sends its enum value plus one.
                int ssss = (time==CONDITIONALTIME.ALL|| time==CONDITIONALTIME.OPTIONAL)?CONDITIONALTIME.ALL.getValue():time.getValue() + 1;
                getDataRequest(date, String.valueOf(ssss),
                        String.valueOf(type.getValue()));
                // Must come after getDataRequest, which has just replaced requestVO and
                // dataCallBack with ones for this search.
                NetUtil.getInstance().requestData(requestVO,dataCallBack);
            }
        });
        ll_conditionfilter.addView(conditionalFilter.initView());
    }

    /**
     * 初始化选项列表
     */
    final void initOptionsList() {
        // Rebuilt from scratch on each response, so rows never pile up across searches.
        ll_options.removeAllViews();
        String defualtViewText;
        int currentOptionStartNum;
        // Income uses start 0, expense start 4, giving numbers 0..4 for income and 4..7 for
        // expense once the loop adds currentOptionNum + 1 rows.
        if (currentType == CONDITIONALTYPE.INCOME) {
            currentOptionStartNum = 0;
            defualtViewText = "收入明细";
        } else {
            currentOptionStartNum = 4;
            defualtViewText = "支出明细";
        }
        // Row i = 0 is always the header; the rest map to categories. Example for expense: start 4
        // with currentOptionNum 3 gives nums 4, 5, 6, 7; num 4 becomes the header and 5, 6, 7 read
        // array indices 4, 5, 6.
        for (int i = 0; i < currentOptionNum + 1; i++) {
            addItems(i +currentOptionStartNum, i == 0, defualtViewText);
        }
    }

    /**加到选项列表**/
    private void addItems(int num, boolean isAddDefault, String defualtViewText) {
        final MyHorizontalTextIconItem item = new MyHorizontalTextIconItem(isAddDefault? 1:0);
        item.initView(context);
        // The header row places the defult_view layout above itself and takes no click listener.
        if (isAddDefault) {
            View view  =  View.inflate(context, R.layout.defult_view, null);
            ll_options.addView(view);
            item.setText(defualtViewText);
            item.setTextStyle(15,-1,getResources().getColor(R.color.color_333333));
        } else {
            // num - 1 turns a row number into an array index, so only num >= 1 can reach this
            // branch without an out-of-range read; the header path covers num 0 for income.
            item.setRootView(optionsTypeAry[num - 1]);
            item.setText(optionsTextList.get(num- 1 ));
            item.setTextStyle(-1,-1,getResources().getColor(R.color.color_666666));
            // Clicks go to this activity's onClick, which routes on the view's id.
            item.getRootView().setOnClickListener(this);
        }
        ll_options.addView(item.getRootView());
        // A divider line follows every row, the header included.
        View view  =  View.inflate(context, R.layout.defult_line, null);
        ll_options.addView(view);
    }

    /**
     * 零钱明细
     */
    public void getDataRequest(final String timeType, final String queryType,final String detailTypes){
        dateSection = timeType;
        querytype = queryType;
        detailType = detailTypes;
        // The request is built here but not sent; searchCallBack sends it with NetUtil after this
        // method returns.
        requestVO = new RequestVO(ConstantsOnline.GET_INCOME_CHART, context,
                ParamsMapUtil.getIncomeChart(timeType, queryType, detailTypes),
                new MyBaseParser(BeanMyWalletGetIncomeChart.class),TAG);
        dataCallBack = new DataCallBack<BeanMyWalletGetIncomeChart>() {
            @Override
            public void onSuccess(BeanMyWalletGetIncomeChart data) {
                // The server flags failure with the string "false" in success; its message is
                // shown and the no-data layout is used.
                if ("false".equals(data.success)) {
                    ShowUtils.showMsg(context, data.message);
                    noData();
                } else {
                    sliceIndex = -1;
                    bean = data;
                    // && binds tighter than ||, so no data means a null entity, or a total that is
                    // empty or <= 0 together with a null pielist. A positive total with a null
                    // pielist still draws the chart, with every category at "0".
                    if (data.entity == null || (StringUtil.isEmpty(data.entity.total) || Float.valueOf(data.entity.total) <= 0) && data.entity.pielist == null) {
                        /**无数据**/
                        noData();
                    } else {
                        // Both visibilities are set together, so the chart and the no-data view
                        // are never shown at once.
                        rl_piechart.setVisibility(View.VISIBLE);
                        ll_nodata.setVisibility(View.GONE);
                        getpie();
                        setPieData(data.entity.pielist);
                        // Runs after setPieData because currentOptionNum is set inside
                        // initChartData.
                        initOptionsList();
                        if (dialog.isShowing()) {
                            dialog.dismiss();
                        }
                    }
                }
            }

            @Override
            public void onFail() {
                // A failed request uses the same no-data layout as an empty result, which also
                // dismisses the loading dialog.
                super.onFail();
                //接口请求失败
                noData();
            }
        };
    }

    /**
     * 无数据时界面调整
     */
    final void noData() {
        rl_piechart.setVisibility(View.GONE);
        ll_nodata.setVisibility(View.VISIBLE);
        // The option list is cleared here as well, so only the no-data view is left below the
        // filter.
        ll_options.removeAllViews();
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    @SuppressLint("NewApi")
    @Override
    public void onClick(View v) {
        // Clicks not covered by the switch, such as the title bar, pass through super first.
        super.onClick(v);
        Intent intent = null;
        // 选项条目的 id 即其类型值
        switch (v.getId()) {
            case 1:
                intent = new Intent(context, ActivityStudentRefund.class);
                intent.putExtra("dateSection", dateSection);
                intent.putExtra("type", "1");
                break;
            case 2:
                intent = new Intent(context, ActivityRecharge.class);
                intent.putExtra("dateSection", dateSection);
                intent.putExtra("type", "2");
                break;
            case 4:
                intent = new Intent(context, ActivityCourseIncome.class);
                intent.putExtra("dateSection", dateSection);
                intent.putExtra("type", "4");
                break;
            case 5:
                intent = new Intent(context, ActivityCourseAgent.class);
                intent.putExtra("dateSection", dateSection);
                intent.putExtra("type", "5");
                break;
            // No intent is built for id 6, so the null check below skips startActivity.
            case 6:
                ShowUtils.showMsg(context,"该功能暂未开通,敬请期待!");
                break;
            case 7:
                intent = new Intent(context, ActivityCourseOutlay.class);
                intent.putExtra("dateSection", dateSection);
                intent.putExtra("type", "7");
                break;
            case 8:
                intent = new Intent(context, ActivityCourseRefund.class);
                intent.putExtra("dateSection", dateSection);
                intent.putExtra("type", "8");
                break;
        }
        if (intent != null) {
            startActivity(intent);
        }
    }


    /** 添加条目 **/
    private void addView(int ll_id, String title, String money) {
        MyLegendItem item = new MyLegendItem();
        // -1 marks the total header row, whose look depends on whether the current type is income;
        // any other value is used as the row's color.
        if (ll_id == -1) {
            item.initView(context, title, money, currentType == CONDITIONALTYPE.INCOME);
        } else {
            item.initView(context, ll_id, title, money);
        }
        // Rows are appended in call order, so the total comes first and the categories follow in
        // array order.
        ll_default.addView(item.getRootView());
    }



    /** ********** 饼状图 ********* **/


    public void getpie() {
        // Slice values are shown as percentages of the whole, but setDrawValues(false) in
        // setPieData hides them.
        mPieChart.setUsePercentValues(true);
        mPieChart.setDescription("");
        mPieChart.setExtraOffsets(5, 5, 5, 5);
        mPieChart.setDragDecelerationFrictionCoef(0.95f);
        mPieChart.setDrawHoleEnabled(true);
        mPieChart.setHoleColorTransparent(true);
        mPieChart.setTransparentCircleColor(-1);
        mPieChart.setTransparentCircleAlpha(110);
        // The hole radius (38) is smaller than the translucent ring radius (44), which leaves a
        // 6-unit ring around the hole.
        mPieChart.setHoleRadius(38f);
        mPieChart.setTransparentCircleRadius(44f);
        mPieChart.setDrawCenterText(false);
        // Starts the first slice at 90 degrees, the bottom of the chart in MPAndroidChart's
        // clockwise angles.
        mPieChart.setRotationAngle(90);
        mPieChart.setRotationEnabled(true);
        mPieChart.setHighlightPerTapEnabled(true);
        // Taps highlight a slice, but the listener methods below are empty, so a selection changes
        // nothing else.
        mPieChart.setOnChartValueSelectedListener(this);
        mPieChart.animateY(1400, Easing.EasingOption.EaseInOutQuad);
        mPieChart.setNoDataText("");
        Legend l = mPieChart.getLegend();
        l.setPosition(Legend.LegendPosition.ABOVE_CHART_LEFT);
        // The legend is off; amounts are shown instead by the MyLegendItem rows in ll_default.
        l.setEnabled(false);
        mPieChart.setDrawSliceText(false);
        // An empty total falls back to "0"; a non-empty total is used as it is.
        if (StringUtil.isEmpty(bean.entity.total)) {
            mPieChart.setCenterText(generateCenterSpannableText("0"));
        } else {
            mPieChart.setCenterText(generateCenterSpannableText(bean.entity.total));
        }
        mPieChart.setVisibility(View.VISIBLE);
    }

    /**无数据时饼状图展示**/
    final void setPieNoData() {
        // The three lists are created once and cleared on later calls, since setPieData and this
        // method share them.
        if (yValues == null) {
            yValues = new ArrayList<>();
            xVals = new ArrayList<>();
            colors = new ArrayList<>();
        } else {
            yValues.clear();
            xVals.clear();
            colors.clear();
        }
        // A single grey entry of value 1 fills the whole ring and stands for "nothing loaded yet".
        yValues.add(new Entry(1.0f, 0));
        xVals.add("站位");
        colors.add(Color.rgb(220, 220, 220));
        PieDataSet dataSet = new PieDataSet(yValues, "Quarterly Revenue 2014");
        dataSet.setSliceSpace(0f);

        dataSet = new PieDataSet(yValues, "收入图表");
        dataSet.setSliceSpace(2f);
        dataSet.setSelectionShift(5f);
        dataSet.setColors(colors);                                    //显示自定义颜色

        // The PieData pairs xVals labels with the dataSet entries by position, so both lists must
        // grow in step.
        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11);
        // Values are hidden, so the placeholder's 100 percent is never drawn.
        data.setDrawValues(false);
        data.setValueTextColor(Color.BLACK);

        // highlightValues(null) clears any earlier selection before the new data is drawn.
        mPieChart.setData(data);
        mPieChart.highlightValues(null);
        mPieChart.invalidate();
    }

    /**
     * 展示饼状图
     * @param pielist
     */
    final void setPieData(BeanMyWalletGetIncomeChart.PieList pielist) {
        // initChartData appends to these lists, so they must be empty before it runs.
        if (yValues == null) {
            yValues = new ArrayList<>();
            xVals = new ArrayList<>();
            colors = new ArrayList<>();
        } else {
            yValues.clear();
            xVals.clear();
            colors.clear();
        }
        // Fills the legend and the slice lists, and sets sliceIndex to the last slice index and
        // totleYValues to the sum.
        initChartData(pielist);
        // If every category is zero, a grey slice of 1 is added after the real slices, so the ring
        // still shows. Example for income with four zeros: sliceIndex is 3, so the placeholder
        // gets index 4.
        if (totleYValues == 0) {
            sliceIndex += 1;
            yValues.add(new Entry(1.0f, sliceIndex));
            xVals.add("站位");
            colors.add(Color.rgb(220, 220, 220));
        }

        PieDataSet dataSet = new PieDataSet(yValues, "Quarterly Revenue 2014");
        dataSet.setSliceSpace(0f);

        dataSet = new PieDataSet(yValues, "收入图表");
        dataSet.setSliceSpace(2f);
        dataSet.setSelectionShift(5f);
        dataSet.setColors(colors);                                    //显示自定义颜色

        // Zero-valued real slices stay in the data; only the placeholder gives the ring any
        // visible area.
        PieData data = new PieData(xVals, dataSet);
        data.setValueFormatter(new PercentFormatter());
        data.setValueTextSize(11);
        data.setDrawValues(false);
        data.setValueTextColor(Color.BLACK);

        // The data replaces the setPieNoData placeholder that was shown while the request ran.
        mPieChart.setData(data);
        mPieChart.highlightValues(null);
        mPieChart.invalidate();
    }

    private void initChartData(BeanMyWalletGetIncomeChart.PieList pielist) {
        // The legend is cleared again here in case rows were added since searchCallBack cleared
        // it.
        if (ll_default.getChildAt(0) != null) {
            ll_default.removeAllViews();
        }
        String defaultView;
        String zf;
        int currentOptionStartNum;
        // Besides the label and sign, this branch sets currentOptionNum, which initOptionsList
        // reads later.
        if (currentType == CONDITIONALTYPE.INCOME) {
            currentOptionNum = 4;
            defaultView = "累计收入";
            zf = "+";
            currentOptionStartNum = 0;
        } else {
            currentOptionNum = 3;
            defaultView = "累计支出";
            zf = "-";
            currentOptionStartNum = 4;
        }
        // An empty total shows "0" with no sign; otherwise the sign is prefixed, so a total of
        // "120" shows as "+120" for income or "-120" for expense.
        getPieData(-1,-1,defaultView, StringUtil.isEmpty(bean.entity.total)? "0":zf + bean.entity.total);
        // Keys 0 to 6 match positions in optionsTextList and COLORS; a null pielist or empty field
        // becomes "0", so Float.valueOf in getPieData always gets text.
        SparseArray<String> sparseArray = new SparseArray<>();
        sparseArray.append(0, pielist==null||StringUtil.isEmpty(pielist.teacherincome)? "0":pielist.teacherincome);
        sparseArray.append(1, pielist==null||StringUtil.isEmpty(pielist.development)? "0":pielist.development);
        sparseArray.append(2, pielist==null||StringUtil.isEmpty(pielist.cashload)? "0":pielist.cashload);
        sparseArray.append(3, pielist==null||StringUtil.isEmpty(pielist.studentRefund)? "0":pielist.studentRefund);
        sparseArray.append(4, pielist==null||StringUtil.isEmpty(pielist.withdrawal)? "0":pielist.withdrawal);
        sparseArray.append(5, pielist==null||StringUtil.isEmpty(pielist.buyLesson)? "0":pielist.buyLesson);
        sparseArray.append(6, pielist==null||StringUtil.isEmpty(pielist.refund)? "0":pielist.refund);
        // Reset so the real slices are numbered from 0 and summed from zero on each response.
        sliceIndex = -1;
        totleYValues = 0;
        // Reads positions start to start + count - 1: 0 to 3 for income, 4 to 6 for expense, which
        // also selects the matching COLORS entries.
        for (int i = 0; i < currentOptionNum; i++) {
            getPieData(i, COLORS[i + currentOptionStartNum], optionsTextList.get(i + currentOptionStartNum), sparseArray.get(i + currentOptionStartNum));
        }
    }

    /**
     * With i = -1 this adds only a legend row; otherwise it also adds one pie slice using the
     * value s2, the label s and the color color3.
     */
    private void getPieData(int i, int color3, String s, String s2) {

        if (i == -1) {
            addView(color3, s, s2);
        } else {
            sliceIndex += 1;
            // The value is parsed twice, once for the running total and once for the Entry.
            totleYValues += Float.valueOf(s2);
            yValues.add(new Entry(Float.valueOf(s2), sliceIndex));
            xVals.add(s);
            colors.add(color3);
            addView(color3, s, s2);
        }
    }

    /** 饼状图字体样式 **/
    private SpannableString generateCenterSpannableText(String money) {
        // All three spans cover the whole string: 1.5 times larger, italic and holo blue.
        SpannableString s = new SpannableString(money);
        s.setSpan(new RelativeSizeSpan(1.5f), 0, s.length(), 0);
        s.setSpan(new StyleSpan(Typeface.ITALIC), 0, s.length(), 0);
        s.setSpan(new ForegroundColorSpan(ColorTemplate.getHoloBlue()), 0, s.length(), 0);
        return s;
    }

    /**
     * Both selection callbacks are required by OnChartValueSelectedListener and have empty bodies.
     */
    @Override
    public void onValueSelected(Entry entry, int i, Highlight highlight) {
    }

    @Override
    public void onNothingSelected() {
    }

    /**按返回键**/
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the topmost popup first, in this order: list window, filter dialog, loading
        // dialog. Only when none is showing does it fall through to the default handling.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            if (ShowUtils.isShowingListDialog()) {
                ShowUtils.disMissListDialog();
            } else if (conditionalFilter.getDialog() != null && conditionalFilter.getDialog().isShowing()) {
                conditionalFilter.getDialog().dismiss();
            } else if (dialog.isShowing()) {
                dialog.dismiss();
            } else {
                return super.onKeyDown(keyCode, event);
            }
        } else {
            return super.onKeyDown(keyCode, event);
        }
        // Returning false after closing a popup stops super.onKeyDown from running, so the
        // activity stays open.
        return false;
    }
}
