/*
 * Supplies the current page number on demand through an abstract method.
 */
package cc.evrotra.online.interfaces;

import android.support.annotation.NonNull;

public abstract class GetCurrentPageCallBack {
    @NonNull
    public abstract int getCurrentPage();
}
