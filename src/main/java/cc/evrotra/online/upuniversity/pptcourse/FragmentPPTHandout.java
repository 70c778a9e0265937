/*
 * Shows a course's chapters as a one-level accordion in a RecyclerView, with the image-text
 * handouts of the single expanded chapter listed under its row. A chapter click either takes that
 * chapter's handouts from the per-chapter-id cache or fetches them with getCatalogData. Both paths
 * post message 0 to the handler, which rebuilds the shared row list and calls setdata to create or
 * refresh the adapter. The row list, unfoldIndex, offlineCourse and the cache are shared by all of
 * these steps. Teachers switch a handout between open and hidden through updateCourseOpen.
 * Students see unopened handouts as a request panel instead of the content.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.RecyclerViewBaseFragment;
import cc.evrotra.online.base.bean.BaseBean;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanHandoutItem;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanImageTextData;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanImageTextItem;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanPPTStudy;
import cc.evrotra.online.upuniversity.pptcourse.bean.UpdateOpenStateBean;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Row types in list: 0 is a chapter at or before the expanded one (every chapter when nothing is
 * expanded), 1 is a chapter after it, and 2 is a handout of the expanded chapter.
 */
public class FragmentPPTHandout extends RecyclerViewBaseFragment<BeanHandoutItem> {
	/**
	 * Handout rows currently shown; the same item objects sit in the cached copy for that chapter,
	 * so edits to an item show up in both.
	 */
	List<BeanImageTextItem> offlineCourse;//当前章节的课程
	public List<BeanPPTStudy.CatalogItem> catalogList;//章节列表
	/**
	 * Keyed by chapter id; each value is a copy of the handout list, and it is cleared on refresh
	 * and in setCatalogList.
	 */
	Map<String, List<BeanImageTextItem>> catachMap;//缓存图文数据集合
	/**
	 * 展开的章节位置
	 */
	int unfoldIndex;
	String courseId;
	private Dialog dialog;
	/**
	 * True only when the "type" argument is 1; it chooses the open/hide controls and the
	 * empty-state view.
	 */
	private boolean isTeacher = false;//用来判断是老师登录还是学生登录
	@Override
	protected View initView(LayoutInflater inflater) {
		View view = super.initView(inflater);
         	courseId = getArguments().getString("courseId");
            isTeacher = getArguments().getInt("type") == 1 ? true : false;
            if(catalogList == null){
				catalogList = new ArrayList<BeanPPTStudy.CatalogItem>();
			}
             // Taken from the "CatalogList" argument, which must be present because the loop below
             // calls size() on it.
             catalogList = (List<BeanPPTStudy.CatalogItem>)getArguments().getSerializable("CatalogList");
             // -1 means no chapter is expanded; otherwise it is an index into catalogList.
             unfoldIndex = -1;//初始展开的index
             dialog = ShowUtils.createLoadingDialog(context, true);
             catachMap = new HashMap<String, List<BeanImageTextItem>>();
		// Prefixes each chapter name with its 1-based number, e.g. index 0 becomes "第" +
		// numberLower2Capital(1) + "章 " followed by the old name.
		for(int i = 0; i < catalogList.size(); i++){
			String string1 = "第"+ StringUtil.numberLower2Capital(i+1)+"章";
			catalogList.get(i).chaptersName = string1 + " " + catalogList.get(i).chaptersName;
		}
		if(list == null){
			list = new ArrayList<BeanHandoutItem>();
		}
		return view;
	}

