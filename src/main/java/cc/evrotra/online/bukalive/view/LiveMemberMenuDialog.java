/*
 * Dialog that lists the members of a course in a ListView. Every show() sends a fresh request for
 * the member list of courseId. The reply is copied into the list the adapter was built on, so
 * later loads only need notifyDataSetChanged. cancel and dismiss also report to an optional
 * OnCancelOrDismiss listener.
 */
package cc.evrotra.online.bukalive.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.ListView;

import cc.evrotra.online.R;
import cc.evrotra.online.bukalive.adapter.AdapterLiveMember;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.schoolmate.bean.SchoolmateOfCourseBean;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class LiveMemberMenuDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "MyMemberMenuDialog";
    private String courseId;
    Context mContext;
    ListView member_recyclerView;
    AdapterLiveMember adapter;
    private final List<SchoolmateOfCourseBean.SchoolmateItem> memberList = new ArrayList<>();
    List<SchoolmateOfCourseBean.SchoolmateItem> list;
    SchoolmateOfCourseBean mSchoolmateBean;

    /**
     * Private, so callers reach it only through the public constructor, which always applies the
     * memberMenuDialog style.
     */
    private LiveMemberMenuDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public LiveMemberMenuDialog(@NonNull Context mContext,String courseId, AdapterLiveMember memberAdapter) {
        this(mContext, R.style.memberMenuDialog);
        this.mContext = mContext;
        this.courseId = courseId;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_live_member);
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        // Must be set before any reply arrives, because the success callback attaches the adapter
        // to this view.
        member_recyclerView = (ListView) findViewById(R.id.rcy_member);

        initData();
        initListener();
    }

    private void initListener() {

    }

    @Override
    public void show() {
        // On the first call, super.show() runs onCreate, so the ListView exists before
        // getAllMemberList sends its request.
        super.show();
        getAllMemberList();
    }

    private void initData() {


    }

    @Override
    public void onClick(View v) {


    }

    private void getAllMemberList() {

        // The arguments after courseId are fixed literals, so each load sends the same query for
        // that course.
        Map<String, String> paramsMap = ParamsMapUtil.schoolMateCourse(courseId, String.valueOf(1), "500", String.valueOf(0), "", "");
        RequestVO requestVO = new RequestVO(ConstantsOnline.SCHOOLMATE_LIST_TELECAST_COURSE, mContext, paramsMap, new MyBaseParser<SchoolmateOfCourseBean>(SchoolmateOfCourseBean.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<SchoolmateOfCourseBean>() {
            @Override
            public void onSuccess(SchoolmateOfCourseBean schoolmateOfCourseBean) {
                mSchoolmateBean = schoolmateOfCourseBean;
                // The list is cleared rather than replaced because the adapter holds this same
                // instance. A new list would leave the adapter showing the old items.
                if (list == null) {
                    list = new ArrayList<>();
                } else {
                    list.clear();
                }
                if (mSchoolmateBean.entity != null && mSchoolmateBean.entity.classmateList != null) {
                    list.addAll(mSchoolmateBean.entity.classmateList);
                    // The adapter is built once, on the first reply that has members. Later
                    // replies reuse it and only refresh it.
                    if (adapter == null) {
                        adapter = new AdapterLiveMember(mContext, list);
                        member_recyclerView.setAdapter(adapter);
                    }
                    adapter.notifyDataSetChanged();
                } else {
                    // A reply with no entity or no classmateList shows this message instead of
                    // refreshing the adapter.
                    ShowUtils.showMsg(mContext,"学员列表为空");
                }
            }
        });
    }

    private OnCancelOrDismiss mOnCancelOrDismiss;

    @Override
    public void cancel() {
        // Android's Dialog.cancel() itself calls dismiss(), so a cancel reaches the listener here
        // and again through the dismiss override.
        super.cancel();
        if (mOnCancelOrDismiss != null) {
            mOnCancelOrDismiss.onCancelOrDismissListener();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if (mOnCancelOrDismiss != null) {
            mOnCancelOrDismiss.onCancelOrDismissListener();
        }
    }

    public interface OnCancelOrDismiss {
        void onCancelOrDismissListener();
    }

    /**
     * A null argument is ignored, so once a listener is set it cannot be cleared through this
     * method.
     */
    public void setOnCancelOrDismiss(OnCancelOrDismiss onCancelOrDismiss) {
        if (onCancelOrDismiss != null) {
            this.mOnCancelOrDismiss = onCancelOrDismiss;
        }
    }
}
