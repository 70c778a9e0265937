/*
 * Shows a dialog with a teacher's round avatar, name, company and count of opened live sessions,
 * in a portrait or landscape layout. The constructor only stores the values. onCreate runs when
 * the dialog is first shown: it inflates the layout chosen by isPrtart, sizes and flags the
 * window, and then calls initView to fill the views from the stored values. cancel and dismiss
 * both notify the optional OnCancelOrDismiss listener after the framework call.
 */
package cc.evrotra.xiaozhibo.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.PixelFormat;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.evrotra.imageutil.ImageUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.xiaozhibo.R;
import cc.evrotra.xiaozhibo.TCApplication;
import cc.evrotra.xiaozhibo.common.activity.TCBaseActivity;
import cc.evrotra.xiaozhibo.xzbnet.StringUtil;

public class LiveTeacherInfoDialog extends Dialog implements View.OnClickListener{
    private Context context;
    private TCBaseActivity mActivity;
    private RelativeLayout root;
    private ImageView mIvFollow;
    private TextView tv_teacher_livenumber,tv_techer_company,tv_teacher_name,tv_home;
    private ImageView iv_teacher_logo;
    private String teacherImg,teacherName,company,courseNumber;
    private OnCancelOrDismiss mOnCancelOrDismiss;
    private boolean isPrtart=true;
    private boolean isTeacher;
    /**
     * No views exist yet at this point. isPrtart true selects the bottom-anchored, full-width
     * portrait variant, and false selects the fixed-size landscape variant.
     */
    public LiveTeacherInfoDialog(@NonNull TCBaseActivity context, String teacherLogoUrl, String teacherName, String companyName, String teacherLivenumber, boolean isPrtart) {
        super((Context) context, R.style.memberMenuDialog);
        this.teacherName=teacherName;
        this.company=companyName;
        this.courseNumber=teacherLivenumber;
        this.teacherImg=teacherLogoUrl;
        this.mActivity=context;
        this.isPrtart=isPrtart;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The two layouts hold the same view ids, so initView works with either one.
        if(isPrtart) {
            root = (RelativeLayout) View.inflate(mActivity, R.layout.dialog_live_teacher_info, null);
        }else
            root = (RelativeLayout) View.inflate(mActivity, R.layout.dialog_landscapelive_teacher_info, null);

        setContentView(root);
        Window win = getWindow();
        win.setFormat(PixelFormat.TRANSLUCENT);
        // Only the portrait window is pinned to the bottom. The landscape window keeps the gravity
        // given by the dialog style.
        if(isPrtart)
            win.setGravity(Gravity.BOTTOM);

        final WindowManager.LayoutParams params = win.getAttributes();
        // 全屏并隐藏导航栏
        final int uiOptions = View.SYSTEM_UI_FLAG_FULLSCREEN |
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE;
        // These flags hide the status and navigation bars while the dialog window has focus.
        // IMMERSIVE keeps them hidden as the user interacts with the dialog.
        params.systemUiVisibility = uiOptions;
        // Portrait spans the full screen width and is 188dp high. Landscape is a fixed 294x128dp.
        // dip2px converts these sizes to pixels.
        if(isPrtart){
            params.width = mActivity.getResources().getDisplayMetrics().widthPixels;
            params.height = StringUtil.dip2px(188);
        }else{
            params.width=StringUtil.dip2px(294);
            params.height=StringUtil.dip2px(128);
        }
        win.setAttributes((android.view.WindowManager.LayoutParams) params);
        // Keeps the screen awake while this dialog window is visible.
        win.setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                 WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        //点击事件以外的区域是否启用取消操作
        setCanceledOnTouchOutside(true);
        //设置返回键是否启用取消操作
 setCancelable(true);

        // This must run after setContentView, because the dialog's findViewById searches the
        // content view.
        initView();
    }
    private void initView() {
        iv_teacher_logo = (ImageView) findViewById(R.id.iv_teacher_logo);
        tv_techer_company= (TextView) findViewById(R.id.tv_teacher_company);
        tv_teacher_name=(TextView)findViewById(R.id.tv_teacher_name);
        tv_teacher_livenumber= (TextView) findViewById(R.id.tv_teacher_livenumber);
        // Loads the avatar URL as a circular image, showing tital_headpic as the default picture.
        ImageUtils.loadCircleImage(TCApplication.context,teacherImg,iv_teacher_logo,R.drawable.tital_headpic);

        // Strips every space from the name. A null teacherName would throw a NullPointerException
        // here.
        teacherName=teacherName.replaceAll(" ","");
        tv_teacher_name.setText(teacherName);
        // An empty count is shown as "0", which is formatted into the open_live_num string.
        if(StringUtil.isEmpty(courseNumber))
            courseNumber="0";
        // Each view is null-checked, so a layout without that view does not throw.
        if(tv_teacher_livenumber!=null)
        tv_teacher_livenumber.setText(String.format(mActivity.getString(R.string.open_live_num),courseNumber));
        if(tv_techer_company!=null)
        tv_techer_company.setText(company);
    }

    @Override
    public void onClick(View v) {
    }


    /**
     * Runs the framework cancel first, then calls the listener if one is set.
     */
    @Override
    public void cancel() {
        super.cancel();
        if(mOnCancelOrDismiss!=null){
            mOnCancelOrDismiss.onCancelOrDismissListener();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        if(mOnCancelOrDismiss!=null){
            mOnCancelOrDismiss.onCancelOrDismissListener();
        }
    }

    /**
     * Callback used by both cancel() and dismiss().
     */
    public interface OnCancelOrDismiss{
        void onCancelOrDismissListener();
    }
}
