/*
 * Pins the library's multipart image uploader to ConstantsOnline.IMAGE_UPLOAD; the empty
 * UploadCallBack lets callers pass a callback typed in this package.
 */
package cc.evrotra.online.utils;

import android.content.Context;

import java.util.ArrayList;

/**
 * 上传图片到 IMAGE_UPLOAD，回答服务器给出的路径
 */
public class HttpMultipartPost extends android.upedu.netutil.pic.HttpMultipartPost {

    public HttpMultipartPost(Context context, ArrayList<String> filePaths, UploadCallBack callBack) {
        super(context, ConstantsOnline.IMAGE_UPLOAD, filePaths, callBack);
    }

    public static abstract class UploadCallBack implements android.upedu.netutil.pic.HttpMultipartPost.UploadCallBack {
    }
}
