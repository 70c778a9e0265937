package cc.evrotra.online.wsoup;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.BaseFragment;
import cc.evrotra.online.base.RecyclerViewBaseFragment;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.sport.SportDetailActivity;
import cc.evrotra.online.user.bean.BeanSports;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.UserStateUtil;

import java.util.ArrayList;

/**
 * 社区活动：子页 0 全部，1 同城，2 其他城市（extraData 为城市名），由菜单切换
 */
public class WSOUPSportFragment extends BaseFragment {
	private String extraData = "";
	// No sub-page until the activity picks one on the tab's first visit.
	private int index = -1;
	private final BaseFragment[] pagers = new BaseFragment[3];

	@Override
	protected View initView(LayoutInflater inflater) {
		return inflater.inflate(R.layout.layout_wsoup_pager, null);
	}

	@Override
	public void initData() {
		if (index >= 0) {
			showPager(false);
		}
	}

	public void setExtraData(String extraData) {
		this.extraData = extraData;
	}

	/**
	 * 切换子页；视图还没建好时只记下，建好后显示
	 */
	public void switchPager(int index, boolean isSearch) {
		this.index = index;
		if (getView() != null) {
			showPager(true);
		}
	}

	private void showPager(boolean reload) {
		boolean isNew = pagers[index] == null;
		if (isNew) {
			pagers[index] = index == 0 ? new AllSportFragment() : new WSOUPSportCityFragment();
		}
		if (index > 0) {
			((WSOUPSportCityFragment) pagers[index]).setExtraData(extraData);
		}
		// Committed at once, so the page exists for the reload below. State loss is allowed
		// because a chooser's result arrives before the saved state is cleared.
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		for (BaseFragment pager : pagers) {
			if (pager != null && pager != pagers[index] && pager.isAdded()) {
				ft.hide(pager);
			}
		}
		if (isNew) {
			ft.add(R.id.fl_wsoup_pager, pagers[index]);
		} else {
			ft.show(pagers[index]);
		}
		ft.commitNowAllowingStateLoss();
		// A new page loads itself; one chosen again from the menu loads again from page 1.
		if (!isNew && reload) {
			if (index == 0) {
				((AllSportFragment) pagers[0]).getData();
			} else {
				((WSOUPSportCityFragment) pagers[index]).getData();
			}
		}
	}

	/**
	 * 全部会员活动
	 */
	public static class AllSportFragment extends RecyclerViewBaseFragment<BeanSports.ActivityItem> {
		BeanSports bean = new BeanSports();

		Handler handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				if ("true".equals(bean.success)) {
					if (!isLoadMore()) {
						if (list == null) {
							list = new ArrayList<BeanSports.ActivityItem>();
						} else {
							list.clear();
						}
					}
					setData();
				} else {
					ShowUtils.showMsg(context, bean.message);
				}
				setPullLoadMoreCompleted();
			}
		};

		void setData() {
			totalPage = bean.entity.totalPageSize;
			canLodeNextPage();
			if (bean.entity.activityList == null) {
				setNocontentVisibility(View.VISIBLE);
			} else {
				list.addAll(bean.entity.activityList);
				if (isAdapterEmpty()) {
					setRecyclerView(new WSOUPSportAdapter(context, list));
					setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {
						@Override
						public void onItemLongClick(View view, int position) {
						}

						@Override
						public void onItemClick(View view, int position) {
							if (UserStateUtil.isLogined()) {
								Intent intent = new Intent(context, SportDetailActivity.class);
								intent.putExtra("id", list.get(position).id);
								intent.putExtra("image", list.get(position).logo);
								intent.putExtra("startDt", list.get(position).startDt);
								context.startActivity(intent);
							} else {
								UserStateUtil.NotLoginDialog(context);
							}
						}
					});
				} else {
					notifyData();
				}
			}
		}

		@Override
		public void initData() {
			RequestVO vo = new RequestVO(ConstantsOnline.SPORT, context,
					ParamsMapUtil.AllSport(String.valueOf(currentPage), null, "wsoup"),
					new MyBaseParser<BeanSports>(BeanSports.class), TAG);
			NetUtil.getInstance().requestData(vo, new DataCallBack<BeanSports>() {
				@Override
				public void onSuccess(BeanSports b) {
					bean = b;
					handler.obtainMessage().sendToTarget();
				}

				@Override
				public void onFail() {
					objectIsNull();
				}
			});
		}

		@Override
		protected void setPullLoadMoreRecyclerView() {
		}

		public void getData() {
			currentPage = 1;
			initData();
		}
	}
}
