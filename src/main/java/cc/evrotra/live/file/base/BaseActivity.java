/*
 * Base for the app's activities. onCreate gives each instance its own network tag and token
 * helper, then runs the subclass hooks initView, status-bar styling, initListener and initData in
 * that order. The same tag is handed to NetUtil.cancelAll in onDestroy. checkPermissions and
 * onRequestPermissionsResult share the stored PermissionHandler, so a runtime permission request
 * ends in onGranted, onDenied or the never-ask path.
 */
package cc.evrotra.live.file.base;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.upedu.netutil.net.NetUtil;
import android.upedu.netutil.net.TokenUtil;
import android.view.View;
import android.widget.Toast;

import cc.evrotra.live.file.R;
import cc.evrotra.live.file.utils.statusbar.StatusBarUtil;
import cc.evrotra.online.common.utils.PermissionHandler;
import cc.evrotra.online.common.utils.PermissionUtils;

public abstract class BaseActivity extends AppCompatActivity implements
        View.OnClickListener {
    public Context context;
    public String businessTag = "CloudBusiness";
    public TokenUtil tokenUtil;
    private boolean statusBarEnabled = true;

    private Bundle savedState;
    private PermissionHandler permissionHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.savedState = savedInstanceState;
        this.context = this;
        // Appending the millisecond clock gives each activity instance a separate tag, so
        // cancelAll in onDestroy targets the tag of this instance.
        this.businessTag = businessTag + System.currentTimeMillis();
        tokenUtil = new TokenUtil(businessTag);
        initView();
        // initView runs first so the window layout exists before the status bar is styled. With
        // the default isLightStatusBar of false, the bar is painted with the white colour
        // resource; a subclass returning true gets light mode instead.
        if (statusBarEnabled && !isLightStatusBar()) setStatusBarColor(false);
        else if (isLightStatusBar()) StatusBarUtil.setLightMode((Activity) context, true);
        initListener();
        initData();
    }

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetUtil.getInstance().cancelAll(businessTag);
    }

    protected void setStatusBarColor(boolean dark) {
        StatusBarUtil.setColor(this, getResources().getColor(R.color.white), dark);
    }

    /**
     * 申请权限
     */
    public void checkPermissions(String[] permissions, PermissionHandler permissionHandler) {
        if (PermissionUtils.hasSelfPermissions(this, permissions)) {
            //已经全部授权
            permissionHandler.onGranted();

        } else {
            //申请权限
            this.permissionHandler = permissionHandler;
            // The result arrives later in onRequestPermissionsResult, which reads the handler
            // stored just above.
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        // Stays null until checkPermissions has had to request, so results that arrive before that
        // are ignored.
        if (permissionHandler != null) {
            // Granted means every result is granted and a re-check still finds all permissions
            // held. Otherwise, a rationale that can be shown counts as a plain denial, and no
            // rationale is treated as never-ask.
            if (PermissionUtils.verifyPermissions(grantResults) && PermissionUtils.hasSelfPermissions(this, permissions)) {
                //申请成功
                permissionHandler.onGranted();

            } else {
                //是否应该显示权限请求原因
                if (PermissionUtils.shouldShowRequestPermissionRationale(this, permissions)) {
                    //被拒绝
                    permissionHandler.onDenied();

                } else {
                    //是否拦截提示
                    if (!permissionHandler.onNeverAsk()) {
                        // Shown only when onNeverAsk returns false; returning true suppresses this
                        // default toast.
                        Toast.makeText(BaseActivity.this, getString(R.string.text_permissions_rejected), Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * 是否是明亮的状态栏
     * @return true：亮色调 false：暗色调
     */
    protected boolean isLightStatusBar() {
        // Subclasses override this to take the light-mode branch in onCreate.
        return false;
    }
}
