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
import cc.evrotra.online.schoolmate.bean.SchoolmateAllBean;
import cc.evrotra.online.utils.ConstantsOnline;

import java.util.Map;

/**
 * 精英学友：子页 0 全部，1 同城，2 同行（extraData 为同行 id），3 其他城市（extraData 为城市 id），由菜单切换
 */
public class WSOUPSchoolmateFragment extends BaseFragment {
	private String extraData = "";
	// No sub-page until the activity picks one on the tab's first visit.
	private int index = -1;
	private final BaseFragment[] pagers = new BaseFragment[4];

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
			if (index == 1) {
				pagers[1] = new WSOUPSchoolmateCityFragment();
			} else if (index == 2) {
				pagers[2] = new WSOUPSchoolmateIndustryFragment();
			} else {
				SchoolmateListFragment list = new SchoolmateListFragment();
				list.type = index == 0 ? "4" : "3";
				pagers[index] = list;
			}
		}
		if (index >= 2) {
			((WSOUPSchoolmateIndustryFragment) pagers[index]).setExtraData(extraData);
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
			if (index == 1) {
				((WSOUPSchoolmateCityFragment) pagers[1]).getData();
			} else {
				((WSOUPSchoolmateIndustryFragment) pagers[index]).getData();
			}
		}
	}

	/**
	 * 会员学友：type 4 全部，type 3 其他城市（extraData 为城市 id）；同行列表的行和点击，只换请求
	 */
	public static class SchoolmateListFragment extends WSOUPSchoolmateIndustryFragment {
		String type = "4";
		String extraData;

		@Override
		public void setExtraData(String extraData) {
			this.extraData = extraData;
		}

		@Override
		public void initData() {
			Map<String, String> map = "3".equals(type)
					? ParamsMapUtil.peerSchoolMate(type, String.valueOf(currentPage), extraData, "wsoup")
					: ParamsMapUtil.schoolMate(type, String.valueOf(currentPage), "wsoup");
			RequestVO requestVO = new RequestVO(ConstantsOnline.SCHOOL_MATE_LIST, context, map,
					new MyBaseParser<SchoolmateAllBean>(SchoolmateAllBean.class), TAG);
			NetUtil.getInstance().requestData(requestVO, new DataCallBack<SchoolmateAllBean>() {
				@Override
				public void onSuccess(SchoolmateAllBean object) {
					bean = object;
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
