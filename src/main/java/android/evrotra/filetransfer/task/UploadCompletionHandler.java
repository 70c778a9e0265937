/*
 * Finishes a Qiniu put started by UploadTokenHandler. On success it stores the URL built from the
 * token's domain and the key, then either completes the record or marks it Height 3 and asks the
 * server to register the URL, with RetryUploadCallback handling the reply. On failure the record
 * gets Priority 4 and the SDK's error text.
 */
package android.evrotra.filetransfer.task;

import android.evrotra.filetransfer.bean.FileToken;
import android.evrotra.filetransfer.utils.FileParams;
import android.evrotra.filetransfer.utils.TransferUtils;

import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;

import org.json.JSONObject;

class UploadCompletionHandler implements UpCompletionHandler {
	final UploadTokenHandler tokenHandler;
	final FileToken token;

	UploadCompletionHandler(UploadTokenHandler tokenHandler, FileToken token) {
		this.tokenHandler = tokenHandler;
		this.token = token;
	}

	public void complete(String key, ResponseInfo info, JSONObject response) {
		if (info.isOK()) {
			// 设置url
			String url = token.domain;
			url = "http://" + url + "/" + key;
			tokenHandler.record.setUrl(url);
			// The URL is persisted before the branch below, so it is kept whatever the later steps
			// do.
			TransferRecordManager.getInstance().saveRecord(tokenHandler.record);
			if (TransferUtils.isBlank(tokenHandler.record.getAuthor())
					|| Integer.valueOf(tokenHandler.record.getAuthor()) == 0) {
				if (tokenHandler.listener != null) {
					tokenHandler.listener.onProgress(tokenHandler.record, 100);
					tokenHandler.listener.onSuccess(tokenHandler.record);
				} else {
					tokenHandler.record
							.setHeight(4);
					tokenHandler.record.setPath(TransferUtils.getCurrentTime());
					TransferRecordManager.getInstance().saveRecord(
							tokenHandler.record);
				}
			} else {
				// 通知服务器
				tokenHandler.record
						.setHeight(3);
				if (tokenHandler.listener != null) {
					// Reports 98 rather than 100 while the server notification is pending.
					tokenHandler.listener.onProgress(tokenHandler.record, 98);
				} else {
					TransferRecordManager.getInstance().saveRecord(
							tokenHandler.record);
				}
				FileParams.getRequestUtil2().uploadFilePath(
						tokenHandler.record.getUrl(),
						tokenHandler.record,
						new RetryUploadCallback(UploadCompletionHandler.this));
			}
		} else {
			tokenHandler.record
					.setPriority(4);
			if (tokenHandler.listener != null) {
				tokenHandler.listener.onFailure(tokenHandler.record, info.error);
			} else {
				TransferRecordManager.getInstance().saveRecord(
						tokenHandler.record);
			}
		}
	}
}
