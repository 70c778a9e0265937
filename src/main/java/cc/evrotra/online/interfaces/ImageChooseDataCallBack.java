package cc.evrotra.online.interfaces;

import android.graphics.Bitmap;

/**
 * 多图片选择的抽象类
 */
public abstract class ImageChooseDataCallBack {

    // ======================== 数据回调接口 ==================================
    /**- 回调数据接口
     * @param oldBitmap 原始图片
     * @param ratioPath 比例数据*/
    public abstract void onCallBack(Bitmap oldBitmap, String ratioPath);
}
