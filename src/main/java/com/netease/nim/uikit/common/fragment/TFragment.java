/*
 * An abstract support Fragment base. It gives subclasses a stored container id, one main-looper
 * Handler shared by all instances, a flag set once onDestroy runs, a typed findView, and a helper
 * to show or hide the soft keyboard for the focused view.
 */
package com.netease.nim.uikit.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Fragment base: the id of the container it is put in, a main-thread handler and the soft keyboard.
 */
public abstract class TFragment extends Fragment {
    /**
     * Static, so every fragment posts to the same Handler; tasks posted through it can check
     * isDestroyed before touching the fragment.
     */
    private static final Handler handler = new Handler(Looper.getMainLooper());

    /**
     * Only stored and returned here; it is 0 until set.
     */
    private int containerId;

    private boolean destroyed;

    public int getContainerId() {
        return containerId;
    }

    public void setContainerId(int containerId) {
        this.containerId = containerId;
    }

    protected final Handler getHandler() {
        return handler;
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Set after the base teardown and never reset, so it stays true for the rest of this
        // instance.
        destroyed = true;
    }

    @SuppressWarnings("unchecked")
    protected <T extends View> T findView(int resId) {
        // getView() is null before onCreateView and after onDestroyView; a view of the wrong type
        // throws ClassCastException where the result is assigned.
        return (T) getView().findViewById(resId);
    }

    protected void showKeyboard(boolean isShow) {
        Activity activity = getActivity();
        // Null when no view in the activity has focus.
        View focus = activity.getCurrentFocus();
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isShow) {
            // Hiding needs the focused view's window token, so it is skipped when nothing has
            // focus.
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        } else if (focus != null) {
            imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
        }
    }
}
