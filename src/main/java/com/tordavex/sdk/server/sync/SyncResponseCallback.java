/*
 * Reads a sync response stream as UTF-8, logs it, and confirms that it parses as a SyncResponse
 * before passing the raw string to the wrapped callback. Request and parse errors go to the
 * wrapped onFailure. When a callback is set, the request is closed after each outcome.
 */
package com.tordavex.sdk.server.sync;

import com.tencent.tinker.lib.util.TinkerLog;
import com.tordavex.sdk.server.net.Request;
import com.tordavex.sdk.server.net.response.SyncResponse;
import com.tordavex.sdk.server.utils.FileUtils;

import java.io.InputStream;

class SyncResponseCallback implements Request.Callback {

    private Sync sync;

    private Request.Callback callback;
    private Request request;

    SyncResponseCallback(Sync sync, Request.Callback callback, Request request) {
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void onSuccess(Object result) {
        InputStream respond = (InputStream) result;
        if (callback != null) {
            try {
                String respondContent = FileUtils.readString(respond, "UTF-8");
                TinkerLog.i("Tinker.ClientImpl", "tinker server sync respond:" + respondContent);
                //just need check it
                SyncResponse.parse(respondContent);
                callback.onSuccess(respondContent);
            } catch (Exception e) {
                callback.onFailure(e);
            } finally {
                request.close();
            }
        }
    }

    @Override
    public void onFailure(Exception e) {
        if (callback != null) {
            try {
                callback.onFailure(e);
            } finally {
                request.close();
            }
        }
    }
}
