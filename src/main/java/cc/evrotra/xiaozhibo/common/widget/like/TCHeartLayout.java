/*
 * Layout that animates a like. Each addFavor call adds a new star image at the bottom centre,
 * floats it up by the layout's height while fading it out over 2000 ms, and then removes it.
 */
package cc.evrotra.xiaozhibo.common.widget.like;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * 点赞时从底部飘起并淡出的心
 */
public class TCHeartLayout extends RelativeLayout {

    public TCHeartLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFavor() {
        final ImageView heart = new ImageView(getContext());
        heart.setImageResource(android.R.drawable.btn_star_big_on);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.addRule(ALIGN_PARENT_BOTTOM);
        params.addRule(CENTER_HORIZONTAL);
        addView(heart, params);
        // Height is read at call time, so a layout not yet measured gives 0 and the star only
        // fades in place. The end action removes the view so repeated likes do not pile up
        // children.
        heart.animate().translationY(-getHeight()).alpha(0).setDuration(2000).withEndAction(new Runnable() {
            @Override
            public void run() {
                removeView(heart);
            }
        }).start();
    }
}
