/*
 * Records the outcome of one report request in shared state on Sync. The report is removed from
 * reportingList whether it succeeds or fails, and a success also removes it from failPool. Both
 * outcomes log the url, the body and the remaining sizes of both collections.
 */
package com.tordavex.sdk.server.sync;

import com.tencent.tinker.lib.util.TinkerLog;
import com.tordavex.sdk.server.net.Report;
import com.tordavex.sdk.server.net.Request;

class ReportCallback implements Request.Callback {

    private Sync sync;

    private Report report;
    private String url;
    private String body;

    ReportCallback(Sync sync, Report report, String url, String body) {
        this.sync = sync;
        this.report = report;
        this.url = url;
        this.body = body;
    }

    @Override
    public void onSuccess(Object result) {
        sync.failPool.remove(report);
        sync.reportingList.remove(report);
        TinkerLog.i("Tinker.ClientImpl", "[succ] report successfully with url: %s, body: %sreportingCount: %d, fail pool size: %d", this.url, this.body, sync.reportingList.size(), sync.failPool.size());
    }

    @Override
    public void onFailure(Exception e) {
        // A failed report is not added to failPool here, so it is there only if it already was.
        sync.reportingList.remove(report);
        TinkerLog.e("Tinker.ClientImpl", "[fail] report error with url: %s, body: %sreportingCount: %d, fail pool size: %d", this.url, this.body, sync.reportingList.size(), sync.failPool.size());
    }
}
