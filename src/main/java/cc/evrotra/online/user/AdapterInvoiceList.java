/*
 * Shows invoice records in a RecyclerView. The constructor stores the item list and row layout,
 * onCreateViewHolder inflates that layout into a holder that looks up seven text views once, and
 * onBindViewHolder fills them from the InvoiceItem at each position. The state code is mapped to a
 * label, and the postage text decides whether a companion view is shown.
 */
package cc.evrotra.online.user;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.user.bean.BeanInvoiceList;
import cc.evrotra.online.user.bean.BeanInvoiceList.InvoiceItem;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AdapterInvoiceList extends AbsRecyclerViewAdapter{

	private List<InvoiceItem> chooseOrderItems;
	
	public AdapterInvoiceList(Context context, List<InvoiceItem> list) {
		super();
		this.list = list;
		this.context = context;
		// onCreateViewHolder inflates resId, so it is set here before any row is created.
		setResId(R.layout.activity_invoicelist_item);	
		chooseOrderItems = new ArrayList<BeanInvoiceList.InvoiceItem>();
	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(parent.getContext()).inflate(resId, parent,false);
        MyViewHolder vh = new MyViewHolder(view);
        return vh;
	}
	
	class MyViewHolder extends RecyclerView.ViewHolder{

		TextView tv_createTime,tv_sendWay,tv_pay_sum,tv_state,tv_address,tv_postage_pay,tv_postage;
		
		public MyViewHolder(View view) {
			super(view);
			tv_createTime = (TextView) view.findViewById(R.id.tv_createTime);
			tv_sendWay  = (TextView) view.findViewById(R.id.tv_sendWay);
			tv_pay_sum = (TextView) view.findViewById(R.id.tv_pay_sum);
			tv_state = (TextView)view.findViewById(R.id.tv_state);
			tv_address = (TextView)view.findViewById(R.id.tv_address);
			tv_postage_pay = (TextView)view.findViewById(R.id.tv_postage_pay);
			tv_postage = (TextView)view.findViewById(R.id.tv_postage);
		}
	}
	
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
		final InvoiceItem item= (InvoiceItem) list.get(position);

		MyViewHolder holder = (MyViewHolder) viewHolder;
		
		holder.tv_createTime.setText( item.createTime );
		holder.tv_sendWay.setText( item.sendWay );
		holder.tv_pay_sum.setText(item.sum);
		// State "0" shows not invoiced, "1" shows invoicing, and any other value, null included,
		// shows invoiced.
		if(("0").equals(item.state)){
			holder.tv_state.setText("未开票");
		}else if(("1").equals(item.state)){
			holder.tv_state.setText("开票中");
		}else{
			holder.tv_state.setText("已开票");
		}
		// The postage-pay view is shown only when the whole postage string is digits, so "12"
		// shows it and "free" hides it. Visibility is set in both cases because holders are reused
		// across rows.
		Pattern pat=Pattern.compile("[0-9]*");
	    Matcher mat=pat.matcher(item.postage);
		holder.tv_postage_pay.setVisibility(mat.matches() ? View.VISIBLE : View.GONE);
		holder.tv_postage.setText(item.postage);
	    holder.tv_address.setText(item.address);
		
		super.onBindViewHolder(viewHolder, position);
	}
}
