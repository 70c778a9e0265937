/*
 * Turns the service's download outcome codes into user feedback on the handler's thread: -1 shows
 * a failure toast and removes the progress notification, while 0 shows a success toast and starts
 * installing the downloaded file.
 */
package cc.evrotra.online.service;

import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

/*
* 消息处理机制
*/
class DownloadHandler extends Handler {
    final DownloadService service;

    DownloadHandler(DownloadService service) {
        this.service = service;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
	        // These codes match DownloadService's DOWNLOAD_FAIL and DOWNLOAD_SUCCESS; any other
	        // code is ignored.
	        case -1:
	            Toast.makeText(service.getApplicationContext(), "新版本下载失败，请稍后再试.", Toast.LENGTH_LONG).show();
	            service.mNotificationManager.cancel(service.mNotificationId);
	            break;
	        case 0:
	            Toast.makeText(service.getApplicationContext(), "新版本下载成功,开始安装.", Toast.LENGTH_LONG).show();
	            // destFile is assigned by the upgrade thread before the download, so it names the
	            // package that was just verified.
	            service.install(service.destFile);
	            break;
        }
    }
}
