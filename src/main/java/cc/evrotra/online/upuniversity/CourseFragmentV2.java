/*
 * Shows a paged two-column grid of courses under a title bar with search and learning-record
 * buttons and a row of subject tabs. The subject list is fetched once when the top layout is
 * built. Choosing a tab sets subjectId and calls initData for page 1; the course response goes
 * through a Handler, and setData merges it into the shared list. Item 0 of that list is a
 * placeholder CourseItem that the adapter draws as a full-width header holding the banner carousel
 * and the current subject name, so courses start at position 1. The banner is fetched with each
 * course load except one started by a tab change.
 */
package cc.evrotra.online.upuniversity;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.online.MainActivityV2;
import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.CenterBannerItem;
import cc.evrotra.online.base.TwoPartModelTopRecyclerViewBaseFragment;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.live.ActivityTelecastApplay;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.search.ActivitySearcher;
import cc.evrotra.online.home.bean.HomeCenterBannerBean;
import cc.evrotra.online.upuniversity.bean.CourseItem;
import cc.evrotra.online.upuniversity.bean.CourseListBean;
import cc.evrotra.online.upuniversity.bean.SubjectlistBean;
import cc.evrotra.online.upuniversity.pptcourse.ActivityPPTCourseIntro;
import cc.evrotra.online.utils.CommonUtil;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ImageUtils;
import cc.evrotra.online.utils.RollViewUtil;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.utils.UserStateUtil;
import cc.evrotra.online.view.MyTabLayout.MyTabLayout;
import cc.evrotra.online.view.MyTabLayout.TabsBean;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Works on the base class's list, currentPage, totalPage and adapter helpers; the fields below
 * hold the title bar views and the selected subject.
 */
public class CourseFragmentV2 extends TwoPartModelTopRecyclerViewBaseFragment<CourseItem>  implements View.OnClickListener{

