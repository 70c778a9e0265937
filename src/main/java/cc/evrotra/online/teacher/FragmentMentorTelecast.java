/*
 * Shows a mentor's live courses in a pull-to-refresh list and lets the mentor start, join or
 * delete them. initData sends the list request and stores the parsed reply in the shared bean
 * field, then posts to the handler, which calls setData on success or clears the rows on failure.
 * setData rebuilds or extends the list, attaches the adapter and click handlers once, and may show
 * a one-time tip about a reserved course. Deleting a course re-runs initData, and the
 * loadingDialog field is shared by the start and delete flows.
 */
package cc.evrotra.online.teacher;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.View;

import cc.evrotra.online.R;
import cc.evrotra.online.base.AbsRecyclerViewAdapter;
import cc.evrotra.online.base.BaseActivity;
import cc.evrotra.online.base.RecyclerViewBaseFragment;
import cc.evrotra.online.common.utils.PermissionHandler;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.base.bean.DataMessageBean;
import cc.evrotra.online.live.bean.BeanTelecastList;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.teacher.bean.BeanTeacherTelecastList;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.SharedPreferencesUtil;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.xzb.utils.XzbLivePlayUtil;

import java.util.ArrayList;
import java.util.Map;

public class FragmentMentorTelecast extends RecyclerViewBaseFragment<BeanTeacherTelecastList.Entity.CourseItem> {
    AdapterTelecastListForTeacher adapter;
    private String TAG;
    private BeanTelecastList.Entity.Live courseItem;
    /**
     * Shared by the start-live flow and deleteLiveCourse; deletion reuses it when it is already
     * set, and both of its request callbacks dismiss it.
     */
    Dialog loadingDialog;
    @Override
    protected void setPullLoadMoreRecyclerView() {
        setPullRefreshEnable(true);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        // getArguments() must be non-null and should carry "TAG", because this value is passed
        // with every request the fragment sends.
        TAG = getArguments().getString("TAG");
        return super.initView(inflater);
    }

    /**
     * Written by the network callback and read later by the handler, so it holds only the most
     * recent list reply.
     */
    BeanTeacherTelecastList bean = null;

    @Override
    public void initData() {
        // The same argument 2 is also given to the adapter when it is created in setData.
        Map<String, String> map = ParamsMapUtil.getTelecastListForTeacher(2);
        RequestVO requestVO = new RequestVO(ConstantsOnline.SHARE_TEACHER_TELECAST , context, map, new MyBaseParser(
                BeanTeacherTelecastList.class) , TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanTeacherTelecastList>() {

            @Override
            public void onSuccess(BeanTeacherTelecastList object) {
                bean = object;
                // The reply is not processed inside the callback; an empty message hands the work
                // to the handler, which reads the stored bean.
                handler.obtainMessage().sendToTarget();

            }

            @Override
            public void onFail() {
                objectIsNull();
            }
        });
    }

    /**
     * The no-argument Handler is bound to the Looper of the thread that creates the fragment, so
     * setData and the adapter updates run on that thread.
     */
    Handler handler = new Handler() {
        public void handleMessage(android.os.Message msg) {
            // The success flag is a string, and calling equals on the literal also treats a null
            // flag as failure.
            if ("true".equals(bean.getSuccess())) {
                setData();
                setNocontentVisibility(View.GONE);
            } else {
                ShowUtils.showMsg(context, bean.getMessage());
                objectIsNull();
                // On a failed reply, rows that are already loaded are dropped so the stale list is
                // not left on screen.
                if (!isAdapterEmpty()) {
                    list.clear();
                    adapter.setNotData(false);
                    adapter.notifyDataSetChanged();
                }
            }

            // Reached on both branches, so the pull indicator is stopped after every reply that
            // gets to the handler.
            setPullLoadMoreCompleted();
        }
    };

