/*
 * Shows the user's own courses in a pull-to-refresh list. initView reads a tag from the fragment
 * arguments, and initData sends that tag with a course request of type "1". A successful response
 * fills the shared list. The adapter and the tap handler are created only on the first load; later
 * loads just notify the adapter. Load-more never sends a request, so the list is always a single
 * page.
 */
package cc.evrotra.online.user;

import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.RecyclerViewBaseFragment;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.live.ActivityTelecastApplay;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upuniversity.CourseIntroduceActivity;
import cc.evrotra.online.upuniversity.PptIntroduceActivity;
import cc.evrotra.online.user.bean.BeanMyCourse;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;

import java.util.Map;

/**
 * 个人中心 我的课程
 */
public class FragmentMyCourse extends RecyclerViewBaseFragment<BeanMyCourse.CourseItem> {
	String TAG;
	@Override
	protected View initView(LayoutInflater inflater) {
		// The fragment must be created with an arguments bundle. If the bundle lacks "TAG",
		// "ActivityMyCourseV2" is used.
		TAG = getArguments().getString("TAG", "ActivityMyCourseV2");
		return super.initView(inflater);
	}

	@Override
	protected void setPullLoadMoreRecyclerView() {
		setItemDecoration(true);
	}

	@Override
	public void initData() {
		Map<String, String> params = ParamsMapUtil.getMyCourseType("1");
		RequestVO requestVO = new RequestVO(ConstantsOnline.MY_COURSE,
				context, params, new MyBaseParser<BeanMyCourse>(BeanMyCourse.class),TAG);
		NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanMyCourse>() {

			@Override
			public void onSuccess(BeanMyCourse data) {
				if ("true".equals(data.success)) {

					// The first load takes over the response's list object. Later loads clear and
					// refill that same object, because the adapter was built around it and must
					// see the new rows.
					if (list == null) { list = data.entity; } else { list.clear(); list.addAll(data.entity); }
					// The adapter is created only once; on every later success the existing one is
					// refreshed.
					if (isAdapterEmpty()) {
						setRecyclerView(new AdapterMyCourseList(context, list));
						setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {

							@Override
							public void onItemLongClick(View view, int position) {

							}

							@Override
							public void onItemClick(View view, int position) {
								// A tap does nothing if the course id or the course type is empty.
								if (!StringUtil.isEmpty(list.get(position).courseId) && !StringUtil.isEmpty(list.get(position).courseType)){
									switch (list.get(position).courseType){
										// "ROOM2" and any unlisted type do nothing. "PPT", "ROOM"
										// and "COURSE" each pass the courseId to a different
										// screen.
										case "ROOM2": break;
										case "PPT":
											Intent intentPPT = new Intent(context, PptIntroduceActivity.class);
											intentPPT.putExtra("courseId", list.get(position).courseId);
											context.startActivity(intentPPT);
											break;
										case "ROOM":
											Intent intentROOM = new Intent(context, ActivityTelecastApplay.class);
											intentROOM.putExtra("courseId", list.get(position).courseId);
											context.startActivity(intentROOM);
											break;
										case "COURSE":
											Intent intent = new Intent(context, CourseIntroduceActivity.class);
											intent.putExtra("courseId", list.get(position).courseId);
											context.startActivity(intent);
											break;
									}
								}
							}
						});
					} else {
						notifyData();
					}
				} else {
					// When success is not "true", the server's message is shown and the list is
					// left as it was.
					ShowUtils.showMsg(context, data.message);
				}
				// Runs on both branches so the refresh spinner always stops.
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
		// Every load-more attempt shows "no more data" and switches paging off.
		ShowUtils.showMsg(context, "没有更多数据");
		setHasMore(false);
		setPullLoadMoreCompleted();
	}
}
