/*
 * Stops a frame animation when the dialog it is attached to is cancelled, so the animation does
 * not keep running once the dialog is gone.
 */
package cc.evrotra.online.utils;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;

final class AnimationCancelListener implements DialogInterface.OnCancelListener {
    /**
     * The animation to stop; it is started by the matching show listener.
     */
    final AnimationDrawable animationDrawable;

    AnimationCancelListener(AnimationDrawable animationDrawable) {
        this.animationDrawable = animationDrawable;
    }

    @Override
    public void onCancel(DialogInterface dialog) {
        animationDrawable.stop();
    }
}
