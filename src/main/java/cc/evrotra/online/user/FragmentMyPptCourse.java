/*
 * Loads all of the user's type "2" courses in a single request and lists them with
 * AdapterMyCourseList. The adapter is built only once. Later replies refill the same list object,
 * so the adapter stays bound to it. Tapping a row opens one of two intro screens and passes the
 * course id.
 */
package cc.evrotra.online.user;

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
import cc.evrotra.online.upuniversity.PptIntroduceActivity;
import cc.evrotra.online.upuniversity.pptcourse.ActivityPPTCourseIntro;
import cc.evrotra.online.user.bean.BeanMyCourse;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;

/**
 * 我的课程 线下课程（课程类型 "2"，一次取完）：讲义课打开 PptIntroduceActivity，其他打开 ActivityPPTCourseIntro
 */
public class FragmentMyPptCourse extends RecyclerViewBaseFragment<BeanMyCourse.CourseItem> {
    /**
     * Hides the inherited TAG, so this fragment's requests are tagged with the "TAG" argument, or
     * with "ActivityMyCourseV2" when that argument is absent.
     */
    String TAG;

    @Override
    protected View initView(LayoutInflater inflater) {
        // The fragment needs an arguments bundle, or getArguments() returns null here.
        TAG = getArguments().getString("TAG", "ActivityMyCourseV2");
        return super.initView(inflater);
    }

    @Override
    protected void setPullLoadMoreRecyclerView() {
        setItemDecoration(true);
    }

    @Override
    public void initData() {
        RequestVO requestVO = new RequestVO(ConstantsOnline.MY_COURSE, context, ParamsMapUtil.getMyCourseType("2"),
                new MyBaseParser<BeanMyCourse>(BeanMyCourse.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanMyCourse>() {
            @Override
            public void onSuccess(BeanMyCourse bean) {
                if ("true".equals(bean.success)) {
                    // On the first reply, the reply's own list object is adopted. After that, its
                    // items are copied into the existing list.
                    if (list == null) { list = bean.entity; } else { list.clear(); list.addAll(bean.entity); }
                    if (isAdapterEmpty()) {
                        setRecyclerView(new AdapterMyCourseList(context, list));
                        setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {
                            @Override
                            public void onItemClick(View view, int position) {
                                Intent intent;
                                // Only the exact string "PPT" picks the PPT screen. Any other
                                // value, including null, goes to the course intro, which also gets
                                // identityType as "type".
                                if ("PPT".equals(list.get(position).courseType)) {
                                    intent = new Intent(context, PptIntroduceActivity.class);
                                } else {
                                    intent = new Intent(context, ActivityPPTCourseIntro.class);
                                    intent.putExtra("type", list.get(position).identityType);
                                }
                                intent.putExtra("courseId", list.get(position).courseId);
                                context.startActivity(intent);
                            }

                            @Override
                            public void onItemLongClick(View view, int position) {
                            }
                        });
                    } else {
                        notifyData();
                    }
                } else {
                    ShowUtils.showMsg(context, bean.message);
                }
                // Completion is signalled after every reply, good or bad, and also in onFail
                // below.
                setPullLoadMoreCompleted();
            }

            @Override
            public void onFail() {
                objectIsNull();
                setPullLoadMoreCompleted();
            }
        });
    }

    @Override
    public void onLoadMore() {
        // Everything arrives in one request, so load more never fetches a page. It reports that
        // there is no more data and turns off further load more.
        ShowUtils.showMsg(context, "没有更多数据");
        setHasMore(false);
        setPullLoadMoreCompleted();
    }
}
