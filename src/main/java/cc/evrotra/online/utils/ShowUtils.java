package cc.evrotra.online.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ArrayAdapter;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import cc.evrotra.online.R;
import cc.evrotra.online.interfaces.ShareChoosseCallBack;

/**
 * 提示与对话框。按钮的监听读静态的 dialog，所以关闭的是最近一次弹出的对话框
 */
public class ShowUtils {
    static Dialog dialog;
    static Dialog listDialog;

    public static void showMsg(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 标题、内容、确定与取消两个按钮的对话框
     */
    public static void showDiaLog(Context context, String title, String message, ConfirmBackCall confirmBackCall) {
        View view = createDialog(context, title, message);
        view.findViewById(R.id.dialogbtnsure).setOnClickListener(new Dialog1ConfirmClick2(confirmBackCall));
        view.findViewById(R.id.dialogbtncancle).setOnClickListener(new DialogDismissClick3());
    }

    /**
     * 在 UI 线程上提示，可在其他线程调用
     */
    public static void showMsgOnUi(Activity activity, String text) {
        activity.runOnUiThread(new ShowToastRunnable(activity, text));
    }

    /**
     * 标题、内容、确定与取消两个按钮的对话框，两个按钮各有回调
     */
    public static void showDiaLog2(Context context, String title, String message, ConfirmBackCall2 confirmBackCall) {
        View view = createDialog(context, title, message);
        view.findViewById(R.id.dialogbtnsure).setOnClickListener(new Dialog2ConfirmClick13(confirmBackCall));
        view.findViewById(R.id.dialogbtncancle).setOnClickListener(new Dialog2CancelClick14(confirmBackCall));
    }

    /**
     * 同 showDiaLog2；flag 为 true 时取消只关闭对话框，不回调
     */
    public static void showDiaLog2(Context context, boolean flag, String title, String message,
                                   ConfirmBackCall2 confirmBackCall) {
        View view = createDialog(context, title, message);
        view.findViewById(R.id.dialogbtnsure).setOnClickListener(new Dialog2ConfirmClick36(confirmBackCall));
        view.findViewById(R.id.dialogbtncancle).setOnClickListener(new Dialog2FlagClick35(flag, confirmBackCall));
    }

    /**
     * 退出直播间的确认对话框
     */
    public static void exitLiveHome(Activity activity, String message, ConfirmBackCall2 confirmBackCall) {
        View view = createDialog(activity, null, message);
        view.findViewById(R.id.dialogbtnsure).setOnClickListener(new Dialog2ConfirmClick15(confirmBackCall));
        view.findViewById(R.id.dialogbtncancle).setOnClickListener(new Dialog2CancelClick16(confirmBackCall));
    }

    /**
     * 直播分享方式：0 专属二维码图片（ActivitySetQrBg），1 分享到社交平台
     */
    public static void showShareTelecastChooseDialog(Context context, ShareChoosseCallBack shareChoosseCallBack) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_bottomlist_dialog, null);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.layout_bottomlist_dialog_item, R.id.tv_name,
                context.getResources().getStringArray(R.array.share_telecast_choose)));
        listView.setOnItemClickListener(new ShareItemClickListener(context, shareChoosseCallBack));
        listDialog = createBottomViewDialog(context, view);
        listDialog.show();
    }

    public static boolean isShowingListDialog() {
        return listDialog != null && listDialog.isShowing();
    }

    public static void disMissListDialog() {
        if (listDialog != null) {
            listDialog.dismiss();
        }
    }

    /**
     * 同 showDiaLog，对话框关闭时（无论哪个按钮）再回调 dismissBackCall
     */
    public static void showDiaLogDismiss(Context context, String title, String message, ConfirmBackCall confirmBackCall,
                                         final DialogDismissBackCall dismissBackCall) {
        View view = createDialog(context, title, message);
        view.findViewById(R.id.dialogbtnsure).setOnClickListener(new Dialog1ConfirmClick4(confirmBackCall));
        view.findViewById(R.id.dialogbtncancle).setOnClickListener(new DialogCancelClick28());
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface d) {
                if (dismissBackCall != null) {
                    dismissBackCall.dialogDismissCallBack();
                }
            }
        });
    }

    /**
     * 只有内容的确定对话框，outside 为 true 时点外面可关闭
     */
    public static void showNormalDialog(Context context, String message, boolean outside, ConfirmBackCall confirmBackCall) {
        showDiaLog(context, null, message, confirmBackCall);
        dialog.setCanceledOnTouchOutside(outside);
    }

    /**
     * 全屏加载框，调用者负责 show()
     */
    public static Dialog createLoadingDialog(Context context, boolean isCancelable) {
        return cc.evrotra.xiaozhibo.utils.ShowUtils.createLoadingDialog(context, isCancelable);
    }

    /**
     * 以 view 为内容的对话框，调用者负责 show()
     */
    public static Dialog createViewDialog(Context context, View view) {
        Dialog viewDialog = new Dialog(context, R.style.custom_dialog);
        viewDialog.setContentView(view);
        return viewDialog;
    }

    private static View createDialog(Context context, String title, String message) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_show, null);
        dialog = new Dialog(context, R.style.custom_dialog);
        dialog.setContentView(view);
        if (!TextUtils.isEmpty(title)) {
            ((TextView) view.findViewById(R.id.texttitles)).setText(title);
        }
        ((TextView) view.findViewById(R.id.textmessage)).setText(message);
        dialog.show();
        return view;
    }

    /**
     * 底部弹出的两个操作加取消的对话框，调用者负责 show()
     */
    public static Dialog showBottomViewTwoDialog(Context context, String[] labels, final DelectBackCall2 backCall) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_manager_dayi, null);
        final Dialog bottomDialog = createBottomViewDialog(context, view);
        TextView one = (TextView) view.findViewById(R.id.tv_finsh_answer);
        TextView two = (TextView) view.findViewById(R.id.tv_delect);
        if (labels != null && labels.length > 1) {
            one.setText(labels[0]);
            two.setText(labels[1]);
        }
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                backCall.oneOperation();
            }
        });
        two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
                backCall.twoOperation();
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                bottomDialog.dismiss();
            }
        });
        return bottomDialog;
    }

    /**
     * 以 view 为内容、贴底部全宽的对话框，调用者负责 show()
     */
    public static Dialog createBottomViewDialog(Context context, View view) {
        Dialog bottomDialog = new Dialog(context, R.style.custom_dialog);
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        bottomDialog.setContentView(view, new FrameLayout.LayoutParams(manager.getDefaultDisplay().getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        return bottomDialog;
    }

    public interface ConfirmBackCall {
        void confirmOperation();
    }

    public interface ConfirmBackCall2 {
        void confirmOperation();

        void cancleOperation();
    }

    public interface DelectBackCall2 {
        void oneOperation();

        void twoOperation();
    }

    public interface DialogDismissBackCall {
        void dialogDismissCallBack();
    }
}
