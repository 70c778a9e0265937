/*
 * Builds one row with a left icon, a text and a right icon from an inflated layout and keeps its
 * three children for the setters. initView must run first, since every setter uses the views and
 * the context it stores. The style setters convert dp to px with CommonUtil.dip2px. They cast the
 * children's layout params to RelativeLayout params, so the layout must place them in a
 * RelativeLayout. The row gets LinearLayout params, so it is meant to be added to a LinearLayout.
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

/**
 * 一行：左边图标、文本，右边图标。先调 initView 再调各 setter
 */
public class MyHorizontalRow4Item {

	// 行的上边距（dp），所有行共用
	private static int marginTopDefault = 0;
	/**
	 * Null until initView runs.
	 */
	private View rootView;
	private Context context;
	private ImageView icon_left;
	private TextView text;
	private ImageView icon_reight;

	public MyHorizontalRow4Item(int showStyle) {
	}

	/**
	 * Static: applies only to rows built after the call; rows already built keep their margin.
	 */
	public static void setMarginTopDefault(int marginTop) {
		marginTopDefault = marginTop;
	}

	public View initView(Context context) {
		this.context = context;
		rootView = View.inflate(context, R.layout.factory_horizontalrow4_item, null);
		icon_left = (ImageView) rootView.findViewById(R.id.icon_left);
		text = (TextView) rootView.findViewById(R.id.text);
		icon_reight = (ImageView) rootView.findViewById(R.id.icon_reight);
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams
				(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		// The shared top margin is read in dp and converted for this context at build time.
		layoutParams.topMargin = CommonUtil.dip2px(context, marginTopDefault);
		rootView.setLayoutParams(layoutParams);
		return rootView;
	}

	public void setText(CharSequence text) {
		this.text.setText(text);
	}

	public void setIconLiftRes(int iconRes) {
		icon_left.setImageResource(iconRes);
	}

	/**
	 * 左边图标的大小及左边距（dp）
	 */
	public void setIconLiftStyle(int iconSize, int marginLeft) {
		// The cast throws if the icon's parent in the layout is not a RelativeLayout.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) icon_left.getLayoutParams();
		params.width = CommonUtil.dip2px(context, iconSize);
		params.height = CommonUtil.dip2px(context, iconSize);
		params.setMargins(CommonUtil.dip2px(context, marginLeft), 0, 0, 0);
		icon_left.setLayoutParams(params);
	}

	/**
	 * 文本的大小、左边距、宽度（dp）及颜色
	 */
	public void setTextStyle(int textSize, int marginLeft, int width, int color) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) text.getLayoutParams();
		params.width = CommonUtil.dip2px(context, width);
		params.setMargins(CommonUtil.dip2px(context, marginLeft), 0, 0, 0);
		text.setLayoutParams(params);
		// TextView.setTextSize with a single number uses sp, while the widths and margins here are
		// dp.
		text.setTextSize(textSize);
		// A colour value, not a resource id.
		text.setTextColor(color);
	}

	public void setIconReightRes(int iconRes) {
		icon_reight.setImageResource(iconRes);
	}

	/**
	 * 右边图标的大小及右边距（dp）
	 */
	public void setIconReightStyle(int iconSize, int marginRight) {
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) icon_reight.getLayoutParams();
		params.width = CommonUtil.dip2px(context, iconSize);
		params.height = CommonUtil.dip2px(context, iconSize);
		params.setMargins(0, 0, CommonUtil.dip2px(context, marginRight), 0);
		icon_reight.setLayoutParams(params);
	}

	public void setRootView(int id) {
		this.rootView.setId(id);
	}

	public View getRootView() {
		return rootView;
	}
}
