/*
 * Hosts three activity sub-pages: index 0 is AllSportFragment and indices 1 and 2 are
 * WSOUPSportCityFragment. Every page is therefore a WSOUPSportCityFragment, so reload can cast at
 * any index. Only pages above index 0 receive extra data from the menu.
 */
package cc.evrotra.online.wsoup;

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
public class WSOUPSportFragment extends WSOUPPagerFragment {
	public WSOUPSportFragment() {
		super(3);
	}

	@Override
	BaseFragment newPager(int index) {
		return index == 0 ? new AllSportFragment() : new WSOUPSportCityFragment();
	}

	@Override
	void passExtra(BaseFragment pager, int index, String extraData) {
		if (index > 0) {
			((WSOUPSportCityFragment) pager).setExtraData(extraData);
		}
	}

	@Override
	void reload(BaseFragment pager, int index) {
		((WSOUPSportCityFragment) pager).getData();
	}

	/**
	 * 全部会员活动：同城列表的行和点击，只换请求
	 */
	public static class AllSportFragment extends WSOUPSportCityFragment {
		@Override
		public void initData() {
			// Passes null as the second request parameter, so no extraData is sent; only the page
			// number changes between calls.
			RequestVO vo = new RequestVO(ConstantsOnline.SPORT, context,
					ParamsMapUtil.AllSport(String.valueOf(currentPage), null, "wsoup"),
					new MyBaseParser<BeanSports>(BeanSports.class), TAG);
			NetUtil.getInstance().requestData(vo, new DataCallBack<BeanSports>() {
				@Override
				public void onSuccess(BeanSports b) {
					// Stored before the message is posted so the inherited handler sees the new
					// result.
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
