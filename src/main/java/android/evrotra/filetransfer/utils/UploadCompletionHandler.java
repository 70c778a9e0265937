package android.evrotra.filetransfer.utils;

import android.evrotra.filetransfer.bean.FileToken;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

/**
 * Turns the SDK's completion result into a listener call for one upload.
 */
class UploadCompletionHandler implements UpCompletionHandler {
    final UploadTokenHandler parent;
    final FileToken token;

    UploadCompletionHandler(UploadTokenHandler parent, FileToken token) {
        this.parent = parent;
        this.token = token;
    }

    @Override
    public void complete(String key, ResponseInfo info, JSONObject response) {
        if (info.isOK()) {
            parent.task.listener.onSuccess("http://" + token.domain + "/" + key);
        } else {
            if (parent.task.listener != null) {
                parent.task.listener.onFail();
            }
        }
    }
}
