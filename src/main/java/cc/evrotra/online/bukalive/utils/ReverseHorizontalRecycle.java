/*
 * A singleton that fills a horizontal, reverse-ordered RecyclerView with a course's online
 * schoolmates and writes their count to a TextView. init must run first: it stores the context,
 * views, course id and tag, builds the layout manager and adapter, then makes the default request.
 * The filter methods clear all filters, set one, and request again. Each request takes a sequence
 * number, and only the newest response updates the views. release drops the singleton once the
 * screen passed to init goes away.
 */
package cc.evrotra.online.bukalive.utils;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.schoolmate.bean.SchoolmateOfCourseBean;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;

import java.util.Map;

/**
 * 在线学友列表
 */

public class ReverseHorizontalRecycle {

    /**
     * No method changes this value, so every request asks for page 1.
     */
    private int currentPage = 1;
    private String mCourseId = "";
    private String mOtherCode = "";
    /**
     * mType starts as "", but resetParams sets it to "0". A default request made before any filter
     * call therefore sends "" rather than "0".
     */
    private String mType = "";
    private String mContent = "";
    private RecyclerView mRecycleView;
    Context mContext;
    private String TAG;
    TextView tv_online_users;
    ReverseHorizontalAdapter adapter;
    /**
     * Each request increments this counter, and a response whose number no longer matches it is
     * ignored.
     */
    private int mRequestSeq;


    /**
     * 创建私有化单例模式
     */
    private static ReverseHorizontalRecycle instance;

    private ReverseHorizontalRecycle() {

    }

    /**
     * 同步锁
     */
    public static synchronized ReverseHorizontalRecycle getInstance() {
        // The instance is created on first use and reused until release sets it back to null.
        if (instance == null) {
            synchronized (ReverseHorizontalRecycle.class) {
                if (instance == null) {
                    instance = new ReverseHorizontalRecycle();
                }
            }
        }
        return instance;
    }

    /**
     * Called when the screen given to init is destroyed: the shared instance is dropped, so the
     * static field no longer keeps that screen and its views. Requests in flight keep their own
     * instance; the next getInstance makes a new one.
     */
    public static synchronized void release(Context mContext) {
        // The identity check clears the instance only if the departing screen is the one last
        // given to init. A late release from an older screen does not drop a newer screen's setup.
        if (instance != null && instance.mContext == mContext) {
            instance = null;
        }
    }

    /**
     * The course id set here is reused by every later request until init is called again.
     */
    public void init(Context mContext, RecyclerView mRecycleView, TextView tv_online_users, String mCourseId, String TAG) {
        this.mCourseId = mCourseId;
        this.mContext = mContext;
        this.TAG = TAG;
        this.mRecycleView = mRecycleView;
        this.tv_online_users = tv_online_users;
        initView();
        getDefaultData();

    }

    private void setStudentNumber(TextView tv_online_users) {
    }

    /**
     * 数据相关
     */
    private void initView() {
        //倒序排列
        LinearLayoutManager manager = new LinearLayoutManager(mContext, LinearLayoutManager.HORIZONTAL, true);
        // With reverseLayout set to true, position 0 is drawn at the far end of the row.
        mRecycleView.setLayoutManager(manager);
        // Turning off nested scrolling keeps this horizontal list from taking part in an enclosing
        // scroll parent's nested scrolling.
        mRecycleView.setNestedScrollingEnabled(false);
        adapter = new ReverseHorizontalAdapter(mContext);
        mRecycleView.setAdapter(adapter);
    }


    /**
     * 重置参数
     */
    private void resetParams() {
        // Resetting before each filter means only one filter is active at a time.
        mOtherCode = "";
        mType = "0";
        mContent = "";
    }

    public void getTypeData(String type) {
        // For example, getTypeData("2") sends type "2", with otherCode and content both "".
        resetParams();
        this.mType = type;
        getData(mCourseId, mType, mOtherCode, mContent, TAG);
    }

    public void getOtherCodeData(String otherCode) {
        resetParams();
        this.mOtherCode = otherCode;
        getData(mCourseId, mType, mOtherCode, mContent, TAG);
    }

    public void getContentData(String content) {
        resetParams();
        this.mContent = content;
        getData(mCourseId, mType, mOtherCode, mContent, TAG);
    }

    public void getDefaultData() {
        getData(mCourseId, mType, mOtherCode, mContent, TAG);
    }

    /**
     * This returns the number of avatars shown, which is at most four, not the count written to
     * tv_online_users. It returns 0 before init creates the adapter.
     */
    public int getSchoolmate() {
        return adapter != null ? adapter.getItemCount() : 0;
    }


    /**
     * 获取列表
     *
     * @param courseId
     * @param type
     * @param otherCode
     * @param content
     * @param TAG
     */
    private void getData(final String courseId, final String type, final String otherCode, final String content,
                         String TAG) {
        // Page size is fixed at "500" and the page number is sent as a string.
        Map<String, String> params = ParamsMapUtil.schoolMateCourse(courseId, currentPage + "", "500", type,
                otherCode,
                content);
        RequestVO requestVO = new RequestVO(ConstantsOnline.SCHOOLMATE_LIST_TELECAST_COURSE, mContext, params,
                new MyBaseParser<SchoolmateOfCourseBean>(SchoolmateOfCourseBean.class), TAG);

        // The number is captured when the request is made, so a later request makes this one
        // stale.
        final int seq = ++mRequestSeq;
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<SchoolmateOfCourseBean>() {
            @Override
            public void onSuccess(SchoolmateOfCourseBean bean) {
                // Stale, null or list-less responses are dropped. The text shows the full list
                // size even though at most four avatars are displayed.
                if (seq == mRequestSeq && bean != null && bean.entity.classmateList != null) {
                    tv_online_users.setText(bean.entity.classmateList.size() + "");
                    // Only the last four items are kept. For a size of 10, subList(6, 10) keeps
                    // items 6 to 9, and addAll copies them out of the view.
                    if (bean.entity.classmateList.size() > 4) {
                        adapter.addAll(bean.entity.classmateList.subList(bean.entity.classmateList.size() - 4, bean.entity.classmateList.size()));
                    } else {
                        adapter.addAll(bean.entity.classmateList);
                    }

                }
            }

            @Override
            public void onFail() {
                // This branch has no sequence check, so a failed stale request still shows the
                // message.
                ShowUtils.showMsg(mContext, "学友列表获取失败");

            }

        });
    }

}
