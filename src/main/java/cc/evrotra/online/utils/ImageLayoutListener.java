/*
 * Sizes a header image to a fixed aspect ratio once its width is known, and offsets a background
 * view to sit two thirds of the way down that header.
 */
package cc.evrotra.online.utils;

import android.content.Context;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import cc.evrotra.online.R;

final class ImageLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    final ImageView iv_header;
    final ImageView iv_bg;
    final Context context;

    ImageLayoutListener(ImageView iv_header, ImageView iv_bg, Context context) {
        this.iv_header = iv_header;
        this.iv_bg = iv_bg;
        this.context = context;
    }

    @Override
    public void onGlobalLayout() {
        // Removing the listener first makes this run only once, after the first layout pass,
        // because later layouts would otherwise re-enter it.
        iv_header.getViewTreeObserver().removeGlobalOnLayoutListener(this);
        ViewGroup.LayoutParams params = iv_header.getLayoutParams();
        int width = iv_header.getWidth();
        // Multiplying before dividing keeps integer precision; for example, a width of 1080 gives
        // 557*1080/885 = 679.
        params.height = 557 * width / 885;//按图片大小比例设置

        iv_header.setLayoutParams(params);

        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) iv_bg.getLayoutParams();
        int dp12 = context.getResources().getDimensionPixelSize(R.dimen.dp_12);

        // The top margin is two thirds of the header height; for example, a width of 1080 gives
        // 601560*2/3/885 = 453.
        layoutParams.setMargins(dp12, 557 * width * 2 / 3 / 885, dp12, 0);
    }
}
