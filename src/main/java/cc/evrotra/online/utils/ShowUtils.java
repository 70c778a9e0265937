/*
 * Toasts, confirm dialogs, bottom sheets, a popup list and an edit dialog, all built from app
 * layouts. Most confirm dialogs go through createDialog, which inflates dialog_show, stores the
 * new Dialog in the static dialog field and shows it at once. It then returns the content view so
 * the caller can wire the sure and cancel buttons. Some callers adjust dialog afterwards, which
 * reaches the right window only because createDialog has just replaced it. Bottom and edit dialogs
 * are returned unshown or shown locally and kept in no field, except the share chooser held in
 * listDialog.
 */
package cc.evrotra.online.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cc.evrotra.online.R;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.ObjectDataCallBack;
import cc.evrotra.online.interfaces.ShareChoosseCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.schoolmate.bean.SchoolmateAllBean;

import java.util.ArrayList;
import java.util.List;

/**
 * 提示与对话框。按钮的监听读静态的 dialog，所以关闭的是最近一次弹出的对话框
 */
public class ShowUtils {
    /**
     * Replaced by every createDialog call; an earlier dialog is only dereferenced here, not
     * dismissed.
     */
    static Dialog dialog;
    /**
     * Set only by showShareTelecastChooseDialog and read by isShowingListDialog and
     * disMissListDialog.
     */
    static Dialog listDialog;

    public static void showMsg(Context context, String text) {
        // Needs a thread with a Looper; from background threads, use showMsgOnUi instead.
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
        // runOnUiThread runs the toast at once when already on the UI thread and otherwise posts
        // it.
        activity.runOnUiThread(new ShowToastRunnable(activity, text));
    }

    /**
     * 标题、内容、确定与取消两个按钮的对话框，两个按钮各有回调
     */
    public static void showDiaLog2(Context context, String title, String message, ConfirmBackCall2 confirmBackCall) {
        View view = createDialog(context, title, message);
        // Confirm and cancel each get their own listener class, holding the same callback.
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
        // Unlike the other overload, flag reaches only the cancel listener.
        view.findViewById(R.id.dialogbtncancle).setOnClickListener(new Dialog2FlagClick35(flag, confirmBackCall));
    }

    /**
     * 只有内容、确定与取消两个按钮的对话框，两个按钮各有回调
     */
    public static void showMyDialog(Context context, String message, ConfirmBackCall2 confirmBackCall) {
        // Passes a null title, so the layout's own title text shows.
        View view = createDialog(context, null, message);
        view.findViewById(R.id.dialogbtnsure).setOnClickListener(new Dialog2ConfirmClick17(confirmBackCall));
        view.findViewById(R.id.dialogbtncancle).setOnClickListener(new Dialog2CancelClick18(confirmBackCall));
    }

    /**
     * 预约直播的提醒：取消即“不再提醒”
     */
    public static void orderLiveDialog(Context context, String message, ConfirmBackCall2 confirmBackCall) {
        View view = createDialog(context, "温馨提醒", message);
        ((Button) view.findViewById(R.id.dialogbtnsure)).setText("知道了");
        ((Button) view.findViewById(R.id.dialogbtncancle)).setText("不再提醒");
        // Reuses the listener classes of showDiaLog2; only the button labels differ.
        view.findViewById(R.id.dialogbtnsure).setOnClickListener(new Dialog2ConfirmClick13(confirmBackCall));
        view.findViewById(R.id.dialogbtncancle).setOnClickListener(new Dialog2CancelClick14(confirmBackCall));
    }

    /**
     * 非WSOUP会员的提示
     */
    public static void showWsoupWarnDialog(Context context, ConfirmBackCall2 confirmBackCall) {
        // The title and message are fixed; only the callback varies.
        View view = createDialog(context, "温馨提醒", "此内容仅对WSOUP会员开放");
        view.findViewById(R.id.dialogbtnsure).setOnClickListener(new Dialog2ConfirmClick20(confirmBackCall));
        view.findViewById(R.id.dialogbtncancle).setOnClickListener(new Dialog2CancelClick21(confirmBackCall));
    }

