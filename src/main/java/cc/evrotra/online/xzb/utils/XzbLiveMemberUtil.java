/*
 * Drives the classmate avatar strip of a live course: initView wires the container and its button,
 * builds a horizontal layout and the avatar adapter over a shared list, and getData fetches the
 * course's classmate list. A click sets isRefresh before fetching, so the reply also opens or
 * updates the member dialog, while refreshData fetches without setting it, so only the avatars and
 * count update. The response callback uses adapter and mMemberCount, so initView must run before
 * any fetch completes.
 */
package cc.evrotra.online.xzb.utils;

import android.app.Activity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.xzb.adapter.XzbUserAvatarListAdapter;
import cc.evrotra.online.xzb.bean.SchoolMateBean;
import cc.evrotra.online.xzb.view.LiveMemberMenuDialog;
import cc.evrotra.xiaozhibo.im.TCSimpleUserInfo;
import cc.evrotra.xiaozhibo.interfaces.ItemClickCallback;
import cc.evrotra.xiaozhibo.xzbnet.XzbDataCallBack;
import cc.evrotra.xiaozhibo.xzbnet.XzbMyBaseParser;
import cc.evrotra.xiaozhibo.xzbnet.XzbNetUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbParamsMapUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbRequestVO;

import java.util.ArrayList;
import java.util.List;

/**
 * 添加头像列表的帮助类
 */
public class XzbLiveMemberUtil {
    private LinearLayout rootView;
    private Button btn_show;
    private RecyclerView recyclerView;
    TextView mMemberCount;
    XzbUserAvatarListAdapter adapter;
    private String mPusherId;//主播ID
    /**
     * Set by a click and cleared in showSchoolMates; it tells the next successful load to show the
     * dialog.
     */
    boolean isRefresh=false;
    /**
     * Created once and never reassigned, since the adapter built in init holds this same list
     * object.
     */
    List<SchoolMateBean.Entity.ClassmateList> studentList = new ArrayList<>();
    private LiveMemberMenuDialog memberMenuDialog;
    private boolean isPrtart=true;
    Activity activity;
    private String courseId;
    private String TAG;


    public XzbLiveMemberUtil(Activity activity,String courseId,String mPusherId,boolean isPrtart,String TAG) {
        this.activity=activity;
        this.courseId=courseId;
        this.mPusherId=mPusherId;
        this.isPrtart=isPrtart;
        this.TAG=TAG;
    }

    public XzbLiveMemberUtil initView(LinearLayout rootView, RecyclerView recyclerView, TextView mMemberCount) {
        this.rootView =rootView;
        this.recyclerView =recyclerView;
        this.mMemberCount =mMemberCount;
        init();
        return this;
    }

    private void init() {
        rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isRefresh=true;
                getData();
            }
        });
        btn_show = (Button) rootView.findViewById(R.id.btn_show_schoolmate);
        btn_show.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isRefresh=true;
                getData();
            }
        });

        LinearLayoutManager manager = new LinearLayoutManager(activity);
        manager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(manager);
        adapter=new XzbUserAvatarListAdapter(activity,mPusherId,studentList,new ItemClickCallback() {
            @Override
            public void onClickCallback() {

            }
        });
        recyclerView.setAdapter(adapter);
    }

    //显示所有学员
    final void showSchoolMates(){
        // An empty list shows the no_watcher message instead of a dialog.
        if(studentList !=null &&studentList.size()>0){
            // The dialog is created only once. Later loads push new data into it and show it again.
            if(memberMenuDialog==null){
                memberMenuDialog=new LiveMemberMenuDialog(activity, studentList,isPrtart);
                memberMenuDialog.show();
            }else {
                memberMenuDialog.refreshData(studentList);
            }
        }else {
            ShowUtils.showMsg(activity,activity.getString(R.string.no_watcher));
        }
        // Cleared in both branches, so a later refreshData updates the strip without reopening the
        // dialog.
        isRefresh=false;

    }

    /**
     * Refetches with isRefresh left as it is, so normally only the strip and count change.
     */
    public XzbLiveMemberUtil refreshData(TCSimpleUserInfo info) {
        getData();
        return this;
    }

    /**
     * Widened from the list's int size; it reflects the last successful load, not one still
     * pending.
     */
    public long getMemberSize() {
        return studentList.size();
    }

    final void  getData() {
        // The list is refilled when a response arrives. While loading, and after a failure,
        // it keeps its previous items.
        XzbRequestVO vo = new XzbRequestVO(ConstantsOnline.SCHOOLMATE_LIST_TELECAST_COURSE, activity, XzbParamsMapUtil.getClassMateList(courseId), new XzbMyBaseParser(SchoolMateBean.class),TAG);
        XzbNetUtil.getInstance().requestData(vo, new XzbDataCallBack<SchoolMateBean>() {
            @Override
            public void onSuccess(SchoolMateBean bean) {
                if (bean != null) {
                    // Only the exact string "true" counts as success; any other value, including
                    // null, shows the server message instead.
                    if (bean.getEntity() != null && "true".equals(bean.getSuccess())) {
                            // A successful reply without a list leaves the old items and count,
                            // and also leaves isRefresh set, so a later load would still open the
                            // dialog.
                            if (bean.getEntity().getClassmateList() != null) {
                                // Cleared and refilled in place rather than replaced, because the
                                // adapter reads this same object.
                                studentList.clear();
                                studentList.addAll(bean.getEntity().getClassmateList());
                                if(isRefresh){
                                    showSchoolMates();
                                }
                                // Adapter and count updates are posted to the UI thread, since
                                // view changes must happen there.
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        adapter.notifyDataSetChanged();
                                        // For example, 8 classmates show 8 here while the strip
                                        // shows only 5 avatars.
                                        mMemberCount.setText(String.valueOf(studentList.size()));
                                    }
                                });
                            }
                    } else {
                        ShowUtils.showMsg(activity,bean.getMessage());
                    }
                } else {
                    ShowUtils.showMsg(activity,activity.getString(R.string.get_memberlist_fail));
                }
            }

            @Override
            public void onFail() {
                // A failed request leaves the list and count as they were and keeps isRefresh set.
                super.onFail();
                ShowUtils.showMsg(activity,activity.getString(R.string.get_memberlist_fail));
            }
        });
    }

}
