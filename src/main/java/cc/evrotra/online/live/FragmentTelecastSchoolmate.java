/*
 * Loads and pages the members of one live course, 20 per request, into the list inherited from
 * RecyclerViewBaseFragment. initData builds the request from currentPage, the filter type and the
 * filter code. On success, setData replaces or extends the shared list depending on isLoadMore,
 * stores totalPage, and then either creates the adapter or notifies it. setIndustry and
 * setOthercity change the filter and request page 1 again.
 */
package cc.evrotra.online.live;

import cc.evrotra.online.base.RecyclerViewBaseFragment;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.schoolmate.bean.SchoolmateOfCourseBean;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;

import java.util.ArrayList;
import java.util.Map;

/**
 * 直播课的成员（同学）列表，课程取自参数 "courseId"；可按行业或城市筛选
 */
public class FragmentTelecastSchoolmate extends RecyclerViewBaseFragment<SchoolmateOfCourseBean.SchoolmateItem> {
    //筛选类型：1 全部，2 同行业（otherCode 为行业），3 同校同城（otherCode 为城市）
    private String type = "1";
    /**
     * Empty while type is "1"; otherwise the industry or city id passed to filter.
     */
    private String otherCode = "";

    @Override
    public void initData() {
        // The fragment must be created with a "courseId" argument; it is read again on every
        // initData call, including after a filter change.
        String courseId = getArguments().getString("courseId");
        Map<String, String> params = ParamsMapUtil.schoolMateCourse(courseId, String.valueOf(currentPage), "20",
                type, otherCode, null);
        RequestVO requestVO = new RequestVO(ConstantsOnline.SCHOOLMATE_LIST_TELECAST_COURSE, context, params,
                new MyBaseParser<SchoolmateOfCourseBean>(SchoolmateOfCourseBean.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<SchoolmateOfCourseBean>() {
            @Override
            public void onSuccess(SchoolmateOfCourseBean bean) {
                if (bean != null && "true".equals(bean.success) && bean.entity != null) {
                    setData(bean);
                } else if (bean != null) {
                    ShowUtils.showMsg(context, bean.message);
                }
                // Runs after every onSuccess, including a null or unsuccessful bean, whereas a
                // failed request goes to objectIsNull instead.
                setPullLoadMoreCompleted();
            }

            @Override
            public void onFail() {
                objectIsNull();
            }
        });
    }

    final void setData(SchoolmateOfCourseBean bean) {
        // 刷新时清空，加载更多时追加
        if (list == null) {
            list = new ArrayList<>();
        } else if (!isLoadMore()) {
            list.clear();
        }
        totalPage = bean.entity.totalPage;
        canLodeNextPage();
        if (bean.entity.classmateList != null) {
            list.addAll(bean.entity.classmateList);
        }
        if (isAdapterEmpty()) {
            setRecyclerView(new TelecastSchoolmateCourseAdapter(context, list, "live"));
        } else {
            notifyData();
        }
    }

    /**
     * 按行业筛选，从第一页重新加载
     */
    public void setIndustry(String name, String id) {
        filter("2", id);
    }

    /**
     * 按城市筛选，从第一页重新加载
     */
    public void setOthercity(String name, String id) {
        filter("3", id);
    }

    private void filter(String type, String id) {
        this.type = type;
        otherCode = id;
        // The new filter starts again from page 1: after scrolling to page 3, choosing an industry
        // sends type "2", that industry's id and page "1".
        currentPage = 1;
        initData();
    }

    @Override
    protected void setPullLoadMoreRecyclerView() {
    }
}
