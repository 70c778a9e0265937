/*
 * Shows a read-only preview of image-and-text items passed in the intent, rendered as HTML in an
 * X5WebView, under a header naming the section (introduction, outline or value assessment) chosen
 * by the "type" extra. The intent extras are read in initTitle, and initTopLayout needs type to be
 * set already. saveData numbers the items by position and posts them with the course id and type.
 * When the server reports success, saveEnd returns result CODE with isSaveSuccess. For type 3 it
 * first shows a dialog whose two choices both finish, and one of them also opens the course study
 * screen.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.ThreePartModelBaseActivity;
import cc.evrotra.online.base.bean.BaseBean;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanImageTextItem;
import cc.evrotra.online.utils.CommonUtil;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.JSUtil;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.view.x5webview.X5WebView;

import java.util.List;

/*
 * ppt课程服务器数据预览 module
 */
public class ActivityPPTInputPreview extends ThreePartModelBaseActivity
{
	private X5WebView webview;
	private LinearLayout ll_nodata;
	private TextView tv_titlename;// 标题名称
	// 1:课程介绍 2:课程大纲 3:价值评估
	int type;
	/**
	 * Items from the "DataList" extra; null when that extra is absent. saveData renumbers them in
	 * place.
	 */
	List<BeanImageTextItem> dataList;
	Dialog saveDialog;// 加载dialog
	String courseId;
	/**
	 * Result code set on every path that finishes after a successful save.
	 */
	public static final int CODE = 6;
	private boolean isChange;
	@Override
	protected void initTitle()
	{
		setTitleText("预览");
		saveDialog = ShowUtils.createLoadingDialog(context, true);
		courseId = getIntent().getStringExtra("courseId");
		// Defaults to 1 when the extra is missing; initTopLayout also resets any value outside 1
		// to 3 to 1.
		type = getIntent().getIntExtra("type", 1);
		isChange = getIntent().getBooleanExtra("isChange", false);
	}

	@Override
	public View initTopLayout()
	{
		View view = View.inflate(context, R.layout.layout_pptpreview_top, null);
		// The header is 40dp high, converted to pixels for this device.
		ViewGroup.LayoutParams topParams = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(context, 40));
		view.setLayoutParams(topParams);
		tv_titlename = (TextView) view.findViewById(R.id.tv_titlename);
		int textId = 0;
		switch (type)
		{
		case 1:
			textId = R.string.name_introduce;
			break;
		case 2:
			textId = R.string.name_outline;
			break;
		case 3:
			textId = R.string.name_value;
			break;
		// For example, a type of 5 lands here and becomes 1, so a later save sends "1".
		default:
			type = 1;
			textId = R.string.name_introduce;
			break;
		}
		tv_titlename.setText(getText(textId));
		return view;
	}

	@Override
	public View initBottomLayout()
	{

		// This screen has no bottom bar.
		return null;
	}

	@Override
	public View initTwelfthLayout()
	{
		View view = View.inflate(context, R.layout.layout_webview, null);
		ll_nodata = (LinearLayout) view.findViewById(R.id.ll_nodata);
		webview = (X5WebView) view.findViewById(R.id.wv);
		return view;
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void initData()
	{
		// The extra comes back as Serializable, so the list type can't be checked at run time.
		dataList = (List<BeanImageTextItem>) getIntent().getSerializableExtra("DataList");
		// An empty list is treated like a missing one: the no-data layout is shown and nothing is
		// loaded.
		if (dataList != null && dataList.size() > 0)
		{
			//拼接背后的JS
			String imagetext = JSUtil.getJSString(dataList);
			webview.loadDataWithBaseURL(null, imagetext, "text/html", "utf-8", null);
		} else
			ll_nodata.setVisibility(View.VISIBLE);
	}

	private void saveData()
	{
		saveDialog.show();
		int size = dataList.size();
		for (int i = 0; i < size; i++)
		{
			// Zero-based position as a string, so the third item gets "2". It overwrites any
			// earlier number, so the saved order follows the list order.
			dataList.get(i).number = String.valueOf(i);
		}
		// The payload is whatever List.toString builds from each item's own toString.
		RequestVO requestVO = new RequestVO(ConstantsOnline.CREATE_SAVEIMAGETEXT, context, ParamsMapUtil.getSaveImageText(dataList.toString(), courseId, String.valueOf(type)), new MyBaseParser<BaseBean>(BaseBean.class), TAG);
		NetUtil.getInstance().requestData(requestVO, new DataCallBack<BaseBean>()
		{
			@Override
			public void onSuccess(BaseBean data)
			{
				// success is a string, so only "true" in any letter case counts as success.
				if (Boolean.valueOf(data.success))
				{
					// Type 3 is the last section, so its message drops the "next step" part.
					ShowUtils.showMsg(context, type == 3 ? "保存成功" : "保存成功,进入下一步!");
					saveEnd();
				} else
					ShowUtils.showMsg(context, data.message);
			}

			@Override
			public void onFail()
			{
				ShowUtils.showMsg(context, "保存失败!");
			}
		});
	}

	final void saveEnd()
	{
		// Both dialog choices set the result and finish; only the cancel choice also opens the
		// study screen.
		if (type == 3)
			ShowUtils.pptPreviewDialog(context, getString(R.string.pptpreview_doc), new ShowUtils.ConfirmBackCall2()
			{
				@Override
				public void confirmOperation()
				{
					Intent intent = new Intent();
					intent.putExtra("isSaveSuccess", true);
					setResult(CODE, intent);
					saveDialog.dismiss();
					finish();
				}

				@Override
				public void cancleOperation()
				{
					// The study screen is started with type 1 before this screen closes.
					Intent intent = new Intent(context, ActivityPPTCourseStudy.class);
					intent.putExtra("type", 1);
					intent.putExtra("courseId", courseId);
					startActivity(intent);
					
					Intent intent2 = new Intent();
					intent2.putExtra("isSaveSuccess", true);
					setResult(CODE, intent2);
					saveDialog.dismiss();
					finish();
				}
			});
		else
		{
			Intent intent = new Intent();
			intent.putExtra("isSaveSuccess", true);
			setResult(CODE, intent);
			saveDialog.dismiss();
			finish();
		}
	}
}