	@Override
	public void initData() {
		if (isRefreshData) {//刷新数据
			catachMap.clear();
			 ((ActivityPPTCourseStudy)context).getCourseStudyData(true);
		}else {
			list.clear();
			if (catalogList.size() > 0) {
				for (int i=0;i<catalogList.size();i++) {//将章节加入集合
					BeanHandoutItem bean=new BeanHandoutItem();
					bean.type = 0;//章节
					bean.catalogIndex=i;
					bean.catalogItem = catalogList.get(i);
					list.add(bean);
				}
				setdata();
			}else {
				setdata();
			}
		}
	}
	/**
	 * Clears isRefreshData so that initData rebuilds the list locally instead of asking the
	 * activity again. The cache is emptied because chapter ids may differ, and every chapter
	 * starts collapsed.
	 */
	public void setCatalogList(List<BeanPPTStudy.CatalogItem> catalogList){
		isRefreshData = false;
		this.catalogList = catalogList;
		if(catachMap != null){
			catachMap.clear();
		}
		for (int i = 0; i < catalogList.size(); i++) {
			String a = "第"+ StringUtil.numberLower2Capital(i+1)+"章";
			catalogList.get(i).chaptersName = a + " " + catalogList.get(i).chaptersName;
		}
		unfoldIndex = -1;
		initData();
	}
	/**
	 * Needs unfoldIndex to name a valid chapter. The loading dialog shown here is dismissed in
	 * setdata, which runs on both the success and the failure path.
	 */
	public void getCatalogData(){
		dialog.show();
		RequestVO requestVO = new RequestVO(ConstantsOnline.IMAGE_TEXT_DATA, context, ParamsMapUtil.getImageTextData(courseId, "4", catalogList.get(unfoldIndex).id), new MyBaseParser(
				BeanImageTextData.class),TAG);
		NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanImageTextData>() {

			@Override
			public void onSuccess(@NonNull BeanImageTextData bean) {
				// Success stores a copy of the handouts under the chapter id and posts message 0,
				// so the rows are rebuilt inside handleMessage. Any other outcome collapses every
				// chapter and shows the server message.
				if(Boolean.valueOf(bean.success) && bean.entity != null){
					offlineCourse = bean.entity.offlineCourse;
					List<BeanImageTextItem> list = new ArrayList<BeanImageTextItem>();
					list.addAll(offlineCourse);
					catachMap.put(catalogList.get(unfoldIndex).id,list);
					Message message = handler.obtainMessage(0);
					handler.sendMessage(message);
				}else {
					unfoldIndex = -1;
					initData();
					ShowUtils.showMsg(context, bean.message);
				}
			}

			@Override
			public void onFail() {
				unfoldIndex = -1;
				initData();
			}
		});
	}
	
	/**
	 * While isAdapterEmpty() is true, a new adapter is built over the shared list and the click
	 * logic is attached; later calls only notify the adapter. Each call then dismisses the loading
	 * dialog and ends the pull-to-load state.
	 */
	final void setdata(){
		if (isAdapterEmpty()) {
			if (isTeacher) {
				setRecyclerView(new HandoutListAdapter(context, list),R.drawable.nodata_handout,getString(R.string.text_nodata_handout));
			}else {
				setRecyclerView(new HandoutListAdapter(context, list));
			}
			setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {
				
				@Override
				public void onItemLongClick(View view,int position) {
				}
				@Override
				public void onItemClick(View view,final int position) {
					// Clicks on handout rows (type 2) are ignored; only chapter rows expand or
					// collapse.
					if (getAdapter().getItemViewType(position) != 2) {
						// Saves the handouts of the chapter being left under its id, so that
						// expanding it again skips the network.
						if(unfoldIndex != -1 ){//把之前展开的章节存入缓存
							List<BeanImageTextItem> list = new ArrayList<BeanImageTextItem>();
							list.addAll(offlineCourse);
							catachMap.put(catalogList.get(unfoldIndex).id,list);
						}
						// Chapters 0..unfoldIndex occupy positions 0..unfoldIndex, so only the
						// expanded chapter's own row can match. With 3 chapters, chapter 1
						// expanded and 2 handouts, the rows are chapter0, chapter1, h, h,
						// chapter2. A click at position 1 collapses; a click at position 4 reads
						// catalogIndex 2 and expands chapter 2.
						if(unfoldIndex == position){//unfoldIndex的位置跟点击的相同就折叠
							unfoldIndex = -1;
							initData();
						}else {//否则获取数据
							unfoldIndex = list.get(position).catalogIndex;
							if(catachMap.containsKey(catalogList.get(unfoldIndex).id)){//查看此章节id是否存在缓存
								offlineCourse = catachMap.get(catalogList.get(unfoldIndex).id);
								Message message = handler.obtainMessage(0);
								handler.sendMessage(message);
							}else{
								// A network fetch is allowed at most once every 2 seconds; MyCount
								// clears the flag after 2000 ms, and clicks inside that window
								// only show a message.
								if(!isDelaying){
									isDelaying = !isDelaying;
									new MyCount(2000,1000).start();
									getCatalogData();
								}else {
									ShowUtils.showMsg(context,"不能频繁折叠!");
								}
							
							}
						}
					}
				}
			});
		}else {
			notifyData();
		}
		if(dialog.isShowing()){
			dialog.dismiss();
		}
		setPullLoadMoreCompleted();
	}
	/**
	 * Created with the no-argument constructor, so it runs on the thread that built the fragment,
	 * and the row rebuild after a network reply happens there.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			// Rebuilds the rows in display order: chapters 0..unfoldIndex as type 0, then the
			// handouts as type 2, then the remaining chapters as type 1. A null handout list is
			// treated as empty.
			case 0:
				if(offlineCourse == null){
					offlineCourse = new ArrayList<BeanImageTextItem>();
				}
				list.clear();
				for(int i = 0 ; i < unfoldIndex+1; i++){
					BeanHandoutItem bean = new BeanHandoutItem();
					bean.type = 0;
					bean.catalogIndex = i;
					bean.catalogItem = catalogList.get(i);
					list.add(bean);
				}
				for(int i = 0; i < offlineCourse.size(); i++){
					BeanHandoutItem bean1 = new BeanHandoutItem();
					bean1.type = 2;
					bean1.handoutItem = offlineCourse.get(i);
					list.add(bean1);
				}
				if(unfoldIndex + 1 < catalogList.size()){
					for(int i = unfoldIndex + 1; i < catalogList.size(); i++){
						BeanHandoutItem bean = new BeanHandoutItem();
						bean.type = 1;
						bean.catalogIndex = i;
						bean.catalogItem = catalogList.get(i);
						list.add(bean);
					}
				}
				setdata();
				break;

			default:
				break;
			}
		}
	};
	/**
	 * Set when a fetch starts and flipped back by MyCount when its timer ends.
	 */
	boolean isDelaying = false;//标记是否折叠太快
	/**
	 * Countdown whose only effect is in onFinish; it flips isDelaying, which is true whenever a
	 * timer is started.
	 */
	class MyCount extends CountDownTimer {
		  public MyCount(long millisInFuture, long countDownInterval) {
		   super(millisInFuture, countDownInterval);
		  }
		  @Override
		  public void onFinish() {
			  isDelaying = !isDelaying;
		  }
		  @Override
		  public void onTick(long millisUntilFinished) {
		  }      
	 }
	/**
	 * Shares the fragment's list object, so rebuilding that list and calling setdata is enough to
	 * refresh it. Chapter rows and handout rows use different holders, chosen by the row's type.
	 */
	public class HandoutListAdapter extends AbsRecyclerViewAdapter{
		Context context;

		public HandoutListAdapter(Context context,List<BeanHandoutItem> list) {
			this.context = context;
			this.list = list;
		}
		class CatalogHolder extends RecyclerView.ViewHolder{
			TextView tvName;
			ImageView ivJiantou;
			View v_bg;
			public CatalogHolder(View itemView) {
				super(itemView);
				tvName = (TextView)itemView.findViewById(R.id.tv_name);
				ivJiantou = (ImageView)itemView.findViewById(R.id.iv_jiantou);
				v_bg = itemView.findViewById(R.id.v_bg);
			}
		}
		class MyViewHolder extends RecyclerView.ViewHolder{
			TextView tv;
			ImageView iv;
			RelativeLayout rl_open_status; 
			RadioButton rb_open;
			RadioButton rb_hide;
			LinearLayout ll_open;
			LinearLayout ll_note_open;
			TextView tvRefresh;
			LinearLayout ll_refresh;
			LinearLayout ll_ref_already;
			RelativeLayout rl_ref_prea;
			View v_image_bg;
			View v_student;
			public MyViewHolder(View itemView) {
				super(itemView);
				tv = (TextView)itemView.findViewById(R.id.tv_text);
				iv = (ImageView)itemView.findViewById(R.id.iv_pic);
				rl_open_status = (RelativeLayout)itemView.findViewById(R.id.rl_open_status);
				rb_open = (RadioButton)itemView.findViewById(R.id.rb_open);
				rb_hide = (RadioButton)itemView.findViewById(R.id.rb_hide);
				ll_open = (LinearLayout)itemView.findViewById(R.id.ll_open);
				ll_note_open = (LinearLayout)itemView.findViewById(R.id.ll_not_open);
				tvRefresh = (TextView)itemView.findViewById(R.id.refresh);
				ll_refresh = (LinearLayout)itemView.findViewById(R.id.ll_refresh);
				ll_ref_already = (LinearLayout)itemView.findViewById(R.id.ll_ref_already);
				rl_ref_prea = (RelativeLayout)itemView.findViewById(R.id.rl_ref_prea);
				v_image_bg = itemView.findViewById(R.id.v_image_bg);
				v_student = itemView.findViewById(R.id.v_student);
			}
		}

		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup arg0, int viewType) {
			// Types 0 and 1 share the chapter layout, and the arrow direction comes from
			// unfoldIndex during binding. Type 2 and any unknown type get the handout layout.
			switch (viewType) {
			case 0:
			case 1:
				View view1 = View.inflate(context, R.layout.layout_jiangyi_item, null);
				return new CatalogHolder(view1);
			case 2:
				View view2 = View.inflate(context, R.layout.layout_imagetext_item, null);
				return new MyViewHolder(view2);
			default:
				View view3 = View.inflate(context, R.layout.layout_imagetext_item, null);
				return new MyViewHolder(view3);
			}
		}
		
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
			final BeanHandoutItem item = (BeanHandoutItem) list.get(position);
			if (viewHolder instanceof CatalogHolder) {
			    final CatalogHolder holder = (CatalogHolder)viewHolder;
			    holder.tvName.setText(item.catalogItem.chaptersName);
			    // Compares catalogIndex rather than position: the expanded chapter shows the up
			    // arrow with its background hidden, and every other chapter shows the down arrow.
			    if (unfoldIndex == item.catalogIndex) {//展开
					holder.ivJiantou.setImageResource(R.drawable.up_jiantou);
					holder.v_bg.setVisibility(View.GONE);
				}else {
					holder.ivJiantou.setImageResource(R.drawable.down_jiantou);
					holder.v_bg.setVisibility(View.VISIBLE);
				}
				
			}else if (viewHolder instanceof MyViewHolder) {
			    final MyViewHolder holder = (MyViewHolder)viewHolder;
				// A student facing a handout with isOpen "0" gets the request panel instead of the
				// image and text. Tapping it posts status "3" for this handout in the expanded
				// chapter.
				if("0".equals(item.handoutItem.isOpen) && !isTeacher){
					holder.iv.setVisibility(View.GONE);
					holder.tv.setVisibility(View.GONE);
					holder.ll_refresh.setVisibility(View.VISIBLE);
					holder.ll_ref_already.setVisibility(View.GONE);
					holder.rl_ref_prea.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {

							RequestVO requestVO = new RequestVO(ConstantsOnline.UPDATE_COURSE_STATE, context, ParamsMapUtil.updateOpenStatus(courseId, catalogList.get(unfoldIndex).id,
									item.handoutItem.offlineCourseId, "3"), new MyBaseParser(
									UpdateOpenStateBean.class), FragmentPPTHandout.this.TAG);
							NetUtil.getInstance().requestData(requestVO, new DataCallBack<UpdateOpenStateBean>() {
								@Override
								public void onSuccess(@NonNull UpdateOpenStateBean bean) {
									if (Boolean.valueOf(bean.getSuccess())) {
										// When the server reports the handout as open, the item is
										// marked "1", so later binds take the normal image branch.
										if ("1".equals(bean.getEntity().getIsOpen())) {
											holder.ll_refresh.setVisibility(View.GONE);
											holder.ll_ref_already.setVisibility(View.GONE);
											holder.iv.setVisibility(View.VISIBLE);
											item.handoutItem.isOpen = "1";
                                            ImageUtils.setImage(item.handoutItem.offlineCourseImage, holder.iv, R.drawable.default_course);
										}else {
											holder.ll_refresh.setVisibility(View.GONE);
											holder.ll_ref_already.setVisibility(View.VISIBLE);
											holder.iv.setVisibility(View.GONE);
											holder.tv.setVisibility(View.GONE);
											final Timer timer = new Timer();
											timer.schedule(new TimerTask() {
												@Override
												public void run() {
													timer.cancel();
													((Activity)context).runOnUiThread(new Runnable() {
														public void run() {
															holder.ll_refresh.setVisibility(View.VISIBLE);
															holder.ll_ref_already.setVisibility(View.GONE);
															holder.iv.setVisibility(View.GONE);
															holder.tv.setVisibility(View.GONE);
														}
													});
												}
											}
											, 2000);
										}
									} else {
										ShowUtils.showMsg(context,bean.getMessage());
									}
								}

								@Override
								public void onFail() {
									super.onFail();
								}
							});

						}
					});
				}else{
					// Open handouts, and every handout a teacher sees, show the image; the text
					// appears only when it is non-empty.
					ImageUtils.setImage(item.handoutItem.offlineCourseImage, holder.iv, R.drawable.default_course);
					holder.iv.setVisibility(View.VISIBLE);
					holder.ll_refresh.setVisibility(View.GONE);
					holder.ll_ref_already.setVisibility(View.GONE);

					//判断图文课是否有文字简介
					if (StringUtil.isEmpty(item.handoutItem.offlineCourseText)){
						holder.tv.setVisibility(View.GONE);
					}else{
						holder.tv.setVisibility(View.VISIBLE);
						holder.tv.setText(item.handoutItem.offlineCourseText);
					}
				}
				
				if (isTeacher) {
					holder.v_student.setVisibility(View.GONE);
					holder.rl_open_status.setVisibility(View.VISIBLE);
					// Any isOpen other than "1" is shown as hidden.
					if ("1".equals(item.handoutItem.isOpen)) {
						holder.rb_open.setChecked(true);
						holder.rb_hide.setChecked(false);
					}else {
						holder.rb_hide.setChecked(true);
						holder.rb_open.setChecked(false);
					}
					holder.ll_open.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							// A request is sent only when the state actually changes. The radio
							// buttons flip at once, while the cached item's flag changes only
							// after the server reports success in updateCourseOpen.
							if (!holder.rb_open.isChecked()) {
								holder.rb_open.setChecked(true);
								holder.rb_hide.setChecked(false);
								updateCourseOpen(catalogList.get(unfoldIndex).id,item.handoutItem.offlineCourseId,"1",position);
							}
						}
					});
					holder.ll_note_open.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!holder.rb_hide.isChecked()) {
								holder.rb_hide.setChecked(true);
								holder.rb_open.setChecked(false);
								updateCourseOpen(catalogList.get(unfoldIndex).id,item.handoutItem.offlineCourseId,"0",position);
							}
						}
					});
				}else {
					holder.rl_open_status.setVisibility(View.GONE);
					holder.v_student.setVisibility(View.VISIBLE);
				}
				// Handouts fill positions unfoldIndex+1 to unfoldIndex+size, so this matches the
				// last one. With unfoldIndex 1 and 2 handouts, that is position 3.
				if(position == unfoldIndex + offlineCourse.size()){
					holder.v_image_bg.setVisibility(View.VISIBLE);
				}else{
					holder.v_image_bg.setVisibility(View.GONE);
				}
			}
			super.onBindViewHolder(viewHolder, position);
		}
		
		@Override
		public int getItemCount() {
			return list.size();
		}
		
		@Override
		public int getItemViewType(int position) {
			return ((BeanHandoutItem) list.get(position)).type;
		}
	}

	@Override
	protected void setPullLoadMoreRecyclerView() {
		setItemDecoration(true);
		setPullRefreshEnable(false);
		setHasMore(false);
	}

	/**
	 * Sends the new open state for one handout of the given chapter. Because the cached list holds
	 * the same item objects as offlineCourse, setting the flag here also changes the rows on
	 * screen.
	 */
	public void updateCourseOpen(final String chapterId,final String offlineCourseId,final String isOpen,final int position){
		RequestVO requestVO = new RequestVO(ConstantsOnline.UPDATE_COURSE_STATE, context, ParamsMapUtil.updateOpenStatus(courseId, chapterId,
				 offlineCourseId, isOpen), new MyBaseParser(
				 BaseBean.class), TAG);
		NetUtil.getInstance().requestData(requestVO, new DataCallBack<BaseBean>() {

			@Override
			public void onSuccess(@NonNull BaseBean bean) {
                if (Boolean.valueOf(bean.success)) {
					// The handout is looked up in the chapter's cached list by id, and the local
					// flag changes only when the server reports success.
					List<BeanImageTextItem> handouts = catachMap.get(chapterId);
					if (handouts != null) {
						for (BeanImageTextItem handout : handouts) {
							if (offlineCourseId.equals(handout.offlineCourseId)) {
								handout.isOpen = isOpen;
							}
						}
					}
					ShowUtils.showMsg(context,"修改成功");
				}else {
					ShowUtils.showMsg(context,bean.message);
				}
			}
		});
	}


	/**
	 * Separate from dialog. showLoadingDialog creates it on first use, then each call shows it if
	 * hidden and dismisses it if showing.
	 */
	private Dialog loadingDialog;
	public void showLoadingDialog(){
		if (loadingDialog == null){
			loadingDialog = ShowUtils.createLoadingDialog(context, true);
		}
		if(!loadingDialog.isShowing()){
			loadingDialog.show();
		}else{
			loadingDialog.dismiss();
		}

	}

}
