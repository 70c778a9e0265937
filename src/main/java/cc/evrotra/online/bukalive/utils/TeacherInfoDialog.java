/*
 * A dialog that shows a teacher's introduction in an X5WebView, or a placeholder image when there
 * is none. The string given to setUrl is loaded as HTML markup with no base URL, not fetched as an
 * address. onCreate inflates the layout and connects the close button. onStart runs each time the
 * dialog is shown and fills the web view or reveals the placeholder. The close button and touches
 * outside the dialog both cancel it.
 */
package cc.evrotra.online.bukalive.utils;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.view.View;
import android.widget.ImageView;

import cc.evrotra.online.R;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.view.x5webview.X5WebView;

public class TeacherInfoDialog extends Dialog {
    private static  TeacherInfoDialog instance;
    private X5WebView wb_teacher_info;
    private ImageView iv_no_teacher_info,iv_close_dialog;
    private String mUrl="";

    private Context mContext;

    public TeacherInfoDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
    }

    public TeacherInfoDialog(Context context) {
        // This constructor applies the teacherInfoStyle theme and is the only one that stores
        // mContext.
        this(context, R.style.teacherInfoStyle);
        mContext=context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The views are looked up here, and onStart depends on them, because the dialog creates
        // itself before it starts.
        setContentView(R.layout.layout_teacher_info);
        iv_close_dialog=(ImageView) findViewById(R.id.iv_close_dialog);
        iv_no_teacher_info=(ImageView) findViewById(R.id.iv_no_teacher_info);
        wb_teacher_info=(X5WebView) findViewById(R.id.wb_teacher_info);
        setCanceledOnTouchOutside(true);
        iv_close_dialog.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    /**
     * The value takes effect at the next onStart, so set it before calling show.
     */
    public void setUrl(String url){
        mUrl=url;
    }
    @Override
    protected void onStart() {
        super.onStart();
        // Neither branch changes the web view's visibility. With empty content, only the
        // placeholder appears on top.
        if(!StringUtil.isEmpty(mUrl)){
            wb_teacher_info.loadDataWithBaseURL(null, mUrl, "text/html",  "utf-8", null);
            iv_no_teacher_info.setVisibility(View.GONE);
        }else{
            iv_no_teacher_info.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void show() {
        super.show();
    }

}
