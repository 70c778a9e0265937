/*
 * Starts a frame animation at the moment its dialog is shown, paired with listeners that stop it
 * on cancel or dismiss.
 */
package cc.evrotra.online.utils;

import android.content.DialogInterface;
import android.graphics.drawable.AnimationDrawable;

final class AnimationShowListener implements DialogInterface.OnShowListener {
    /**
     * The animation to start; it must already be set on a view in the dialog.
     */
    final AnimationDrawable animationDrawable;

    AnimationShowListener(AnimationDrawable animationDrawable) {
        this.animationDrawable = animationDrawable;
    }

    @Override
    public void onShow(DialogInterface dialog) {
        animationDrawable.start();
    }
}
