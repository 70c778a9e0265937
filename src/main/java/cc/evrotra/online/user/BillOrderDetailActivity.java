/*
 * Shows the details of one invoice order: the order is read from the launching Intent, its header
 * fields fill four text views, and its line items fill a list. initTitle stores the order and
 * copies its items into trxorderDetailLists, initContentView inflates the layout and binds the
 * views, and initData writes the header and attaches an adapter over that same list. initData
 * needs both earlier steps, since it reads orderListItem and the bound views.
 */
package cc.evrotra.online.user;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.BaseMyAdapter;
import cc.evrotra.online.base.TitleBaseActivity;
import cc.evrotra.online.user.bean.BeanInvoiceIssue;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.ShowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 *
 * 发票——订单明细
 *
 */
public class BillOrderDetailActivity extends TitleBaseActivity{

	private TextView tv_orderNumber,tv_orderTime,tv_payWay,tv_payNum;
    private ListView bill_listView;
    private BeanInvoiceIssue.OrderListItem orderListItem;
    /**
     * Backing list for the adapter built in initData; the adapter is given this very instance, so
     * the items copied in initTitle are what the rows show.
     */
    List<BeanInvoiceIssue.TrxorderDetailList> trxorderDetailLists=new ArrayList<BeanInvoiceIssue.TrxorderDetailList>();
	
    @Override
	protected void initTitle() {
		setTitleText("订单明细");
        // The order arrives as a serializable extra under key "OrderListItem". When it is missing,
        // only a message is shown and the screen stays empty.
        orderListItem = (BeanInvoiceIssue.OrderListItem)getIntent().getSerializableExtra("OrderListItem");
        if(orderListItem==null){
        	ShowUtils.showMsg(context,"获取数据失败，请稍后再试");
		}else{
			// Clearing first means a repeated initTitle replaces the items instead of appending a
			// second copy.
			trxorderDetailLists.clear();
			trxorderDetailLists.addAll(orderListItem.trxorderDetailList);
		}
	}

	@Override
	protected View initContentView() {
		View view=View.inflate(context, R.layout.activity_bill_orderdetail, null);
		
		tv_orderNumber=(TextView) view.findViewById(R.id.tv_orderNumber);
		tv_orderTime=(TextView) view.findViewById(R.id.tv_orderTime);
		tv_payWay=(TextView) view.findViewById(R.id.tv_payWay);
		tv_payNum=(TextView) view.findViewById(R.id.tv_payNum);
		bill_listView=(ListView) view.findViewById(R.id.bill_listView);
		return view;
	}

	@Override
	protected void initData() {
        // With no order the header stays blank and no adapter is set, so the list shows nothing.
        if (orderListItem == null) return;
        //订单号
        tv_orderNumber.setText(orderListItem.requestId);
        tv_orderTime.setText(orderListItem.createTime);
        tv_payWay.setText(orderListItem.payType);
        //支付金额
        tv_payNum.setText(orderListItem.orderAmount+"");
		bill_listView.setAdapter(new BaseMyAdapter(this, trxorderDetailLists){
			public View getView(int position, View convertView, ViewGroup parent) {
				BillViewHolder viewHolder;
				// Rows are reused: a new row inflates the layout and keeps its views in a
				// BillViewHolder set as the tag, while a recycled row just reads that tag back,
				// avoiding repeated findViewById calls.
				if(convertView==null){
					viewHolder=new BillViewHolder();
					convertView=View.inflate(context, R.layout.bill_order_listview, null);
					viewHolder.iv_pic=(ImageView) convertView.findViewById(R.id.iv_pic);
					viewHolder.title=(TextView) convertView.findViewById(R.id.tv_courseName);
					viewHolder.tv_lessonTime=(TextView) convertView.findViewById(R.id.tv_lessonTime);
					viewHolder.tv_payNum=(TextView) convertView.findViewById(R.id.tv_payNum);
					convertView.setTag(viewHolder);
				}else{
					viewHolder=(BillViewHolder) convertView.getTag();
				}
                if(trxorderDetailLists!=null){
                    if(trxorderDetailLists.get(position).courseImgUrl!=null){
                        ImageUtils.setImage(trxorderDetailLists.get(position).courseImgUrl,viewHolder.iv_pic,R.drawable.default_img);
                    }else{
                        viewHolder.iv_pic.setImageResource(R.drawable.default_img);
                    }
                    viewHolder.title.setText(trxorderDetailLists.get(position).courseName);
                    //课时
                    viewHolder.tv_lessonTime.setText(trxorderDetailLists.get(position).lessionNum);
                    //支付金额
                    viewHolder.tv_payNum.setText(trxorderDetailLists.get(position).currentPrice);
                }
				return convertView;
			}
			class BillViewHolder{
				ImageView iv_pic;
				TextView title;
				TextView tv_lessonTime;
				TextView tv_payNum;
			}
		});
	}
}
