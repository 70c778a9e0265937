/*
 * Base activity for live pages. startLive and stopLive are empty hooks for subclasses, and
 * showErrorAndQuit shows a short toast and then finishes.
 */
package cc.evrotra.xiaozhibo.common.activity;

import android.app.Activity;
import android.widget.Toast;

/**
 * 直播页面的基类：推流与播放页面共用的开始、结束和出错退出
 */
public abstract class TCBaseActivity extends Activity {
    /**
     * Set per instance from the runtime class, so each subclass logs under its own simple name.
     */
    protected String TAG = getClass().getSimpleName();

    public void startLive() {
    }

    public void stopLive() {
    }

    /**
     * 提示错误并关闭页面
     */
    protected void showErrorAndQuit(String errorMsg) {
        // The application context is used so the toast does not depend on the finishing activity.
        Toast.makeText(getApplicationContext(), errorMsg, Toast.LENGTH_SHORT).show();
        finish();
    }

    /**
     * 收到退出应用的通知
     */
    public void onReceiveExitMsg() {
    }
}
