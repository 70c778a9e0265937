/*
 * Single-method callback that the title bar calls with the tapped control.
 */
package cc.evrotra.live.file.listener;

import android.view.View;

/**
 * 视图点击监听类
 */
public interface ViewClickListener {
    void onClick(View view);
}
