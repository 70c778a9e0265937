/*
 * Tracks a horizontal swipe from finger down to finger up on the given view. A move longer than
 * the system touch slop slides the view right by its own width, or back to zero for a leftward
 * move.
 */
package cc.evrotra.xiaozhibo.common.widget;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;

/**
 * 左右滑动把直播间的控制层移出或移回屏幕
 */
public class TCSwipeAnimationController {
    private final int touchSlop;
    private View animationView;
    private float downX;

    public TCSwipeAnimationController(Context context) {
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setAnimationView(View view) {
        animationView = view;
    }

    public boolean processEvent(MotionEvent event) {
        if (animationView == null) {
            // With no view set, events are not consumed.
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
        } else if (event.getAction() == MotionEvent.ACTION_UP) {
            float dx = event.getX() - downX;
            // For example, with a slop of 16 px a 10 px move is ignored, while a 40 px right swipe
            // moves the view out by its width.
            if (Math.abs(dx) > touchSlop) {
                // 右滑移出，左滑移回
                animationView.animate().translationX(dx > 0 ? animationView.getWidth() : 0).start();
            }
        }
        // Once a view is set, every event is consumed, including moves and cancels.
        return true;
    }
}
