/*
 * Builds the app's dialogs and toasts: a full-screen loading dialog, a confirm dialog with a
 * title, a message and two buttons, and a bottom-anchored sheet with two action rows and a cancel
 * row. The confirm variants all pass through the eight-argument showDiaLog, which shows the dialog
 * itself and runs ConfirmBackCall only from the confirm button. The loading and bottom dialogs are
 * returned without being shown, so the caller must call show(). The static inflater field is
 * reassigned by each builder, and dialog by each showDiaLog call, so both hold only the latest
 * call's objects.
 */
package cc.evrotra.xiaozhibo.utils;

import android.app.Dialog;
import android.content.Context;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cc.evrotra.xiaozhibo.R;
import cc.evrotra.xiaozhibo.xzbnet.StringUtil;

public class ShowUtils {
    /**
     * Reassigned with an inflater for the given context on every showDiaLog and
     * showBottomViewTwoDialog call.
     */
    private static LayoutInflater inflater;
    /**
     * showDiaLog stores the dialog it builds most recently here; its button listeners dismiss the
     * dialog they were built with.
     */
    static Dialog dialog;
    private static Dialog basedialog;

    public static void showMsg(Context context, String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    /**
     * 得到自定义的全屏progressDialog
     *
     * @param context
     * @param isCancelable
     * @return
     */
    public static Dialog createLoadingDialog(Context context, boolean isCancelable) {
        // Delegates with outside set to true.
        return createLoadingDialog(context, isCancelable, true);
    }

    /**
     * 得到自定义的全屏progressDialog，始终可取消
     *
     * @param context
     * @param isCancelable
     * @param outside
     * @return context 为 null 时返回 null
     */
    public static Dialog createLoadingDialog(Context context, boolean isCancelable, boolean outside) {

        // Stays null when context is null, so callers must null-check the result before calling
        // show().
        Dialog loadingDialog = null;

        if (null != context) {

            // Inflates against a throwaway FrameLayout with attachToRoot false; only the view with
            // id rl_jump_net becomes the dialog content.
            View layout = LayoutInflater.from(context).inflate(R.layout.layout_jump_net_dialog, new FrameLayout(context), false);
            FrameLayout frameLayout = (FrameLayout) layout.findViewById(R.id.rl_jump_net);
            loadingDialog = new Dialog(context, R.style.jumpOrNetDialog);// 创建自定义样式dialog
            loadingDialog.setCancelable(true);
            // Content is stretched to fill the dialog window, which is then resized to the display
            // below.
            loadingDialog.setContentView(frameLayout, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.FILL_PARENT, FrameLayout.LayoutParams.FILL_PARENT));
            //全屏
            WindowManager m = loadingDialog.getWindow().getWindowManager();
            WindowManager.LayoutParams p = loadingDialog.getWindow().getAttributes();
            Display d = m.getDefaultDisplay(); //为获取屏幕宽、高
            DisplayMetrics dm = new DisplayMetrics();
            d.getMetrics(dm);
            // Window size is set to the display's pixel metrics; for example, metrics of 1080 by
            // 1920 give width 1080 and height 1920.
            p.height = dm.heightPixels;
            p.width = dm.widthPixels;
            loadingDialog.getWindow().setAttributes(p);
        }


        // Returned unshown; the caller decides when to show and dismiss it.
        return loadingDialog;

    }

    /**
     * 自定义通用确认框
     *
     * @param context
     * @param message
     * @param outside true 点击空白处会消失
     */
    public static void showNormalDialog(Context context, String message, boolean outside, ConfirmBackCall confirmBackCall) {
        // Passes a null title, so the layout's own title text stays.
        showDiaLog(context, null, message, outside, confirmBackCall);
    }

    /**
     * 自定义通用确认框
     *
     * @param context
     * @param serverMessage
     * @param title
     * @param outside       true 点击空白处会消失
     */
    public static void showDiaLog(Context context, String title, String serverMessage, final boolean outside, final ConfirmBackCall confirmBackCall) {


        // Null button texts keep the layout's labels, and hideOutSidebtn false keeps the cancel
        // button and the title visible.
        showDiaLog(context, title, serverMessage, null, null, false, outside, confirmBackCall);

    }

