/*
 * Lists the user's courses of type "2" and routes a tap to the matching answer screen. initData
 * fetches MY_COURSE once and fills the inherited list, adopting the first response and copying
 * later ones into it. It then builds the adapter and click listener only when none exists yet, and
 * otherwise just notifies the adapter. There is no paging, so onLoadMore only says nothing more is
 * available.
 */
package cc.evrotra.online.user;

import android.content.Intent;
import android.view.View;

import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.RecyclerViewBaseFragment;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.user.bean.BeanMyCourse;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;

import java.util.Map;

public class FragmentOfflineCourseAnswerList extends RecyclerViewBaseFragment<BeanMyCourse.CourseItem>{
	@Override
	public void initData() {
		Map<String, String> myParam = ParamsMapUtil.getMyCourseType("2");
		RequestVO requestVO = new RequestVO(ConstantsOnline.MY_COURSE, context, myParam, new MyBaseParser(
				BeanMyCourse.class), TAG);
		NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanMyCourse>() {
			@Override
			public void onSuccess(BeanMyCourse bean) {
				if ("true".equals(bean.success)) {
					// Later responses go into the same list object, so the adapter created on the
					// first load keeps showing current rows after notifyData.
					if (list == null) { list = bean.entity; } else { list.clear(); list.addAll(bean.entity); }
					if (isAdapterEmpty()) {
						AdapterMyCourseList ada = new AdapterMyCourseList(context, list);
						setRecyclerView(ada);
						setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {
							@Override
							public void onItemClick(View view, int position) {
								// Only courseType "PPT" opens ActivityMyStudyAnswer, with just the
								// course id; any other value, null included, goes to
								// ActivityMyOfflineCourseAnswer, which also receives identityType
								// as "type".
								if("PPT".equals(list.get(position).courseType)){
									Intent toAnswerIntent = new Intent(context,ActivityMyStudyAnswer.class);
									toAnswerIntent.putExtra("courseId",list.get(position).courseId);
									context.startActivity(toAnswerIntent);
								}else {
									Intent toAnswerIntent = new Intent(context,ActivityMyOfflineCourseAnswer.class);
									toAnswerIntent.putExtra("courseId",list.get(position).courseId);
									toAnswerIntent.putExtra("type",list.get(position).identityType);
									context.startActivity(toAnswerIntent);
								}
							}
							@Override
							public void onItemLongClick(View view, int position) {
							}
						});

					} else {
						notifyData();
					}
				} else {
					ShowUtils.showMsg(context, bean.message);
				}
				// The refresh indicator is stopped after both success and a server-reported error,
				// and onFail does the same after objectIsNull.
				setPullLoadMoreCompleted();
			}

			@Override
			public void onFail() {
				objectIsNull();
				setPullLoadMoreCompleted();
			}
		});
	}

	@Override
	public void onLoadMore() {
		// A pull to load more makes no request; it reports the end of the data and turns further
		// loading off.
		ShowUtils.showMsg(context,"没有更多数据");
		setHasMore(false);
		setPullLoadMoreCompleted();
	}

	@Override
	protected void setPullLoadMoreRecyclerView() {

	}
}
