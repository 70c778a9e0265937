/*
 * Shows a two-column grid of courses below a rolling banner, loading pages through pull-to-refresh
 * and load-more. initData starts two separate requests. The first asks for the course page at
 * currentPage; a successful reply is stored in bean and passed through handler to setData on the
 * handler's thread. The second fetches the banner on a pool thread through bannerRunnable. setData
 * fills the shared list that CourseAdapter also reads, so the grid and the click handler index the
 * same items. onStart and onPause use the rollViewUtil that initHeadView assigns.
 */
package cc.evrotra.online.wsoup;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.RecyclerHeaderViewBaseFragment;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upuniversity.CourseIntroduceActivity;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.RollViewUtil;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.ThreadPoolManager;
import cc.evrotra.online.wsoup.bean.WSOUPCourseBean;
import cc.evrotra.online.home.bean.HomeCenterBannerBean;

import java.util.ArrayList;
import java.util.List;

/**
 *  课程列表页面，顶部为轮播图
 */
public class WSOUPCourseFragment extends RecyclerHeaderViewBaseFragment<WSOUPCourseBean.WSOUPCourseItem> {
	
	/**
	 * Latest successful course reply; it is set in the network callback before message 0 is
	 * posted, and only setData reads it.
	 */
	WSOUPCourseBean bean;//网络请求实体类
	
	public WSOUPCourseFragment(){
		// Two columns; setRootMargins assumes this, as it picks the left or right margin by
		// position parity and gives a top margin to the first two positions.
		setGridLayoutSpanCount(2);
	}

	@Override
	protected View initHeadView(LayoutInflater inflater) {
		rollViewUtil = RollViewUtil.getInsence(context);
		View inflate = inflater.inflate(R.layout.layout_wsoup_course_header, null);
		LinearLayout ll_rollview_root = (LinearLayout)inflate.findViewById(R.id.ll_rollview_root);
		// The banner view goes into the header's container, and the same rollViewUtil is later
		// given banner data and is started and paused with the fragment.
		ll_rollview_root.addView(rollViewUtil.initRollView());
		return inflate;
	}
	
