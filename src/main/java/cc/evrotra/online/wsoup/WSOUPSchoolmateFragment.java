/*
 * Hosts the four schoolmate sub-pages in a pager base class, building a page for each index,
 * passing menu extra data on and triggering reloads. Index 1 is the city page and index 2 the
 * industry page. Indices 0 and 3 both use SchoolmateListFragment and differ only by its type
 * field. Every page except index 1 is therefore a WSOUPSchoolmateIndustryFragment, and the casts
 * in passExtra and reload rely on that.
 */
package cc.evrotra.online.wsoup;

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
public class WSOUPSchoolmateFragment extends WSOUPPagerFragment {
	public WSOUPSchoolmateFragment() {
		super(4);
	}

	@Override
	BaseFragment newPager(int index) {
		if (index == 1) {
			return new WSOUPSchoolmateCityFragment();
		} else if (index == 2) {
			return new WSOUPSchoolmateIndustryFragment();
		}
		SchoolmateListFragment list = new SchoolmateListFragment();
		// Index 0 gets type 4 and index 3 gets type 3; only type 3 makes initData send extraData
		// with the request.
		list.type = index == 0 ? "4" : "3";
		return list;
	}

	@Override
	void passExtra(BaseFragment pager, int index, String extraData) {
		if (index >= 2) {
			((WSOUPSchoolmateIndustryFragment) pager).setExtraData(extraData);
		}
	}

	@Override
	void reload(BaseFragment pager, int index) {
		if (index == 1) {
			((WSOUPSchoolmateCityFragment) pager).getData();
		} else {
			((WSOUPSchoolmateIndustryFragment) pager).getData();
		}
	}

	/**
	 * 会员学友：type 4 全部，type 3 其他城市（extraData 为城市 id）；同行列表的行和点击，只换请求
	 */
	public static class SchoolmateListFragment extends WSOUPSchoolmateIndustryFragment {
		String type = "4";

		@Override
		public void initData() {
			// Type 3 builds the peer request that carries extraData; any other type builds the
			// plain list request, so extraData plays no part for type 4.
			Map<String, String> map = "3".equals(type)
					? ParamsMapUtil.peerSchoolMate(type, String.valueOf(currentPage), extraData, "wsoup")
					: ParamsMapUtil.schoolMate(type, String.valueOf(currentPage), "wsoup");
			RequestVO requestVO = new RequestVO(ConstantsOnline.SCHOOL_MATE_LIST, context, map,
					new MyBaseParser<SchoolmateAllBean>(SchoolmateAllBean.class), TAG);
			NetUtil.getInstance().requestData(requestVO, new DataCallBack<SchoolmateAllBean>() {
				@Override
				public void onSuccess(SchoolmateAllBean object) {
					// The bean is assigned before the message is posted, so the inherited handler
					// runs with the new result already in place.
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
