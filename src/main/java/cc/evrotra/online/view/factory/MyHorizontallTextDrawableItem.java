/*
 * Builds one full-width horizontal row from the factory_horizontalicontext_drawable_2item layout,
 * holding a left text and a right text that can each carry a compound drawable. initView must run
 * once first: it inflates the row, caches both TextViews and the context, and gives the row
 * LinearLayout params. All other methods except the background setters rely on those fields. Text
 * setters skip strings that StringUtil.isEmpty rejects, and drawable ids and paddings of 0 or less
 * are ignored, so one call can change any subset of text, icon and padding.
 */
package cc.evrotra.online.view.factory;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.utils.CommonUtil;
import cc.evrotra.online.utils.StringUtil;

public class MyHorizontallTextDrawableItem {

	/*
	 * 单一文字
	 */
	public static final int TEXT = 1;
	private View rootView;

	public static int showStyle = 0;
	private Context context;
	// 显示在左边的文本
	private TextView text_left;
	// 显示在右边的文本
	private TextView text_reight;
	// -----------文本的默认值
	private static float textSizeDefault = 15;
	/**
	 * Shared by the left and right style setters and by every instance, so the last non-zero
	 * colour passed to either one is stored here.
	 */
	private static int colorDefault = 0xff2b2b2b;
	private static int drawablePaddingDefault = 8;
	// ----------end

	public View initView(Context context) {
		this.context = context;
		rootView = View.inflate(context, R.layout.factory_horizontalicontext_drawable_2item, null);
		text_reight = (TextView) rootView.findViewById(R.id.tv_right);
		text_left = (TextView) rootView.findViewById(R.id.tv_left);
		// The parent is expected to be a LinearLayout; the row fills its width and wraps its
		// content height.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		rootView.setLayoutParams(layoutParams);
		return rootView;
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
			rootView.setBackgroundColor(color);
		}
	}

	/**
	 * 设置左边文本的大小及颜色
	 * 
	 * @param textsize
	 * @param color
	 */
	public void setLeftTextStyle(int textsize, int color) {

		if (text_left.getVisibility() == View.VISIBLE) {
			// The size is read as sp; 0 or less keeps the current size.
			if (textsize > 0) {
				textSizeDefault = textsize;
				text_left.setTextSize(textSizeDefault);
			}
			// 0 keeps the current colour, so a fully transparent colour cannot be set.
			if (color != 0) {
				colorDefault = color;
				text_left.setTextColor(colorDefault);
			}
		}

	}

	public void setRightTextStyle(int textsize, int color) {

		if (text_reight.getVisibility() == View.VISIBLE) {
			if (textsize > 0) {
				// Writes the same static that setLeftTextStyle uses, so the two sides do not keep
				// separate defaults.
				textSizeDefault = textsize;
				text_reight.setTextSize(textSizeDefault);
			}
			if (color != 0) {
				colorDefault = color;
				text_reight.setTextColor(colorDefault);
			}
		}

	}

	/**
	 * 0 1 2 3 依次为LEFT TOP RIGHT BOTTOM
	 */
	public void setLeftTextDrawableLeft(String text,int resid, int drawablePadding) {
		// Null or empty text keeps whatever the TextView already shows.
		if (!StringUtil.isEmpty(text)) {
			text_left.setText(text);
		}
		if (resid > 0) {
			Drawable drawable = ContextCompat.getDrawable(context, resid);
			// setCompoundDrawables draws the drawable at its own bounds, so without bounds it
			// would not show; here the bounds are taken from its minimum width and height.
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			// Sets all four slots at once, so any top, right or bottom drawable already on the
			// left text is removed.
			text_left.setCompoundDrawables(drawable, null, null, null);
		}
		if (drawablePadding > 0) {
			// The padding is given in dp and converted; for example, 8 becomes dip2px(context, 8)
			// pixels between the icon and the text.
			text_left.setCompoundDrawablePadding(CommonUtil.dip2px(context, drawablePadding));
		}
		
	}

	/**
	 * 设置左边文本
	 * 
	 * @param text
	 */
	public void setLeftText(String text) {
		if (!StringUtil.isEmpty(text)) {
			text_left.setText(text);
		}

	}

	/**
	 * 0 1 2 3 依次为LEFT TOP RIGHT BOTTOM
	 */
	public void setRightTextDrawableRight(String text,int resid, int drawablePadding) {
		if (!StringUtil.isEmpty(text)) {
			text_reight.setText(text);
		}
		if (resid > 0) {
			Drawable drawable = ContextCompat.getDrawable(context, resid);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			// Only the right slot is filled, so this call removes a drawable placed on the left by
			// setRightTextDrawableLeft.
			text_reight.setCompoundDrawables(null, null, drawable, null);
		}
		if (drawablePadding > 0) {
			text_reight.setCompoundDrawablePadding(CommonUtil.dip2px(context, drawablePadding));
		}
	}

	/**
	 * 设置右边文本
	 * 
	 * @param text
	 */
	public void setRightText(String text) {
		if (!StringUtil.isEmpty(text)) {
			text_reight.setText(text);
		}

	}



	public void setRightTextMaginRight(int margin) {
		// The cast requires the right text to sit inside a RelativeLayout; the existing params
		// object is changed directly.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) text_reight.getLayoutParams();
		if (margin>0) {
			// Only a margin above 0 is applied, and it zeroes the left, top and bottom margins.
			params.setMargins(0, 0, CommonUtil.dip2px(context, margin), 0);
		}
	}

	/**
	 * 0 1 2 3 依次为LEFT TOP RIGHT BOTTOM
	 */
	public void setRightTextDrawableLeft(String text,int resid, int drawablePadding) {
		if (!StringUtil.isEmpty(text)) {
			text_reight.setText(text);
		}
		if (resid > 0) {
			Drawable drawable = ContextCompat.getDrawable(context, resid);
			drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
			// Only the left slot is filled, so this call removes a drawable placed on the right by
			// setRightTextDrawableRight.
			text_reight.setCompoundDrawables(drawable, null, null, null);
		}
		if (drawablePadding > 0) {
			text_reight.setCompoundDrawablePadding(CommonUtil.dip2px(context, drawablePadding));
		}
		
	}

	// ------------------------------------------------------------------------------------------
	public void setRootView(int id) {
		// rootView is only assigned in initView, so this must come after it.
		this.rootView.setId(id);
	}

	public View getRootView() {
		return rootView;
	}
}
