/*
 * Subclasses report the total page count as a String, not an int.
 */
package cc.evrotra.online.interfaces;

import android.support.annotation.NonNull;

public abstract class GetTotalPageCallBack {
    @NonNull
    public abstract String getTotalPage();
}
