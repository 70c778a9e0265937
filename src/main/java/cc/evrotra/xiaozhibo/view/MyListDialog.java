/*
 * Chainable wrapper around a Dialog that shows a list of strings with an optional cancel button at
 * the bottom. Calls must follow this order: the constructor, then builder(), which creates the
 * dialog and finds the views, then the setters, then show(). A setter called before builder()
 * would dereference null fields.
 */
package cc.evrotra.xiaozhibo.view;

import android.app.Dialog;
import android.content.Context;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cc.evrotra.xiaozhibo.R;
import cc.evrotra.online.base.BaseMyAdapter;
import cc.evrotra.xiaozhibo.xzbnet.StringUtil;

import java.util.List;

public class MyListDialog {
	private Context   context;
	Dialog            dialog;
	private LinearLayout ll_bottom;
	private View view_bottom;
	private Display   display;
	private ListView listview;
	private Button cancel;
	
	/**
	 * Keeps the default display so builder() can size the dialog to the screen width.
	 */
	public MyListDialog(Context context) {
		this.context = context;
		WindowManager windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		display = windowManager.getDefaultDisplay();
	}

	@SuppressWarnings("deprecation")
	public MyListDialog builder() {
		// 获取Dialog布局
		View view = LayoutInflater.from(context).inflate(R.layout.layout_bottomlist_dialog, null);
		LinearLayout root=(LinearLayout)view.findViewById(R.id.root);
		listview = (ListView) view.findViewById(R.id.listview);
		view_bottom = view.findViewById(R.id.view_bottom);
		ll_bottom = (LinearLayout) view.findViewById(R.id.ll_bottom);
		cancel = (Button) view.findViewById(R.id.cancel);
		
		// 定义Dialog布局和参数
		dialog = new Dialog(context, R.style.AlertDialogStyle);
		// The content view sits inside a FrameLayout, so root gets FrameLayout params: display
		// width and wrap-content height.
		dialog.setContentView(view);

		// 调整dialog背景大小
		root.setLayoutParams(new FrameLayout.LayoutParams((int) (display.getWidth()),ViewGroup.LayoutParams.WRAP_CONTENT));

		return this;
	}

	public MyListDialog setTitle(String title) {
		return this;
	}
	
	
	
	public MyListDialog setListView(final List<String> list,AdapterView.OnItemClickListener listener) {
		
		// A null or empty list leaves the ListView without an adapter or a click listener.
		if(list!=null && list.size()!=0){
			
			listview.setAdapter(new BaseMyAdapter<String>(context, list) {
				
				@Override
				public View getView(int position, View convertView, ViewGroup parent) {
					// Reuses the row's tagged ViewHolder, so findViewById runs only when a row is
					// first inflated.
					ViewHolder holder=null;
					if(convertView==null){
						convertView=View.inflate(context, R.layout.layout_bottomlist_dialog_item, null);
						 holder=new ViewHolder();
						 holder.tv_name=(TextView)convertView.findViewById(R.id.tv_name);
						 convertView.setTag(holder);
					}else {
						holder=(ViewHolder)convertView.getTag();
					}
					holder.tv_name.setText(list.get(position));
					return convertView;
				}
			});
			
			// The listener receives the clicked position, which indexes into list.
			listview.setOnItemClickListener(listener);
		}
		return this;
	}
	
	class ViewHolder{
		TextView tv_name;
	}

	public boolean isShowing() {
		return dialog.isShowing();
	}
	
	/**
	 * true adds the default cancel button labelled with R.string.cancel. false does nothing.
	 */
	public MyListDialog setCancelButton(boolean cancel){
		if(cancel==true){
		setCancelButton(null,null);
		}
		return this;
	}

	public MyListDialog setCancelButton(String name,final View.OnClickListener listener) {
		// Shows the bottom button area and hides view_bottom. An empty name falls back to the
		// default label.
		ll_bottom.setVisibility(View.VISIBLE);
		view_bottom.setVisibility(View.GONE);
		if(StringUtil.isEmpty(name)){
			cancel.setText(R.string.cancel);
		}else {
			cancel.setText(name);
		}
		cancel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The caller's listener runs before the dialog is dismissed.
				if(listener!=null){
					listener.onClick(v);
				}
				dialog.dismiss();
			}
		});
		return this;
	}
	
	/**
	 * Controls whether the back key closes the dialog.
	 */
	public MyListDialog setCancelable(boolean cancel){
		
		dialog.setCancelable(cancel);
		return this;
	}

	public void dismiss() {
		dialog.dismiss();
	}

	public void show() {
		dialog.show();
	}
	/**
	 * Gives callers the dialog window for further adjustments. Requires builder() first.
	 */
	public Window getWindow(){
		
		return dialog.getWindow();
	}
}
