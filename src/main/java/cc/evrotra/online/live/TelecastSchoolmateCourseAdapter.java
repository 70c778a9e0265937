/*
 * Binds each course schoolmate to a list row showing avatar, name, company and city. When the
 * adapter type is "live", it also shows a follow button whose drawable follows the item's isFriend
 * value. Tapping the button while logged out opens the login dialog. With isFriend "2" a tap sends
 * a follow request through getData; any other non-empty value shows a hint instead. getData
 * disables the button while the request runs and writes the server's answer back into the item, so
 * a later bind of that row draws the new state.
 */
package cc.evrotra.online.live;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.Attention;
import cc.evrotra.online.base.BaseActivity;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.schoolmate.bean.SchoolmateOfCourseBean;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.utils.UserStateUtil;
import cc.evrotra.online.view.CircleImageView;

import java.util.List;

public class TelecastSchoolmateCourseAdapter extends AbsRecyclerViewAdapter {
	private boolean isFreiend;
	/**
	 * Only the exact value "live" shows the follow button; any other value, including null, hides
	 * it in every row.
	 */
	String type;

	public TelecastSchoolmateCourseAdapter(Context context,
			List<SchoolmateOfCourseBean.SchoolmateItem> list, String type) {
		this.context = context;
		this.list = list;
		this.type = type;
		// Row layout that onCreateViewHolder inflates for every holder.
		this.resId = R.layout.telecast_pager_schoolmatecourse_item;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		final SchoolmateOfCourseBean.SchoolmateItem item = (SchoolmateOfCourseBean.SchoolmateItem) list.get(position);
		final MyViewHolder myHolder = (MyViewHolder) holder;
		// An empty avatar gets the default drawable set directly, so a recycled holder never keeps
		// the previous row's picture.
		if (!StringUtil.isEmpty(item.avatar)) {
			ImageUtils.setImage(item.avatar, myHolder.teacher_image,
					R.drawable.default_img);
		} else {
			myHolder.teacher_image.setImageResource(R.drawable.default_img);
		}
		myHolder.teacher_name.setText(item.name);
		// 设置公司
		if (StringUtil.isEmpty(item.company)) {
			// Empty company and empty city both show the same not-public text.
			myHolder.tv_company.setText("未公开");
		} else {
			myHolder.tv_company.setText(item.company);
		}
		// 设置职位
		if (StringUtil.isEmpty(item.city)) {
			myHolder.tv_position.setText("未公开");
		} else {
			myHolder.tv_position.setText(item.city);
		}
		// 直播类型时显示关注按钮
		if("live".equals(type)){
			myHolder.tv_attention.setVisibility( View.VISIBLE);
			//如果开发组给关注状态值为2，则代表未关注                        
			if("2".equals(item.isFriend)){
				myHolder.tv_attention.setBackgroundResource(R.drawable.attention_add);
				isFreiend=false;
			} else if("0".equals(item.isFriend)){
				//否则，查询到多对方的关注状态值不为2，且为0  ――――>代表已关注对方（加锁）
				myHolder.tv_attention.setBackgroundResource(R.drawable.attention_already);
				isFreiend=true;
			} 
			// A recycled holder may still be disabled from another row's request.
			myHolder.tv_attention.setEnabled(true);
			//设置学生点击事件
			myHolder.tv_attention.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!UserStateUtil.isLogined()) { // 如果未登录
						UserStateUtil.NotLoginDialog(context);
					}else{
						// The listener reads item.isFriend when tapped, not when bound. After
						// getData stores "0" or "1", a second tap shows the unfollow hint instead
						// of sending another request. An empty isFriend makes the tap do nothing.
						if(!StringUtil.isEmpty(item.isFriend)){
							if ("2".equals(item.isFriend)) {
								getData(myHolder, item);
							} else {
								ShowUtils.showMsg(context, "请在我的关注中，取消对其关注");
							}
						}
					}
				}
			});
			//默认未关注他
			switch (item.isFriend == null ? "" : item.isFriend) {
			case "0":// 已关注
				myHolder.tv_attention.setVisibility( View.VISIBLE);
				myHolder.tv_attention.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.attention_already));
				break;
			case "1":// 互相关注
				myHolder.tv_attention.setVisibility( View.VISIBLE);
				myHolder.tv_attention.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.attention_eachother));
				break;
			case "2":
				// With no signed-in user id the add drawable is shown, and a tap then stops at the
				// login check.
				if (UserStateUtil.getUserId()!= null ) {
					if(UserStateUtil.getUserId().equals(item.uid)){
						myHolder.tv_attention.setVisibility( View.GONE);
					}else{
						myHolder.tv_attention.setVisibility( View.VISIBLE);
						myHolder.tv_attention.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.attention_add));
					}
				}else{
					myHolder.tv_attention.setVisibility( View.VISIBLE);
					myHolder.tv_attention.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.attention_add));
				}
				break;
			default:// 未关注
				myHolder.tv_attention.setVisibility( View.VISIBLE);
				myHolder.tv_attention.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.attention_add));
				break;
			}
		}else{
			myHolder.tv_attention.setVisibility( View.GONE);
		}
		super.onBindViewHolder(holder, position);
	}

	@Override
	public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		// Inflates without attaching to the parent; RecyclerView attaches the row itself.
		View view = LayoutInflater.from(parent.getContext()).inflate(resId,
				parent, false);
		return new MyViewHolder(view);
	}

	class MyViewHolder extends RecyclerView.ViewHolder {
		CircleImageView teacher_image;
		TextView teacher_name, tv_company, tv_position;
		TextView tv_attention;

		public MyViewHolder(View parent) {
			super(parent);
			teacher_image = (CircleImageView) parent
					.findViewById(R.id.teacher_image);
			teacher_name = (TextView) parent.findViewById(R.id.teacher_name);
			tv_company = (TextView) parent.findViewById(R.id.tv_company);
			tv_position = (TextView) parent.findViewById(R.id.tv_position);
			tv_attention = (TextView) parent.findViewById(R.id.tv_attention);
		}
	}

	/**
	 * 加关注
	 */

	final void getData(final MyViewHolder holder, final SchoolmateOfCourseBean.SchoolmateItem item) {
		// Stays disabled until onSuccess or onFail re-enables it, so repeated taps cannot send a
		// second follow request while one is pending.
		holder.tv_attention.setEnabled(false);
		// The adapter's context must be a BaseActivity, since its TAG is passed with the request;
		// any other Context fails this cast.
		RequestVO requestVO = new RequestVO(ConstantsOnline.ATTENTION_OTHERS,
				context, ParamsMapUtil.getAttention(item.uid),
				new MyBaseParser(Attention.class), ((BaseActivity) context).TAG);
		NetUtil.getInstance().requestData(requestVO, new DataCallBack<Attention>() {
					@Override
					public void onSuccess(Attention attention) {
						if ("true".equals(attention.getSuccess())) {
							// After following, "0" from the server means a one-way follow; any
							// other value is shown as mutual. A holder rebound to another row
							// keeps that row's drawable.
							int pos = holder.getAdapterPosition();
							// Example: the holder was bound at position 3 and, after scrolling,
							// now shows position 10. list.get(10) is another object, so only item
							// is updated and the holder's view is left alone.
							if (pos == RecyclerView.NO_POSITION || list.get(pos) != item) {
								item.isFriend = "0".equals(attention.getEntity().getIsFriend()) ? "0" : "1";
							} else if ("0".equals(attention.getEntity().getIsFriend())) {
								item.isFriend = "0";
								holder.tv_attention
										.setBackgroundDrawable(context
												.getResources()
												.getDrawable(
														R.drawable.attention_already));
							} else {
								holder.tv_attention
										.setBackgroundDrawable(context
												.getResources()
												.getDrawable(
														R.drawable.attention_eachother));
								item.isFriend = "1";
							}
						} else {
							// A response whose success is not "true" leaves isFriend at "2", so
							// the user can tap again.
							ShowUtils.showMsg(context, attention.getMessage());
						}
						holder.tv_attention.setEnabled(true);
					}
					@Override
					public void onFail() {
						holder.tv_attention.setEnabled(true);
					}
				});
	}
}
