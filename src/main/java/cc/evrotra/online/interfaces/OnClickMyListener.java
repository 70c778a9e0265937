/*
 * A click callback that takes the clicked View, separate from Android's own listener.
 */
package cc.evrotra.online.interfaces;

import android.view.View;

/**
 * 向上兼容的监听器
 */
public interface OnClickMyListener {
    void onClick(View view);
}
