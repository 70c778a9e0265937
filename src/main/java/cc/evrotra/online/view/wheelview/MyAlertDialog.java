/*
 * A dialog with caller-supplied content above cancel and confirm buttons. builder() must be called
 * first, since it inflates the layout and creates the dialog every other method uses. The setters
 * return this for chaining. Each button runs its listener, if any, and then closes the dialog.
 */
package cc.evrotra.online.view.wheelview;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import cc.evrotra.online.R;

/**
 * 放一个自定义 view 的对话框，下面是取消和确定两个按钮；点按钮先回调再关闭
 */
public class MyAlertDialog {
    private final Context context;
    /**
     * Null until builder() runs.
     */
    private Dialog dialog;
    private LinearLayout ll_content;
    private Button btn_neg;
    private Button btn_pos;

    public MyAlertDialog(Context context) {
        this.context = context;
    }

    public MyAlertDialog builder() {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_my_alertdialog, null);
        ll_content = (LinearLayout) view.findViewById(R.id.ll_content);
        btn_neg = (Button) view.findViewById(R.id.btn_neg);
        btn_pos = (Button) view.findViewById(R.id.btn_pos);
        dialog = new Dialog(context, R.style.custom_dialog);
        dialog.setContentView(view);
        return this;
    }

    public MyAlertDialog setView(View view) {
        // Views are appended, so several calls stack their views in the content area.
        ll_content.addView(view);
        return this;
    }

    public MyAlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        setButton(btn_neg, text, listener);
        return this;
    }

    public MyAlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        setButton(btn_pos, text, listener);
        return this;
    }

    private void setButton(Button button, String text, final View.OnClickListener listener) {
        button.setText(text);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null listener leaves a button that only closes the dialog.
                if (listener != null) {
                    listener.onClick(v);
                }
                // Closing after the listener lets the listener still read views in the dialog.
                dialog.dismiss();
            }
        });
    }

    /**
     * Lets callers change the window, for example its size or position, before show().
     */
    public Window getWindow() {
        return dialog.getWindow();
    }

    public void show() {
        dialog.show();
    }

    public void dismiss() {
        dialog.dismiss();
    }

    public boolean isShowing() {
        return dialog.isShowing();
    }
}
