/*
 * Lists the questions and answers for one course as a paged, pull-to-load-more list, and opens a
 * question's detail screen on tap. initView reads courseId and the teacher flag from the
 * arguments. initData requests page currentPage, and the callback stores the response in
 * mQuestionListBean and posts an empty message. The handler then resets or keeps list, depending
 * on whether this is a load-more, and calls setData, which appends the page and builds the adapter
 * only once.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.os.Handler;
import android.os.Message;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;

import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.RecyclerViewBaseFragment;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upuniversity.bean.QuestionListBean;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * PPT 主体 教辅问答
 */
@SuppressWarnings("unchecked")
public class FragmentPPTQuestion extends RecyclerViewBaseFragment<QuestionListBean.Entity.QuestionItem> {
	
	QuestionListBean mQuestionListBean;
	String courseId;
	boolean isTeacher;
	@Override
	protected View initView(LayoutInflater inflater) {
		courseId = getArguments().getString("courseId");
		String mIsTeacher = getArguments().getString("type");
		// Only a non-empty type that parses to 1 counts as a teacher: "1" gives true and "2" gives
		// false, and a non-numeric type makes Integer.valueOf throw.
		isTeacher = !StringUtil.isEmpty(mIsTeacher) && Integer.valueOf(mIsTeacher) == 1;
		return super.initView(inflater);
	}
	
	@Override
	protected void setPullLoadMoreRecyclerView() {
		setItemDecoration(true);
	}
	
	@Override
	public void initData() {
		// Without a course id no request is sent, so the handler never runs and
		// setPullLoadMoreCompleted is not called on this path.
		if (StringUtil.isEmpty(courseId)) {
			ShowUtils.showMsg(context, "暂时没有数据");
			return ;
		}
		
		Map<String, String> params = ParamsMapUtil.getCourseQuestion(String.valueOf(currentPage), courseId);
		RequestVO requestVO = new RequestVO(ConstantsOnline.COURSE_QUESTIONS,context,params,new MyBaseParser<QuestionListBean>(QuestionListBean.class),TAG);
		NetUtil.getInstance().requestData(requestVO, new DataCallBack<QuestionListBean>() {

			@Override
			public void onSuccess(QuestionListBean data) {
				mQuestionListBean = data;
				handler.obtainMessage().sendToTarget();    
			}

			@Override
			public void onFail() {
				// On failure no message is posted, so neither the handler nor setData runs.
				objectIsNull();
			}

		});
		
	}
	
	Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			
			if("true".equals(mQuestionListBean.getSuccess())){
				
				// A fresh load replaces the list, while a load-more keeps the earlier pages so
				// that setData appends to them.
				if(!isLoadMore()){
					if(list == null){
						list = new ArrayList<QuestionListBean.Entity.QuestionItem>();
					}else{
						list.clear();
					}
				}
				setData();
			}else{
				ShowUtils.showMsg(context, mQuestionListBean.getMessage());
			}
			// Runs on both the success path and the error path, so the refresh or load-more state
			// ends either way.
			setPullLoadMoreCompleted();
		}
	};
	
	final void setData() {
		
		// totalPage is assigned first, so canLodeNextPage sees the page count of this response.
		totalPage = mQuestionListBean.getEntity().getTotalPage();
		canLodeNextPage();
		if(!(mQuestionListBean.getEntity().getQuestionList() == null) && mQuestionListBean.getEntity().getQuestionList().size() > 0){
			list.addAll(mQuestionListBean.getEntity().getQuestionList());
		}
		// The adapter and the click listener are created only on the first fill; later pages reuse
		// them and only refresh.
		if(isAdapterEmpty()){
			setRecyclerView(new PptStudyQuestionAdapter(context, list, courseId, isTeacher));
			setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {
				
				@Override
				public void onItemLongClick(View view, int position) {
				
				}
				
				@Override
				public void onItemClick(View view, int position) {
					
					Intent intent = new Intent(context,ActivityPPTCourseQuestionDetail.class);
					intent.putExtra("courseId", courseId);
					intent.putExtra("questionBean", list.get(position));
					intent.putExtra("isTeacher", isTeacher);
					// Started from the host activity with request code 2, so the result is
					// delivered to that activity's onActivityResult rather than to this
					// fragment's.
					getActivity().startActivityForResult(intent, 2);
				}
			});
		}else{
			notifyData();
		}
		
	}
	
}
