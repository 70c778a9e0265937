/*
 * Clears a popup's content container and then closes the popup when the view it is set on is
 * tapped.
 */
package cc.evrotra.online.utils;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

final class PopupCloseClickListener implements View.OnClickListener {
    final LinearLayout container;
    final PopupWindow pop;

    PopupCloseClickListener(LinearLayout container, PopupWindow pop) {
        this.container = container;
        this.pop = pop;
    }

    @Override
    public void onClick(View v) {
        // A null container is allowed and only skips the clearing step; the popup itself must not
        // be null.
        if (container != null) {
            container.removeAllViews();
        }
        pop.dismiss();
    }
}
