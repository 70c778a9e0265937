/*
 * Adapts a Glide ViewTarget so that a finished load goes straight to the subclass's setResource.
 * The transition argument Glide passes in is not used.
 */
package android.evrotra.imageutil;

import android.view.View;

import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;

/**
 * 把加载结果交给子类放到View上
 */
public abstract class MyViewTarget<Z> extends ViewTarget<View, Z> {

    public MyViewTarget(View view) {
        super(view);
    }

    @Override
    public void onResourceReady(Z resource, Transition<? super Z> transition) {
        setResource(resource);
    }

    protected abstract void setResource(Z resource);
}
