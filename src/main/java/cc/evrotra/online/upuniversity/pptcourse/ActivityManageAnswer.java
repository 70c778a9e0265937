/*
 * Shows a paged list of a course's answers, opens an answer's detail on tap, deletes answers by
 * position, and tells the caller whether anything changed. initData requests one page for courseId
 * and currentPage. On success the bean is stored and message 1 is posted to the handler, which
 * resets or keeps the list and calls setData to build or refresh the adapter. A detail or refresh
 * result with RESULT_OK reloads the data and sets hasChange to 2, and leaving the screen then sets
 * RESULT_OK.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.View;

import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.RecyclerViewBaseActivity;
import cc.evrotra.online.base.bean.BaseBean;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanPPTQA;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;

import java.util.ArrayList;
import java.util.Map;

public class ActivityManageAnswer extends RecyclerViewBaseActivity<BeanPPTQA.Entity.QAitem> {
	String courseId;
	BeanPPTQA mBeanPPTQA;
	/**
	 * Request code accepted by onActivityResult alongside 4, the code used when a row opens its
	 * detail.
	 */
	public static final int FRESH_MANA_QA = 3;
	/**
	 * 1 means unchanged and 2 means changed; in the shown code it only ever moves from 1 to 2, and
	 * being static it is shared across instances.
	 */
	public static int hasChange = 1;

	@Override
	protected void initTitle() {
		setTitleText("管理答疑");
		// Must exist before initData calls show on it.
		requestDialog = ShowUtils.createLoadingDialog(context, true);
		courseId = getIntent().getStringExtra("courseId");

		setLeftButton(new OnClickMyListener() {

			@Override
			public void onClick(View v) {
				if(hasChange==2){
					setResult(RESULT_OK);
				}
				finish();
			}
		});
	}

	@Override
	protected void initData() {
		requestDialog.show();

		Map<String, String> map = ParamsMapUtil.getTextAnswer(courseId, currentPage + "");
		RequestVO vo = new RequestVO(ConstantsOnline.GET_QA_LIST, context, map,
				new MyBaseParser<BeanPPTQA>(BeanPPTQA.class), TAG);

		NetUtil.getInstance().requestData(vo, new DataCallBack<BeanPPTQA>() {

			@Override
			public void onSuccess(BeanPPTQA obj) {
				if (requestDialog.isShowing()) {
					requestDialog.dismiss();
				}
				mBeanPPTQA = obj;
				// The parsed bean is kept in a field and handed to the handler as message 1 rather
				// than being processed inside the callback.
				handler.obtainMessage(1).sendToTarget();
			}

			@Override
			public void onFail() {
				if (requestDialog.isShowing()) {
					requestDialog.dismiss();
				}
				objectIsNull();
			}
		});
	}

	final void setData() {
		// totalPage is updated before canLodeNextPage so the paging check sees the new total.
		totalPage = mBeanPPTQA.entity.totalPage;
		canLodeNextPage();
		if (mBeanPPTQA.entity.answerQuestionList != null) {
			list.addAll(mBeanPPTQA.entity.answerQuestionList);
		}
		if (isAdapterEmpty()) {
			// The adapter is given the same list object, so later addAll plus notifyData is enough
			// to show new pages.
			setRecyclerView(new AdapterPPTManageAnswer(context, list, courseId, TAG));
			setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {

				@Override
				public void onItemLongClick(View view, int position) {

				}

				@Override
				public void onItemClick(View view, int position) {
					Intent intent = new Intent(context, ActivityPPTCourseQADetail.class);
					intent.putExtra("qaDetail", list.get(position));
					intent.putExtra("courseId", courseId);
					intent.putExtra("type", 1);
					startActivityForResult(intent, 4);
				}
			});
		} else {
			notifyData();
		}
	}

	@Override
	protected void setPullLoadMoreRecyclerView() {

	}

	Handler handler = new Handler() {

		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case 1:
				// A refresh clears the list and a load-more keeps it: page 1 with 10 items, then
				// load-more with 10 more, gives 20 rows.
				if ("true".equals(mBeanPPTQA.success) && mBeanPPTQA.entity != null) {
					if (list == null) {
						list = new ArrayList<BeanPPTQA.Entity.QAitem>();
					} else if (!isLoadMore()) {
						list.clear();
					}
					setData();
				} else {
					ShowUtils.showMsg(context, mBeanPPTQA.message);
				}
				// Runs after both success and server-error branches so the pull indicator always
				// stops.
				setPullLoadMoreCompleted();
			default:
				break;
			}
		};
	};
	
	public void delectQA(int position) {
		// The row position is mapped to its answerId for the delete request.
		String answerId = list.get(position).answerId;

		Map<String, String> map = ParamsMapUtil.delectAnswer(courseId,answerId);

		RequestVO requestVo = new RequestVO(ConstantsOnline.DELECT_ANSWER, context, map,
				new MyBaseParser<BaseBean>(BaseBean.class), TAG);
		NetUtil.getInstance().requestData(requestVo, new DataCallBack<BaseBean>() {
			@NonNull
			@Override
			public void onSuccess(BaseBean obj) {
				if ("true".equals(obj.success)) {
					// After a successful delete, the list is reloaded instead of the row being
					// removed locally.
					onRefresh();
					ShowUtils.showMsg(context,"删除成功");
				} else {
					ShowUtils.showMsg(context, obj.message);
				}
			}
		});
	}
	Dialog requestDialog;

	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if ((requestCode == ActivityManageAnswer.FRESH_MANA_QA || requestCode == 4)
				&& resultCode == RESULT_OK) {
			// Reloads the list and marks the data as changed for the caller.
			initData();
			hasChange = 2;
		}
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The result is set before super handles the key, so a back press still reports changes.
		if(hasChange==2){
		setResult(RESULT_OK);
		}
		return super.onKeyDown(keyCode, event);
		
	}
}
