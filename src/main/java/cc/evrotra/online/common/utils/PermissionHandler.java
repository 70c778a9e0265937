/*
 * Callback base for a runtime permission result: subclasses must implement onGranted, while
 * onDenied does nothing and onNeverAsk returns false unless overridden.
 */
package cc.evrotra.online.common.utils;

/**
 * 运行权限结果回调
 */

public abstract class PermissionHandler {

    /**
     * 授权成功
     */
    public abstract void onGranted();

    /**
     * 权限被拒
     */
    public void onDenied() {
    }

    /**
     * 是否再询问
     */
    public boolean onNeverAsk() {
        return false;
    }
}
