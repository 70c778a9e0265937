/*
 * Lets the user pick an image from the gallery or take one with the camera, optionally crops it,
 * uploads the resulting file, and passes the decoded bitmap and the server path to a callback.
 * showChooseImageDialog leads to sendPic or sendCamera, which launch activities through
 * forResultCallBack with request codes 101 (gallery) and 102 (camera). The host must forward each
 * result to onImageChooseResult, which either starts a crop (request 103) or works out the file
 * path. Every path ends by storing picPath and then posting handler message 3, which decodes and
 * uploads that path. picPath and cameraPicPath are shared state, so picPath has to be set before
 * the message is posted.
 */
package cc.evrotra.online.utils;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;

import cc.evrotra.online.R;
import cc.evrotra.online.base.BaseActivity;
import cc.evrotra.online.common.utils.PermissionHandler;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.ForResultCallBack;
import cc.evrotra.online.interfaces.ImageChooseDataCallBack;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.RequestVO;

import java.io.File;
import java.util.ArrayList;

/**
 * 图片选择工具，可进行相机和相册选择
 *
 */
public class ImageChooseUtil {
    /**
     * Receives the decoded bitmap and the trimmed server path after a successful upload; if it is
     * null, the upload still happens but nothing is delivered.
     */
    ImageChooseDataCallBack callBack;
    /**
     * Every activity launch goes through this; when it is null, both showChooseImageDialog and
     * onImageChooseResult do nothing.
     */
    ForResultCallBack forResultCallBack;
    Activity context;
    /**
     * Built on the first call to showChooseImageDialog and reused on later calls.
     */
    Dialog dialog;
    /**
     * 是否需要裁剪----默认需要
     */
    boolean needCut;
    /**
     * Passed into the upload RequestVO.
     */
    String TAG;
    /**
     * File path that message 3 decodes and uploads; set by getPicPath, by the camera branch when
     * there is no crop, or by startPhotoZoom before the crop starts.
     */
    String picPath;
    /**
     * Path of the file the camera is told to write; the request-102 branches read only this, not
     * the result intent.
     */
    String cameraPicPath;
    /**
     * 是否方形裁图,false为长方形裁图
     */
    private boolean isSquareImageZoom = false;
    /**
     * Kept in a field so the asynchronous upload callback can hand the same bitmap back.
     */
    Bitmap tempBitmap;

    /**
     * Constructors are private; instances come from the getInstence factories.
     */
    private ImageChooseUtil(Activity context, ImageChooseDataCallBack callBack, ForResultCallBack forResultCallBack, String TAG, boolean needCut) {
        this.context = context;
        this.callBack = callBack;
        this.forResultCallBack = forResultCallBack;
        this.TAG = TAG;
        this.needCut = needCut;
    }

    private ImageChooseUtil(Activity context, ImageChooseDataCallBack callBack, ForResultCallBack forResultCallBack, String TAG, boolean needCut, boolean isSquareZoom) {
        this.context = context;
        this.callBack = callBack;
        this.forResultCallBack = forResultCallBack;
        this.TAG = TAG;
        this.needCut = needCut;
        this.isSquareImageZoom = isSquareZoom;
    }

    /**
     * 获得需要截图
     *
     * @param context
     * @param callBack
     * @param forResultCallBack
     * @param TAG
     * @return
     */
    public static ImageChooseUtil getInstence(Activity context, ImageChooseDataCallBack callBack, ForResultCallBack forResultCallBack, String TAG) {
        // Cropping is on and the crop is rectangular (isSquareImageZoom keeps its false default).
        return new ImageChooseUtil(context, callBack, forResultCallBack, TAG, true);
    }

    /**
     * 获得是否需要截图
     *
     * @param context
     * @param callBack
     * @param forResultCallBack
     * @param TAG
     * @param needCut
     * @return
     */
    public static ImageChooseUtil getInstence(Activity context, ImageChooseDataCallBack callBack, ForResultCallBack forResultCallBack, String TAG, boolean needCut) {
        return new ImageChooseUtil(context, callBack, forResultCallBack, TAG, needCut);
    }

    public static ImageChooseUtil getInstence(Activity context, ImageChooseDataCallBack callBack, ForResultCallBack forResultCallBack, String TAG, boolean needCut, boolean isSquareZoom) {
        return new ImageChooseUtil(context, callBack, forResultCallBack, TAG, needCut, isSquareZoom);
    }

