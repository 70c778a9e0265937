/*
 * Offers the live publisher's quick controls (mic, camera on/off, camera switch and ban status) in
 * a dialog that forwards each tap to XzbLivePulisherActivity. Where the activity updates a view,
 * the dialog passes it the tapped TextView. The constructor stores the initial ban and camera
 * states. onCreate sizes the window: full width at the bottom in portrait, 294 dp wide otherwise,
 * 150 dp tall in both. initView then wires the four buttons and sets their top icons from those
 * states. Cancel and dismiss report to an optional listener.
 */
package cc.evrotra.online.xzb.view;

import android.app.Dialog;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.xzb.activity.XzbLivePulisherActivity;
import cc.evrotra.xiaozhibo.xzbnet.StringUtil;

/**
 * @功能 直播更多操作弹窗
 */
public class LiveMoreDialog extends Dialog implements View.OnClickListener {

    private boolean isPrtart = true;
    private OnCancelOrDismiss mOnCancelOrDismiss;

    private TextView tv_mic, tv_camera;
    /**
     * Public, so code outside the dialog can reach these two views directly.
     */
    public TextView tv_turn_camera, tv_shutup;
    private XzbLivePulisherActivity mActivity;
    private boolean isBanStatus;
    private boolean isOpenCamera;
    private RelativeLayout root;

    /**
     * Chains to the private constructor so every instance uses the memberMenuDialog style.
     */
    public LiveMoreDialog(@NonNull XzbLivePulisherActivity context, boolean isBanStatus, boolean isOpenCamera, boolean isPrtart) {
        this(context, R.style.memberMenuDialog);
        mActivity = context;
        this.isBanStatus = isBanStatus;
        this.isOpenCamera = isOpenCamera;
        this.isPrtart = isPrtart;
    }

    private LiveMoreDialog(@NonNull XzbLivePulisherActivity activity, @StyleRes int themeResId) {
        super(activity, themeResId);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept in a field so initView can look up the buttons inside it.
        root = (RelativeLayout) View.inflate(mActivity, R.layout.dialog_live_more, null);
        setContentView(root);
        // 将属性设置给窗体
        Window dialogWindow = getWindow();
        dialogWindow.setFormat(PixelFormat.TRANSLUCENT);
        if (isPrtart)
            dialogWindow.setGravity(Gravity.BOTTOM);
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        // 隐藏状态栏和导航栏
        lp.systemUiVisibility = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_IMMERSIVE;
        if (isPrtart) {
            DisplayMetrics displayMetrics = mActivity.getResources().getDisplayMetrics();
            lp.width = displayMetrics.widthPixels;
        } else {
            lp.width = StringUtil.dip2px(294);
        }
        // The height is the same 150 dp in both orientations; only the width changes.
        lp.height = StringUtil.dip2px(150);
        dialogWindow.setAttributes(lp);
        dialogWindow.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON, WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        //点击外面消失
        setCanceledOnTouchOutside(true);
        setCancelable(true);
        initView();
    }

    private void initView() {
        tv_mic = (TextView) root.findViewById(R.id.tv_mic);
        tv_camera = (TextView) root.findViewById(R.id.tv_camera);
        tv_turn_camera = (TextView) root.findViewById(R.id.tv_turn_camera);
        tv_shutup = (TextView) root.findViewById(R.id.tv_shutup);

        tv_mic.setOnClickListener(this);
        tv_camera.setOnClickListener(this);
        tv_turn_camera.setOnClickListener(this);
        tv_shutup.setOnClickListener(this);

        if (isBanStatus) {
            // Index 1 of getCompoundDrawables is the top drawable. Setting level 1 shows the
            // banned state when the dialog opens; otherwise the level is left at its default.
            tv_shutup.getCompoundDrawables()[1].setLevel(1);
        }

        // Same scheme for the camera: level 1 marks it as closed when isOpenCamera is false.
        if (!isOpenCamera) {
            tv_camera.getCompoundDrawables()[1].setLevel(1);
        }
    }

    @Override
    public void onClick(View v) {
        // Each branch hands the click to the activity; the dialog stays open and keeps no state of
        // its own about the result.
        int id = v.getId();
        if (id == R.id.tv_mic) {
            mActivity.openOrColseMic(tv_mic);
        } else if (id == R.id.tv_camera) {
            mActivity.openOrColseCamera(tv_camera);
        } else if (id == R.id.tv_turn_camera) {
            mActivity.changePublishCamera();
        } else if (id == R.id.tv_shutup) {
            mActivity.setBanStatus(tv_shutup);
        }
    }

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
        // A null argument is ignored, so an existing listener stays in place.
        if (mOnCancelOrDismiss != null)
            this.mOnCancelOrDismiss = mOnCancelOrDismiss;
    }

    public interface OnCancelOrDismiss {
        void onCancelOrDismissListener();
    }

}
