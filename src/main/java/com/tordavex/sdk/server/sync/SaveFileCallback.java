/*
 * Saves a response stream to the file path given at construction and passes the resulting File to
 * the wrapped callback. Any request or save error is forwarded to the callback's onFailure.
 */
package com.tordavex.sdk.server.sync;

import com.tordavex.sdk.server.net.Request;
import com.tordavex.sdk.server.utils.FileUtils;

import java.io.File;
import java.io.InputStream;

class SaveFileCallback implements Request.Callback {

    private Sync sync;

    private Request.Callback callback;
    private Request request;
    private String path;

    SaveFileCallback(Sync sync, Request.Callback callback, String path, Request request) {
        this.callback = callback;
        this.path = path;
        this.request = request;
    }

    @Override
    public void onSuccess(Object result) {
        InputStream respond = (InputStream) result;
        // With a null callback the stream is not saved and the request is not closed here.
        if (callback != null) {
            try {
                File file = FileUtils.saveStream(respond, path);
                callback.onSuccess(file);
            } catch (Exception e) {
                callback.onFailure(e);
            } finally {
                // Closing in finally still runs when the wrapped callback throws.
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
