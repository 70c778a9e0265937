/*
 * Builds the home screen as a title bar with search and learning-record buttons above a six-column
 * grid of home items. Each load fires two requests, one for the home data and one for the banner
 * list, and a shared counter lets setData run only after both have reported back, whether they
 * succeed or fail. setData merges the parsed bean into the shared item list. It then either builds
 * the adapter, grid layout and click routing once, or pushes the list into the adapter that
 * already exists. Tapping a live course chains a course-info request, a purchase and listen check,
 * and a login check before joining the room, and isClick blocks repeat taps while that chain runs.
 */
package cc.evrotra.online.home;

import android.app.Dialog;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.v7.widget.GridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cc.evrotra.online.MainActivityV2;
import cc.evrotra.online.R;
import cc.evrotra.online.article.ArticleDetailsActivity;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.TwoPartModelTopRecyclerViewBaseFragment;
import cc.evrotra.online.home.bean.HomeBean;
import cc.evrotra.online.home.bean.HomeCenterBannerBean;
import cc.evrotra.online.home.bean.HomeItem;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.live.ActivityTelecastApplay;
import cc.evrotra.online.live.bean.BeanLiveStudy;
import cc.evrotra.online.net.BaseParamsMapUtil;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.search.ActivitySearcher;
import cc.evrotra.online.upuniversity.CourseIntroduceActivity;
import cc.evrotra.online.utils.CommonUtil;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.RollViewUtil;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.utils.UserStateUtil;
import cc.evrotra.online.xzb.utils.XzbLivePlayUtil;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 首页
 */
public class HomeFragment extends TwoPartModelTopRecyclerViewBaseFragment<List<HomeItem>> implements
        View.OnClickListener {
    /**
     * Tracks whether the fragment is visible. onHiddenChanged sets it, and onResume reads it so a
     * hidden fragment neither loads data nor restarts the banner.
     */
    private boolean isShowing = true;
    /**
     * Stays true until the first onResume while visible, and initData does nothing while it is
     * true, so the first load always comes from onResume.
     */
    private boolean isFrist = true;
    /**
     * Gate for live-course taps: cleared when the join chain starts and set back to true by the
     * not-logged-in, refusal, failure and login callbacks.
     */
    boolean isClick = true;
    RollViewUtil rollViewUtil;
    HomeAdapter adapter;
    HomeBean bean;
    private Dialog dialog;
    private List<String> itemTitles;
    /**
     * Last clicked item, kept so that onActivityResult can write the returned collected flag back
     * onto it.
     */
    HomeItem item;
    BeanLiveStudy mBeanLiveStudy;
    private String isok;
    String liveStatus;
    int currentPostion;//点击上课班型的 position后刷新


    @Override
    public View initTopLayout(LayoutInflater inflater) {

        // Inflated with a null parent, so the root's own layout attributes are dropped, and the
        // params are set by hand below.
        View layout = inflater.inflate(R.layout.layout_title_home, null);

        layout.findViewById(R.id.ll_search).setOnClickListener(this);
        layout.findViewById(R.id.ibtn_right).setOnClickListener(this);
        // Full width and a fixed 44dp height, converted to pixels for this device.
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, CommonUtil.dip2px(context,44)));
        // The same instance is handed to the adapter, fed by the banner request, and paused and
        // restarted in onPause and onResume.
        rollViewUtil = RollViewUtil.getInsence(context);

        return layout;
    }
