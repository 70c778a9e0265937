/*
 * Forwards every broadcast it receives to its service's queryDownloadStatus, ignoring the intent's
 * contents; which actions reach it depends on the filter it is registered with.
 */
package android.evrotra.filetransfer;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

class DownloadStatusReceiver extends BroadcastReceiver {
    final FileManageBaseService service;

    DownloadStatusReceiver(FileManageBaseService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        service.queryDownloadStatus();
    }
}
