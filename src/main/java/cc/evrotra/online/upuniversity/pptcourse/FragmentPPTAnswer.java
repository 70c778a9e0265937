/*
 * Fetches pages of question-and-answer items for a course and shows them in a pull-to-refresh
 * list, opening a detail screen when an item is tapped. initView reads courseId and type from the
 * arguments. initData sends the request for currentPage, and the success callback stores the
 * parsed bean and posts message 1 to the handler. The handler either starts a fresh list and calls
 * setData, or shows the server message. setData appends the page, builds the adapter the first
 * time and otherwise just notifies it.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.RecyclerViewBaseFragment;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanPPTQA;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanPPTQA.Entity.QAitem;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 问答列表
 */
public class FragmentPPTAnswer extends RecyclerViewBaseFragment<QAitem> {
	String courseId;
	int type;
	BeanPPTQA mBeanPPTQA;
	@Override
	protected View initView(LayoutInflater inflater) {

		// getArguments() must be non-null here; both values are read before the base view is built
		// so later requests and the adapter can use them.
		courseId = getArguments().getString("courseId");
		type = getArguments().getInt("type");
		return super.initView(inflater);
	}
	@Override
	protected void setPullLoadMoreRecyclerView() {
		setPullRefreshEnable(true);

	}
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:

				// Success needs the literal string "true" and a non-null entity; anything else
				// shows the server message and calls objectIsNull.
				if ("true".equals(mBeanPPTQA.success) && mBeanPPTQA.entity != null) {
					// On a refresh the list is emptied first, so the new page replaces the old
					// rows; on load-more the page is appended to them.
					if (!isLoadMore()) {
						if (list == null) {
							list = new ArrayList<QAitem>();
						} else {
							list.clear();
						}
					}

					setData();

				}
				else {
					ShowUtils.showMsg(context, mBeanPPTQA.message);
					isShowMsg=false;
					objectIsNull();
				}


				// Runs after both branches so the refresh or load-more indicator stops either way.
				setPullLoadMoreCompleted();
				break;

			default:
				break;
			}
		};
	};
	@Override
	public void initData() {

		Map<String, String> params = ParamsMapUtil.getTextAnswer(courseId,
				String.valueOf(currentPage));
		RequestVO requestVo = new RequestVO(ConstantsOnline.GET_QA_LIST,
				context, params, new MyBaseParser<BeanPPTQA>(BeanPPTQA.class)
				, TAG);
		NetUtil.getInstance().requestData(requestVo, new DataCallBack<BeanPPTQA>() {

			@Override
			public void onSuccess(BeanPPTQA data) {
				mBeanPPTQA = data;
				// The bean is kept in a field and the list work is passed to the handler, which
				// runs on the thread that created it rather than in the network callback.
				handler.obtainMessage(1).sendToTarget();

			}

			@Override
			public void onFail() {
				objectIsNull();
			}
		});

	}

	final void setData() {
		// totalPage is set before canLodeNextPage so that call sees this response's page count.
		totalPage = mBeanPPTQA.entity.totalPage;
		canLodeNextPage();
		if (mBeanPPTQA.entity.answerQuestionList != null
				&& mBeanPPTQA.entity.answerQuestionList.size() > 0) {
			list.addAll(mBeanPPTQA.entity.answerQuestionList);

		}

		// The adapter and click listener are created only on the first filled load; later loads
		// call notifyData instead.
		if (isAdapterEmpty()) {

			setRecyclerView(new AdapterPPTAnswer(context, list,type,courseId));

			setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {

				@Override
				public void onItemClick(View view, int position) {
					Intent intent = new Intent(getContext(),
							ActivityPPTCourseQADetail.class);
					intent.putExtra("qaDetail", list.get(position));
					intent.putExtra("courseId", courseId);
					intent.putExtra("type", type);
					// Started through the activity with request code 2, so the result goes to the
					// activity's onActivityResult, not to this fragment.
					getActivity().startActivityForResult(intent, 2);
				}

				@Override
				public void onItemLongClick(View view, int position) {

				}

			});
		} else {
			notifyData();
		}

	}

}
