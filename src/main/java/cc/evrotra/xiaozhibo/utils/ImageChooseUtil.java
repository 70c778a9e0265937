/*
 * Lets the user pick an image from the gallery or take one with the camera, optionally crops it,
 * then uploads the file and hands the result to an ImageChooseDataCallBack. showChooseImageDialog
 * starts either flow through the ForResultCallBack, using request codes 10001 (gallery), 10002
 * (camera) and 10003 (crop). The caller must pass every activity result to onImageChooseResult,
 * which routes it either to the crop step or to handler message 3. cameraPath and picPath carry
 * file paths between these steps. Handler message 3 decodes picPath, uploads it with FileUploader,
 * and reports the bitmap, URL and path on the UI thread.
 */
package cc.evrotra.xiaozhibo.utils;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.evrotra.filetransfer.utils.FileUploader;

import cc.evrotra.online.common.utils.PermissionHandler;
import cc.evrotra.xiaozhibo.R;
import cc.evrotra.online.base.BaseActivity;
import cc.evrotra.online.interfaces.ForResultCallBack;
import cc.evrotra.xiaozhibo.interfaces.ImageChooseDataCallBack;
import cc.evrotra.xiaozhibo.xzbnet.StringUtil;
import cc.evrotra.xiaozhibo.xzbnet.XzbShowUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImageChooseUtil {
	/**
	 * When the camera permission is not yet granted, sendCamera casts this to BaseActivity to
	 * request it, so it must be one in that case.
	 */
	Activity context;
	private boolean needCut;
	private Dialog dialog;
	ImageChooseDataCallBack callBack;
	private String TAG;
	/**
	 * Set in openCamraPath before the camera starts, and read back when request 10002 returns, to
	 * locate the photo file.
	 */
	private String cameraPath;
	private ForResultCallBack forResultCallBack;
	private boolean  isSquareImageZoom = false;//是否为1:1裁剪照片,默认为否,否为16:9照片
	private ImageChooseUtil(Activity context,ImageChooseDataCallBack callBack,ForResultCallBack forResultCallBack,String TAG,boolean needCut) {
		this.context=context;
		this.callBack=callBack;
		this.forResultCallBack=forResultCallBack;
		this.TAG=TAG;
		this.needCut=needCut;
	}
	private ImageChooseUtil(Activity context,ImageChooseDataCallBack callBack,ForResultCallBack forResultCallBack,String TAG,boolean needCut,boolean isSquareImageZoom) {
		this.context=context;
		this.callBack=callBack;
		this.forResultCallBack=forResultCallBack;
		this.TAG=TAG;
		this.needCut=needCut;
		this.isSquareImageZoom = isSquareImageZoom;
	}
	
	/**
	 * Cropping is on here and isSquareImageZoom stays false, so startPhotoZoom uses the 16:9
	 * settings.
	 */
	public static ImageChooseUtil getInstence(Activity context,ImageChooseDataCallBack callBack,ForResultCallBack forResultCallBack,String TAG){
		return new ImageChooseUtil(context, callBack, forResultCallBack, TAG,true);
	}
	
	public static ImageChooseUtil getInstence(Activity context,ImageChooseDataCallBack callBack,ForResultCallBack forResultCallBack,String TAG,boolean needCut){
		return new ImageChooseUtil(context, callBack, forResultCallBack, TAG,needCut);
	}
	/**
	 * 
	 * @param context 上下文
	 * @param callBack 回调接口
	 * @param forResultCallBack ForResultActivity回调
	 * @param TAG TAG
	 * @param needCut 是否需要裁剪
	 * @param isSquareImageZoom 裁剪 是否为方形图片 默认为否: 否为16:9图片  ,是为1:1方形正规图片
	 * @return
	 */
	public static ImageChooseUtil getInstence(Activity context,ImageChooseDataCallBack callBack,ForResultCallBack forResultCallBack,String TAG,boolean needCut,boolean isSquareImageZoom){
		return new ImageChooseUtil(context, callBack, forResultCallBack, TAG,needCut,isSquareImageZoom);
	}
	
	/**
	 * 显示图片选择提示框
	 */
	public void showChooseImageDialog() {
		// Every result comes back through forResultCallBack, so without one no dialog is shown at
		// all.
		if (forResultCallBack!=null) {
			// The dialog is built on the first call and reused afterwards.
			if (dialog==null) {
		    	String[] menu_pressusername = context.getResources().getStringArray(R.array.dialogmenu_imagechoose);
		    	dialog = ShowUtils.showBottomViewTwoDialog(
						context,menu_pressusername,
						new ShowUtils.DelectBackCall2() {
							
							// The second menu action opens the gallery.
							@Override
							public void twoOperation() {
								sendPic();
							}
							
							// The first menu action opens the camera.
							@Override
							public void oneOperation() {
								sendCamera();
							}
						});
			}
        	dialog.show();
		}
    	
    }
	/**
	 * 发送本地图片
	 */
	final void sendPic() {
		//调用系统图库
		Intent localIntent = new Intent(Intent.ACTION_PICK, null);
		localIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,"image/*");
		// Request code 10001 marks a gallery result in onImageChooseResult.
		forResultCallBack.startActivityForResult(localIntent,10001);
	}

	/**
	 * 拍照发送
	 */
	final void sendCamera() {
		
		// When the permission is missing, the camera is opened only from onGranted, after the user
		// allows it.
		if (context.getPackageManager().checkPermission(Manifest.permission.CAMERA, context.getPackageName()) == PackageManager.PERMISSION_GRANTED) {
			openCamraPath();
		}else{
			((BaseActivity) context).requestPermission(new String[]{Manifest.permission.CAMERA}, new PermissionHandler() {
				@Override
				public void onGranted() {
					openCamraPath();
				}
			});
		}

	}

	final void openCamraPath() {
		String sdCardDir = Environment.getExternalStorageDirectory() + "/myImage/";  
		/* 创建保存照片文件夹 */
		File dirfile = new File(sdCardDir);
		if (!dirfile.exists()) {
			dirfile.mkdirs();
		}
		
		Intent cameraintent = null;
		cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		// The file name is the current time in milliseconds plus ".jpg", so shots taken at
		// different times get different files.
		String headimagename = Long.valueOf(System.currentTimeMillis()) + ".jpg";
		// Stored because the camera writes to EXTRA_OUTPUT and may return a null Intent, so the
		// path is the only way to find the photo.
		cameraPath = sdCardDir+headimagename;
		Uri outputFileUri;
		File  blockeldir = new File(dirfile, headimagename);
		outputFileUri = Uri.fromFile(blockeldir);
		cameraintent.putExtra(MediaStore.Images.Media.ORIENTATION, 0);
		cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
		// Request code 10002 marks a camera result.
		forResultCallBack.startActivityForResult(cameraintent, 10002);
	}
	/**
	 * 检查是否有写外部存储、读取手机状态和录音的权限
	 * @return
	 */
	private boolean checkPublishPermission() {
		// On API 23 and above, any missing storage, phone-state or audio permission is requested
		// with request code 2 and the method returns false. Below 23, or when all three are
		// granted, it returns true.
		if (Build.VERSION.SDK_INT >= 23) {
			List<String> permissions = new ArrayList<>();
			String[] requests = new String[0];
			if (ActivityCompat.checkSelfPermission(context, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
			}
			if (ActivityCompat.checkSelfPermission(context, Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.READ_PHONE_STATE);
			}
			if (ActivityCompat.checkSelfPermission(context, Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
				permissions.add(Manifest.permission.RECORD_AUDIO);
			}
			if (permissions.size() != 0) {
				ActivityCompat.requestPermissions(context, permissions.toArray(requests), 2);
				return false;
			}
		}
		return true;
	}

	/**
	 * Message 3 means picPath holds a finished local image and is ready to upload. It is the only
	 * message handled.
	 */
	private Handler handler = new Handler() {
		@SuppressLint("NewApi")
		public void handleMessage(Message msg) {//接收返回的图片数据，并处理拼装为List
			switch (msg.what) {
			case 3://返回的图片地址
				List<String> addImagesPath = new ArrayList<String>();//准备好拼装图片地址List
				addImagesPath.add(picPath);
				// Decoded before the upload and kept in a field, so the success callback can pass
				// the bitmap along with the URL.
				tempBitmap = BitmapFactory.decodeFile(picPath);
				FileUploader.getInstance().upload(picPath, new FileUploader.UploadListener() {
					@Override
					@NonNull
					public void onSuccess(final String url) {//接口回调，判断上传成功
						context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								// An empty URL is reported as a failure, even though the uploader
								// called onSuccess.
								if (StringUtil.isEmpty(url)) {
									XzbShowUtils.showMsg(context, context.getString(R.string.fail_to_pic));
								} else {
									if (callBack!=null) {
										// The callback receives the decoded bitmap, the uploaded
										// URL and the local file path.
										callBack.onCallBack(tempBitmap, url,picPath);
									}
								}
							}
						});
					}

					@Override
					public void onFail() {//上传失败
						context.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								XzbShowUtils.showMsg(context, context.getString(R.string.fail_upload_pic));
							}
						});
					}

					@Override
					public void onOptions(double v) {
					}
				});
				break;
			}
		}
	};
	Bitmap tempBitmap;
	String picPath;
	/**
	 * Routes only by requestCode. Results for other codes are ignored, and nothing happens when
	 * forResultCallBack is null.
	 */
	public void onImageChooseResult(int requestCode, int resultCode, Intent data){
		if (forResultCallBack!=null) {
			if (data != null) {
			        // The gallery returns a content Uri in data. It is either cropped, or resolved
			        // to a file path and uploaded.
			        if (requestCode==10001) {//相册返回
			        	if (needCut) {
			        		startPhotoZoom(data.getData());
			        	}else {
			        		getPicPath(data.getData());
			        	}
					}
			        // Camera result with a non-null Intent: the photo is read from cameraPath, not
			        // from data.
			        if (requestCode==10002 && cameraPath != null) {//相机返回 	
			        	File f = new File(cameraPath);
			        	if (needCut) {
			        		startPhotoZoom(Uri.fromFile(f));
			        	}else {
			        		picPath = f.getPath();
			        		handler.obtainMessage(3).sendToTarget();
			        	}
					}
			        // The crop app wrote to picPath, which startPhotoZoom set before launching it.
			        if (requestCode==10003 && picPath != null) {//裁剪后图片		        	
			        	handler.obtainMessage(3).sendToTarget();
					}
					
			} else if (requestCode==10002) {//相机返回
				File f = cameraPath == null ? null : new File(cameraPath);
		        if (f == null || !f.exists()) {
		        	XzbShowUtils.showMsg(context, context.getString(R.string.get_img_fail));
				}else {
					if (needCut) {
		        		startPhotoZoom(Uri.fromFile(f));
		        	}else {
		        		picPath = f.getPath();
		        		handler.obtainMessage(3).sendToTarget();
		        	}
				}
			}else if (requestCode==10003 && picPath != null && new File(picPath).exists()) {
				handler.obtainMessage(3).sendToTarget();
			}
		}
	}
	/**
	 * 获取图片的真实路径
	 * @param imageUri 图片的uri
	 */
	private void getPicPath(Uri imageUri){
		// Asks the content provider for the DATA column, which holds the image's file path.
		String [] proj={MediaStore.Images.Media.DATA};
		try {
			Cursor cursor=context.getContentResolver().query(imageUri,proj, null, null,null);
			if (cursor != null) {
				//这是本机的真实路径
				try {
					int column_index = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
					cursor.moveToFirst();
					picPath = cursor.getString(column_index);
				} finally {
					cursor.close();
				}
			} else {
				// With no cursor, for example for a file Uri, the path part of the Uri is used as
				// the file path.
				picPath = imageUri.getPath();
			}
			
				handler.obtainMessage(3).sendToTarget();
		} catch (Exception e) {
			e.printStackTrace();
			XzbShowUtils.showMsg(context, context.getString(R.string.get_img_fail));
		}
	}
	

	/** 
	 * 裁剪图片方法实现 
	 * @param uri 
	 */  
	private void startPhotoZoom(Uri uri) {  
	   
	    // Starts a crop activity on the chosen image. Request code 10003 brings the result back to
	    // onImageChooseResult.
	    Intent intent = new Intent("com.android.camera.action.CROP");  
	    intent.setDataAndType(uri, "image/*");  
	    // crop为true是设置在开启的Intent中设置显示的VIEW可裁剪  
	    intent.putExtra("crop", "true");  
	   
	    // Square mode asks for 1:1 aspect and a 150x150 output. Otherwise it asks for 16:9 aspect
	    // and a 1080x600 output.
	    if (isSquareImageZoom) {
	    	// aspectX , aspectY :宽高的比例  
		    intent.putExtra("aspectX", 1);  
		    intent.putExtra("aspectY", 1);  
		    // outputX ,outputY : 裁剪图片宽高  
		    intent.putExtra("outputX", 150);  
		    intent.putExtra("outputY", 150);  
		}else {
			intent.putExtra("aspectX", 16);  
		    intent.putExtra("aspectY", 9);  
		    intent.putExtra("outputX", 1080);  
		    intent.putExtra("outputY", 600);  
		}
	    
	    
		String sdCardDir = Environment.getExternalStorageDirectory() + "/myImage/";  
		/* 创建保存照片文件夹 */
		File dirfile = new File(sdCardDir);
		if (!dirfile.exists()) {
			dirfile.mkdirs();
		}
	    String headimagename=Long.valueOf(System.currentTimeMillis()).toString()+".jpg";
		
		Uri outputFileUri;
		File  blockeldir = new File(dirfile, headimagename);
		// Set before launching the crop so that the 10003 result knows which file to upload.
		picPath = blockeldir.getPath();
		outputFileUri = Uri.fromFile(blockeldir);
	    
	    intent.putExtra("scale", true);  
	    intent.putExtra("scaleUpIfNeeded", true);
	    
	    intent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);  
	    // The cropped image comes back as the file at EXTRA_OUTPUT, not as a bitmap in the result
	    // Intent.
	    intent.putExtra("return-data", false);//设置为不返回数据  
	    intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString()); 
	   
	    forResultCallBack.startActivityForResult(intent, 10003);  
	}    
	   
	/** 
	 * 保存裁剪之后的图片数据 
	 */  
	private Bitmap setPicToView(int requestCode, int resultCode, Intent data) {  
	   
	    // Reads the bitmap stored under the "data" extra, and returns null when the Intent has no
	    // extras.
	    Bundle extras = data.getExtras();    
	    if (extras != null) {  
	        Bitmap photo = extras.getParcelable("data");//非空判断
	        return photo; 
	    }
		return null;  
	      
	}  


}