    final void setData() {
        if (!isLoadMore()) {
            if (list == null) {
                list = new ArrayList<BeanTeacherTelecastList.Entity.CourseItem>();
            } else {
                list.clear();
            }
        }

        // Called on every reply, before the new page is added.
        canLodeNextPage();

        // A null course list empties the list on a refresh; a load-more page keeps the loaded rows.
        if (bean.getEntity().getCourseList() == null) {

            if (!isLoadMore()) {
                list.clear();
            }
        } else {
            list.addAll(bean.getEntity().getCourseList());
        }
        // The adapter and its click listeners are created only while isAdapterEmpty() is true;
        // later pages reuse the same adapter and just refresh it.
        if (isAdapterEmpty()) {

            adapter = new AdapterTelecastListForTeacher(context, list , 2);
            setRecyclerView(adapter);
            if (list.size() > 0) {
                setOnItemClick(new AbsRecyclerViewAdapter.OnItemClickLitener() {
                    @Override
                    public void onItemLongClick(View view, final int position) {
                        // A long press asks for confirmation first; only the confirm button
                        // deletes, and cancel does nothing.
                        ShowUtils.showDiaLog2(context,context.getString(R.string.warmming_info),getString(R.string.confirm_delete_live),new ShowUtils.ConfirmBackCall2() {
                            @Override
                            public void confirmOperation() {
                                deleteLiveCourse(position);
                            }

                            @Override
                            public void cancleOperation() {

                            }
                        });
                    }

                    @Override
                    public void onItemClick(View view, final int position) {
                        // Status "1" joins the course directly, "2" goes through the reservation
                        // check, "3" asks for camera and microphone first, and any other status
                        // ignores the tap.
                        switch (list.get(position).getLiveStatus()) {
                            case "1":
                                XzbLivePlayUtil.getInstance().joinLiveCourse(getActivity(),list.get(position).getCourseId());
                                break;
                            //已预约
                            case "2":
                                // 距预约开始时间超过 10 分钟时先确认
                                if (StringUtil.stringToMillis(list.get(position).getLiveStartTime()) > System.currentTimeMillis() + 600000) {
                                    // 600000 ms is 10 minutes. For example, a start time 15
                                    // minutes from now exceeds the limit, so a confirm dialog
                                    // comes first; a start time 5 minutes away skips straight to
                                    // the loading dialog.
                                    ShowUtils.showDiaLog(
                                            context,
                                            "温馨提示",
                                            "尊敬的导师，您预约直播的时间，确认现在开启直播吗？",
                                            new ShowUtils.ConfirmBackCall() {

                                                @Override
                                                public void confirmOperation() {
                                                    loadingDialog = ShowUtils.createLoadingDialog(context, true);
                                                    loadingDialog.show();
                                                }
                                            });


                                    break;
                                }
                                loadingDialog = ShowUtils.createLoadingDialog(context, true);
                                loadingDialog.show();

                                break;
                            // The course is joined only inside onGranted, after both CAMERA and
                            // RECORD_AUDIO are granted; this cast requires the host to be a
                            // BaseActivity.
                            case "3":
                                ((BaseActivity)context).requestPermission( new String[]{Manifest.permission.CAMERA,Manifest.permission.RECORD_AUDIO} ,
                                        new PermissionHandler() {

                                            @Override
                                            public void onGranted() {
                                                XzbLivePlayUtil.getInstance().joinLiveCourse(getActivity(),list.get(position).getCourseId());

                                            }

                                        });
                                break;

                        }
                    }
                });
            }

        }
        // Tells the adapter whether to draw its empty state after each reply.
        if (list.size() > 0) {
            adapter.setNotData(false);
        } else {
            adapter.setNotData(true);
        }
        adapter.notifyDataSetChanged();
        if (list.size() > 0) {
            // The tip is skipped once "notip" has been stored as true, which happens when the user
            // cancels the dialog below.
            if(!SharedPreferencesUtil.getInstance().spGetBoolean("notip")){

                for (BeanTeacherTelecastList.Entity.CourseItem item:list){

                    // The loop stops at the first course with status "1" or "2", and only a "2"
                    // shows the dialog. For example, statuses 3, 1, 2 stop at the second item with
                    // no tip.
                    if ("2".equals(item.getLiveStatus())) {
                        // 2--已经预约的
                        ShowUtils.orderLiveDialog(context,"您预约了" + item.getLiveStartTime()  + "的直播，届时点击相应课程栏目即可开始直播，期待您的绽放！",new ShowUtils.ConfirmBackCall2() {
                            @Override
                            public void confirmOperation() {

                            }

                            @Override
                            public void cancleOperation() {

                                SharedPreferencesUtil.getInstance().editPutBoolean("notip",true);
                            }
                        });
                        break;

                    }else if ("1".equals(item.getLiveStatus())){

                        break;
                    }
                }

            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only request code 1 with result code 2 clears "notip" and reloads the list, so the
        // reservation tip can show again.
        if(requestCode ==1 &&  resultCode == 2){
            SharedPreferencesUtil.getInstance().editPutBoolean("notip",false);
            initData();
        }
    }

    // 删除直播课程
    final void deleteLiveCourse(int position) {

        // The dialog is created lazily and reused, so repeated deletions do not build a new one
        // each time.
        if(loadingDialog==null){

            loadingDialog = ShowUtils.createLoadingDialog(context , true);
        }
        loadingDialog.show();
        // The position is read from the current list, so it must still match the row that was
        // long-pressed.
        Map<String, String> map = ParamsMapUtil.deleteLive(list.get(position).getCourseId());
        RequestVO requestVO = new RequestVO(ConstantsOnline.DELETE_COURSE, context, map, new MyBaseParser(
                DataMessageBean.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<DataMessageBean>() {

            @NonNull
            @Override
            public void onSuccess(DataMessageBean object) {
                // Boolean.valueOf accepts "true" in any letter case; on success the whole list is
                // requested again rather than removing the row locally.
                if (Boolean.valueOf(object.getSuccess())) {
                    initData();
                    ShowUtils.showMsg(context,  getString(R.string.delete_live_success));
                } else {
                        ShowUtils.showMsg(context, getString( R.string.delete_live_fail) + "," + object
                                .getMessage());

                }

                // The dialog is dismissed after both success and error replies, and after onFail
                // below.
                if(loadingDialog!=null)
                    loadingDialog.dismiss();
            }
            @Override
            public void onFail() {
                ShowUtils.showMsg(context, getString(R.string.delete_live_fail));
                if(loadingDialog!=null)
                    loadingDialog.dismiss();
            }
        });


    }
}
