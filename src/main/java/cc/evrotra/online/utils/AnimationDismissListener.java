/*
 * Stops a frame animation whenever its dialog is dismissed, which covers closing paths that the
 * cancel listener does not.
 */
package cc.evrotra.online.utils;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;

final class AnimationDismissListener implements DialogInterface.OnDismissListener {
    /**
     * The animation started on show and stopped here.
     */
    final AnimationDrawable animationDrawable;

    AnimationDismissListener(AnimationDrawable animationDrawable) {
        this.animationDrawable = animationDrawable;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        animationDrawable.stop();
    }
}
