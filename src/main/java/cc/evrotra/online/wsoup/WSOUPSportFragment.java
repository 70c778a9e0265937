package cc.evrotra.online.wsoup;

import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;

import cc.evrotra.online.R;
import cc.evrotra.online.base.BaseFragment;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.user.bean.BeanSports;
import cc.evrotra.online.utils.ConstantsOnline;


/**
 * 社区活动：子页 0 全部，1 同城，2 其他城市（extraData 为城市名），由菜单切换
 */
public class WSOUPSportFragment extends BaseFragment {
	private String extraData = "";
	// No sub-page until the activity picks one on the tab's first visit.
	private int index = -1;
	private final WSOUPSportCityFragment[] pagers = new WSOUPSportCityFragment[3];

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
			pagers[index].setExtraData(extraData);
		}
		// Committed at once, so the page exists for the reload below. State loss is allowed
		// because a chooser's result arrives before the saved state is cleared.
		FragmentTransaction ft = getChildFragmentManager().beginTransaction();
		for (WSOUPSportCityFragment pager : pagers) {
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
			pagers[index].getData();
		}
	}

	/**
	 * 全部会员活动：同城列表的行和点击，只换请求
	 */
	public static class AllSportFragment extends WSOUPSportCityFragment {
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
	}
}
