/*
 * Shows paged text answers for one course. initData sends the course id and current page to
 * COURSE_TEXTANSWER and stores the parsed response in the bean field. It then posts a message, so
 * the Handler does the list and adapter work on the thread that created the fragment. A fresh load
 * resets the list while a load-more keeps it, and setData appends the page and updates the paging
 * state.
 */
package cc.evrotra.online.user;

import android.os.Handler;
import android.os.Message;

import cc.evrotra.online.base.RecyclerViewBaseFragment;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upuniversity.TextAnswerAdapter;
import cc.evrotra.online.upuniversity.bean.TextAnswerListBean;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;

import java.util.ArrayList;
import java.util.Map;

public class FragmentMyTextAnswer extends RecyclerViewBaseFragment<TextAnswerListBean.Entity.TextAnswerItem>{
	
	private String courseId;
	TextAnswerListBean bean;
	
	@Override
	public void initData() {
		// courseId must be passed in the fragment arguments; a missing key sends null into the
		// request parameters.
		courseId = getArguments().getString("courseId");
		Map<String, String> myParam = ParamsMapUtil.getTextAnswer(courseId,String.valueOf(currentPage));
		RequestVO requestVO = new RequestVO(ConstantsOnline.COURSE_TEXTANSWER,context,myParam,new MyBaseParser(TextAnswerListBean.class),TAG);
		NetUtil.getInstance().requestData(requestVO, new DataCallBack<TextAnswerListBean>() {
			
			@Override
			public void onSuccess(TextAnswerListBean bean) {
				// The response is handed to the handler through this field rather than through the
				// message, so the handler reads the most recently stored bean.
				FragmentMyTextAnswer.this.bean = bean;
				handler.obtainMessage().sendToTarget();
			}
			
			@Override
			public void onFail() {
				objectIsNull();
			}
		});
	}
	/**
	 * new Handler() binds to the looper of the thread that constructs the fragment, and that is
	 * where handleMessage runs.
	 */
	Handler handler = new Handler(){
		public void handleMessage(Message msg) {
			if("true".equals(bean.getSuccess())){
				// Only a refresh empties the list, so a load-more page is appended after the rows
				// already shown.
				if(!isLoadMore()){
					if (list == null) {
						list = new ArrayList<>();
					}else {
						list.clear();
					}
				}
				setData();
			}else {
				ShowUtils.showMsg(context,bean.getMessage());
			}
			setPullLoadMoreCompleted();
		};
	};
	final void setData(){
		// totalPage is updated before canLodeNextPage runs, so the check compares against this
		// response's page count.
		totalPage = bean.getEntity().getTotalPage();
		canLodeNextPage();
		list.addAll(bean.getEntity().getQaWordsList());
		// The first page creates the TextAnswerAdapter over the shared list; later pages mutate
		// that list and only notify.
		if(isAdapterEmpty()){
			TextAnswerAdapter answerAdapter = new TextAnswerAdapter(context,list);
			setRecyclerView(answerAdapter);
		}else{
			notifyData();
		}
	};

	@Override
	protected void setPullLoadMoreRecyclerView() {
		setItemDecoration(true);
	}
}
