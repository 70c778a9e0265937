/*
 * Lists a course's notices as a paged list and opens a notice's detail screen on tap. initData
 * reads courseId from the arguments and requests page currentPage. The callback keeps the response
 * in mNoticeListBean and posts an empty message to the handler. The handler creates or clears list
 * for a fresh load and keeps it for a load-more, then calls setData to append the page and to set
 * up or refresh the adapter.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.RecyclerViewBaseFragment;
import cc.evrotra.online.function.bean.NoteListBean;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * ppt导学 通告
 */
@SuppressWarnings("unchecked")
public class FragmentPPtNote extends RecyclerViewBaseFragment<NoteListBean.Entity.NoticeItem>{

	String courseId;
	/**
	 * Starts as an empty bean rather than null, and each successful response replaces it before
	 * the handler reads it.
	 */
	NoteListBean mNoticeListBean= new NoteListBean();
	
	Handler handler = new Handler(){
		
		public void handleMessage(Message msg) {
			
			if("true".equals(mNoticeListBean.getSuccess())){
				
				// For a first load the list is emptied so the new page replaces the old rows; a
				// load-more appends to what is already there.
				if(!isLoadMore()){
					if(list == null){
						list = new ArrayList<NoteListBean.Entity.NoticeItem>();
					}else{
						list.clear();
					}
				}
				setData();
			}else{
				ShowUtils.showMsg(context, mNoticeListBean.getMessage());
			}
			setPullLoadMoreCompleted();
		}
	};
	
	final void setData() {
		
		totalPage=mNoticeListBean.getEntity().getTotalPage();
		canLodeNextPage();
		// Notices are appended only when the response carries a list, and an empty list adds
		// nothing.
		if(!(mNoticeListBean.getEntity().getNoteList() == null) && mNoticeListBean.getEntity().getNoteList() != null){
			list.addAll(mNoticeListBean.getEntity().getNoteList());
		}
		
		// Only the first fill builds the adapter and the click listener; later pages refresh the
		// existing adapter.
		if(isAdapterEmpty()){
			setRecyclerView(new PptStudyNoteAdapter(context, list));
			setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {
				
				@Override
				public void onItemLongClick(View view, int position) {
				
				}
				
				@Override
				public void onItemClick(View view, int position) {
					
					// The detail screen is started through context cast to Activity with request
					// code 3, so context must be an Activity, and the result goes to that
					// activity.
					Intent intent = new Intent(context,ActivityPPTCourseNoteDetail.class);
					intent.putExtra("courseId", courseId);
					// The cast lets the item go into the intent as a Serializable extra.
					intent.putExtra("noteBean",(Serializable)list.get(position));
					((Activity)context).startActivityForResult(intent, 3);
				}
			});
		}else{
			notifyData();
		}
		
	}
	
	@Override
	public void initData() {
		// courseId is read again on every load, and an empty value stops before any request is
		// sent.
		courseId = getArguments().getString("courseId");
		if (StringUtil.isEmpty(courseId)) {
			ShowUtils.showMsg(context, "请选择课程章节");
			return ;
		}
		
		Map<String, String> params = ParamsMapUtil.getCourseNotice(String.valueOf(currentPage), courseId);
		RequestVO requestVO = new RequestVO(ConstantsOnline.COURSE_NOTICES,context,params,new MyBaseParser<NoteListBean>(NoteListBean.class),TAG);
		NetUtil.getInstance().requestData(requestVO, new DataCallBack<NoteListBean>() {

			@Override
			public void onSuccess(NoteListBean data) {
				mNoticeListBean = data;
				handler.obtainMessage().sendToTarget();    
			}

			@Override
			public void onFail() {
				objectIsNull();
			}

		});

		
	}
	
	@Override
	protected void setPullLoadMoreRecyclerView() {
		setItemDecoration(true);
	}
}