//请求计数器 ,每个请求结束加一 ,用于判断请求结束 进行下一步操作
    int requestNum;
    /**
     * Prepares the item list and section titles and returns null, so no header view is added.
     */
    @Override
    protected View initHeadView(LayoutInflater inflater) {

        if (list ==null) {
            list = new ArrayList<>();
        }
        itemTitles = new ArrayList<>();
        if (StringUtil.isEmpty(TAG)) {
            // Adopts the host activity's TAG when none is set; the cast requires the host to be
            // MainActivityV2.
            TAG = ((MainActivityV2)getActivity()).TAG;
        }
        // Runs integrationData from a fresh Entity, so list and itemTitles get whatever an empty
        // entity yields before any network data arrives.
        HomeBean.Entity entity = new HomeBean().new Entity();
        entity.integrationData(list, itemTitles);
        // The dialog is created here because initData shows it, and initData only runs after
        // onResume.
        dialog = ShowUtils.createLoadingDialog(context,true);
        return null;
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_search:
                context.startActivity(new Intent(context, ActivitySearcher.class));
                break;
            case R.id.ibtn_right://学习记录
                UserStateUtil.turnToUserLearningRecordsActivity(context, TAG);
                break;
        }
    }

    @Override
    public void initData() {
        // Does nothing before the first onResume has cleared isFrist.
        if (!isFrist) {
            // Shows the placeholder only when nothing has been drawn yet, so a refresh over
            // existing content does not flash it.
            if (getAdapter() ==null || !((HomeAdapter)getAdapter()).isDrawed()) {
                setNocontentVisibility(View.VISIBLE);
            }
            // Must be reset before both requests, because requestCompleted acts only at exactly 2.
            // Without the reset, a second load would count 3 and 4 and never call setData.
            requestNum =0;
            if (!dialog.isShowing()) {
                dialog.show();
            }
            // Both requests start back to back, and the counter makes their order of completion
            // irrelevant.
            getHomeData();
            getHomeCourseBanner();
        }
    }
    private void getHomeData(){
        RequestVO requestVO;
        // Guests send the request with a null params map, while logged-in users add their userId.
        Map<String, String> paramsMap = null;
        if(UserStateUtil.isLogined()){
            paramsMap = BaseParamsMapUtil.getParamsMap();
            paramsMap.put("userId", UserStateUtil.getUserId());
        }
        requestVO = new RequestVO(ConstantsOnline.HOME_PAGE, context,
                paramsMap,
                new MyBaseParser<>(HomeBean.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<HomeBean>() {

            @Override
            public void onSuccess(final HomeBean bean) {
               // The handling is posted to the UI thread, where it touches views and the shared
               // counter.
               getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        requestNum ++;
                        // Success arrives as the string "true". On failure the field keeps the
                        // previous bean, so setData reuses the older data.
                        if ("true".equals(bean.getSuccess())){
                        	HomeFragment.this.bean=bean;
                        }else{
                            ShowUtils.showMsg(context, bean.getMessage());
                            setHasMore(false);
                        }
                        requestCompleted();
                    }
                });
            }

            @Override
            public void onFail() {
                getActivity().runOnUiThread(new Runnable() { //请求失败执行
                    @Override
                    public void run() {
                        // A failure still counts, so the other request's completion can reach 2
                        // and close the dialog.
                        requestNum ++;
                        requestCompleted();
                    }
                });
            }
        });
    }
