/*
 * Reports the result of a patch download to the PatchRequestCallback held by the SyncCallback that
 * started it. Each report carries the patch version and the current patch info from GrayManager.
 */
package com.tordavex.sdk.server.sync;

import com.tordavex.sdk.core.GrayManager;
import com.tordavex.sdk.server.net.Request;

import java.io.File;

class DownloadCallback implements Request.Callback {

    private Integer version;
    private SyncCallback parent;
    private GrayManager gray;

    DownloadCallback(SyncCallback parent, Integer version, GrayManager gray) {
        this.parent = parent;
        this.version = version;
        this.gray = gray;
    }

    @Override
    public void onSuccess(Object result) {
        File file = (File) result;
        // Patch info is read when the download completes, not when it began.
        parent.callback.onPatchUpgrade(file, version, gray.getPatchInfo());
    }

    @Override
    public void onFailure(Exception e) {
        parent.callback.onPatchDownloadFail(e, version, gray.getPatchInfo());
    }
}
