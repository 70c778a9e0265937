package cc.evrotra.online.utils;

import android.content.Context;

/**
 * 通用工具
 */
public class CommonUtil {

    /**
     * dp 转为像素
     */
    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
