package cc.evrotra.online.view.factory;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import cc.evrotra.online.R;

/**
 * One legend row of a money-detail pie: a colour swatch, the title and the amount. The total row
 * has no swatch; its amount is coloured by income or outlay.
 */
public class MyLegendItem {

	private View rootView;

	/** The total row. */
	public View initView(Context context, String title, String money, boolean isIncome) {
		initView(context, title, money);
		rootView.findViewById(R.id.legend_color).setVisibility(View.GONE);
		((TextView) rootView.findViewById(R.id.legend_money)).setTextColor(
				context.getResources().getColor(isIncome ? R.color.color_ff5252 : R.color.color_333333));
		return rootView;
	}

	/** A slice's row, with the slice's colour. */
	public View initView(Context context, int color, String title, String money) {
		initView(context, title, money);
		rootView.findViewById(R.id.legend_color).setBackgroundColor(color);
		return rootView;
	}

	private void initView(Context context, String title, String money) {
		rootView = View.inflate(context, R.layout.factory_legend_item, null);
		((TextView) rootView.findViewById(R.id.legend_title)).setText(title);
		((TextView) rootView.findViewById(R.id.legend_money)).setText(money);
	}

	public View getRootView() {
		return rootView;
	}
}