    /**
     * 显示图片选择
     */
    public void showChooseImageDialog() {
        if (forResultCallBack != null) {
            // The dialog is created once, so the menu strings are read only on the first call.
            if (dialog == null) {
                String[] stringArray = context.getResources().getStringArray(R.array.dialogmenu_imagechoose);
                dialog = ShowUtils.showBottomViewTwoDialog(context, stringArray, new ShowUtils.DelectBackCall2() {
                    @Override
                    public void twoOperation() {
                        // 2 点击相册
                        sendPic();
                    }

                    @Override
                    public void oneOperation() {
                        // 1 点击相机
                        sendCamera();
                    }
                });
            }
            dialog.show();
        }
    }

    /**
     * 去相册选取图片
     */
    final void sendPic() {
        // Cleared so that a camera path left from an earlier attempt is not mixed into a gallery
        // pick.
        cameraPicPath = null;
        // 选择照片的时候也一样，我们用Action为Action_Pick
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");//相片类型
        // onImageChooseResult uses request code 101 to recognise the gallery result.
        forResultCallBack.startActivityForResult(intent, 101);
    }

    /**
     * 去相机拍照
     */
    final void sendCamera() {
        //检查相机权限
        ((BaseActivity) context).requestPermission(new String[]{Manifest.permission.CAMERA}, new PermissionHandler() {
            // Runs only once the camera permission is granted, so the directory and the capture
            // intent are prepared only then.
            @Override
            public void onGranted() {
                //目录
                String dirPath = Environment.getExternalStorageDirectory() + "/成长吧/";
                File dir = new File(dirPath);
                // The camera app needs the target directory to exist before it can write the file.
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                //调用系统相机
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE); // 启动照相
                //根据当前时间命名缓存图片
                String filePath = System.currentTimeMillis() + ".jpg";

                // The name is a millisecond timestamp, for example 1234567890123.jpg, so each
                // capture gets a new file.
                File file = new File(dir, filePath);
                Uri uriPhoto = Uri.fromFile(file);
                // Stored before launch because the result branch for 102 finds the photo through
                // this path alone, whether or not the returned intent is null.
                cameraPicPath = uriPhoto.getPath();
                intent.putExtra("orientation", 0);
                // EXTRA_OUTPUT asks the camera to write the full-size image to this file.
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uriPhoto);
                forResultCallBack.startActivityForResult(intent, 102);
            }
        });
    }

    /**
     * 利用这个处理dialog、选择相册和相机得到的图片以及拍照得到的图片
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    public void onImageChooseResult(int requestCode, int resultCode, final Intent data) {
        if (forResultCallBack != null) {
            // The data-null branch handles only 102 and 103, because the gallery path needs
            // data.getData().
            if (data != null) {
                if (requestCode == 101) {
                    //选择相册
                    if (needCut) {
                        startPhotoZoom(data.getData());
                    } else {
                        getPicPath(data.getData());
                    }
                }
                if (requestCode == 102) {
                    // 如果是直接从相机获取
                    File file = cameraPicPath == null ? null : new File(cameraPicPath);
                    if (file != null) {
                        // Decoding checks that the camera really wrote a readable image; if the
                        // capture was cancelled, decoding gives null and nothing happens.
                        Bitmap bm = BitmapFactory.decodeFile(cameraPicPath);
                        if (bm != null) {
                            if (needCut) {
                                startPhotoZoom(Uri.fromFile(file));
                            } else {
                                // With no crop, the camera file itself is uploaded.
                                picPath = file.getPath();
                                handler.obtainMessage(3).sendToTarget();
                            }
                        }
                    }
                }
                // The crop wrote to the picPath that startPhotoZoom set, so message 3 uploads that
                // file; resultCode is not consulted.
                if (requestCode == 103) {
                    // 取得裁剪后的图片
                    handler.obtainMessage(3).sendToTarget();
                }
            } else {
                // Same camera handling as the data-present branch above.
                if (requestCode == 102) {
                    // 如果是直接从相机获取
                    File file = cameraPicPath == null ? null : new File(cameraPicPath);
                    if (file != null) {
                        Bitmap bm = BitmapFactory.decodeFile(cameraPicPath);
                        if (bm != null) {
                            if (needCut) {
                                startPhotoZoom(Uri.fromFile(file));
                            } else {
                                picPath = file.getPath();
                                handler.obtainMessage(3).sendToTarget();
                            }
                        }
                    }
                }
                if (requestCode == 103) {
                    // 取得裁剪后的图片
                    handler.obtainMessage(3).sendToTarget();
                }
            }
        }
    }

    /**
     * 获得相册返回的原始图片地址
     *
     * @param uri
     */
    private void getPicPath(Uri uri) {
        try {
            String[] filePathColumn = {MediaStore.Images.Media.DATA};
            ContentResolver cr = context.getContentResolver();
            // Asks the content provider for the DATA column to get a filesystem path for the
            // picked image.
            Cursor cursor = cr.query(uri, filePathColumn, null, null, null);
            if (cursor != null) {
                try {
                    int columnIndex = cursor.getColumnIndexOrThrow(filePathColumn[0]);
                    cursor.moveToFirst();
                    String imagePath = cursor.getString(columnIndex);
                    picPath = imagePath;
                } finally {
                    cursor.close();
                }
            } else {
                picPath = uri.getPath();
            }
            // Posted only if no exception was thrown; if one was, nothing is uploaded.
            handler.obtainMessage(3).sendToTarget();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 裁剪图片方法实现
     *
     * @param uri
     */
    public void startPhotoZoom(Uri uri) {
        // 1. incoming to the geometry of the image application
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        // 2. set crop
        intent.putExtra("crop", "true");
        // aspectX aspectY is the width and height of the proportion
        // outputX outputY is cropped image width and height
        if (isSquareImageZoom) {
            // Square mode asks for a 1:1 crop scaled to 150x150; otherwise it asks for a 16:9 crop
            // output at 1080x600.
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 150);
            intent.putExtra("outputY", 150);
        } else {
            intent.putExtra("aspectX", 16);
            intent.putExtra("aspectY", 9);
            intent.putExtra("outputX", 1080);
            intent.putExtra("outputY", 600);
        }
        // Crop output goes to its own directory, named by timestamp the same way as camera
        // captures.
        String dirPath = Environment.getExternalStorageDirectory() + "/myImage/";
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        String filePath = System.currentTimeMillis() + ".jpg";
        File file = new File(dir, filePath);
        Uri output = Uri.fromFile(file);// 返回文件路径
        // Set now, before the crop runs, so that the later request-103 result can upload the file
        // the crop writes here.
        picPath = file.getPath();

        // 3. Type
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, output);
        // No bitmap comes back in the intent; the result is read from the EXTRA_OUTPUT file
        // instead.
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        // 4.Redirect intent-generated to forResultCallBack
        forResultCallBack.startActivityForResult(intent, 103);
    }

    /**
     * 从返回数据中取出图片
     *
     * @param requestCode
     * @param resultCode
     * @param picdata
     * @return
     */
    private Bitmap setPicToView(int requestCode, int resultCode, Intent picdata) {
        // Returns the "data" extra bitmap, or null when the intent carries no extras.
        Bitmap photo = null;
        Bundle extras = picdata.getExtras();
        if (extras != null) {
            photo = extras.getParcelable("data");
        }
        return photo;
    }

    /**
     * Bound to the looper of the thread that constructs this object, so uploads start on that
     * thread.
     */
    private Handler handler = new Handler() {

        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 3:
                    // If picPath cannot be decoded, no upload is sent.
                    tempBitmap = BitmapFactory.decodeFile(picPath);
                    if (tempBitmap != null) {
                        ArrayList<String> fileList = new ArrayList<>();
                        fileList.add(picPath);
                        // The request uploads a single file path under the "uploadImg" type.
                        RequestVO vo = new RequestVO(ConstantsOnline.IMAGE_UPLOAD, context, null, fileList, TAG);
                        vo.setType("uploadImg");
                        NetUtil.getInstance().requestData(vo, new DataCallBack<String>() {

                            @Override
                            public void onSuccess(String data) {
                                System.out.println("---------------result----------------" + data);
                                // The response must contain "/"; the part from the first slash on
                                // is passed back, e.g. "ok/img/a.jpg" gives "/img/a.jpg".
                                // Otherwise a failure message is shown.
                                if (!StringUtil.isEmpty(data) && data.indexOf("/") != -1) {
                                    if (callBack != null) {
                                        callBack.onCallBack(tempBitmap, data.substring(data.indexOf("/")));
                                    }
                                } else {
                                    ShowUtils.showMsg(context, context.getString(R.string.fail_to_pic));
                                }
                            }
                        });
                    }
                    break;
            }
        }
    };
}
