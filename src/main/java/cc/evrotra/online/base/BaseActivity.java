/*
 * Base for activities that fixes the startup order. onCreate applies a StrictMode VM policy,
 * registers the activity with OnlineApp.myApp and gives TAG a per-instance suffix. It then calls
 * initView, the optional status-bar colouring, initListener and initData, in that order. onDestroy
 * cancels network requests under the same TAG and unregisters the activity. requestPermission
 * keeps one PermissionHandler, which onRequestPermissionsResult reports back to.
 */
package cc.evrotra.online.base;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import cc.evrotra.online.OnlineApp;
import cc.evrotra.online.R;
import cc.evrotra.online.common.utils.PermissionHandler;
import cc.evrotra.online.common.utils.PermissionUtils;
import cc.evrotra.online.net.NetUtil;

import com.netease.nim.uikit.statusbar.StatusBarUtil;
import com.umeng.analytics.MobclickAgent;

public abstract class BaseActivity extends AppCompatActivity implements View.OnClickListener {
    public String TAG = "GrowingUpOnline";
    public Context context;
    protected Bundle savedInstanceState;//声明一个保存activity状态的
    /**
     * Handler of the latest request that was not already granted; it stays set after the result
     * arrives.
     */
    private PermissionHandler mHandler;
    //是否设置activity布局上移
    private boolean isSetActionBar = true;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The policy applied here is built before detectFileUriExposure is called, so it carries
        // no detections. The later call changes only the builder.
        StrictMode.VmPolicy.Builder builder = new StrictMode.VmPolicy.Builder();
        StrictMode.setVmPolicy(builder.build());
        builder.detectFileUriExposure();
        super.onCreate(savedInstanceState);
        this.savedInstanceState = savedInstanceState;
        context = this;
        OnlineApp.myApp.addActivity(this);
        // Appending the current time in milliseconds gives this instance its own tag value.
        // onDestroy passes that value to cancelAll, so only this activity's requests are dropped.
        TAG = TAG + System.currentTimeMillis();
        initView();
        //判断是否需要布局上移
        if(isSetActionBar){
            setStatusBarState(false);
        }
        initListener();
        initData();
    }

    protected abstract void initView();

    protected abstract void initListener();

    protected abstract void initData();

    /**
     * Colours the status bar with R.color.titlebg; the flag is passed through to StatusBarUtil
     * unchanged.
     */
    protected void setStatusBarState(boolean is){
        StatusBarUtil.setColorNoTranslucent(this,getResources().getColor(R.color.titlebg),is);
    }

    /**
     * 需要时，手动控制布局上移，此方法在initview中调用
     * @param isAction
     */
        public void setActionBar(boolean isAction){
            // onCreate checks this flag right after initView returns, so it only takes effect when
            // called from initView.
            isSetActionBar = isAction;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        NetUtil.getInstance().cancelAll(TAG);
        OnlineApp.myApp.removeActivity(this);
    }

    /*
     * 友盟
     */
    @Override
    protected void onResume() {
        super.onResume();
        // Umeng analytics session tracking relies on each onResume call here being matched by the
        // onPause call below.
        MobclickAgent.onResume(this);
    }
    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
    /**
     * 动态权限申请
     */
    public void requestPermission(String[] strings, PermissionHandler permissionHandler) {
        // If every permission is already granted, onGranted runs at once and the handler is not
        // stored. Otherwise the handler waits for the system result under request code 1.
        if (PermissionUtils.hasSelfPermissions(this, strings)) {
            permissionHandler.onGranted();
        } else {
            this.mHandler = permissionHandler;
            ActivityCompat.requestPermissions(
                    this,
                    strings,
                    1);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
                                           @NonNull int[] grantResults) {
        // The request code is not checked, so any permission result in this activity goes to the
        // stored handler.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (mHandler != null) {
            if (PermissionUtils.verifyPermissions(grantResults)) {
                mHandler.onGranted();
            } else {
                // No rationale after a denial means the user chose not to be asked again.
                // onNeverAsk returning true suppresses the settings toast.
                if (!PermissionUtils.shouldShowRequestPermissionRationale(this,
                        permissions)) {
                    boolean b = mHandler.onNeverAsk();
                    if (b) {
                        return;
                    }
                    Toast.makeText(this, "权限已被拒绝,请在设置-应用-权限中打开", Toast.LENGTH_LONG).show();
                } else {
                    mHandler.onDenied();
                }
            }
        }
    }


    /**
     * 状态栏色透明 尽量不要系统标题栏重复
     *
     * @param isValid
     */
    protected void setWindowStatus(boolean isValid) {
        // Does nothing when isValid is false or below API 19.
        if (isValid && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {    //19
            //透明状态栏
            Window window = getWindow();
            //取消半透明状态栏和半透明导航栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS | WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);

            // These flags let content lay out underneath the status and navigation bars.
            int flagFullscreen = View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;//布局延伸到状态栏和导航栏下面

            window.getDecorView().setSystemUiVisibility(flagFullscreen);

            //设置全局属性
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //21
                //允许绘制系统栏背景
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            }

            // 设置status bar, navigation bar 为透明 color
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {   //23
                // API 23 and up use the theme-aware getColor; API 21 and 22 use the one-argument
                // form below.
                window.setStatusBarColor(getResources().getColor(R.color.transparent,getTheme()));
                window.setNavigationBarColor(getResources().getColor(R.color.transparent,getTheme()));
            } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) { //21
                window.setStatusBarColor(getResources().getColor(R.color.transparent));
                window.setNavigationBarColor( getResources().getColor(R.color.transparent));
            }
        }
    }

    /**
     * 设置导航栏半透明；此函数对sdk<19无效
     *
     * @param isValid
     */
    @TargetApi(Build.VERSION_CODES.KITKAT)
    protected void setWindowNavigation(boolean isValid) {
        // Sets only FLAG_TRANSLUCENT_NAVIGATION; nothing happens when isValid is false or below
        // API 19.
        if (isValid && Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION,
                    WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
        }
    }
}
