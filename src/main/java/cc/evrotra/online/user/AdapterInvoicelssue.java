/*
 * Lists orders the user can pick for an invoice and tracks the picks. Each bind fills one row from
 * an OrderListItem and wires its check box to add or remove that item in chooseOrderItems. That
 * list outlives the rows, so recycled rows show the right check state. getOrderArray turns the
 * current picks into a comma-separated id string, and chooseListClear empties them.
 */
package cc.evrotra.online.user;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.user.bean.BeanInvoiceIssue;
import cc.evrotra.online.user.bean.BeanInvoiceIssue.OrderListItem;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class AdapterInvoicelssue extends AbsRecyclerViewAdapter{

	/**
	 * Holds the selected orders in the order they were checked. Membership uses OrderListItem's
	 * equals, and the same list drives both the check boxes and getOrderArray.
	 */
	List <OrderListItem> chooseOrderItems;
	
	public AdapterInvoicelssue(Context context, List<OrderListItem> list) {
		super();
		this.list = list;
		this.context = context;
		setResId(R.layout.activity_invoicelssue_item);	
		chooseOrderItems = new ArrayList<BeanInvoiceIssue.OrderListItem>();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(resId, parent,false);
        MyViewHolder vh = new MyViewHolder(view);
        return vh;
	}
	
	class MyViewHolder extends RecyclerView.ViewHolder{

		CheckBox cb_choose;
		TextView tv_order_time,tv_order_number,tv_pay,tv_pay_type;
		ImageView iv_delete;
		FrameLayout fl_itemlist;
		RelativeLayout rl_details;
		
		public MyViewHolder(View view) {
			super(view);
			fl_itemlist = (FrameLayout) view.findViewById(R.id.fl_itemlist);
			cb_choose = (CheckBox) view.findViewById(R.id.cb_choose);
			tv_order_number = (TextView) view.findViewById(R.id.tv_order_number);
			tv_order_time = (TextView) view.findViewById(R.id.tv_order_time);
			tv_pay = (TextView) view.findViewById(R.id.tv_pay);
			tv_pay_type = (TextView) view.findViewById(R.id.tv_pay_type);
			rl_details = (RelativeLayout) view.findViewById(R.id.rl_details);
		}
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		final OrderListItem item= (OrderListItem) list.get(position);

		MyViewHolder holder = (MyViewHolder) viewHolder;
		
		holder.tv_order_number.setText(String.valueOf(item.trxorderId ));
		holder.tv_order_time.setText(item.createTime);
		holder.tv_pay.setText(String.valueOf(item.amount));
		holder.tv_pay_type.setText(item.payType);
		
		// The old listener is dropped first, so restoring this item's check state does not
		// change the previous item's selection.
		holder.cb_choose.setOnCheckedChangeListener(null);
		// The check state comes from the shared selection list rather than the row, since a
		// recycled holder still shows the last item's state.
		holder.cb_choose.setChecked(chooseOrderItems.contains(item));
		// The listener captures this position's item, so a toggle adds or removes exactly that
		// item.
		holder.cb_choose.setOnCheckedChangeListener(new OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					chooseOrderItems.add(item);
				}else{
					chooseOrderItems.remove(item);
				}
			}
		});
		super.onBindViewHolder(viewHolder, position);
	}
	
	/**
	 * 获取已选的order，以逗号分隔；未选时返回null
	 */
	public String getOrderArray(){

		// Builds "id,id," and then drops the final comma, so picks with trxorderId 101 and 205
		// give "101,205". Nothing is built when the selection is empty.
		String orderid = null;
		if(chooseOrderItems.size()>0){
			orderid ="";
			Iterator<OrderListItem> it = chooseOrderItems.iterator();
			while(it.hasNext()){
				OrderListItem c = it.next();
				orderid += c.trxorderId +",";
			}
			orderid = orderid.substring(0, orderid.length()-1);
		}
		return orderid;
	}
	
	/**
	 * 清空已选中的内容
	 */
	public void chooseListClear(){
		// Only the selection list is cleared. Visible check boxes keep their state until their
		// rows are bound again.
		chooseOrderItems.clear();
	}
}
