/*
 * Holds a single static helper that saves a bitmap under a path built from a directory and a file
 * name.
 */
package cc.evrotra.online.function;

import android.graphics.Bitmap;

import cc.evrotra.online.utils.CommonUtil;

/**
 * 分享图存到存储卡：只有 saveToSD 被调用
 */
public class ShareQRCodeCourseActivity {

    /**
     * 把图片存为 dir + fileName（PNG）
     */
    public static void saveToSD(Bitmap bmp, String dir, String fileName) {
        // The path is plain concatenation with no separator added, so dir must end in one: "pics/"
        // + "a.png" gives "pics/a.png", but "pics" + "a.png" gives "picsa.png".
        CommonUtil.saveMyBitmap(bmp, dir + fileName);
    }
}
