package cc.evrotra.online.contextmenu;

import android.view.View;

/**
 * Told of a tapped menu row; the host activity of ContextMenuDialogFragment implements it.
 */
public interface OnMenuItemClickListener {
    void onMenuItemClick(View clickedView, int position);
}