//判断请求是否全部结束 , 两个请求则 requestNum = 2;
    final void requestCompleted() {
        if (requestNum ==2) {  //两个请求结束做操作
            // Example: the home data fails and the banner succeeds, so requestNum still reaches 2
            // and setData shows the previous data, or whatever initHeadView produced.
            setData();
            setPullLoadMoreCompleted();// 默认不实现加载功能 关闭本次加载(隐藏动画)
            if (dialog.isShowing()) {
                dialog.dismiss();
            }
        }

    }
    private void getHomeCourseBanner(){
        RequestVO requestVO = new RequestVO(ConstantsOnline.HOME_ROLLVIEW, context,
                ParamsMapUtil.getQueryappbanner("newHomePageBanner"),
                new MyBaseParser<>(HomeCenterBannerBean.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<HomeCenterBannerBean>() {

            @Override
            public void onSuccess(HomeCenterBannerBean bean) {
                // Counted exactly like the home-data request, so the pair adds up to 2.
                requestNum ++;
                if ("true".equals(bean.getSuccess())) {
                    if (bean.getEntity() != null) {
                        // The banner list goes into the shared rollViewUtil that the adapter was
                        // given.
                        rollViewUtil.setBannerList(bean.getEntity().getNewHomePageBanner());
                    }
                }else{
                    ShowUtils.showMsg(context, bean.getMessage());
                }
                requestCompleted();
            }

            @Override
            public void onFail() {
                requestNum ++;
                requestCompleted();
            }
        });
    }
    private void setData(){
        // setHasMore(false) keeps every load a full reload, so the list is cleared first.
        if (!isLoadMore()) {
            list.clear();
        }
        // With no bean yet, for example after a first failed load, the list stays as it was
        // cleared.
        if(bean != null&&bean.getEntity()!=null) {
            bean.getEntity().integrationData(list, itemTitles);
        }
        initAdapter();
    }
    private void initAdapter(){

        // The adapter, layout manager and click handler are built only once; later loads take the
        // else branch.
        if (isAdapterEmpty()) {
            adapter = new HomeAdapter(context, list, itemTitles, rollViewUtil);

            // Types 0 and 1 span all 6 columns, and types 2 to 5 span 3 columns, so 6 / 3 = 2
            // cards share a row.
            int spanCount = 6;
            GridLayoutManager gridLayoutManager = new GridLayoutManager(getActivity(), spanCount);
            gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup(){
                @Override
                public int getSpanSize(int position) {
                    int span;
                    switch (adapter.getItemViewType(position)) {
                        case 0:
                        case 1:
                            span = 6;
                            break;
                        case 2:
                        case 3:
                        case 4:
                        case 5:
                            span = 3;
                            break;
                        default:
                            span = -1;
                            break;
                    }
                    return span;
                }
            });
            setLayoutManager(gridLayoutManager);
            setRecyclerView(adapter);
            setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {
                @Override
                public void onItemClick(View view, int position) {
                    item = adapter.getItem(position);
                    currentPostion=position;
                    //限制五分校专用登陆问题
                    if (!StringUtil.isEmpty(item.getClassification())&& Integer.valueOf(item.getClassification())==1&&(!UserStateUtil.isLogined()||!UserStateUtil.isWSOUPUser())) {
                        // Both dialog callbacks are empty; the click is consumed by the return
                        // below.
                        ShowUtils.showWsoupWarnDialog(context, new ShowUtils.ConfirmBackCall2() {
                            @Override
                            public void confirmOperation() {
                            }
                            @Override
                            public void cancleOperation() {
                            }
                        });
                        return;
                    }

                    Intent intent;
                    switch (adapter.getItemViewType(position)){
                        case 5://资讯
                            intent=new Intent(context, ArticleDetailsActivity.class);
                            // Article extras are read by ArticleDetailsActivity. It is started for
                            // result with request code 1, so the collected flag can come back.
                            intent.putExtra("articleId", (Serializable) item.getCourseId());
                            intent.putExtra("articleTitle", (Serializable) item.getName());
                            intent.putExtra("articleImage", (Serializable) item.getLogo());
                            intent.putExtra("clickTimes", (Serializable) item.getViewCount());
                            intent.putExtra("addtime", (Serializable) item.getAddtime());
                            intent.putExtra("iscollected", (Serializable) item.getIscollected());
                            intent.putExtra("type", item.getType());
                            intent.putExtra("teacherName", item.getTeacherName());
                            getActivity().startActivityForResult(intent, 1);
                            break;
                        case 2://课程详情
                            intent=new Intent(context,CourseIntroduceActivity.class);
                            intent.putExtra("courseId", item.getCourseId());
                            context.startActivity(intent);
                            break;
                        case 3://直播预约
                            intent = new Intent(context, ActivityTelecastApplay.class);
                            intent.putExtra("courseId", item.getCourseId());
                            context.startActivity(intent);
                            break;
                        case 4://直播课程
                            //新的直播间
                            if (isClick) {
                                isClick = false;
                                if (UserStateUtil.isLogined()) {
                                    ShowLoadingDialog();
                                    getCourseInfo(item);
                                }else {
                                    // Reset at once because no request was started.
                                    isClick = true;
                                    UserStateUtil.NotLoginDialog(context);
                                }
                            }else {
                                if (UserStateUtil.isLogined()) {
                                    ShowUtils.showMsg(context, "正在进入房间，请稍后~");
                                }else {
                                    UserStateUtil.NotLoginDialog(context);
                                }
                            }
                            break;
                        case 1://标题
                            break;
                        default:
                            break;
                    }

                }
                @Override
                public void onItemLongClick(View view, int position) {

                }
            });
        }else {
            ((HomeAdapter)getAdapter()).initData(list);
            notifyData();
        }

    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        if (!hidden) { //显示时刷新数据
            // When shown again, reloads only if nothing has been drawn yet.
            if (getAdapter() == null || !((HomeAdapter)getAdapter()).isDrawed()) {
                onRefresh();
            }
        }
        // Recorded after the refresh check, so onResume knows whether to act.
        isShowing = !hidden;
        super.onHiddenChanged(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        if (isShowing) {
            if (isFrist) {
                isFrist = false;
                // Until data arrives, the no-data view offers a tap-to-reload that calls initData.
                setNoDataView(View.VISIBLE, "轻点图片可刷新...", new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        initData();
                    }
                });
                // isFrist is cleared first, so this call passes initData's guard.
                initData();
            }else {//重新加载数据刷新UI
                if (getAdapter() !=null&&((HomeAdapter)getAdapter()).isDrawed()) {
                    // The banner is restarted only if it was showing before the pause.
                    if (rollViewUtil.isShowing()) {
                        rollViewUtil.onStart();
                    }
                }else {
                    onRefresh();
                }
            }
        }
    }
    @Override
    public void onPause() {
        rollViewUtil.onPause();
        super.onPause();
    }

    @Override
    protected void setPullLoadMoreRecyclerView() {
        // Pull-to-refresh is on and load-more is off, which is why setData always clears the list.
        setPullRefreshEnable(true);
        setHasMore(false);
    }
    private Dialog loadingDialog;
    // 用于控制 Dialog 显示还是隐藏
    public void ShowLoadingDialog() {
        // This dialog is separate from the page-load dialog. Each call toggles it: the tap shows
        // it, and each getCourseInfo callback hides it again.
        if (loadingDialog == null) {
            loadingDialog = ShowUtils.createLoadingDialog(context, true);
        }

        if (!loadingDialog.isShowing()) {
            loadingDialog.show();
        }else {
            loadingDialog.dismiss();
        }
    }
    //获取直播课程信息  先付费 再进入直播间
    final void getCourseInfo(final HomeItem item) {
        Map<String, String> mParams =  ParamsMapUtil.getLiveStudyBuka(item.getCourseId());
        RequestVO requestVO = new RequestVO(ConstantsOnline.LIVE_STUDY_BUKA, context, mParams,
                new MyBaseParser<>(BeanLiveStudy.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanLiveStudy>() {
            @NonNull
            @Override
            public void onSuccess(BeanLiveStudy liveStudy) {
                mBeanLiveStudy = liveStudy;
                // Boolean.valueOf treats only "true", in any case, as success.
                if (Boolean.valueOf(mBeanLiveStudy.getSuccess())) {
                    joinLiveHome(item);
                }else {
                    isClick = true;
                    ShowUtils.showMsg(context, liveStudy.getMessage());
                }
                // This second call hides the dialog that was shown at the tap.
                ShowLoadingDialog();
            }

            @Override
            public void onFail() {
                isClick = true;
                ShowLoadingDialog();
            }
        });
    }
    //走接口无法进入 房间   用这个主要是判断 是否可听
    final void joinLiveHome(final HomeItem item) {
        // On success the entity is read without a null check.
        isok = mBeanLiveStudy.getEntity().getIsok();
        String liveTime = mBeanLiveStudy.getEntity().getLiveTime();
        liveStatus = mBeanLiveStudy.getEntity().getLiveStatus();//直播状态
        // Both isok and liveStatus must be present; otherwise the tap ends with an error message
        // and isClick reset.
        if (!StringUtil.isEmpty(isok)&& !StringUtil.isEmpty(liveStatus)) {
            if (!Boolean.valueOf(isok)) {
                // An unpurchased course may still be joined when the status is "3" and liveTime is
                // under 300. Example: liveTime "120" goes on to skipHome, while "600" opens the
                // purchase dialog.
                if (liveStatus.equals("3") && Integer.valueOf(liveTime) < 300) {//判断是否能听
                    skipHome(item);
                }else {
                    ShowUtils.showDiaLog(context, "温馨提醒", "此课程您还没有购买,请先购买再学习.祝您学有所成!", new ShowUtils.ConfirmBackCall() {
                        @Override
                        public void confirmOperation() {
                            // On confirm, opens payment for this course, tagged "ROOM2".
                            UserStateUtil.turnToPayMentActivity(context, TAG, item.getCourseId(), item.getLogo(), item.getName(), item.getCoursePrice(), "ROOM2");
                        }
                    });
                    isClick =true;
                }
            }else {
                //可进入直播间
                skipHome(item);
            }
        }else {
            isClick =true;
            ShowUtils.showMsg(context,"请求数据错误,请检查网络!");
        }
    }
    private void skipHome(final HomeItem item) {
        // Both the failure and the success callback of the login check reset isClick, which ends
        // the tap chain.
        UserStateUtil.loginInFailuer(getActivity(), new UserStateUtil.FailureCallBack() {
            @Override
            public void onFailureCallBack() {
                isClick = true;
            }
        }, new UserStateUtil.SuccessCallBack() {
            @Override
            public void onSuccessCallBack() {
                isClick = true;
                // Only statuses "3" and "1" join the room; any other status shows "not started".
                switch (liveStatus) {
                    case "3"://判断直播间状态
                    case "1":
                        XzbLivePlayUtil.getInstance().joinLiveCourse(getActivity(),item.getCourseId());
                        break;
                    default:
                        ShowUtils.showMsg(context, "直播未开始");
                        break;
                }
            }
        }, TAG);
    }
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Acts only when the two codes match; for example, the article request code 1 needs result
        // code 1.
        if (requestCode == resultCode) {
            if (data != null) {
                String isOk = data.getStringExtra("iscollected");
                // A missing extra counts as "false".
                if (TextUtils.isEmpty(isOk)) {
                    isOk = "false";
                }
                // Updates the last clicked item object in place, which is the same object the
                // adapter returned.
                if(item!=null){
                	item.setIscollected(isOk);
                }
            }
        }
    }
}
