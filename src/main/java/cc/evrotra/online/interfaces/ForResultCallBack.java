/*
 * Lets a holder ask an implementer to launch an Intent for a result.
 */
package cc.evrotra.online.interfaces;

import android.content.Intent;

/**
 * - 转调用
 */
public interface ForResultCallBack {

    void startActivityForResult(Intent intent, int requestCode);
}
