/*
 * Shows the user's coupons as one flat list split into two titled sections. The constructor merges
 * the unused and expired lists into list, with a header item before each group. It keeps
 * unusedList so onBindViewHolder can tell from a position which section a coupon row falls in.
 * Each bind shows either the header or the coupon body, and for a coupon it picks the background,
 * discount text and validity range.
 */
package cc.evrotra.online.user;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.user.bean.BeanMyCoupon;
import cc.evrotra.online.user.bean.BeanMyCoupon.CouponItem;
import cc.evrotra.online.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @ClassName: AdapterMyCoupon
 * @Description: 优惠券列表适配器
 */
public class AdapterMyCoupon extends AbsRecyclerViewAdapter {

	// 未使用数据集合
	List<BeanMyCoupon.CouponItem> unusedList;

	public AdapterMyCoupon(Context context, List<BeanMyCoupon.CouponItem> unusedList,
						   List<BeanMyCoupon.CouponItem> otherList) {
		super();
		this.unusedList = unusedList;
		this.context = context;
		// list is a new merged list. unusedList is kept as passed and is used only for its size
		// when binding.
		this.list = dataclasstify(unusedList, otherList);
		setResId(R.layout.activity_coupon_item);

	}

	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

		View view = LayoutInflater.from(parent.getContext()).inflate(resId,
				parent, false);
		MyViewHolder vh = new MyViewHolder(view);
		return vh;
	}

	class MyViewHolder extends RecyclerView.ViewHolder {

		LinearLayout layout_coupon_title;//优惠券头部（未使用、已过期：显示数量）
		TextView tv_coupon_title;

		RelativeLayout layout_coupon_content;//优惠券内容（优惠券信息）
		TextView tv_coupon_name;
		TextView tv_discount;
		TextView tv_discount_suffix;
		TextView tv_termofvalidity;


		public MyViewHolder(View view) {
			super(view);
			layout_coupon_title = (LinearLayout) view
					.findViewById(R.id.layout_coupon_title);
			tv_coupon_title = (TextView) view
					.findViewById(R.id.tv_coupon_title);

			layout_coupon_content = (RelativeLayout) view
					.findViewById(R.id.layout_coupon_content);
			tv_coupon_name = (TextView) view
					.findViewById(R.id.tv_coupon_name);
			tv_discount = (TextView) view
					.findViewById(R.id.tv_discount);
			tv_discount_suffix = (TextView) view
					.findViewById(R.id.tv_discount_suffix);
			tv_termofvalidity = (TextView) view
					.findViewById(R.id.tv_termofvalidity);

		}
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {

		final CouponItem item = (CouponItem) list.get(position);
		MyViewHolder holder = (MyViewHolder) viewHolder;

		// An empty digestHeaders marks a real coupon, because header items carry only
		// digestHeaders. Both views get their visibility set in each branch because a recycled
		// holder may last have shown the other kind.
		if (StringUtil.isEmpty(item.digestHeaders)) {// 优惠券条目，显示优惠券信息
			holder.layout_coupon_title.setVisibility(View.GONE);
			holder.layout_coupon_content.setVisibility(View.VISIBLE);

			// The layout is a header at 0, unused coupons at 1..n, the second header at n+1, and
			// expired coupons after that. With n = 3, positions 5 and up get the expired
			// background. A null unusedList counts as 0, which matches the empty header
			// dataclasstify adds.
			if (position > (unusedList == null ? 0 : unusedList.size()) + 1) {// 已过期
				holder.layout_coupon_content.setBackground(context.getResources()
						.getDrawable(R.drawable.coupon_expired));
			} else {
				holder.layout_coupon_content.setBackground(context.getResources().getDrawable(R.drawable.coupon_bg));
			}

			// Type "1" shows the course name. Every other type is treated as a discount and shows
			// a generic name.
			if ("1".equals(item.couponType)) {// 限时免费
				holder.tv_discount.setText("限时免费");
				holder.tv_coupon_name.setText(item.courseNam);
				holder.tv_discount_suffix.setVisibility(View.GONE);
			} else {// 打折
				// saleNum is split at the dot so the whole part shows large and the fraction goes
				// in the suffix. "8.5" gives "8" and ".5折", while "8" gives "8" and ".0折".
				String strDiscount = item.saleNum;
				String[] sDiscount;
				if (strDiscount.contains(".")){
					sDiscount = item.saleNum.split("\\.");
				}else {
					sDiscount = new String[]{strDiscount};
				}
				holder.tv_discount.setText(sDiscount[0]);
				holder.tv_coupon_name.setText("全类课程都可以使用");
				holder.tv_discount_suffix.setVisibility(View.VISIBLE);
				if (sDiscount.length == 2){
					holder.tv_discount_suffix.setText("." + sDiscount[1] + "折");
				}else {
					holder.tv_discount_suffix.setText(".0" + "折");
				}
			}
			holder.tv_termofvalidity.setText(item.startDate + context.getString(R.string.hengxian) + item.endDate);

		} else {// 优惠券分类标题（未使用、已过期及数量）
			holder.layout_coupon_title.setVisibility(View.VISIBLE);
			holder.layout_coupon_content.setVisibility(View.GONE);

			holder.tv_coupon_title.setText(item.digestHeaders);
		}

		super.onBindViewHolder(viewHolder, position);
	}

	/**
	 * 生成只含分类标题的条目
	 **/
	private BeanMyCoupon.CouponItem getCourseItemTitle(String digestHeaders) {
		// CouponItem is an inner class, so creating one needs a BeanMyCoupon instance. Only
		// digestHeaders is set on this item.
		BeanMyCoupon.CouponItem ci = new BeanMyCoupon().new CouponItem();
		ci.digestHeaders = digestHeaders;
		return ci;
	}

	private List<BeanMyCoupon.CouponItem> dataclasstify(List<BeanMyCoupon.CouponItem> unusedList, List<BeanMyCoupon.CouponItem> otherList) {

		// Each group gets its header even when it is null or empty, so the list always holds at
		// least two items.
		List<BeanMyCoupon.CouponItem> listcomplete = new ArrayList<BeanMyCoupon.CouponItem>();

		if (unusedList != null) {
			listcomplete
					.add(getCourseItemTitle("未使用(" + unusedList.size() + ")"));
			listcomplete.addAll(unusedList);
		}else {
			listcomplete
					.add(getCourseItemTitle("未使用(" + 0 + ")"));
		}
		if (otherList != null) {
			listcomplete
					.add(getCourseItemTitle("已过期(" + otherList.size() + ")"));
			listcomplete.addAll(otherList);
		}else {
			listcomplete
					.add(getCourseItemTitle("已过期(" + 0 + ")"));
		}

		return listcomplete;
	}

}
