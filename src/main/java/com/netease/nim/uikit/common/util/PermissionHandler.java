/*
 * Permission-result callbacks: subclasses implement onGranted; onDenied does nothing, onNeverAsk
 * returns false.
 */
package com.netease.nim.uikit.common.util;

public abstract class PermissionHandler {
    public void onDenied() {
    }

    public boolean onNeverAsk() {
        return false;
    }

    abstract public void onGranted();
}
