package cc.evrotra.xiaozhibo.interfaces;

import android.graphics.Bitmap;

/**
 * 图片选择并上传后的回调
 */
public interface ImageChooseDataCallBack {
    /**
     * @param bitmap   选择的图片
     * @param url      上传后的地址
     * @param filePath 本地路径
     */
    void onCallBack(Bitmap bitmap, String url, String filePath);
}
