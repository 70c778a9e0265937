/*
 * Base activity that fills the main region with a GridView inset by a 10dp margin on each side.
 * Subclasses supply the adapter, column count and item-click listener through setter methods.
 * notifyData and isAdapterEmpty work on the adapter stored by setGridView.
 */
package cc.evrotra.online.base;

import android.view.View;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.LinearLayout;

import cc.evrotra.online.R;
import cc.evrotra.online.utils.CommonUtil;

/**
 * 只向下延伸gridview的基类
 */
public abstract class TwoPartModelGridViewBottomBaseActivity extends TwoPartModelBottomBaseActivity {
	private GridView gv;
	private BaseAdapter adapter;
	
	private int marginTop = 0;
	private int marginLeft;
	private int marginRight;
	private int marginBottom = 0;
	
	@Override
	public View initTwelfthLayout() {
		View rootView =  View.inflate(context, R.layout.layout_gridview, null);
		gv = (GridView)rootView.findViewById(R.id.gridView);
		
		// The 10dp side gap is converted to pixels so it scales with screen density.
		marginRight = marginLeft = CommonUtil.dip2px(context, 10.0F);
		// This cast requires the GridView's parent in layout_gridview to be a LinearLayout.
		LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) gv.getLayoutParams();
		params.setMargins(marginLeft, marginTop, marginRight, marginBottom);
		gv.setLayoutParams(params);
		
		return rootView;
	}
	
	/**
	 * 设置上边距
	 * @param margin
	 */
	public void setGVMarginTop(int margin){
		// marginTop is read only in initTwelfthLayout, so a new value affects the margins only if
		// it is set before that runs.
		marginTop = margin;
	}
	
	/**
	 * 设置adapter
	 * @param adapter
	 */
	public void setGridView(BaseAdapter adapter){
		this.adapter = adapter;
		gv.setAdapter(adapter);
	}
	
	/**
	 * 设置条目监听
	 * @param litener
	 */
	public void setOnItemClickListion(AdapterView.OnItemClickListener litener){
		if(null !=litener)
			gv.setOnItemClickListener(litener);
	}
	
	public void setNumColumns(int num){
		gv.setNumColumns(num);
	}
	
	/**
	 * 
	 * 更新数据
	 */
	public void notifyData(){
		// setGridView must have stored an adapter before this is called.
		adapter.notifyDataSetChanged();
	}
	
	/**
	 * This is true only when no adapter has been set; an adapter with zero items still returns
	 * false.
	 */
	public boolean isAdapterEmpty(){
		if(null == adapter)
			return true;
		return false;
	}
}
