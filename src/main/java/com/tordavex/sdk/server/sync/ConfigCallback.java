/*
 * Turns a raw dynamic-config response into a string result. The response stream is decoded as
 * UTF-8 and handed to the wrapped callback, and errors from the request or from decoding go to its
 * onFailure. The request is closed after either outcome, but only when a wrapped callback exists.
 */
package com.tordavex.sdk.server.sync;

import com.tencent.tinker.lib.util.TinkerLog;
import com.tordavex.sdk.server.net.Request;
import com.tordavex.sdk.server.utils.FileUtils;

import java.io.InputStream;

class ConfigCallback implements Request.Callback {

    private Sync sync;

    private Request.Callback callback;
    private Request request;

    ConfigCallback(Sync sync, Request.Callback callback, Request request) {
        this.callback = callback;
        this.request = request;
    }

    @Override
    public void onSuccess(Object result) {
        InputStream respond = (InputStream) result;
        if (callback == null) {
            TinkerLog.e("Tinker.ClientImpl", "[succ] fetchDynamicConfig's callback is null!");
            return;
        }
        // An exception from reading the stream, or from the wrapped onSuccess itself, is passed to
        // onFailure. The finally block closes the request either way.
        try {
            String respondContent = FileUtils.readString(respond, "UTF-8");
            callback.onSuccess(respondContent);
        } catch (Exception e) {
            callback.onFailure(e);
        } finally {
            request.close();
        }
    }

    @Override
    public void onFailure(Exception e) {
        if (callback == null) {
            TinkerLog.e("Tinker.ClientImpl", "[fail] fetchDynamicConfig's callback is null!");
            return;
        }
        try {
            callback.onFailure(e);
        } finally {
            request.close();
        }
    }
}