	// 标题
	private TextView tvTitle;
	private ImageButton imRignt;
	private ImageButton imSearch;
	LayoutInflater inflater;
	RollViewUtil rollViewUtil;
	MyTabLayout tabs;
	/**
	 * Set in onCreate and cleared by the first onStart, so only later starts resume the banner
	 * carousel.
	 */
	private boolean isFrist;
	/**
	 * "-1" makes initData request all courses; any other value is sent as a subject id.
	 */
	String subjectId="-1";
	/**
	 * Text drawn in the header row, set to the all-courses label when tabs are built and to the
	 * tab name on each selection.
	 */
	String subjectName;
	/**
	 * Latest successful course response, written in the network callback and read by setData once
	 * the Handler message arrives.
	 */
	CourseListBean bean;
	List<CenterBannerItem> items;
	/**
	 * Fragment's own grid is two columns wide, matching the GridLayoutManager that initAdapter
	 * builds.
	 */
	boolean isJump=false;
	public CourseFragmentV2(){
		setGridLayoutSpanCount(2);
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		isFrist=true;
	}
	@Override
	public View initTopLayout(LayoutInflater inflater) {
		this.inflater=inflater;
		View view = inflater.inflate(R.layout.layout_title_course, null);
		tvTitle = (TextView) view.findViewById(R.id.tv_title_2);
		imSearch = (ImageButton) view.findViewById(R.id.ibtn_right2);
		imRignt = (ImageButton) view.findViewById(R.id.ibtn_right);
		// 隐藏返回上一级按钮
		view.findViewById(R.id.ib_left).setVisibility(View.GONE);

		tvTitle.setText(R.string.name_up);

		imSearch.setVisibility(View.VISIBLE);
		imSearch.setImageResource(R.drawable.search);

		imRignt.setVisibility(View.VISIBLE);
		imRignt.setImageResource(R.drawable.record);

		imSearch.setOnClickListener(this);
		imRignt.setOnClickListener(this);
		rollViewUtil=RollViewUtil.getInsence(context);
		tabs=(MyTabLayout) view.findViewById(R.id.tabs);
		tabs.setTabMode(0);
		// On a successful response the tabs are filled or hidden; a failed request leaves the tab
		// row untouched.
		getSubjectlist();
		return view;
	}
	final void initTabs(List<SubjectlistBean.SubjectItem> subjecList){
		List<SubjectlistBean.SubjectItem> subjects=new ArrayList<SubjectlistBean.SubjectItem>();
		// Synthetic first tab with id "-1" lets the user return to the unfiltered list; the
		// fetched subjects follow it in server order.
		SubjectlistBean.SubjectItem all=new SubjectlistBean().new SubjectItem();
		all.setSubjectId("-1");
		all.setSubjectName("全部课程");
		subjects.add(all);
		subjects.addAll(subjecList);
		subjectName="全部课程";
		// The header may be drawn already, before the subjects came, so it is drawn again.
		if(!isAdapterEmpty()) notifyData();
		tabs.setTabs(new TabsBean(subjects, new TabsBean.SelectListener() {
			
			@Override
			public void selectSubject(String id, String name) {
				// Marks this reload as a tab change so initData skips the banner request; it can
				// be reset right after because initData calls getCourseBanner synchronously before
				// returning.
				isJump=true;
				subjectId=id;
				subjectName=name;
				// Loading dialog is created on first use and reused; both course callbacks dismiss
				// it.
				if(loadingDialog==null){
					loadingDialog=ShowUtils.createLoadingDialog(context, true);
				}
				// A new subject restarts paging, so the request asks for page 1.
				currentPage=1;
				loadingDialog.show();
				initData();
				isJump=false;
			}
		}));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
			case R.id.ibtn_right2:
				// Search button opens the search screen; the record button goes through
				// UserStateUtil with this fragment's TAG.
				context.startActivity(new Intent(context, ActivitySearcher.class));
				break;
			case R.id.ibtn_right:
				UserStateUtil.turnToUserLearningRecordsActivity(context, TAG);
				break;
		}
	}
	@Override
	public void initData() {
		setInNodataMargin();
		if (StringUtil.isEmpty(TAG)) {
			// Cast requires the host activity to be MainActivityV2; TAG is then passed to every
			// RequestVO built here.
			TAG = ((MainActivityV2) getActivity()).TAG;
		}
		Map<String, String> params;
		// Example: with the all-courses tab selected and currentPage 3 this calls
		// getAllCourse("3"); with subject id "12" it calls getSubjectCourse("12", "3").
		if("-1".equals(subjectId)){
			params = ParamsMapUtil.getAllCourse(String.valueOf(currentPage));
		}else{
			params = ParamsMapUtil.getSubjectCourse(subjectId,String.valueOf(currentPage));
		}
		RequestVO requestVO = new RequestVO(ConstantsOnline.COURSE, context, params, new MyBaseParser<CourseListBean>(
				CourseListBean.class),TAG);
		DataCallBack<CourseListBean> callBack = new DataCallBack<CourseListBean>() {

			@Override
			public void onSuccess(CourseListBean object) {
				// Success means the exact string "true"; the parsed bean is handed to the Handler
				// rather than applied in this callback.
				if ("true".equals(object.getSuccess())) {
					bean=object;
					handler.obtainMessage(0).sendToTarget();
				} else {
					ShowUtils.showMsg(context, object.getMessage());
					// On a server-side failure the list is emptied completely, header placeholder
					// included, so no rows show until the next load.
					objectIsNull();
					if(list!=null){
						list.clear();
						notifyData();
					}
				}
				if(loadingDialog!=null&&loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
			}

			@Override
			public void onFail() {
				ShowUtils.showMsgOnUi(getActivity(), "请求失败，请重试");
				if(list!=null){
					// A failed first page leaves only the header placeholder; a failed load-more
					// keeps the rows already shown.
					if(!isLoadMore()){
						list.clear();
						list.add(new CourseItem());
					}
					notifyData();
				}
				if(loadingDialog!=null&&loadingDialog.isShowing()){
					loadingDialog.dismiss();
				}
			}
		};
		NetUtil.getInstance().requestData(requestVO, callBack);
		// Banner refresh accompanies every initData call except a tab switch.
		if(!isJump)getCourseBanner();
	}
	/**
	 * 获取轮播
	 */
	private void getCourseBanner(){
		NetUtil.getInstance().requestData(new RequestVO(ConstantsOnline.HOME_ROLLVIEW, context,
				ParamsMapUtil.getQueryappbanner("courseCenterBanner"), new MyBaseParser<HomeCenterBannerBean>(HomeCenterBannerBean.class),TAG), 
				new DataCallBack<HomeCenterBannerBean>() {

					@Override
					public void onSuccess(HomeCenterBannerBean object) {
						if("true".equals(object.getSuccess())){
							if(object.getEntity()!=null){
								// Fetched banners replace the carousel contents; a failed or
								// unsuccessful request leaves the previous banners in place.
								items=object.getEntity().getCourseCenterBanner();
								rollViewUtil.setBannerList(items);
								rollViewUtil.refreshRollView();
							}
						}else{
							ShowUtils.showMsg(context, object.getMessage());
						}
					}

					@Override
					public void onFail() {
						
					}
				});
	}
	private void getSubjectlist(){
		NetUtil.getInstance().requestData(new RequestVO(ConstantsOnline.HOME_ARCHITECTURE, context,
				ParamsMapUtil.getDownMenu("1", "1"), new MyBaseParser<SubjectlistBean>(SubjectlistBean.class),TAG), 
				new DataCallBack<SubjectlistBean>() {

					@Override
					public void onSuccess(SubjectlistBean object) {
						// Boolean.valueOf accepts "true" in any letter case, unlike the exact
						// match used for the course and banner responses.
						if(Boolean.valueOf(object.getSuccess())){
							// An empty or missing subject list hides the tab row instead of
							// showing only the synthetic all-courses tab.
							if(object.getEntity()!=null&&object.getEntity().size()>0){
								tabs.setVisibility(View.VISIBLE);
								initTabs(object.getEntity());
							}else{
								tabs.setVisibility(View.GONE);
							}
						}else{
							tabs.setVisibility(View.GONE);
						}
					}

					@Override
					public void onFail() {
						
					}
				});
	}
	Dialog loadingDialog;
	/**
	 * Created without an explicit Looper, so messages run on the thread that constructed the
	 * fragment; every message, whatever its what value, applies the stored bean.
	 */
	Handler handler=new Handler(){
		@Override
		public void handleMessage(Message msg) {
			// Outside load-more the list is reset to the single header placeholder before the new
			// page is added, keeping the header at position 0.
			if(!isLoadMore()){
				list.clear();
				list.add(new CourseItem());
			}
			setData();
			setPullLoadMoreCompleted();
		}

	};
	final void setData(){
		// totalPage is updated before canLodeNextPage so the paging check sees this response's
		// page count.
		totalPage=bean.getEntity().gettotalPage();
		canLodeNextPage();
		// An empty page also discards rows from earlier pages, keeps only the header placeholder
		// and shows a no-courses notice.
		if(bean.getEntity().getCourseList()==null||bean.getEntity().getCourseList().size()==0){
			list.clear();
			list.add(new CourseItem());
			ShowUtils.showMsgOnUi(getActivity(), "暂无该类课程");
			isShowMsg=false;
			objectIsNull();
			notifyData();
			return ;
		}
		// Courses are appended after the header; initAdapter builds the adapter on its first call
		// and otherwise only notifies it.
		list.addAll(bean.getEntity().getCourseList());
		initAdapter();
	}
	@Override
	protected void setPullLoadMoreRecyclerView() {
		setPullRefreshEnable(true);
	}

	@Override
	protected View initHeadView(LayoutInflater inflater) {
		// No separate header view is used: the header is the placeholder at list position 0, so
		// null is returned.
		if(list==null){
			list=new ArrayList<>();
		}
		list.add(new CourseItem());
		initAdapter();
		return null;
	}
	/**
	 * Inner class because it reads subjectName, inflater and rollViewUtil from the fragment.
	 */
	public class CourseAdapterNewAdapter extends  AbsRecyclerViewAdapter{

		Context context;

		public CourseAdapterNewAdapter(Context context,List<CourseItem> list) {
			this.context = context;
			this.list = list;
		}

		@Override
		public int getItemViewType(int position) {
			// Position 0 is the header (type 0) and every other position is a course card (type
			// 1), which relies on the placeholder staying at index 0.
			return position == 0 ? 0 : 1;
		}
		@Override
		public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			// Both view types use the inflater stored by initTopLayout, so that method must have
			// run before the first bind.
			return viewType == 0 ? new HeaderHolder(inflater.inflate(R.layout.layout_course_header,parent,false)):
					new MyViewHolder(inflater.inflate(R.layout.layout_courser_notice_item,parent,false));
		}

		@Override
		public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

			// Header binding only sets the subject name; the carousel is attached once when the
			// holder is created.
			if (holder instanceof HeaderHolder){
				((HeaderHolder) holder).tv_title.setText(subjectName);
			}else {
				if (holder instanceof MyViewHolder){
					final MyViewHolder holder1=(MyViewHolder) holder;
					final CourseItem item = (CourseItem) list.get(position);
					ViewTreeObserver treeObserver = holder1.courseimage_item.getViewTreeObserver();
					// Card image height depends on its measured width, which is known only after
					// layout.
					treeObserver.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
						@Override
						public void onGlobalLayout() {
							// Listener is removed on its first callback, so the height is set once
							// per bind.
							holder1.courseimage_item.getViewTreeObserver().removeGlobalOnLayoutListener(this);
							ViewGroup.LayoutParams params = holder1.courseimage_item.getLayoutParams();
							// Keeps a 1080:600 aspect ratio; a 540-pixel-wide image becomes
							// 540*600/1080 = 300 pixels tall.
							params.height=holder1.courseimage_item.getWidth()*600/1080;
							holder1.courseimage_item.setLayoutParams(params);
						}
					});
					ImageUtils.setImage(item.getLogo(), holder1.courseimage_item, R.drawable.default_course);
					holder1.course_title.setText(item.getName());

					// Only the first teacher is shown; with no teachers the text keeps whatever
					// the recycled holder showed before.
					if (item.getTeacherList().size()>0)
						holder1.theacher_Name.setText(item.getTeacherList().get(0));

					holder1.course_count.setText(item.getViewCount()+"人");
					setLayoutParamForIndexType((RelativeLayout)holder1.rootview, position);
					// Assistant badge appears only on OFFLINE courses whose identityType parses to
					// 2.
					if("OFFLINE".equals(item.getSellType())&&2==Integer.parseInt(item.getIdentityType())){
						holder1.iv_assistant.setVisibility(View.VISIBLE);
					}else{
						holder1.iv_assistant.setVisibility(View.GONE);
					}
				}
				// Base-class binding runs for course cards only, never for the header.
				super.onBindViewHolder(holder, position);
			}
		}

		@Override
		public int getItemCount() {
			return list.size();
		}
		class MyViewHolder extends RecyclerView.ViewHolder{
			RelativeLayout rootview;
			ImageView courseimage_item;
			ImageView iv_assistant;
			TextView  course_title ;
			TextView  theacher_Name;
			TextView  course_count;
			public MyViewHolder(View view1) {
				super(view1);
				rootview=(RelativeLayout) view1.findViewById(R.id.rootview);
				courseimage_item = (ImageView) view1.findViewById(R.id.courseimage_item);
				iv_assistant=(ImageView) view1.findViewById(R.id.iv_assistant);
				course_title = (TextView) view1.findViewById(R.id.course_title);
				theacher_Name = (TextView) view1.findViewById(R.id.theacher_Name);
				course_count = (TextView) view1.findViewById(R.id.course_count);
			}
		}
		class HeaderHolder extends RecyclerView.ViewHolder{
			private LinearLayout ll_rollview_root;
			private TextView tv_title;
			public HeaderHolder(View view) {
				super(view);
				ll_rollview_root = (LinearLayout) view.findViewById(R.id.ll_rollview_root);
				tv_title=(TextView) view.findViewById(R.id.tv_title);
				// Carousel view from the shared RollViewUtil is added here, once per header
				// holder.
				ll_rollview_root.addView(rollViewUtil.initRollView());
			}
		}
	}
	/**
	 * 初始化或更新Adapter
	 */
	private void initAdapter() {
		// Adapter and grid manager are built only once; later calls just refresh the existing
		// adapter over the same list.
		if (isAdapterEmpty()) {
			final CourseAdapterNewAdapter adapter = new CourseAdapterNewAdapter(context, list);
			GridLayoutManager gridLayoutManager=new GridLayoutManager(getActivity(),2);
			// Header spans both columns; each course takes one.
			gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
				@Override
				public int getSpanSize(int position) {
					switch (adapter.getItemViewType(position)) {
						case 0:
							return 2;
						case 1:
							return 1;
						default:
							return -1;
					}
				}
			});
			setLayoutManager(gridLayoutManager);
			setRecyclerView(adapter);
			// 条目点击
			setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {

				@Override
				public void onItemLongClick(View view, int position) {

				}

				@Override
				public void onItemClick(View view, int position) {
					// Header taps are ignored; a course opens the screen chosen by its sellType.
					if(adapter.getItemViewType(position)==1) {
						String courseId = list.get(position).getCourseId();
						switch (list.get(position).getSellType()) {
							case "COURSE":
								Intent intent = new Intent(context, CourseIntroduceActivity.class);
								intent.putExtra("courseId", courseId);
								context.startActivity(intent);
								break;
							case "ROOM":
								Intent applay = new Intent(context, ActivityTelecastApplay.class);
								applay.putExtra("courseId", courseId);
								context.startActivity(applay);
								break;
							// ROOM2 courses do nothing on tap.
							case "ROOM2":
								break;
							case "PPT":
								Intent intentppt = new Intent(context, PptIntroduceActivity.class);
								intentppt.putExtra("courseId", courseId);
								context.startActivity(intentppt);
								break;
							case "OFFLINE":
								Intent instent = new Intent(context, ActivityPPTCourseIntro.class);
								instent.putExtra("courseId", courseId);
								// OFFLINE courses also pass their identityType as "type".
								instent.putExtra("type", list.get(position).getIdentityType());
								context.startActivity(instent);
								break;
						}
					}
				}
			});

		} else {
			notifyData();
		}
	}
	/**
	 * Positions count the header as 0, so odd positions are left-column cards and even positions
	 * right-column ones.
	 */
	private void setLayoutParamForIndexType(RelativeLayout rootview, int position) {
		RecyclerView.LayoutParams params = (RecyclerView.LayoutParams) rootview.getLayoutParams();
		if (params == null) {
			params = new RecyclerView.LayoutParams(
					RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
		}
		int left = CommonUtil.dip2px(context, 8);
		int right = 0;
		// Example: position 1 (left column) gets 8dp left and 0 right; position 2 (right column)
		// gets 0 left and 8dp right; every card gets a 10dp bottom margin.
		if (position % 2 == 1) {
			left = CommonUtil.dip2px(context, 8);
		} else {
			left = 0;
		}
		if (position % 2 == 0) {
			right = CommonUtil.dip2px(context, 8);
		} else {
			right = 0;
		}
		params.setMargins(left, 0, right, CommonUtil.dip2px(context, 10));
		rootview.setLayoutParams(params);
	}
	@Override
	public void onStart() {
		// First start after onCreate skips rollViewUtil.onStart; each later start resumes the
		// carousel.
		if(!isFrist){
			rollViewUtil.onStart();
		}else{
			isFrist=false;
		}
		super.onStart();
	}
	@Override
	public void onPause() {
		// Carousel is paused on every pause, matching the resume in onStart.
		rollViewUtil.onPause();
		super.onPause();
		
	}
	
}
