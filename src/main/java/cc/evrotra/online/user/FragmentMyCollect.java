/*
 * Loads one page at a time of the user's collected courses or articles, chosen by the "type"
 * argument. The network callback stores the reply in bean and posts an empty message. The handler
 * then either replaces the list on a first load or refresh, or appends to it on load more. setData
 * builds the adapter the first time and only notifies it after that.
 */
package cc.evrotra.online.user;

import android.os.Bundle;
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
import cc.evrotra.online.search.ActivitySearchResult;
import cc.evrotra.online.search.AdapterSearchArticle;
import cc.evrotra.online.search.AdapterSearchCourse;
import cc.evrotra.online.search.bean.BeanSearch;
import cc.evrotra.online.upuniversity.bean.CourseItem;
import cc.evrotra.online.user.bean.BeanCollectArticle;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 我收藏的课程（type 1）或文章（type 2），分页，行与点击同搜索结果
 */
public class FragmentMyCollect extends RecyclerViewBaseFragment {

	/**
	 * Holds the latest reply. The network callback writes it, and the handler and setData read it.
	 */
	BeanSearch bean;

	public static FragmentMyCollect newInstance(int type) {
		FragmentMyCollect fragment = new FragmentMyCollect();
		Bundle args = new Bundle();
		args.putInt("type", type);
		fragment.setArguments(args);
		return fragment;
	}

	private boolean isCourse() {
		// Any type other than 1 is treated as articles. The fragment must be created through
		// newInstance, or getArguments() returns null here.
		return getArguments().getInt("type") == 1;
	}

	@Override
	public void initData() {
		String page = String.valueOf(currentPage);
		RequestVO requestVO = new RequestVO(isCourse() ? ConstantsOnline.MY_COLLECT_COURSE : ConstantsOnline.MY_COLLECT_ARTICLE,
				context, isCourse() ? ParamsMapUtil.getCollectCoure(page) : ParamsMapUtil.getCollectArticle(page),
				new MyBaseParser<BeanSearch>(BeanSearch.class), TAG);
		NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanSearch>() {
			@Override
			public void onSuccess(BeanSearch result) {
				bean = result;
				// Posting to the handler runs the list update on the looper thread the handler was
				// created on, not inside the network callback.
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
				// 首次加载和刷新替换列表，加载更多追加
				if (!isLoadMore()) {
					// The list is cleared instead of replaced, so an adapter that already holds it
					// sees the new rows.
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

	@SuppressWarnings("unchecked")
	final void setData() {
		// totalPage is taken from this reply before canLodeNextPage runs.
		totalPage = bean.entity.totalPages;
		canLodeNextPage();
		List page = isCourse() ? bean.entity.courseList : bean.entity.articleList;
		// If the reply has no list for the chosen type, no rows are added, but paging is still
		// updated.
		if (page != null) {
			list.addAll(page);
		}
		if (isAdapterEmpty()) {
			setRecyclerView(isCourse() ? new AdapterSearchCourse(context, list) : new AdapterSearchArticle(context, list));
			setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {

				@Override
				public void onItemLongClick(View view, int position) {
				}

				@Override
				public void onItemClick(View view, int position) {
					if (isCourse()) {
						// These casts rely on the list holding course items for type 1 and article
						// items otherwise, as setData fills it.
						ActivitySearchResult.openCourse(context, (CourseItem) list.get(position));
					} else {
						ActivitySearchResult.openArticle(context, (BeanCollectArticle.ArticleItem) list.get(position));
					}
				}
			});
		} else {
			notifyData();
		}
	}

	@Override
	protected void setPullLoadMoreRecyclerView() {
		setItemDecoration(true);
	}
}
