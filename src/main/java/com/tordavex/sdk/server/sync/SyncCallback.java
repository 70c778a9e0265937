/*
 * Reads a sync response and decides whether to fetch a new patch. The response string is parsed,
 * then rollback, pause, version, gray rules and conditions are checked in that order. When an
 * update is needed, it asks Sync to download the patch into the per-version patch file. A
 * DownloadCallback later reports the download result through this object's callback.
 */
package com.tordavex.sdk.server.sync;

import android.content.Context;
import android.text.TextUtils;

import com.tencent.tinker.lib.util.TinkerLog;
import com.tordavex.sdk.core.GrayManager;
import com.tordavex.sdk.server.callback.PatchRequestCallback;
import com.tordavex.sdk.server.net.Request;
import com.tordavex.sdk.server.net.response.SyncResponse;
import com.tordavex.sdk.server.utils.FileUtils;

class SyncCallback implements Request.Callback {

    private Context context;
    /**
     * Package-private so that DownloadCallback can report download results to the same listener.
     */
    final PatchRequestCallback callback;
    private Sync sync;

    SyncCallback(Sync sync, PatchRequestCallback callback, Context context) {
        this.sync = sync;
        this.callback = callback;
        this.context = context;
    }

    @Override
    public void onSuccess(Object result) {
        SyncResponse response = SyncResponse.parse((String) result);
        GrayManager gray = GrayManager.getInstance();

        if (response == null) {
            RuntimeException exception = new RuntimeException("Can't sync with version: response == null");
            callback.onPatchSyncFail(exception);
            return;
        }

        if (response.rollback) {
            callback.onPatchRollback();
            return;
        }

        // A paused patch is only logged, so the callback gets no notification in this case.
        if (response.paused) {
            TinkerLog.d("Tinker.ClientImpl", "Patch is paused, needn't update, sync response is: " + response.toString() + "\ngray: " + gray.getGrayInfo());
            return;
        }

        // Conditions are refreshed whenever they are present, and processing continues afterwards.
        if (!TextUtils.isEmpty(response.conditions)) {
            callback.updatePatchConditions();
        }

        // A non-numeric version throws NumberFormatException out of this method rather than
        // reaching onPatchSyncFail.
        Integer version = Integer.parseInt(response.version);

        // The checks short-circuit in order: gray rules and conditions are evaluated only if the
        // version check passes.
        boolean needUpdate = gray.checkVersion(version, sync.getTinkerId())
                && gray.isGrayMatched(response.grayRules)
                && sync.checker.check(response.conditions);

        if (!needUpdate) {
            callback.onPatchNeedNotUpgrade();
            TinkerLog.i("Tinker.ClientImpl", "Fetch result: needn't update, gray: " + gray.getGrayInfo());
            return;
        }

        TinkerLog.i("Tinker.ClientImpl", "Fetch result: need to update, gray: " + gray.getGrayInfo());
        DownloadCallback listener = new DownloadCallback(this, version, gray);

        String target = FileUtils.getPatchFile(context, sync.getTinkerId(), response.version).getAbsolutePath();
        sync.download(response.version, target, listener);
    }

    @Override
    public void onFailure(Exception e) {
        callback.onPatchSyncFail(e);
    }
}
