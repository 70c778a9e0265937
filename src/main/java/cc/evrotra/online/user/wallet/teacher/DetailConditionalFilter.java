/*
 * Builds a filter panel for wallet detail records where the user picks a record type (income or
 * outlay) and a date range, then reports the choice through ConditionalCallBack. initView inflates
 * the layout, collects the option views into lists ordered like the enum values, wires their
 * clicks to onClick, and fires an initial search. Preset ranges compute startTime and endTime and
 * search at once. The custom range opens a wheel date-picker dialog for each end, and it is only
 * reported when the search button validates both dates. currentType and currentTime hold the
 * selection and decide which option is highlighted.
 */
package cc.evrotra.online.user.wallet.teacher;

import android.app.Activity;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.view.wheelview.JudgeDate;
import cc.evrotra.online.view.wheelview.MyAlertDialog;
import cc.evrotra.online.view.wheelview.ScreenInfo;
import cc.evrotra.online.view.wheelview.WheelMain;

import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class DetailConditionalFilter implements OnClickListener
{
	/**
	 * Each value indexes typeViewList, so INCOME must stay 0 and OUTLAY 1 to match the add order
	 * in initView.
	 */
	public enum CONDITIONALTYPE
	{
		INCOME(0), OUTLAY(1);

		private int value;

		private CONDITIONALTYPE(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return value;
		}
	}

	/**
	 * ALL to ONEYEAR index timeViewList in add order. OPTIONAL (5) has no view in that list, which
	 * is why setTimeType checks for it before indexing.
	 */
	public enum CONDITIONALTIME
	{
		ALL(0), ONEMONTH(1), THREEMONTH(2), HALFYEAR(3), ONEYEAR(4), OPTIONAL(5);

		private int value;

		private CONDITIONALTIME(int value)
		{
			this.value = value;
		}

		public int getValue()
		{
			return value;
		}
	}

	private Context context;

	private CONDITIONALTYPE currentType;
	private CONDITIONALTIME currentTime;

	private List<TextView> typeViewList;

	private List<TextView> timeViewList;

	TextView tv_starttime;
	TextView tv_endtime;
	private Button btn_search;

	private ConditionalCallBack mConditionalCallBack;

	private CONDITIONALTYPE oldType;

	private CONDITIONALTIME oldTimeType;

	public DetailConditionalFilter(Context context,
			CONDITIONALTYPE currentType, CONDITIONALTIME currentTime,
			ConditionalCallBack mSwitchCallBack)
	{
		super();
		this.context = context;
		this.currentType = currentType;
		this.currentTime = currentTime;
		this.mConditionalCallBack = mSwitchCallBack;
	}

	/**
	 * Must run before any click or selection method, since it creates the view lists and text
	 * views those methods use.
	 */
	public View initView()
	{
		View layout = View
				.inflate(context, R.layout.layout_detail_conditionfilter, null);

		// 初始化类型选项
		TextView type_income = (TextView) layout.findViewById(R.id.type_income);
		TextView type_outlay = (TextView) layout.findViewById(R.id.type_outlay);
		// Views are added in enum value order, so get(type.getValue()) finds the matching view.
		typeViewList = new ArrayList<TextView>();
		typeViewList.add(type_income);
		typeViewList.add(type_outlay);

		// 初始化时间选项

		TextView time_all = (TextView) layout.findViewById(R.id.time_all);
		TextView time_onemonth = (TextView) layout
				.findViewById(R.id.time_onemonth);
		TextView time_threemonth = (TextView) layout
				.findViewById(R.id.time_threemonth);
		TextView time_halfyear = (TextView) layout
				.findViewById(R.id.time_halfyear);
		TextView time_oneyear = (TextView) layout
				.findViewById(R.id.time_oneyear);

		// 初始化时间段选项
		tv_starttime = (TextView) layout.findViewById(R.id.tv_starttime);
		tv_endtime = (TextView) layout.findViewById(R.id.tv_endtime);
		btn_search = (Button) layout.findViewById(R.id.btn_search);

		timeViewList = new ArrayList<TextView>();
		timeViewList.add(time_all);
		timeViewList.add(time_onemonth);
		timeViewList.add(time_threemonth);
		timeViewList.add(time_halfyear);
		timeViewList.add(time_oneyear);

		init();

		initData();

		return layout;
	}

	/**
	 * Whatever currentTime is, the initial range is 2015-01-01 to today. The following non-button
	 * search reports it unless the time option is OPTIONAL.
	 */
	private void initData()
	{

		setType(currentType);

		setTimeType(currentTime);
		startTime = "2015-01-01";
		endTime = StringUtil.getStringDateShort();
		search(false);
	}

	private void init()
	{

		for (TextView textView : typeViewList)
		{
			textView.setOnClickListener(this);
		}

		for (TextView textView : timeViewList)
		{
			textView.setOnClickListener(this);
		}

		tv_starttime.setOnClickListener(this);
		tv_endtime.setOnClickListener(this);

		btn_search.setOnClickListener(this);

	}

	@Override
	public void onClick(View v)
	{

		switch (v.getId())
		{
		// Choosing a custom start or end switches to OPTIONAL. The picker only stores the date,
		// and the search button must be pressed to report it.
		case R.id.tv_starttime:

			setTimeType(CONDITIONALTIME.OPTIONAL);

			getData(null, 0);

			break;

		case R.id.type_income:
			setType(CONDITIONALTYPE.INCOME);
			search(false);
			break;

		case R.id.type_outlay:
			setType(CONDITIONALTYPE.OUTLAY);
			search(false);
			break;
		case R.id.time_all:
			startTime = "2015-01-01";
			endTime = StringUtil.getStringDateShort();
			setTimeType(CONDITIONALTIME.ALL);
			search(false);

			break;

		// Preset ranges end today and start the given number of months back. For example, ONEMONTH
		// on 2016-05-20 gives 2016-04-20 to today.
		case R.id.time_onemonth:
			startTime = getFilterTime(1);
			endTime = StringUtil.getStringDateShort();
			setTimeType(CONDITIONALTIME.ONEMONTH);
			search(false);
			break;

		case R.id.time_threemonth:
			startTime = getFilterTime(3);
			endTime = StringUtil.getStringDateShort();
			setTimeType(CONDITIONALTIME.THREEMONTH);
			search(false);
			break;

		case R.id.time_halfyear:
			startTime = getFilterTime(6);
			endTime = StringUtil.getStringDateShort();
			setTimeType(CONDITIONALTIME.HALFYEAR);
			search(false);
			break;

		case R.id.time_oneyear:
			startTime = getFilterTime(12);
			endTime = StringUtil.getStringDateShort();
			setTimeType(CONDITIONALTIME.ONEYEAR);
			search(false);
			break;

		case R.id.tv_endtime:
			setTimeType(CONDITIONALTIME.OPTIONAL);
			getData(null, 1);
			break;

		case R.id.btn_search:
			search(true);
			break;
		default:
			break;
		}

	}

	/**
	 * Non-button searches report only preset ranges. The button path requires both dates to be
	 * present, with start parsed as strictly earlier than end, so equal dates also show the error
	 * message. Nothing is reported when no callback was given.
	 */
	private void search(boolean isSearchButton)
	{
		if (mConditionalCallBack != null)
		{
			if (isSearchButton)
			{
				if (!StringUtil.isEmpty(startTime)
						&& !StringUtil.isEmpty(endTime))
				{
					if (StringUtil.getLongDate(startTime, "yyyy-MM-dd") < StringUtil
							.getLongDate(endTime, "yyyy-MM-dd"))
					{
						mConditionalCallBack.searchCallBack(currentType,
								currentTime, startTime, endTime);
					} else
					{
						ShowUtils.showMsg(context, "结束时间不能早于起始时间哦");
					}

				} else
				{
					ShowUtils.showMsg(context, "时间不能为空");
				}

			} else
			{
				if (currentTime != CONDITIONALTIME.OPTIONAL)
				{
					mConditionalCallBack.searchCallBack(currentType,
							currentTime, startTime, endTime);
				}
			}
		}
	}

	/**
	 * The panel repaints only when the type changes: the previous option turns the grey colour and
	 * the new one the highlight colour. A null argument leaves everything unchanged.
	 */
	private void setType(CONDITIONALTYPE type)
	{
		if (type != null)
		{
			if (this.currentType != type)
			{
				oldType = this.currentType;
				this.currentType = type;
				if (oldType != null)
				{
					typeViewList.get(oldType.getValue()).setTextColor(
							context.getResources().getColor(R.color.color_cc));
				}
				typeViewList
						.get(currentType.getValue())
						.setTextColor(
								context.getResources().getColor(
										R.color.color_ff5252));
			}
		}
	}

	/**
	 * Works like setType, but a previous OPTIONAL or null selection has no view in timeViewList,
	 * so the custom date fields are blanked instead. Moving from a preset into OPTIONAL nulls
	 * startTime and endTime, so the user must pick both dates before searching.
	 */
	private void setTimeType(CONDITIONALTIME time)
	{

		if (time != null)
		{
			if (this.currentTime != time)
			{
				oldTimeType = this.currentTime;
				if (oldTimeType != null
						&& oldTimeType != CONDITIONALTIME.OPTIONAL)
				{
					timeViewList.get(oldTimeType.getValue()).setTextColor(
							context.getResources().getColor(
									R.color.color_cc));
				} else
				{
					tv_starttime.setText("");
					tv_endtime.setText("");
				}

				this.currentTime = time;

				if (currentTime != CONDITIONALTIME.OPTIONAL)
				{
					timeViewList
							.get(currentTime.getValue())
							.setTextColor(
									context.getResources().getColor(
											R.color.color_ff5252));
				} else
				{
					if (oldTimeType != null
							&& oldTimeType != CONDITIONALTIME.OPTIONAL)
					{
						startTime = null;
						endTime = null;
					}
				}
			}
		}
	}

	/**
	 * Returns today's date filtervalue months back, keeping the day (or that month's last day if
	 * it is shorter), for filtervalue 1 to 12. For
	 * example, 2016-05-20 with 3 gives (5+12-3)%12 = 2, which is 2016-02-20. March with 3 gives 0,
	 * which is December of the year before.
	 */
	private String getFilterTime(int filtervalue)
	{

		String currentDate = StringUtil.getStringDateShort();// 当前

		String[] strs = currentDate.split("-");

		int year = Integer.valueOf(strs[0]);
		int mouth = Integer.valueOf(strs[1]);

		// Adding 12 before the modulo keeps the result non-negative for filtervalue up to 12.
		int loopmouth = (mouth + 12 - filtervalue) % 12;

		// loopmouth == 0时 为上一年的12月
		if (loopmouth == 0)
		{
			loopmouth = 12;
			year -= 1;
		}
		// loopmouth > mouth时 包含跨年度的情况
		// ex：采集时间为2016年1月 获取三个月前的时间 应该为2015年10月 计算 （1 + 12 - 3） % 12 =
		// 10
		else if (loopmouth > mouth)
		{
			year -= 1;
		} else if (loopmouth < mouth)
		{

		} else if (loopmouth == mouth)
		{
			year -= 1;

		}

		String strLoopMouth = "";

		if (loopmouth < 10)
		{
			strLoopMouth = "0" + "" + loopmouth;
		} else
		{
			strLoopMouth = "" + loopmouth;
		}

		// clear() drops the time fields, and day 1 avoids rolling into the next month before the
		// month's maximum day is read.
		Calendar target = Calendar.getInstance();
		target.clear();
		target.set(year, loopmouth - 1, 1);
		int maxDay = target.getActualMaximum(Calendar.DAY_OF_MONTH);
		String strDay = Integer.valueOf(strs[2]) > maxDay ? String
				.valueOf(maxDay) : strs[2];

		currentDate = String.valueOf(year) + "-" + strLoopMouth + "-"
				+ strDay;

		return currentDate;
	}

	/**
	 * 回调接口
	 * 
	 * */
	public interface ConditionalCallBack
	{
		void searchCallBack(CONDITIONALTYPE type, CONDITIONALTIME time,
				String startTime, String endTime);
	}

	// ======================时间选择器=============================
	WheelMain wheelMain;

	String startTime;
	String endTime;
	boolean isShowWheel = false;

	MyAlertDialog dialog;

	public MyAlertDialog getDialog()
	{
		return dialog;
	}

	/**
	 * Opens a bottom dialog with a date wheel. string is the starting date: today when empty, and
	 * the current time when it does not match yyyy-MM-dd. isStartOrEndTime 0 saves into startTime
	 * and tv_starttime, and any other value saves into endTime and tv_endtime. The context must be
	 * an Activity, because it is cast for ScreenInfo.
	 */
	public void getData(String string, int isStartOrEndTime)
	{
		LayoutInflater inflater = LayoutInflater.from(context);
		final View timepickerview = inflater.inflate(R.layout.timepicker, null);

		ScreenInfo screenInfo = new ScreenInfo((Activity) context);
		wheelMain = new WheelMain(timepickerview, true, false);
		wheelMain.screenheight = screenInfo.getHeight();

		if (StringUtil.isEmpty(string))
		{
			string = StringUtil.getStringDate();
		}
		Calendar calendar = Calendar.getInstance();
		if (JudgeDate.isDate(string, "yyyy-MM-dd"))
		{
			try
			{
				calendar.setTime(StringUtil.mDateFormat.parse(string));
			} catch (ParseException e)
			{
				e.printStackTrace();
			}
		}
		int year = calendar.get(Calendar.YEAR);
		int month = calendar.get(Calendar.MONTH);
		int day = calendar.get(Calendar.DATE);

		wheelMain.initDateTimePicker(year, month, day, 0, 0);
		dialog = new MyAlertDialog(context).builder().setView(timepickerview)
				.setNegativeButton("取消", new OnClickListener() {

					@Override
					public void onClick(View v) {
						isShowWheel = !isShowWheel;
					}
				});
		dialog.setPositiveButton("保存", new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Saving does not search. The chosen date is reported only when the search button
				// is pressed.
				if (isStartOrEndTime == 0) {
					startTime = wheelMain.getTime();
					tv_starttime.setText(startTime);
					dialog.dismiss();
				} else {
					endTime = wheelMain.getTime();
					tv_endtime.setText(endTime);
					dialog.dismiss();
				}
			}
		});
		Window dialogWindow = dialog.getWindow();
		dialogWindow.setGravity(Gravity.BOTTOM);
		dialogWindow.setWindowAnimations(R.style.mydatadialogstyle);
		isShowWheel = !isShowWheel;
		dialog.show();
	}
}
