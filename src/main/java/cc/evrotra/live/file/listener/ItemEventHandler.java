/*
 * Callback for events on a list item, given its view, its position and an event type code.
 */
package cc.evrotra.live.file.listener;

import android.view.View;

public  abstract class ItemEventHandler {
    public abstract void onItemEvent(View contentView, int position, int type);
}
