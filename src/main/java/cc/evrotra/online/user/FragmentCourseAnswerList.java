/*
 * Loads the courses that have Q&A (request MY_COURSE with course type "1") into a pull-to-refresh
 * list and opens the answer screen for a tapped course. Each initData call fetches the whole list
 * in one response, and onLoadMore sends no request but only turns off further paging.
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

/**
 *
 * 课程答疑——答疑课程列表
 *
 */
public class FragmentCourseAnswerList extends RecyclerViewBaseFragment<BeanMyCourse.CourseItem> {

	@Override
	public void initData() {
		Map<String, String> param= ParamsMapUtil.getMyCourseType("1");
		RequestVO requestVO = new RequestVO(ConstantsOnline.MY_COURSE, context, param, new MyBaseParser<BeanMyCourse>(
				BeanMyCourse.class), TAG);
		NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanMyCourse>() {
			@Override
			public void onSuccess(BeanMyCourse result) {
				if("true".equals(result.success)){
					// The response refills the list the adapter holds. The adapter and click listener are set
					// up only the first time; later loads only notify.
					if (list == null) { list = result.entity; } else { list.clear(); list.addAll(result.entity); }
					if(isAdapterEmpty()){
						setRecyclerView(new AdapterMyCourseList(context, list));
						setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {
							@Override
							public void onItemLongClick(View view, int position) {
							}
							@Override
							public void onItemClick(View view, int position) {
								// The listener reads list at click time, so after a refresh a
								// position maps to the newest data.
								Intent intent = new Intent(context, ActivityMyStudyAnswer.class);
								intent.putExtra("courseId",list.get(position).courseId);
								context.startActivity(intent);
							}
						});
					}else {
						notifyData();
					}
				} else{
					ShowUtils.showMsg(context,result.message);
				}
				// Called after both the success and the error branch, so the refresh indicator
				// ends whatever the response says.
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
	protected void setPullLoadMoreRecyclerView() {
	}

	@Override
	public void onLoadMore() {
        // All courses arrive in one response, so a load-more pull only reports that nothing is
        // left and disables further load-more.
        ShowUtils.showMsg(context,"没有更多数据");
        setHasMore(false);
        setPullLoadMoreCompleted();
	}
}
