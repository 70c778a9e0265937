/*
 * Binds the roster screen for a single activity: row 0 shows the activity's details, and each
 * later row shows one joined member from the list. onBindViewHolder fills the header from the
 * activity bean and the member rows from the list. It also wires two server requests: the header's
 * join button calls initJoinSport, and a member's follow button calls getData, which hands the
 * server reply to setFreiendStatue. The joinNumber and gvAdapter fields carry values from one
 * header bind to later callbacks and binds. Several handlers cast the shared context, so it must
 * be a BaseActivity.
 */
package cc.evrotra.online.sport;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import cc.evrotra.online.OnlineApp;
import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.Attention;
import cc.evrotra.online.base.BaseActivity;
import cc.evrotra.online.base.BaseMyAdapter;
import cc.evrotra.online.function.ImageActivity;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.sport.bean.SportDetailBean;
import cc.evrotra.online.sport.bean.SportDetailBean.ContactItem;
import cc.evrotra.online.sport.bean.SportDetailBean.PicList;
import cc.evrotra.online.sport.bean.SportMateBean.JoinUserItem;
import cc.evrotra.online.user.info.ActivityUserShow;
import cc.evrotra.online.utils.CommonUtil;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.utils.UserStateUtil;
import cc.evrotra.online.view.CircleImageView;
import cc.evrotra.online.view.CustomDigitalClock;
import cc.evrotra.online.view.CustomDigitalClock.ClockListener;
import cc.evrotra.online.view.GrapeGridview;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class SportMateAdapter extends	
		AbsRecyclerViewAdapter {
	/**
	 * Parsed from joinNum each time the header binds; initJoinSport adds one to it after a
	 * successful join, so the displayed count only grows if the header was bound first.
	 */
	int joinNumber ;
	private LayoutInflater mLayoutInflater;
	/**
	 * The header bind dereferences entity.activityInfo without null checks, so the bean and its
	 * activity info must be present before row 0 is bound.
	 */
	SportDetailBean mBean;
	Context context;
	/**
	 * Activity id sent with the join request; passed to ParamsMapUtil.SportDetail when building
	 * its parameters.
	 */
	private String aid;
	/**
	 * Request tag passed to the join request; the follow request in getData takes its tag from the
	 * BaseActivity context instead.
	 */
	private String TAG;

	public SportMateAdapter(Context context, List<JoinUserItem> list,
			SportDetailBean bean,String aid ,String TAG) {
		this.list = list;
		this.context = context;
		mLayoutInflater = LayoutInflater.from(context);
		this.mBean = bean;
		this.aid = aid;
		this.TAG = TAG;
	}

	/**
	 * View type 0 inflates the header layout and any other type inflates a member row;
	 * getItemViewType returns 0 only for position 0.
	 */
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		return viewType == 0 ? new ItemHeaderViewHolder(
				mLayoutInflater.inflate(R.layout.activity_sport, parent, false))
				: new ItemViewHolder(mLayoutInflater.inflate(
						R.layout.pager_schoolmate_item, parent,false));
	}

	/**
	 * Kept across header binds so a later bind with no pictures can refresh the grid adapter
	 * created by an earlier bind instead of replacing it.
	 */
	GridViewAdapter gvAdapter ;
	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder,
			final int position) {
		if (holder instanceof ItemViewHolder) {
			final ItemViewHolder itemHolder = (ItemViewHolder) holder;
			// 第0项是头部，成员从第1项开始
			final JoinUserItem item = (JoinUserItem) list.get(position - 1);
			// An empty avatar loads the placeholder directly; otherwise the image loader is given
			// the same placeholder as its fallback.
			if(!StringUtil.isEmpty(item.avatar)){
				ImageUtils.setImage(item.avatar, itemHolder.teacher_image,
						R.drawable.default_img);
			}else{
				itemHolder.teacher_image.setImageResource(R.drawable.default_img);
			}

			itemHolder.teacher_name.setText(item.uname);
			//公司和职位
			if (StringUtil.isEmpty(item.ucompany)) {
				itemHolder.tv_company.setText("未公开");
			} else {
				itemHolder.tv_company.setText(item.ucompany);
			}
			if (StringUtil.isEmpty(item.uposition)) {
				itemHolder.tv_position.setText("未公开");
			} else {
				itemHolder.tv_position.setText(item.uposition);
			}

			// A new listener is attached on every bind, replacing the one left by a recycled
			// holder, so the closure always refers to this row's item and position.
			itemHolder.tv_attention.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!UserStateUtil.isLogined()) {
						UserStateUtil.NotLoginDialog(context);
					}else{
						// Only isFriend "0" sends a request, and the button is disabled first so
						// repeated taps do nothing until getData's onSuccess or onFail enables it
						// again; an empty isFriend does nothing.
						if(!StringUtil.isEmpty(item.isFriend)){
							if("0".equals(item.isFriend)){
								itemHolder.tv_attention.setEnabled(false);
								// Passes the list index, not the adapter position, because row 0
								// is the header; adapter position 3 becomes list index 2.
								getData(position - 1 ,itemHolder);
							}else{
								ShowUtils.showMsg(context, "请在我的关注中，取消对其关注");
							}
							
						}
						
					}	
				}
			});

			itemHolder.teacher_image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context,ActivityUserShow.class);
					intent.putExtra("userId", item.uid);
					// Maps the member's isFriend to the "attention" extra: "0" sends "2", "1"
					// sends "0", "2" sends "1"; any other value adds no extra.
					if("0".equals(item.isFriend)){
						intent.putExtra("attention", "2");
					}else if("1".equals(item.isFriend)){
						intent.putExtra("attention", "0");
					}else if("2".equals(item.isFriend)){
						intent.putExtra("attention", "1");
					}
					context.startActivity(intent);
				}
			});
			//设置关注状态
			switch (item.isFriend == null ? "" : item.isFriend) {
			// A null isFriend is switched on as an empty string and reaches the default branch.
			// "1" and "3" show their own icons. "0" hides the button when the member is the
			// logged-in user, and otherwise it shows the add icon as the default branch does.
			case "1":
				itemHolder.tv_attention.setVisibility(View.VISIBLE);
				itemHolder.tv_attention.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.attention_already));
				break;
			case "3":
				itemHolder.tv_attention.setVisibility(View.VISIBLE);
				itemHolder.tv_attention.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.attention_eachother));
				break;
			case "0":
				if(UserStateUtil.getUserId()!=null){
					if(UserStateUtil.getUserId().equals(item.uid)){
						itemHolder.tv_attention.setVisibility(View.GONE);
					}else{
						itemHolder.tv_attention.setVisibility(View.VISIBLE);
						itemHolder.tv_attention.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.attention_add));
					}
				}else{
					itemHolder.tv_attention.setVisibility(View.VISIBLE);
					itemHolder.tv_attention.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.attention_add));
				}
				break;
			default:
				itemHolder.tv_attention.setVisibility(View.VISIBLE);
				itemHolder.tv_attention.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.attention_add));
				break;
			}

		} 
		else if (holder instanceof ItemHeaderViewHolder) {
			final ItemHeaderViewHolder headerHolder = (ItemHeaderViewHolder) holder;
			//设置头部大背景
			String logo = mBean.entity.activityInfo.logo;
			if(!StringUtil.isEmpty(logo)){
				// Loaded off the UI thread; the background is set when the picture arrives.
				OnlineApp.myApp.imageLoader.loadImage("http://static.learning-portal.example" + logo,
						new SimpleImageLoadingListener() {
					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
						// A null bitmap leaves the header's current background unchanged.
						if(bitmap!=null){
							headerHolder.rl_bg_sport.setBackgroundDrawable(new BitmapDrawable(bitmap));
						}
					}
				});
			}

			//标题
			headerHolder.tv_sport_title.setText(mBean.entity.activityInfo.title);
			//浏览，分享，报名
			headerHolder.tv_browse.setText(context.getString(R.string.scan)+mBean.entity.activityInfo.browseNum);
			headerHolder.tv_share.setText(context.getString(R.string.share)+mBean.entity.activityInfo.shareNum);
			headerHolder.tv_apply.setText(context.getString(R.string.joined)+mBean.entity.activityInfo.joinNum);
			// Integer.parseInt throws NumberFormatException if joinNum is null or not numeric, for
			// example "12人".
			joinNumber = Integer.parseInt(mBean.entity.activityInfo.joinNum);
			//活动介绍
			headerHolder.tv_sport_content.setText(mBean.entity.activityInfo.content);
			//活动图片
			List<PicList> picList = mBean.entity.activityInfo.picList;
			final List<String> photoList = new ArrayList<String>();
			// When there are no pictures, no new grid adapter is made; an adapter from an earlier
			// bind is only told to refresh, so the grid keeps whatever it showed before.
			if (picList != null && picList.size() >0) {
				photoList.clear();
				for(int j = 0 ; j < picList.size() ; j ++){
					photoList.add(picList.get(j).picPath);
				}
				gvAdapter = new GridViewAdapter(context, photoList);
				headerHolder.gv_photo.setAdapter(gvAdapter);
				CommonUtil.setGridViewHeightBasedOnChildren(context,headerHolder.gv_photo,4);
			}else{
				if(gvAdapter != null){
					gvAdapter.notifyDataSetChanged();
				}
			}

			//	联系方式
			ContactAdapter adapter = new ContactAdapter(context,mBean.entity.activityInfo.contactList);
			// The adapter must be set before setListViewHeight, which reads it back from the
			// ListView; with no adapter, the height is left unchanged.
			headerHolder.lv_contact.setAdapter(adapter);
			setListViewHeight(headerHolder.lv_contact);
			//活动开始结束日期
			headerHolder.tv_sport_time.setText(mBean.entity.activityInfo.startDt);
			// An empty end date hides the end-time view. The view is not made visible again in the
			// other branch, so a recycled header keeps it hidden.
			if(StringUtil.isEmpty(mBean.entity.activityInfo.endDt)){
				headerHolder.tv_end_time.setVisibility(View.GONE);
			}else{
				headerHolder.tv_end_time.setText(mBean.entity.activityInfo.endDt);
			}
			//活动地点
			headerHolder.tv_sport_address.setText(mBean.entity.activityInfo.address);
			//发起人
			headerHolder.note_user_name.setText(mBean.entity.activityInfo.uname);
			headerHolder.note_user_position.setText(mBean.entity.activityInfo.uposition);
			if(!StringUtil.isEmpty(mBean.entity.activityInfo.ucompany)){
				headerHolder.note_content.setText(mBean.entity.activityInfo.ucompany);
			}else{
				headerHolder.note_content.setText("公司未公开");
			}
			ImageUtils.setImage(mBean.entity.activityInfo.avatar, headerHolder.note_user_image, 0);
			//倒计时
			long startMillis = StringUtil.stringToMillis(mBean.entity.activityInfo.startDt);
			long endMillis = StringUtil.stringToMillis(mBean.entity.activityInfo.endDt);
			headerHolder.tv_countdown.setEndTime(startMillis,1);
			headerHolder.tv_countdown.setClockListener(new ClockListener() {
				@Override
				public void timeEnd() {
				}

				@Override
				public void remainFiveMinutes() {
				}
			});
			//报名
			headerHolder.tv_baoming.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					initJoinSport(headerHolder);
				}
			});

			headerHolder.leaderId = mBean.entity.activityInfo.uid;
			// The checks run in this order. The creator's own activity hides the button. An ended
			// activity shows "已结束" if isjoin is "0" and "已过期" otherwise, so a joined user sees
			// "已过期" after the end. A live activity with isjoin "1" shows "已报名", and any other case
			// leaves the button active.
			if(UserStateUtil.getUserId()!=null && UserStateUtil.getUserId().equals(headerHolder.leaderId)){
				headerHolder.ll_baoming.setVisibility(View.GONE);
			}else if("0".equals(mBean.entity.isjoin) && endMillis<System.currentTimeMillis()){
				headerHolder.tv_baoming.setText("已结束");
				headerHolder.tv_baoming.setClickable(false);
				headerHolder.rll_baoming.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_greay_2x));
			}else if(endMillis<System.currentTimeMillis()){
				headerHolder.tv_baoming.setText("已过期");
				headerHolder.tv_baoming.setClickable(false);
				headerHolder.rll_baoming.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_greay_2x));
			}else if("1".equals(mBean.entity.isjoin)){
				headerHolder.tv_baoming.setText("已报名");
				headerHolder.tv_baoming.setClickable(false);
				headerHolder.rll_baoming.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_greay_2x));
			}
			// Reads leaderId from the holder at tap time, so the tap opens the creator set by the
			// latest bind; an empty id does nothing.
			headerHolder.note_user_image.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if(!StringUtil.isEmpty(headerHolder.leaderId)){
						Intent intent = new Intent(context, ActivityUserShow.class);
						intent.putExtra("userId", headerHolder.leaderId);
						context.startActivity(intent);
					}
				}
			});

		}
	}


	/**
	 * Asks the server to follow the member at list index position. The context is cast to
	 * BaseActivity for its tag, so any other context type throws ClassCastException.
	 */
	final void getData(final int position ,final ItemViewHolder holder) {
		Map<String, String> map = ParamsMapUtil.getAttention(((JoinUserItem) list.get(position)).uid);
		RequestVO vo = new RequestVO(ConstantsOnline.ATTENTION_OTHERS,
				context, map, new MyBaseParser<Attention>(Attention.class),((BaseActivity)context).TAG);

		NetUtil.getInstance().requestData(vo,
				new DataCallBack<Attention>() {
					@Override
					public void onSuccess(		Attention data) {
						// Re-enabled before the reply is checked, so a reply that reports failure
						// also restores the button.
						holder.tv_attention.setEnabled(true);
						// On success, the stored item is updated first, and then the icon is set:
						// a reply isFriend of "1" shows the mutual icon, and any other value shows
						// the already-following icon.
						if("true".equals(data.getSuccess())){
							setFreiendStatue((JoinUserItem) list.get(position),data);
							if("1".equals(data.getEntity().getIsFriend())){
								holder.tv_attention.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.attention_eachother));
							}else{
								holder.tv_attention.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.attention_already));
							}
						}else{
							ShowUtils.showMsg(context, data.getMessage());
						}

					}
					@Override
					public void onFail() {
						super.onFail();
						// A failed request only enables the button again; the item and icon stay
						// as they were.
						holder.tv_attention.setEnabled(true);
					}
				});

	}

	//按子项内容改变ListView的高度
	public void setListViewHeight(ListView listview) {
		// Measures every row to sum a full height, so that all rows show without the ListView
		// scrolling.
		ListAdapter adapter = listview.getAdapter();
		if (adapter != null) {
			int height = 0;
			for (int i = 0; i < adapter.getCount(); i++) {
				View listItem = adapter.getView(i, null, listview);
				// measure(0, 0) passes UNSPECIFIED specs, so each row reports its natural height.
				listItem.measure(0, 0);
				height += listItem.getMeasuredHeight();
			}
			ViewGroup.LayoutParams params = listview.getLayoutParams();
			// Dividers sit only between rows; three rows of 40 px with a 2 px divider give 120 + 2
			// × 2 = 124, and an empty adapter gives 0.
			params.height = height + (listview.getDividerHeight() * Math.max(0, adapter.getCount() - 1));
			listview.setLayoutParams(params);
		}
	}
	/**
	 * One extra row for the header: a null list yields only the header (1), and five members yield
	 * 6.
	 */
	@Override
	public int getItemCount() {
		return list == null ? 1 : list.size() + 1;
	}
	@Override
	public int getItemViewType(int position) {
		return position == 0 ? 0 : 1;
	}
	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Shows one image button per picture path. A tap opens ImageActivity with the whole path list
	 * and the tapped index. The list is cast to Serializable, which holds for the ArrayList built
	 * in the header bind.
	 */
	public class GridViewAdapter extends BaseMyAdapter<String> {

		public GridViewAdapter(Context context, List<String> list) {
			super(context, list);
		}

		@Override
		public View getView(final int position, View convertView,
				ViewGroup parent) {
			ViewHolder viewholder = null;
			if (convertView == null) {
				convertView = View.inflate(context,
						R.layout.pager_sportphoto_item, null);
				viewholder = new ViewHolder();
				viewholder.ib_zhiku_item = (ImageButton) convertView
						.findViewById(R.id.ib_zhiku_item);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}

			ImageUtils.setImage(list.get(position), viewholder.ib_zhiku_item, R.drawable.default_img);

			viewholder.ib_zhiku_item.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, ImageActivity.class);
					intent.putExtra("image_list",(Serializable) list);
					intent.putExtra("image_position",position);
					context.startActivity(intent);
				}
			});
			return convertView;
		}
		private class ViewHolder {
			ImageButton ib_zhiku_item;
		}
	}

	/**
	 * Builds each contact row fresh, ignoring convertView, and adds one text line for each
	 * non-empty contact, mobile or email. Reusing a row would keep the lines added earlier, so the
	 * same row would show them twice.
	 */
	class ContactAdapter extends BaseMyAdapter<ContactItem>{
		LinearLayout ll_text;
		List<ContactItem> contactList = new ArrayList<ContactItem>();
		public ContactAdapter(Context context, List<ContactItem> list) {
			super(context, list);
			contactList = list;
		}

		@Override
		public View getView(int i, View view, ViewGroup arg2) {
			View inflate = View.inflate(context, R.layout.activity_sport_contact_item, null);
			// The ll_text field is overwritten on every getView call and only refers to the last
			// row built.
			ll_text = (LinearLayout) inflate.findViewById(R.id.ll_text);
			if(!StringUtil.isEmpty(contactList.get(i).contact)){
				View v = View.inflate(context, R.layout.layout_textview, null);
				TextView tv_text = (TextView) v.findViewById(R.id.tv_text);
				tv_text.setText(contactList.get(i).contact);
				tv_text.setTextColor(context.getResources().getColor(R.color.course_doc));
				ll_text.addView(v);
			}
			if(!StringUtil.isEmpty(contactList.get(i).mobile)){
				View v = View.inflate(context, R.layout.layout_textview, null);
				TextView tv_text = (TextView) v.findViewById(R.id.tv_text);
				tv_text.setText(contactList.get(i).mobile);
				tv_text.setTextColor(context.getResources().getColor(R.color.course_doc));
				ll_text.addView(v);
			}
			if(!StringUtil.isEmpty(contactList.get(i).email)){
				View v = View.inflate(context, R.layout.layout_textview, null);
				TextView tv_text = (TextView) v.findViewById(R.id.tv_text);
				tv_text.setText(contactList.get(i).email);
				tv_text.setTextColor(context.getResources().getColor(R.color.course_doc));
				ll_text.addView(v);
			}
			return inflate;
		}

	}

	/**
	 * Holds the header's views, looked up once when the holder is created; the bind method fills
	 * them and attaches their listeners.
	 */
	class ItemHeaderViewHolder extends RecyclerView.ViewHolder {
		/**
		 * The creator's uid, set on every header bind and compared with the logged-in user to hide
		 * the join button.
		 */
		String leaderId;
		
		LinearLayout ll_faqiren;
		
		RelativeLayout rl_bg_sport;
		
		ListView lv_contact;
		
		TextView tv_sport_title;
		
		TextView tv_browse;
		
		TextView tv_share;
		
		TextView tv_apply;
		
		TextView tv_sport_content;
		
		GrapeGridview gv_photo;
		
		TextView tv_sport_time;
		
		TextView tv_end_time;
		
		TextView tv_sport_address;
		
		TextView note_user_name;
		
		TextView note_user_position;
		
		TextView note_content;
		
		CustomDigitalClock tv_countdown;
		
		CircleImageView note_user_image;
		
		TextView tv_baoming;
		
		RelativeLayout ll_baoming;
		
		RelativeLayout rll_baoming;
		
		public ItemHeaderViewHolder(View view) {
			super(view);
			ll_faqiren = (LinearLayout) view.findViewById(R.id.ll_faqiren);
			rl_bg_sport = (RelativeLayout) view.findViewById(R.id.rl_bg_sport);
			lv_contact = (ListView) view.findViewById(R.id.lv_contact);
			tv_sport_title = (TextView) view.findViewById(R.id.tv_sport_title);
			tv_browse = (TextView) view.findViewById(R.id.tv_browse);
			tv_share = (TextView) view.findViewById(R.id.tv_share);
			tv_apply = (TextView) view.findViewById(R.id.tv_apply);
			tv_sport_content = (TextView) view.findViewById(R.id.tv_sport_content);
			gv_photo = (GrapeGridview) view.findViewById(R.id.gv_photo);
			tv_sport_time = (TextView) view.findViewById(R.id.tv_sport_time);
			tv_end_time = (TextView) view.findViewById(R.id.tv_end_time);
			tv_sport_address = (TextView) view.findViewById(R.id.tv_sport_address);
			note_user_name = (TextView) view.findViewById(R.id.note_user_name);
			note_user_position = (TextView) view.findViewById(R.id.note_user_position);
			note_content = (TextView) view.findViewById(R.id.note_content);
			tv_countdown = (CustomDigitalClock) view.findViewById(R.id.tv_countdown);
			note_user_image = (CircleImageView) view.findViewById(R.id.note_user_image);
			tv_baoming = (TextView) view.findViewById(R.id.tv_baoming);
			ll_baoming = (RelativeLayout) view.findViewById(R.id.ll_baoming);
			rll_baoming = (RelativeLayout) view.findViewById(R.id.rll_baoming);
		}
	}

	/**
	 * Holds one member row's avatar, name, company, position and follow button.
	 */
	class ItemViewHolder extends RecyclerView.ViewHolder {
		CircleImageView teacher_image;
		TextView teacher_name, tv_company, tv_position, tv_attention;

		public ItemViewHolder(View view) {
			super(view);
			teacher_image = (CircleImageView) view.findViewById(R.id.teacher_image);
			teacher_name = (TextView) view.findViewById(R.id.teacher_name);
			tv_company = (TextView) view.findViewById(R.id.tv_company);
			tv_position = (TextView) view.findViewById(R.id.tv_position);
			tv_attention = (TextView) view.findViewById(R.id.tv_attention);

		}
	}
	/**
	 * Sends the join request for aid. On a "true" reply, it shows the server message, disables the
	 * button and turns it grey as the bind does for a joined user, and shows joinNumber + 1; a
	 * joinNum of "12" displays 13. Any other reply only shows the message.
	 */
	public void initJoinSport(final ItemHeaderViewHolder holder) {

		Map<String, String> parmasJoin = ParamsMapUtil.SportDetail(aid);
		RequestVO vo = new RequestVO(ConstantsOnline.JOIN_SPORT, context, parmasJoin, new MyBaseParser<JoinSportBean>(JoinSportBean.class) , TAG);
		DataCallBack<JoinSportBean> callBack = new DataCallBack<JoinSportBean>() {
			@Override
			public void onSuccess(JoinSportBean data) {
				if("true".equals(data.success)){
					ShowUtils.showMsg(context, data.message);
					//活动报名之后  按钮的设置
					holder.tv_baoming.setText("已报名");
					holder.tv_baoming.setClickable(false);
					holder.rll_baoming.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.btn_greay_2x));
					holder.tv_apply.setText("报名："+(joinNumber+1));
				}else{
					ShowUtils.showMsg(context, data.message);
				}
			}
			// A failed join request leaves the button and count unchanged.
			@Override
			public void onFail() {
			}
		};
		NetUtil.getInstance().requestData(vo, callBack);


	}
	/**
	 * Reply body filled by MyBaseParser; success is compared as the string "true", not as a
	 * boolean.
	 */
	class JoinSportBean{
		public String success ;
		public String message ;
	}

	/**
	 * This finds the member by uid, removes it, stores the server's isFriend plus one, and
	 * reinserts it at the same index. For example, a server value of "0" is stored as
	 * "1". Integer.valueOf throws if the server value is not numeric. If several entries share the
	 * uid, the index of the last match is used.
	 */
	final void setFreiendStatue(JoinUserItem item,Attention data ){
		// If no entry matches the uid, position stays 0 and the item is inserted at the front of
		// the list.
		int  position = 0;
		for(int i = 0 ;i <list.size();i ++){
			if (((JoinUserItem) list.get(i)).uid.equals(item.uid)) {
				list.remove(list.get(i));
				position = i;
			}
		}
		item.isFriend = String.valueOf((Integer.valueOf(data.getEntity().getIsFriend())+1));
		list.add(position, item);
		// Refreshes every row, header included, so the header bind runs again and re-reads mBean.
		notifyDataSetChanged();
	}

}