    /**
     * 打开拨号界面，号码已填好
     */
    public static void callPhone(Context context, String number) {
        // ACTION_DIAL only opens the dialer with the number filled in, and placing the call is
        // left to the user, so no call permission is needed.
        context.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number)));
    }

    /**
     * 退出直播间的确认对话框
     */
    public static void exitLiveHome(Activity activity, String message, ConfirmBackCall2 confirmBackCall) {
        // The Activity is used only as the Context for createDialog.
        View view = createDialog(activity, null, message);
        view.findViewById(R.id.dialogbtnsure).setOnClickListener(new Dialog2ConfirmClick15(confirmBackCall));
        view.findViewById(R.id.dialogbtncancle).setOnClickListener(new Dialog2CancelClick16(confirmBackCall));
    }

    /**
     * 直播分享方式：0 专属二维码图片（ActivitySetQrBg），1 分享到社交平台
     */
    public static void showShareTelecastChooseDialog(Context context, ShareChoosseCallBack shareChoosseCallBack) {
        // Inflated without a parent; createBottomViewDialog supplies the full-width layout params.
        View view = LayoutInflater.from(context).inflate(R.layout.layout_bottomlist_dialog, null);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.layout_bottomlist_dialog_item, R.id.tv_name,
                context.getResources().getStringArray(R.array.share_telecast_choose)));
        // Item positions follow the order of the share_telecast_choose array.
        listView.setOnItemClickListener(new ShareItemClickListener(context, shareChoosseCallBack));
        // Kept in listDialog so other code can test or close it later; a second call replaces the
        // reference.
        listDialog = createBottomViewDialog(context, view);
        listDialog.show();
    }

    public static boolean isShowingListDialog() {
        // False when no chooser has ever been shown.
        return listDialog != null && listDialog.isShowing();
    }

    public static void disMissListDialog() {
        if (listDialog != null) {
            // Does nothing before the chooser is first created.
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
        // Cancel gets its own listener class here, unlike in showDiaLog.
        view.findViewById(R.id.dialogbtncancle).setOnClickListener(new DialogCancelClick28());
        // Set on the static dialog that createDialog just assigned, so it fires whenever this
        // dialog is dismissed, including through cancel.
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
        // Adjusts the dialog that showDiaLog has just created and shown, so the change applies to
        // the visible one.
        dialog.setCanceledOnTouchOutside(outside);
    }

    /**
     * 全屏加载框，调用者负责 show()
     */
    public static Dialog createLoadingDialog(Context context, boolean isCancelable) {
        // Delegates to the live module's ShowUtils; nothing in this class shows or tracks the
        // returned dialog.
        return cc.evrotra.xiaozhibo.utils.ShowUtils.createLoadingDialog(context, isCancelable);
    }

    /**
     * 以 view 为内容的对话框，调用者负责 show()
     */
    public static Dialog createViewDialog(Context context, View view) {
        // Plain custom_dialog style with no window changes; this dialog is not stored in the
        // dialog field.
        Dialog viewDialog = new Dialog(context, R.style.custom_dialog);
        viewDialog.setContentView(view);
        return viewDialog;
    }

    /**
     * 同 showDiaLog，按钮文字可换（null 时用默认），cancelable 为 false 时返回键关不掉
     */
    public static void showDiaLog(Context context, String title, String message, String sureText, String cancelText,
                                  boolean cancelable, ConfirmBackCall confirmBackCall) {
        // Acts on the static dialog that showDiaLog has just set and shown.
        showDiaLog(context, title, message, confirmBackCall);
        if (sureText != null) {
            ((Button) dialog.findViewById(R.id.dialogbtnsure)).setText(sureText);
        }
        if (cancelText != null) {
            ((Button) dialog.findViewById(R.id.dialogbtncancle)).setText(cancelText);
        }
        // false also stops outside touches from cancelling it, because Dialog checks cancelable
        // before touch-outside.
        dialog.setCancelable(cancelable);
    }

    /**
     * 只有确定按钮的对话框
     */
    public static void showDiaLog_sure(Context context, String title, String message, ConfirmBackCall confirmBackCall) {
        View view = createDialog(context, title, message);
        // view_show_util is hidden together with the cancel button in each sure-only variant.
        view.findViewById(R.id.dialogbtncancle).setVisibility(View.GONE);
        view.findViewById(R.id.view_show_util).setVisibility(View.GONE);
        view.findViewById(R.id.dialogbtnsure).setOnClickListener(new Dialog1ConfirmClick2(confirmBackCall));
    }

    /**
     * 同 showDiaLog，内容换成 content 视图
     */
    public static void showDiaLogView(Context context, String title, View content, ConfirmBackCall confirmBackCall) {
        View view = createViewContentDialog(context, title, content);
        view.findViewById(R.id.dialogbtnsure).setOnClickListener(new Dialog1ConfirmClick2(confirmBackCall));
        view.findViewById(R.id.dialogbtncancle).setOnClickListener(new DialogDismissClick3());
    }

    /**
     * 同 showDiaLog_sure，内容换成 content 视图
     */
    public static void showDiaLogView_sure(Context context, String title, View content, ConfirmBackCall confirmBackCall) {
        View view = createViewContentDialog(context, title, content);
        view.findViewById(R.id.dialogbtncancle).setVisibility(View.GONE);
        view.findViewById(R.id.view_show_util).setVisibility(View.GONE);
        view.findViewById(R.id.dialogbtnsure).setOnClickListener(new Dialog1ConfirmClick2(confirmBackCall));
    }

    private static View createViewContentDialog(Context context, String title, View content) {
        // The message is set to null first. The message view is then swapped for content at the
        // same index, so content takes its position in the parent.
        View view = createDialog(context, title, null);
        View message = view.findViewById(R.id.textmessage);
        ViewGroup box = (ViewGroup) message.getParent();
        // content must not already have a parent, or addView throws.
        box.addView(content, box.indexOfChild(message));
        box.removeView(message);
        return view;
    }

    /**
     * 线下课创建完成：确定为完成，取消为去学习
     */
    public static void pptPreviewDialog(Context context, String message, ConfirmBackCall2 confirmBackCall) {
        View view = createDialog(context, null, message);
        ((Button) view.findViewById(R.id.dialogbtnsure)).setText("完成");
        ((Button) view.findViewById(R.id.dialogbtncancle)).setText("去学习");
        // Same listener classes as showDiaLog2: the confirm side gets the "完成" button and the
        // cancel side gets "去学习".
        view.findViewById(R.id.dialogbtnsure).setOnClickListener(new Dialog2ConfirmClick13(confirmBackCall));
        view.findViewById(R.id.dialogbtncancle).setOnClickListener(new Dialog2CancelClick14(confirmBackCall));
    }

    /**
     * 在 anchor 下方弹出的文字列表，点一项后关闭再回调
     */
    public static void showStringListWindow(Context context, View anchor, List<String> list,
                                            final AdapterView.OnItemClickListener listener) {
        ListView listView = new ListView(context);
        listView.setBackgroundResource(R.color.white);
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.layout_bottomlist_dialog_item, R.id.tv_name, list));
        // focusable true lets the popup receive key events and the list's taps.
        final PopupWindow pop = new PopupWindow(listView, ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        pop.setOutsideTouchable(true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The popup is closed before the listener runs; the position matches the order of
                // list.
                pop.dismiss();
                listener.onItemClick(parent, view, position, id);
            }
        });
        // Shown under anchor, aligned by Gravity.RIGHT.
        pop.showAsDropDown(anchor, 0, 0, Gravity.RIGHT);
    }

    /**
     * 底部弹出的选择列表：点一项为 confirmOperation，点取消为 cancleOperation（位置 -1）
     */
    public static void showBottomPickerViewDialog(Context context, List<String> list,
                                                  final ConfirmOrCanCelBackCall backCall) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_bottomlist_dialog, null);
        ListView listView = (ListView) view.findViewById(R.id.listview);
        listView.setAdapter(new ArrayAdapter<String>(context, R.layout.layout_bottomlist_dialog_item, R.id.tv_name, list));
        // A local dialog, kept in no static field, so only the handlers below close it.
        final Dialog pickerDialog = createBottomViewDialog(context, view);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
                pickerDialog.dismiss();
                // position indexes list directly.
                backCall.confirmOperation(position);
            }
        });
        view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pickerDialog.dismiss();
                // -1 marks cancel, because no list position is negative.
                backCall.cancleOperation(-1);
            }
        });
        pickerDialog.show();
    }

    /**
     * 修改章节名的对话框（填好原名），确定时回调输入的名称；调用者负责 show() 与关闭
     */
    public static Dialog EditHandoutChapterName(Context context, ObjectDataCallBack<String> callBack, String chapterName) {
        // Prefilled with the current name; an empty field is refused on confirm.
        return createEditDialog(context, "修改章节名称", chapterName, callBack);
    }

    /**
     * 新建第 chapterNum 章的对话框，确定时回调输入的章节名；调用者负责 show() 与关闭
     */
    public static Dialog showCreateHandout(Context context, int chapterNum, ObjectDataCallBack<String> callBack) {
        // The title is 第, then chapterNum converted by StringUtil.numberLower2Capital, then 章.
        return createEditDialog(context, "第" + StringUtil.numberLower2Capital(chapterNum) + "章", null, callBack);
    }

    private static Dialog createEditDialog(Context context, String title, String text,
                                           final ObjectDataCallBack<String> callBack) {
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_edit_text, null);
        final Dialog editDialog = createViewDialog(context, view);
        ((TextView) view.findViewById(R.id.texttitles)).setText(title);
        final EditText editText = (EditText) view.findViewById(R.id.et_dialog_text);
        // A null text leaves the field empty, as it is for a new chapter.
        editText.setText(text);
        view.findViewById(R.id.dialogbtncancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                editDialog.dismiss();
            }
        });
        view.findViewById(R.id.dialogbtnsure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The input is trimmed, so a blank or space-only name gets a toast and the dialog
                // stays open. On success, the dialog is not dismissed here.
                String text = editText.getText().toString().trim();
                if (StringUtil.isEmpty(text)) {
                    showMsg(v.getContext(), "请输入章节名称");
                } else {
                    callBack.onCallBack(text);
                }
            }
        });
        return editDialog;
    }

    /**
     * 按姓名搜索同学，在 nameEt 下方列出结果；选中后把姓名和手机号填入两个输入框
     */
    public static void showSchlloMatePop(final Context context, final EditText nameEt, final EditText phoneEt,
                                         String name, String tag) {
        // The search is built by ParamsMapUtil.searchSchoolMate and parsed into SchoolmateAllBean;
        // tag is passed through to the request.
        RequestVO requestVO = new RequestVO(ConstantsOnline.SCHOOL_MATE_LIST, context,
                ParamsMapUtil.searchSchoolMate("5", "1", name),
                new MyBaseParser<SchoolmateAllBean>(SchoolmateAllBean.class), tag);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<SchoolmateAllBean>() {
            @Override
            public void onSuccess(SchoolmateAllBean bean) {
                // success is compared as the text "true"; any other value shows the server's
                // message.
                if (!"true".equals(bean.success)) {
                    showMsg(context, bean.message);
                    return;
                }
                // Held final so the item listener can map a tapped row back to its student.
                final List<SchoolmateAllBean.SchoolmateItem> mates = bean.entity.studentList;
                if (mates == null || mates.size() == 0) {
                    showMsg(context, "没有找到该同学");
                    return;
                }
                ArrayList<String> names = new ArrayList<String>();
                for (SchoolmateAllBean.SchoolmateItem mate : mates) {
                    // Each row is the name, two spaces, then the phone number, in the same order
                    // as mates, so a row position indexes mates.
                    names.add(mate.name + "  " + mate.phoneNum);
                }
                showStringListWindow(context, nameEt, names, new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        nameEt.setText(mates.get(position).name);
                        phoneEt.setText(mates.get(position).phoneNum);
                    }
                });
            }
        });
    }

    private static View createDialog(Context context, String title, String message) {
        // Inflated without a parent; dialog_show supplies texttitles, textmessage, view_show_util
        // and both buttons.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_show, null);
        // Overwrites the static field before showing, so later adjustments made through dialog
        // reach this one.
        dialog = new Dialog(context, R.style.custom_dialog);
        dialog.setContentView(view);
        // A null or empty title keeps whatever title text the layout already has.
        if (!TextUtils.isEmpty(title)) {
            ((TextView) view.findViewById(R.id.texttitles)).setText(title);
        }
        ((TextView) view.findViewById(R.id.textmessage)).setText(message);
        // Shown before being returned, so callers attach their listeners to an already visible
        // dialog.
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
        // Labels apply only when there are two or more entries; otherwise the layout's texts stay.
        // Entries past the second are ignored.
        if (labels != null && labels.length > 1) {
            one.setText(labels[0]);
            two.setText(labels[1]);
        }
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each action closes the dialog first, then calls back.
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
        // The width is the full display width in pixels, and the height wraps the content.
        bottomDialog.setContentView(view, new FrameLayout.LayoutParams(manager.getDefaultDisplay().getWidth(),
                ViewGroup.LayoutParams.WRAP_CONTENT));
        // Gravity.BOTTOM pins the window to the bottom of the screen.
        bottomDialog.getWindow().setGravity(Gravity.BOTTOM);
        return bottomDialog;
    }

    /**
     * Callback for dialogs where only confirming is reported.
     */
    public interface ConfirmBackCall {
        void confirmOperation();
    }

    /**
     * Callback for dialogs whose cancel button also reports back.
     */
    public interface ConfirmBackCall2 {
        void confirmOperation();

        void cancleOperation();
    }

    /**
     * In showBottomViewTwoDialog, oneOperation is tied to tv_finsh_answer and twoOperation to
     * tv_delect.
     */
    public interface DelectBackCall2 {
        void oneOperation();

        void twoOperation();
    }

    /**
     * confirmOperation gets the picked list position; cancleOperation gets -1 from
     * showBottomPickerViewDialog.
     */
    public interface ConfirmOrCanCelBackCall {
        void confirmOperation(int position);

        void cancleOperation(int position);
    }

    /**
     * Called from showDiaLogDismiss each time its dialog is dismissed.
     */
    public interface DialogDismissBackCall {
        void dialogDismissCallBack();
    }
}
