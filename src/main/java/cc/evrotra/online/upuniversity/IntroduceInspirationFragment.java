/*
 * Lists a course's reflections page by page. initData requests the current page for the "courseId"
 * argument, and setData merges the reply into the base fragment's shared list. It builds an
 * AdapterInspiration on the first load and only notifies it afterwards. A refresh clears the list
 * and a load-more appends to it, so isLoadMore decides the merge rather than the page number.
 */
package cc.evrotra.online.upuniversity;

import cc.evrotra.online.base.RecyclerViewBaseFragment;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upuniversity.bean.CourseAssessBean;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;

import java.util.ArrayList;

/**
 * 课程的感悟列表，课程取自参数 "courseId"
 */
public class IntroduceInspirationFragment extends RecyclerViewBaseFragment<CourseAssessBean.AssessItem> {

    @Override
    public void initData() {
        String courseId = getArguments().getString("courseId");
        RequestVO requestVO = new RequestVO(ConstantsOnline.COURSE_ASSESS, context,
                ParamsMapUtil.getCourseAssess(courseId, String.valueOf(currentPage)),
                new MyBaseParser<CourseAssessBean>(CourseAssessBean.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<CourseAssessBean>() {
            @Override
            public void onSuccess(CourseAssessBean bean) {
                // success is a string and only "true" counts; the pull state ends either way.
                if ("true".equals(bean.success)) {
                    setData(bean);
                } else {
                    ShowUtils.showMsg(context, bean.message);
                }
                setPullLoadMoreCompleted();
            }

            @Override
            public void onFail() {
                objectIsNull();
            }
        });
    }

    final void setData(CourseAssessBean bean) {
        // 刷新时清空，加载更多时追加
        if (list == null) {
            list = new ArrayList<>();
        } else if (!isLoadMore()) {
            list.clear();
        }
        totalPage = bean.entity.totalPage;
        canLodeNextPage();
        if (bean.entity.assessList != null) {
            // A page without assessList adds nothing, but the adapter is still refreshed.
            list.addAll(bean.entity.assessList);
        }
        if (isAdapterEmpty()) {
            setRecyclerView(new AdapterInspiration(context, list));
        } else {
            notifyData();
        }
    }

    @Override
    protected void setPullLoadMoreRecyclerView() {
    }
}
