/*
 * Downloads and installs an update package of this same app. onStartCommand reads the url and
 * appname extras. If a file already saved under app/download/ on external storage passes the
 * package-name and signature check, it is installed; otherwise the service posts a progress
 * notification and starts an AppUpgradeThread. That thread downloads to a file named after the
 * URL-encoded url, reporting through DownloadProgressListener, which updates the notification and
 * posts to DownloadHandler for the toast and install. The notification fields, destFile and
 * mHandler are package-visible and shared with those two helpers.
 */
package cc.evrotra.online.service;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import cc.evrotra.online.R;
import cc.evrotra.online.utils.DownloadUtils;

import java.io.File;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashSet;

public class DownloadService extends Service {
	public static final int APP_VERSION_LATEST = 0;
	public static final int APP_VERSION_OLDER = 1;
	private static final int DOWNLOAD_SUCCESS = 0;
	private static final int DOWNLOAD_FAIL = -1;
	public final static int mNotificationId = 100;
	private String mDownloadUrl = null;
	/**
	 * Serializes AppUpgradeThread runs, so two start commands cannot write the same destination
	 * file at once.
	 */
	private final Object mDownloadLock = new Object();

	NotificationManager mNotificationManager = null;
	Notification mNotification = null;
	PendingIntent mPendingIntent = null;
	private File destDir = null;
	File destFile = null;
	private String appName;
	/**
	 * Created in a field initializer, so it uses the looper of the thread constructing the
	 * service, letting the download thread hand results back to it.
	 */
	Handler mHandler = new DownloadHandler(DownloadService.this);
	private DownloadUtils.DownloadListener downloadListener = new DownloadProgressListener(DownloadService.this);

	/**
	 * Builds a new notification with the given text and stores it in mNotification; it is not
	 * shown until a caller passes it to notify.
	 */
	final void getNotification(String msg) {
		Notification.Builder builder = new Notification.Builder(this)
				.setContentTitle("成长吧")
				.setContentText(msg)
				.setContentIntent(mPendingIntent)
				.setTicker("开始下载")
				.setSmallIcon(R.drawable.ic_launcher);
		mNotification = builder.build();
	}
	@Override
	public IBinder onBind(Intent intent) {
		// Started-only service; binding is not supported.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		// Start commands without a url extra do nothing.
		if(intent != null && intent.getStringExtra("url") != null) {
			mDownloadUrl = intent.getStringExtra("url");
			appName = intent.getStringExtra("appname");
			// Without mounted external storage nothing is checked or downloaded.
			if(!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
				return super.onStartCommand(intent, flags, startId);
			}else{
				destDir = new File(Environment.getExternalStorageDirectory(), "app/download/");
				if(destDir.exists()){
					//判断是否已经存在下载好的安装包
					File mFile = new File(destDir.getPath()+"/"+URLEncoder.encode(mDownloadUrl));
					// A file already saved for this url is installed at once when it passes
					// checkApkFile, and the service stops without downloading.
					if(mFile.exists() && mFile.isFile() && checkApkFile(mFile.getPath())){
						install(mFile);
						stopSelf();
						return super.onStartCommand(intent, flags, startId);
					}
				}

				//创建通知
				mNotificationManager = (NotificationManager) getSystemService(NOTIFICATION_SERVICE);
				Intent mIntent = new Intent();
				mIntent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
				mIntent.setClass(getApplication().getApplicationContext(), DownloadService.class);

				mPendingIntent = PendingIntent.getActivity(this, R.string.app_name, mIntent, PendingIntent.FLAG_UPDATE_CURRENT);

				getNotification("1%");
				// Cancelling first clears any leftover notification with this id before the fresh
				// 1% one is posted.
				mNotificationManager.cancel(mNotificationId);
				mNotificationManager.notify(mNotificationId, mNotification);
				//开启下载
				new AppUpgradeThread(mDownloadUrl).start();
			}
		}
		return super.onStartCommand(intent, flags, startId);
	}

	/**
	 * 检查是否合法的APK文件</br> 根据SD卡上apk安装包完整路径获取到该apk的信息，
	 * <br/>如果能获取到，且包名和签名与当前应用一致，说明是合法的apk安装包
	 */
	public boolean checkApkFile(String apkFilePath) {
		// Any failure, including an unparsable archive or the installed package not being found,
		// leaves the result false.
		boolean result = false;
		try {
			PackageManager pManager = getPackageManager();
			PackageInfo pInfo = pManager.getPackageArchiveInfo(apkFilePath,
					PackageManager.GET_ACTIVITIES | PackageManager.GET_SIGNATURES);
			// The archive must parse and carry this app's package name before signatures are
			// compared with the installed app's.
			if (pInfo != null && getPackageName().equals(pInfo.packageName)) {
				PackageInfo selfInfo = pManager.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
				result = sameSignatures(pInfo.signatures, selfInfo.signatures);
			}
		} catch (Exception e) {
			e.printStackTrace();
			result = false;
		}
		return result;
	}

	private static boolean sameSignatures(Signature[] a, Signature[] b) {
		// Missing or empty signature arrays never match.
		if (a == null || b == null || a.length == 0 || b.length == 0) {
			return false;
		}
		// Set comparison ignores order and duplicates: [A, B] equals [B, A, A].
		return new HashSet<Signature>(Arrays.asList(a)).equals(new HashSet<Signature>(Arrays.asList(b)));
	}

	// 安装新版本
	public void install(File apk) {
		Uri uri = Uri.fromFile(apk);
		Intent intent = new Intent(Intent.ACTION_VIEW);
		// NEW_TASK is required because startActivity is called from a Service context rather than
		// an activity.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(uri, "application/vnd.android.package-archive");

		startActivity(intent);
	}

	class AppUpgradeThread extends Thread {
		private final String url;

		AppUpgradeThread(String url) {
			this.url = url;
		}

		@Override
		public void run() {
			synchronized (mDownloadLock) {
			if (Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				if (destDir == null) {
					destDir = new File(Environment.getExternalStorageDirectory(), "app/download/");
				}
				// 如果文件夹不存在，则创建它
				boolean isFileExists = destDir.exists();
				if (!isFileExists) {
					// mkdirs creates app/ and download/ together; if it fails, no download is
					// attempted and the service just stops.
					isFileExists = destDir.mkdirs();
				}
				if (isFileExists) {
					//判断是否已经存在下载好的安装包
					destFile = new File(destDir.getPath() + "/"+ URLEncoder.encode(url));
					// A valid existing file is installed directly with no progress updates, while
					// an invalid one is downloaded again to the same path.
					if (destFile.exists() && destFile.isFile()) {
						if (checkApkFile(destFile.getPath())) {
							install(destFile);
						} else {
							try {
								DownloadUtils.download(url, destFile, false, downloadListener);
							} catch (Exception e) {
								// Failures go through the handler so the toast and the
								// notification cancel run on its thread.
								Message msg = mHandler.obtainMessage();
								msg.what = DOWNLOAD_FAIL;
								mHandler.sendMessage(msg);
								e.printStackTrace();
							}
						}
					} else {
						try {
							DownloadUtils.download(url, destFile,
									false, downloadListener);
						} catch (Exception e) {
							Message msg = mHandler.obtainMessage();
							msg.what = DOWNLOAD_FAIL;
							mHandler.sendMessage(msg);
							e.printStackTrace();
						}

					}
				}
			}
			// Runs on every path, success or not, while the lock is still held.
			stopSelf();
			}
		}

	}
}
