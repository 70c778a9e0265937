/*
 * Lists the user's sport activities page by page in a pull-to-refresh list and opens the activity
 * detail screen on a tap. initData requests the page in currentPage; the success callback stores
 * the response in bean and posts an empty message, and the handler then checks success, resets the
 * list unless it is a load-more, and calls setData to append the page and set up or refresh the
 * adapter.
 */
package cc.evrotra.online.user;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.RecyclerViewBaseFragment;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.wsoup.WSOUPSportAdapter;
import cc.evrotra.online.sport.SportDetailActivity;
import cc.evrotra.online.user.bean.BeanSports;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 
 * 体育的活动
 * 
 *
 */
public class FragmentMyCollectSport extends RecyclerViewBaseFragment<BeanSports.ActivityItem> {

	private String type;

	/**
	 * Latest response, written by the network callback and read by the handler and setData; it is
	 * set before the message is sent, so the handler sees this response.
	 */
	BeanSports bean;

	@Override
	public void initData() {
		type="1";
		Map<String, String> param= ParamsMapUtil.MySport(type,String.valueOf(currentPage));
		RequestVO requestVO = new RequestVO(ConstantsOnline.MY_SPORT, context, param, new MyBaseParser<BeanSports>(
				BeanSports.class), TAG);
		NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanSports>() {
			@Override
			public void onSuccess(BeanSports result) {
				bean = result;
				handler.obtainMessage().sendToTarget();
			}

			@Override
			public void onFail() {
				objectIsNull();
			}
		});
	}
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

			if ("true".equals(bean.success)) {
				// A refresh starts from an empty list while a load-more keeps earlier pages: 10
				// items and then a load-more of 5 give 15, and a new refresh leaves only its own
				// page.
				if (!isLoadMore()) {
					if (list == null)
						list = new ArrayList<>();
					else
						list.clear();
				}
				setData();
			} else
				ShowUtils.showMsg(context, bean.message);
			setPullLoadMoreCompleted();
		}
	};

	final void setData(){
		totalPage=bean.entity.totalPageSize;
		canLodeNextPage();
		// A page without activityList adds nothing but still refreshes the adapter.
		if (bean.entity.activityList != null) {
			list.addAll(bean.entity.activityList);
		}
		if (isAdapterEmpty()) {
			setRecyclerView(new WSOUPSportAdapter(context, list));
			setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {

				@Override
				public void onItemLongClick(View view, int position) {
				}

				@Override
				public void onItemClick(View view, int position) {
					Intent intent = new Intent(context, SportDetailActivity.class);
					// Passes the id, logo and start time of the tapped item, read from list at
					// click time.
					intent.putExtra("id", list.get(position).id);
					intent.putExtra("image", list.get(position).logo);
					intent.putExtra("startDt", list.get(position).startDt);
					context.startActivity(intent);
				}
			});
		} else {
			notifyData();
		}
	}

	@Override
	protected void setPullLoadMoreRecyclerView() {
	}
}
