/*
 * Lists the courses the user has studied, one page at a time. initData requests the current page,
 * and setData merges the reply into the list owned by the base activity. It creates the adapter on
 * the first load and only notifies it afterwards. Page 1 replaces the list and later pages append
 * to it, so currentPage must already hold the wanted page when initData runs.
 */
package cc.evrotra.online.upuniversity;

import cc.evrotra.online.base.RecyclerViewBaseActivity;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.upuniversity.bean.LearningRecordsBean;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;

import java.util.ArrayList;

/**
 * 学习记录：用户学过的课程，分页
 */
public class ActivityLearningRecords extends RecyclerViewBaseActivity<LearningRecordsBean.RecordItem> {

    @Override
    protected void initTitle() {
        setTitleText("学习记录");
    }

    @Override
    protected void initData() {
        RequestVO requestVO = new RequestVO(ConstantsOnline.COURSE_LEARNING_RECORDS, context,
                ParamsMapUtil.getCourseUserLearningRecords(String.valueOf(currentPage)),
                new MyBaseParser<LearningRecordsBean>(LearningRecordsBean.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<LearningRecordsBean>() {
            @Override
            public void onSuccess(LearningRecordsBean bean) {
                // success arrives as a string, so only the exact text "true" counts; the pull
                // state is ended whether or not it succeeded.
                if ("true".equals(bean.success)) {
                    setData(bean);
                } else {
                    ShowUtils.showMsg(context, bean.message);
                }
                setPullLoadMoreCompleted();
            }

            @Override
            public void onFail() {
                // On a failed request the list is left as it was and objectIsNull handles the
                // rest.
                objectIsNull();
            }
        });
    }

    final void setData(LearningRecordsBean bean) {
        // 第一页时重新开始，之后的页追加
        if (list == null) {
            list = new ArrayList<>();
        } else if (currentPage == 1) {
            list.clear();
        }
        totalPage = bean.entity.totalPage;
        canLodeNextPage();
        // A page with no recordList adds nothing but still refreshes the adapter.
        if (bean.entity.recordList != null) {
            list.addAll(bean.entity.recordList);
        }
        if (isAdapterEmpty()) {
            setRecyclerView(new AdapterLearningRecords(context, list));
        } else {
            notifyData();
        }
    }

    @Override
    protected void setPullLoadMoreRecyclerView() {
        setItemDecoration(true);
    }
}
