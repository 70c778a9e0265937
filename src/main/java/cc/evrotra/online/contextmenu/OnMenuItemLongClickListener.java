package cc.evrotra.online.contextmenu;

import android.view.View;

/**
 * Told of a long-pressed menu row; the host activity of ContextMenuDialogFragment implements it.
 */
public interface OnMenuItemLongClickListener {
    void onMenuItemLongClick(View clickedView, int position);
}
