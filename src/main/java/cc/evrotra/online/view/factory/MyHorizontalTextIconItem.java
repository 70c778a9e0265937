/*
 * Builds one full-width horizontal row from the factory_horizontaltexticon_2item layout, with a
 * text on the left and an optional small icon on the right. A caller constructs it with a style
 * and calls initView once to inflate the row and cache its children and context. The caller then
 * adds the returned view to a LinearLayout parent and tunes it with the setters, most of which
 * read fields that initView fills. The style and the default sizes, margin and colour are static,
 * so all instances share them, and a value passed to one setter becomes the fallback for later
 * calls.
 */
package cc.evrotra.online.view.factory;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.utils.CommonUtil;

public class MyHorizontalTextIconItem {

	/**
	 * Any style other than TEXT, including this one, reaches the default branch in initView and
	 * keeps the icon visible.
	 */
	public static final int ICONTEXT = 0;
	/*
	 * 单一文字
	 */
	public static final int TEXT = 1;
	private View rootView;

	/**
	 * Static, so the constructor of the most recently created item decides the style that every
	 * later initView applies.
	 */
	public static int showStyle = 0;
	private Context context;
	// 显示在左边的文本
	private TextView text_left;
	// 右边的小图标
	private ImageView icon_reight;

	// -----------左边文本的默认值
	private static int paddingLeft_RingtDefault = 12;
	/**
	 * Sizes and margins in dp, converted to pixels on each use with CommonUtil.dip2px; the setters
	 * overwrite them.
	 */
	private static int imgSizeDefault = 20;
	private static int widgetmarginDefault = 8;
	private static int iconRightDefault = 8;
	private static float textSizeDefault = 13;
	/**
	 * Opaque ARGB colour; only replaced when setTextStyle gets a non-zero colour.
	 */
	private static int colorDefault = 0xff323232;

	// ----------end
	public MyHorizontalTextIconItem(int showStyle) {
		MyHorizontalTextIconItem.showStyle = showStyle;
	}

	public View initView(Context context) {
		this.context = context;
		rootView = View.inflate(context, R.layout.factory_horizontaltexticon_2item, null);
		text_left = (TextView) rootView.findViewById(R.id.text);
		icon_reight = (ImageView) rootView.findViewById(R.id.icon_reight);
		// The parent is expected to be a LinearLayout; the row fills its width and wraps its
		// content height.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		rootView.setLayoutParams(layoutParams);
		// 12 dp of horizontal padding on both sides and none vertically.
		rootView.setPadding(CommonUtil.dip2px(context, paddingLeft_RingtDefault), 0,
				CommonUtil.dip2px(context, paddingLeft_RingtDefault), 0);
		// TEXT sets the icon to GONE, and every icon setter checks for VISIBLE, so in this style
		// they do nothing.
		switch (showStyle) {
		case TEXT:
			setIconReightInVisibility();
			break;

		default:
			break;
		}
		return rootView;
	}

	private void setIconReightInVisibility() {
		icon_reight.setVisibility(View.GONE);
	}

	/**
	 * 设置背景图片
	 * 
	 * @param bgRes
	 */
	public void setBackgroundResource(int bgRes) {
		// 若rootView未初始化,则getRootView()返回值为null
		if (rootView != null) {
			rootView.setBackgroundResource(bgRes);
		}
	}

	public void setBackgroundColor(int color) {
		// 若rootView未初始化,则getRootView()返回值为null
		if (rootView != null) {
			rootView.setBackgroundColor(color);;
		}
	}

	/**
	 * 设置左边文本的大小、上下边距及颜色
	 * 
	 * @param textsize
	 *            文本大小
	 * @param margin
	 *            上下边距
	 * @param color
	 *            颜色
	 */
	public void setTextStyle(int textsize, int margin, int color) {

		if (text_left.getVisibility() == View.VISIBLE) {
			// The cast requires the text to sit inside a RelativeLayout in the inflated layout.
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) text_left.getLayoutParams();
			// A margin of 0 still applies and clears the top and bottom margins; a negative value
			// leaves them as they are. For example, 8 gives 8 dp above and below.
			if (margin >= 0) {
				widgetmarginDefault = margin;
				params.setMargins(0, CommonUtil.dip2px(context, widgetmarginDefault), 0, CommonUtil.dip2px(context,
						widgetmarginDefault));
				text_left.setLayoutParams(params);
			}

			if (textsize > 0) {
				textSizeDefault = textsize;
				// The float overload of setTextSize reads the value as sp.
				text_left.setTextSize(textSizeDefault);
			}
			// 0 means keep the current colour, so a fully transparent colour cannot be set here.
			if (color != 0) {
				colorDefault = color;
				text_left.setTextColor(colorDefault);
			}
		}

	}

	/**
	 * 设置右边图标的大小
	 * 
	 * @param iconSize
	 *            右边图标的大小
	 * @param iconRight
	 *            右边图标距离右边的margin
	 */
	public void setIconReightStyle(int iconSize, int iconRight) {
		// A hidden icon skips the whole method, including the size and margin changes.
		if (icon_reight.getVisibility() == View.VISIBLE) {
			if (iconSize > 0) {
				imgSizeDefault = iconSize;
			}
			// 右边的图标
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) icon_reight.getLayoutParams();
			// The size is applied even when iconSize is 0 or less, using the stored static; for
			// example, iconSize 0 on a fresh class gives 20 dp by 20 dp.
			params.width = CommonUtil.dip2px(context, imgSizeDefault);
			params.height = CommonUtil.dip2px(context, imgSizeDefault);
			if (iconRight >= 0) {
				iconRightDefault = iconRight;
			}
			// Only the right margin is set; the left, top and bottom margins become 0.
			params.setMargins(0, 0, CommonUtil.dip2px(context, iconRightDefault), 0);
			icon_reight.setLayoutParams(params);
		}
	}

	/**
	 * 得到文本的内容
	 * 
	 * @param key1
	 *            未使用
	 * @return
	 */
	public String getText(CharSequence key1) {
		// Leading and trailing whitespace is removed before returning.
		return text_left.getText().toString().trim();
	}

	/**
	 * 设置文本
	 * 
	 * @param text
	 */
	public void setText(CharSequence text) {
		text_left.setText(text);
	}

	// -----------------------------------------------------------------------------------------// 封装setText()
	/**
	 * 通过资源id设置文本
	 * 
	 * @param resid
	 */
	public void setText(int resid) {
		text_left.setText(resid);
	}

	// ------------------------------------------------------------------------------------------
	/**
	 * 设置图标
	 * 
	 * @param iconRes
	 */
	public void setIconReightRes(int iconRes) {
		if (icon_reight.getVisibility() == View.VISIBLE) {
			icon_reight.setImageResource(iconRes);
		}
	}

	public void setRootView(int id) {
		// rootView is only assigned in initView, so this must come after it.
		this.rootView.setId(id);
	}

	public View getRootView() {
		return rootView;
	}
}
