/*
 * Loads the live-course list for a teacher and shows it in a pull-to-refresh list. initData sends
 * one request tagged with the TAG argument. The success callback only stores the response in bean
 * and posts a message, and the Handler then checks the success flag and calls setData to fill the
 * shared list and adapter. The adapter is created only while isAdapterEmpty() is true; later
 * responses just change list and call notifyDataSetChanged.
 */
package cc.evrotra.online.teacher;

import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;

import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.RecyclerViewBaseFragment;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.teacher.bean.BeanTeacherTelecastList;
import cc.evrotra.online.upuniversity.bean.CourseIntroduceBean;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;

import java.util.ArrayList;
import java.util.Map;

public class FragmentTelecastListForTeacher extends RecyclerViewBaseFragment<BeanTeacherTelecastList.Entity.CourseItem> {

    String TAG;
    AdapterTelecastListForTeacher adapter;
    BeanTeacherTelecastList bean = null;
    private CourseIntroduceBean.Entity.Course courseItem;

    @Override
    protected View initView(LayoutInflater inflater) {
        // TAG must be read before initData runs, because it tags the network request.
        TAG = getArguments().getString("TAG");
        return super.initView(inflater);
    }

    @Override
    protected void setPullLoadMoreRecyclerView() {
        setPullRefreshEnable(true);
    }

    @Override
    public void initData() {
        // The request always asks for page 1.
        Map<String, String> paramsMap = ParamsMapUtil.getTelecastListForTeacher(1);
        RequestVO requestVO = new RequestVO(ConstantsOnline.SHARE_TEACHER_TELECAST, context, paramsMap, new MyBaseParser<BeanTeacherTelecastList>(BeanTeacherTelecastList.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanTeacherTelecastList>() {

            @Override
            public void onSuccess(BeanTeacherTelecastList beanTeacherTelecastList) {
                bean = beanTeacherTelecastList;
                // bean is shared with the Handler, so it has to be set before the message is
                // posted; the Handler reads it when the message arrives.
                handler.obtainMessage().sendToTarget();
            }

            @Override
            public void onFail() {
                // A failure leaves bean unchanged and posts no message, so the Handler does not
                // run.
                objectIsNull();
            }

        });
    }

    /**
     * On a refresh the old items are removed first, so new results replace the list instead of
     * appending. A null courseList empties the list on a refresh; a load-more page keeps the loaded
     * rows.
     */
    final void setData() {
        if (!isLoadMore()) {//判断是否是下拉刷新
            if (list == null) {
                list = new ArrayList<>();
            } else {
                list.clear();
            }
        }
        canLodeNextPage();
        if (bean.getEntity().getCourseList() == null) {
            if (!isLoadMore()) {
                list.clear();
            }
        } else {
            list.addAll(bean.getEntity().getCourseList());
        }
        if (isAdapterEmpty()) {
            adapter = new AdapterTelecastListForTeacher(context, list, 1);
            setRecyclerView(adapter);
            // The click listener is attached only when the adapter is first built with rows. If
            // the first response is empty, no listener is attached on later loads either, because
            // the adapter already exists.
            if (list.size() > 0) {//当有数据时候才设置点击监听
                setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemLongClick(View view, int position) {
                    }

                    @Override
                    public void onItemClick(View view, int position) {
                        String courseStatus = list.get(position).getLiveStatus();
                        switch (courseStatus) {
                            case "1"://直播中
                            case "2"://未开始
                            case "3"://已开始
                                break;
                            case "4"://已结束
                                break;
                        }
                    }
                });
            }
        }
        // setNotData(true) marks the adapter as empty when no rows remain, for example after a
        // refresh that returns a null courseList.
        if (list.size() > 0) {
            adapter.setNotData(false);
        } else {
            adapter.setNotData(true);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * The no-argument Handler binds to the Looper of the thread that creates the fragment, so
     * setData runs on that thread.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // The success flag is a string, and only the exact value "true" counts as success.
            if ("true".equals(bean.getSuccess())) {
                setData();
                setNocontentVisibility(View.GONE);
            } else {
                ShowUtils.showMsg(context, bean.getMessage());
                objectIsNull();
                // On a failed response an existing adapter is emptied, with setNotData(false).
                if (!isAdapterEmpty()) {
                    list.clear();
                    adapter.setNotData(false);
                    adapter.notifyDataSetChanged();
                }
            }
            // The pull or load-more indicator is ended in both branches.
            setPullLoadMoreCompleted();
        }
    };

}
