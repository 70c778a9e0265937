/*
 * Shows a list of classmates in a dialog. The dialog's window depends on orientation: in portrait
 * it sits at the bottom and takes the full screen width, otherwise it is a fixed box. The
 * constructor copies the given members into myList. onCreate builds the window and binds an
 * AdapterLiveMember to that same list object, and refreshData later replaces the list's contents
 * in place so the adapter sees the change. Both cancel and dismiss notify an optional
 * OnCancelOrDismiss listener after the dialog's own handling.
 */
package cc.evrotra.online.xzb.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cc.evrotra.online.R;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.xzb.adapter.AdapterLiveMember;
import cc.evrotra.online.xzb.bean.SchoolMateBean;
import cc.evrotra.xiaozhibo.xzbnet.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @功能 直播成员列表弹窗
 */
public class LiveMemberMenuDialog extends Dialog implements View.OnClickListener {

    private static final String TAG = "MyMemberMenuDialog";

    /**
     * True selects the portrait layout in onCreate; only the constructor sets it.
     */
    private boolean isPrtart = true;
    private OnCancelOrDismiss mOnCancelOrDismiss;
    private ListView member_recyclerView;
    private AdapterLiveMember adapter;
    /**
     * Owned by the dialog and shared with the adapter by reference, so it is cleared and refilled
     * rather than replaced.
     */
    public List<SchoolMateBean.Entity.ClassmateList> myList = new ArrayList<>();
    private String courseId;

    private Context mContext;

    public LiveMemberMenuDialog(@NonNull Context context, List<SchoolMateBean.Entity.ClassmateList> list, boolean isPrtart) {
        super(context, R.style.memberMenuDialog);
        mContext = context;
        // Copies the elements instead of keeping the caller's list, so later changes to that list
        // do not reach the adapter; list must not be null here.
        myList.addAll(list);
        this.isPrtart = isPrtart;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        RelativeLayout root = (RelativeLayout) View.inflate(mContext, R.layout.dialog_live_member, null);
        setContentView(root);
        // 将属性设置给窗体
        Window dialogWindow = getWindow();
        dialogWindow.setFormat(PixelFormat.TRANSLUCENT);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 隐藏状态栏和导航栏
        lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE;
        if (isPrtart) {
            dialogWindow.setGravity(Gravity.BOTTOM);
            DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
            lp.width = displayMetrics.widthPixels;
            // dip2px converts density-independent units to pixels, so the height is 400 dp on any
            // screen density, while the portrait width is the raw display width in pixels.
            lp.height = StringUtil.dip2px(400);
            dialogWindow.setAttributes(lp);
        } else {
            lp.width = StringUtil.dip2px(360);
            lp.height = StringUtil.dip2px(260);
            dialogWindow.setAttributes(lp);
        }

        // Keeps the screen on while this window is showing.
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //点击外面消失
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        // Must come after setContentView, because findViewById searches the layout set there.
        member_recyclerView = (ListView) findViewById(R.id.rcy_member);
        initData();
        initListener();
    }

    private void initListener() {
    }

    /**
     * Replaces the shown members with list and shows the dialog again. A null list leaves myList
     * empty and the dialog is not shown. Needs onCreate to have run so that adapter exists.
     */
    public void refreshData(List<SchoolMateBean.Entity.ClassmateList> list) {
        myList.clear();
        if (list != null) {
            myList.addAll(list);

            adapter.notifyDataSetChanged();

            super.show();
        }
    }

    @Override
    public void show() {
        super.show();
    }

    private void initData() {
        if (myList != null) {
            // The adapter is created and attached only once; later calls only notify it.
            if (adapter == null) {
                adapter = new AdapterLiveMember(mContext, myList);
                member_recyclerView.setAdapter(adapter);
            }
            adapter.notifyDataSetChanged();
        } else {
            ShowUtils.showMsg(mContext, mContext.getString(R.string.student_list_null));
        }


    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Both cancel and dismiss let the superclass act first and then call the listener, so the
     * listener runs after the dialog has started closing.
     */
    @Override
    public void cancel() {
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

    public void setOnCancelOrDismiss(OnCancelOrDismiss mOnCancelOrDismiss) {
        // A null argument is ignored, so a listener once set stays until another non-null one
        // replaces it.
        if (mOnCancelOrDismiss != null)
            this.mOnCancelOrDismiss = mOnCancelOrDismiss;
    }

    public interface OnCancelOrDismiss {
        void onCancelOrDismissListener();
    }

}
