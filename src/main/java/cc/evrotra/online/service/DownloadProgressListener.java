/*
 * Receives DownloadUtils callbacks for the service's download. On each progress call it rewrites
 * the shared notification with the percentage. On completion it shows a finished notification,
 * checks the saved file, and posts success code 0 to the service's handler so installation runs
 * there.
 */
package cc.evrotra.online.service;

import android.app.Notification;
import android.os.Message;

import cc.evrotra.online.utils.DownloadUtils;

////信息处理监听过程
class DownloadProgressListener implements DownloadUtils.DownloadListener{;
	final DownloadService service;
	DownloadProgressListener(DownloadService service){
		this.service = service;
	}
	//当前下载进度值
	@Override
	public void downloading(int progress) {
    	// getNotification replaces service.mNotification, so the notify call must come after it
    	// for the new text to appear.
    	service.getNotification(String.valueOf(progress)+"%");
        service.mNotificationManager.notify(service.mNotificationId, service.mNotification);
	}
	//下载完毕
	@SuppressWarnings("deprecation")
	@Override
	public void downloaded() {


        service.mNotification.defaults = Notification.DEFAULT_SOUND;
        service.mNotification.contentIntent = service.mPendingIntent;
        service.getNotification("下载完成");

        service.mNotificationManager.notify(service.mNotificationId, service.mNotification);
        boolean isSuccess =  service.destFile.exists() && service.destFile.isFile();
        boolean cb = isSuccess && service.checkApkFile(service.destFile.getPath());
        // A message is sent only for a file that exists and passes the package and signature
        // check; otherwise neither toast appears.
        if (isSuccess && cb) {
            Message msg = service.mHandler.obtainMessage();
            msg.what = 0;
            service.mHandler.sendMessage(msg);
        }
        // The notification is removed right after the completion notify, whichever way the check
        // went.
        service.mNotificationManager.cancel(service.mNotificationId);
    }
}