	/**
	 * 设置数据到集合，并刷新页面
	 */
	final void setData(){
		// On refresh the existing list object is emptied rather than replaced, so an adapter
		// already holding it sees the new data; totalPage is updated only here, not on load-more.
		if(!isLoadMore()){//刷新时将原来的集合清空
			if(list==null){
				list = new ArrayList<>();
			}else{
				list.clear();
			}
			if(bean.getEntity()!=null){
				totalPage = bean.getEntity().getCourseTotalPage();//确定最大页
			}
		}
		// Runs after totalPage is set, so the load-more check uses the page bound from the latest
		// refresh reply.
		canLodeNextPage();
		if(bean.getEntity()!=null&&bean.getEntity().getCourseList()!=null){
			list.addAll(bean.getEntity().getCourseList());
		}
		// The first filling creates the adapter over list and the click handler; later fillings
		// only notify, since the adapter keeps the same list object.
		if(isAdapterEmpty()){
			setRecyclerView(new CourseAdapter(context, list));
			
			setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {
				
				@Override
				public void onItemLongClick(View view, int position) {}
				@Override
				public void onItemClick(View view, int position) {
					Intent intent = new Intent(context, CourseIntroduceActivity.class);
					// position indexes the fragment's list, the same object the adapter displays.
					intent.putExtra("courseId", list.get(position).getCourseId());
					context.startActivity(intent);
				}
			});
		}else{
			notifyData();
		}
	}
	
	/**
	 * 课程适配器
	 */
	public class CourseAdapter extends AbsRecyclerViewAdapter{
		Context context;
		public CourseAdapter(Context context, List list) {
			this.context = context;
			this.list = list;
		}
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View inflate = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_courser_wsoup_item, parent,false);
			MyViewHolder myViewHolder = new MyViewHolder(inflate);
			return myViewHolder;
		}
		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
			final MyViewHolder myHolder = (MyViewHolder) holder;
			setRootMargins(myHolder.root, position);
			// The image height depends on its width, which is not known at bind time, so it is set
			// once layout has run.
			myHolder.courseimage_item.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
				@Override
				public void onGlobalLayout() {
					// Removed on its first call so each registered listener resizes only once.
					myHolder.courseimage_item.getViewTreeObserver().removeGlobalOnLayoutListener(this);
					ViewGroup.LayoutParams layoutParams = myHolder.courseimage_item.getLayoutParams();
					// Keeps a 1080:600 aspect ratio: a 540-pixel-wide image gets 540*600/1080 =
					// 300 pixels of height, and integer division rounds down.
					layoutParams.height = myHolder.courseimage_item.getWidth()*600/1080;
					myHolder.courseimage_item.setLayoutParams(layoutParams);
				}
			});
			ImageUtils.setImage(((WSOUPCourseBean.WSOUPCourseItem) list.get(position)).getLogo(), myHolder.courseimage_item,R.drawable.default_course);
			myHolder.course_title.setText(((WSOUPCourseBean.WSOUPCourseItem) list.get(position)).getName());
			myHolder.theacher_Name.setText(((WSOUPCourseBean.WSOUPCourseItem) list.get(position)).getTeacherName());
			super.onBindViewHolder(holder, position);
		}
		
		/**
		 *  设置每个item的上、下、左、右的margins
		 * @param root
		 * @param position
		 */
		private void setRootMargins(LinearLayout root, int position){
			GridLayoutManager.LayoutParams rootParams = (GridLayoutManager.LayoutParams) root.getLayoutParams();
			if(rootParams==null){
				// Falls back to new params when the view has none yet, so the margins can still be
				// applied.
				rootParams = new GridLayoutManager.LayoutParams(GridLayoutManager.LayoutParams.MATCH_PARENT, GridLayoutManager.LayoutParams.WRAP_CONTENT);
			}
			int dp_6 = WSOUPCourseFragment.this.getResources().getDimensionPixelSize(R.dimen.dp_6);
			// Only the first row (positions 0 and 1) gets a top margin; even positions form the
			// left column and odd ones the right, so only outer edges get dp_6 and the gap between
			// columns gets none.
			int top = position<2?dp_6:0;
			int left=position%2==0?dp_6:0;
			int right=position%2!=0?dp_6:0;
			// The bottom margin goes to the last row: with 6 items, positions 4 and 5 get it here;
			// with 5 items the count is odd, so only position 4 gets it, from the next line.
			int btom = (position == getItemCount()-2 && getItemCount()%2==0) ? dp_6 : 0;
			btom = (position==getItemCount()-1)?dp_6:btom;
			rootParams.setMargins(left, top, right, btom);
			root.setLayoutParams(rootParams);
		}
		
		
		@Override
		public int getItemCount() {
			return list.size();
		}

		class MyViewHolder extends RecyclerView.ViewHolder{
			LinearLayout root;
			ImageView courseimage_item;
			TextView course_title;
			TextView theacher_Name;
			public MyViewHolder(View itemView) {
				super(itemView);
				root=(LinearLayout) itemView.findViewById(R.id.root);
				courseimage_item=(ImageView) itemView.findViewById(R.id.courseimage_item);
				course_title=(TextView) itemView.findViewById(R.id.course_title);
				theacher_Name=(TextView) itemView.findViewById(R.id.theacher_Name);
			}
		}
	}

	/**
	 * Built without a Looper argument, so it posts to the looper of the thread that constructs the
	 * fragment; message 0 brings the stored reply to that thread before the list and views are
	 * touched.
	 */
	Handler handler = new Handler(){
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 0:
				setData();
				setPullLoadMoreCompleted();
				break;
			}
		};
	};
	
	/**
	 *  请求网络
	 */
	@Override
	public void initData() {
		setInNodataMargin();
		RequestVO requestVO = new RequestVO(ConstantsOnline.WSUOP_COURSE_LIST, context, 
				ParamsMapUtil.getAllCourse(currentPage+""), new MyBaseParser(WSOUPCourseBean.class), TAG);
		NetUtil.getInstance().requestData(requestVO, new DataCallBack<WSOUPCourseBean>() {
			
			@Override
			public void onSuccess(WSOUPCourseBean object) {
				// Only a reply whose success is the string "true" replaces bean; otherwise its
				// message is shown and load-more is switched off.
				if("true".equals(object.getSuccess())){
					bean = object;
					handler.obtainMessage(0).sendToTarget();
				}else{
					ShowUtils.showMsg(context, object.getMessage());
					objectIsNull();
					setHasMore(false);
				}
			}
			
			@Override
			public void onFail() {
				objectIsNull();
			}
		});
		// The banner is requested again each time initData runs, alongside the course request.
		getWSOUPCourseBanner();
	}
	
	RollViewUtil rollViewUtil;
	
	public String subjectId = "-1"; //主题ID
	
	/**
	 *  获取课程页轮播图的数据，然后刷新
	 */
	Runnable bannerRunnable;
	private void getWSOUPCourseBanner() {
		// The runnable is built once and reused, so every call submits the same instance to the
		// pool.
		if(bannerRunnable==null){
			bannerRunnable = new Runnable() {
				@Override
				public void run() {
					// The pool thread gets its own message queue before the request (once per
					// thread, as a reused pool thread keeps it); Looper.loop then blocks and runs
					// that queue until the request's callback quits it.
					if (Looper.myLooper() == null) {
						Looper.prepare();
					}
					final Looper looper = Looper.myLooper();
					RequestVO requestVO = new RequestVO(ConstantsOnline.HOME_ROLLVIEW,context, ParamsMapUtil.getQueryappbanner("wsoupCourseBanner"),
							new MyBaseParser(HomeCenterBannerBean.class),TAG);
					NetUtil.getInstance().requestData(requestVO, new DataCallBack<HomeCenterBannerBean>() {
						@Override
						public void onSuccess(HomeCenterBannerBean object) {
							if("true".equals(object.getSuccess())){
								if(object.getEntity()!=null){
									rollViewUtil.setBannerList(object.getEntity().getWsoupCourseBanner());
								}
								rollViewUtil.refreshRollView();
							}else{
								ShowUtils.showMsg(context, object.getMessage());
							}
							// Quitting ends the Looper.loop below so the pool thread can return;
							// both callbacks do this, otherwise the thread would stay blocked in
							// the loop.
							looper.quit();
						}
						@Override
						public void onFail() {
							 ThreadPoolManager.getInstance().remove(bannerRunnable);
							 looper.quit();
						}
					});
					Looper.loop();
				}
			};
		}
		ThreadPoolManager.getInstance().execute(bannerRunnable);
	}
	
	
	/**
	 * 搜索课程，目前只显示提示
	 * @param keyword  查询关键字
	 */
	public void seacherCourse(String keyword) {
		// Only shows a fixed notice; the keyword is not used.
		ShowUtils.showMsg(context, "搜索课程");
	}
	
	@Override
	public void onStart() {
		// rollViewUtil is assigned in initHeadView, so the header must have been built before the
		// fragment starts.
		rollViewUtil.onStart();
		super.onStart();
	}
	
	@Override
	public void onPause() {
		rollViewUtil.onPause();
		super.onPause();
	}

	public String getSubjectId() {
		return subjectId;
	}

	public void setSubjectId(String subjectId) {
		this.subjectId = subjectId;
	}
		@Override
	protected void setPullLoadMoreRecyclerView() {
		setPullRefreshEnable(true);
	};
	
	public void initNewData(String keyword) {
		// The keyword is not passed on; this only reloads through the base class's refresh.
		onRefresh();
	}
}