    /**
     * Inflates dialog_show, shows it, then fills in the texts and wires the buttons. A null or
     * empty okBtnText, cancelBtnText or title keeps the layout's text, while serverMessage is
     * always set.
     */
    public static void showDiaLog(Context context, String title, String serverMessage, String okBtnText, String cancelBtnText,
                                  final boolean hideOutSidebtn, final boolean outside, final ConfirmBackCall confirmBackCall) {
        inflater = LayoutInflater.from(context);

        View view = inflater.inflate(R.layout.dialog_show, null);
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = manager.getDefaultDisplay().getWidth();
        //设置对话框的宽度
        int dialogWidth = screenWidth / 3 * 2;
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Division happens before multiplication: a width of 1080 gives 360 * 2 = 720, and 1000
        // gives 333 * 2 = 666.
        lp.width = dialogWidth;
        view.setLayoutParams(lp);
        //代码生成一个dialog
        dialog = new Dialog(context, R.style.custom_dialog);
        final Dialog ownDialog = dialog;

        dialog.setContentView(view);
        // Shown before the texts and listeners are set; these later changes act on the same view
        // tree, so they still apply.
        dialog.show();

        //true 点击外部会关闭dialog
        dialog.setCanceledOnTouchOutside(outside);
        Button dialogbtnsure = (Button) view.findViewById(R.id.dialogbtnsure);
        if (!StringUtil.isEmpty(okBtnText)) {
            dialogbtnsure.setText(okBtnText);
        }
        TextView textmessage = (TextView) view.findViewById(R.id.textmessage);
        textmessage.setText(serverMessage);

        TextView textTitle = (TextView) view.findViewById(R.id.texttitles);
        if (!TextUtils.isEmpty(title)) {
            textTitle.setText(title);

        }
        dialogbtnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (confirmBackCall != null) {
                    confirmBackCall.confirmOperation();
                }

                // Dismisses after the callback returns, so the dialog is still on screen while
                // confirmOperation runs.
                ownDialog.dismiss();
            }
        });
        Button dialogbtncancle = (Button) view.findViewById(R.id.dialogbtncancle);
        // Hiding the cancel button also hides the view_show_util view and the title, so a passed
        // title is not visible; in that case the cancel button gets no listener.
        if (hideOutSidebtn) {
            dialogbtncancle.setVisibility(View.GONE);
            view.findViewById(R.id.view_show_util).setVisibility(View.GONE);
            view.findViewById(R.id.texttitles).setVisibility(View.GONE);
        } else {
            if (!StringUtil.isEmpty(cancelBtnText)) {
                dialogbtncancle.setText(cancelBtnText);
            }
            dialogbtncancle.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    ownDialog.dismiss();
                }
            });
        }

    }

    /**
     * Confirm dialog with no title that closes on a touch outside it.
     */
    public static void showClearFilesTip(Context context, String message, final ConfirmBackCall confirmBackCall) {
        showNormalDialog(context, message, true, confirmBackCall);
    }


    /**
     * Run by the confirm button before that dialog is dismissed; the cancel button never calls it.
     */
    public interface ConfirmBackCall {
        void confirmOperation();
    }


    /**
     * 底部弹出的两个操作按钮加取消按钮的自定义dialog
     *
     * @param context
     * @param serverMessage
     */
    public static Dialog showBottomViewTwoDialog(Context context, String[] serverMessage, final DelectBackCall2 confirmBackCall) {
        // Inflates layout_manager_dayi at full screen width, anchors the window to the bottom and
        // returns the dialog without showing it.
        inflater = LayoutInflater.from(context);
        View view = inflater.inflate(R.layout.layout_manager_dayi, null);
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        int screenWidth = manager.getDefaultDisplay().getWidth();
        FrameLayout.LayoutParams lp = new FrameLayout.LayoutParams(screenWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        //代码生成一个dialog
        final Dialog dialog = new Dialog(context, R.style.custom_dialog);
        dialog.setContentView(view);
        view.setLayoutParams(lp);
        dialog.getWindow().setGravity(Gravity.BOTTOM);

        TextView btndelect = (TextView) view.findViewById(R.id.tv_delect);
        TextView btncancel = (TextView) view.findViewById(R.id.tv_cancel);
        TextView btnfinishanswer = (TextView) view.findViewById(R.id.tv_finsh_answer);
        // Labels are replaced only when at least two strings are given: index 0 goes to
        // tv_finsh_answer (oneOperation) and index 1 to tv_delect (twoOperation). Null or a single
        // string keeps the layout's labels, and extra entries are ignored.
        if (serverMessage != null && serverMessage.length > 1) {
            btnfinishanswer.setText(serverMessage[0]);
            btndelect.setText(serverMessage[1]);
        }

        btnfinishanswer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each action row dismisses before it calls back.
                dialog.dismiss();
                confirmBackCall.oneOperation();
            }
        });

        btndelect.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                dialog.dismiss();
                confirmBackCall.twoOperation();
            }
        });
        btncancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });


        return dialog;
    }

    /**
     * Receives the two action choices of the bottom dialog; the cancel row reports nothing.
     */
    public interface DelectBackCall2 {
        void oneOperation();

        void twoOperation();
    }


}
