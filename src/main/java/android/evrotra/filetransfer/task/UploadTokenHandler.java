/*
 * Continues an upload once TransferDispatcher has the Qiniu token. If the token's isSame is "1"
 * and it carries a fileUrl, no bytes are sent, and the record goes straight to completion or to
 * the Height 3 server notification. Otherwise it picks the object key, announces the start, and
 * calls uploadManager.put with UploadCompletionHandler, UploadProgressHandler and
 * UploadCancellationChecker, all of which read this object's record, listener and dispatcher.
 * onError pauses the record with Priority 0.
 */
package android.evrotra.filetransfer.task;

import android.evrotra.filetransfer.bean.FileToken;
import android.evrotra.filetransfer.callback.TokenListener;
import android.evrotra.filetransfer.callback.TransferListener;
import android.evrotra.filetransfer.utils.FileParams;
import android.evrotra.filetransfer.utils.FileTransferBroadcaster;
import android.evrotra.filetransfer.utils.TransferUtils;
import android.evrotra.greendao.CacheRecord;

import com.qiniu.android.storage.UploadOptions;

import java.io.File;

class UploadTokenHandler implements TokenListener {
	final TransferDispatcher dispatcher;
	final CacheRecord record;
	final TransferListener listener;
	final String etag_value;
	final File finalFile;
	final String etag_key;

	UploadTokenHandler(TransferDispatcher dispatcher, CacheRecord record,
			TransferListener listener, String etag_value, File finalFile,
			String etag_key) {
		this.dispatcher = dispatcher;
		this.record = record;
		this.listener = listener;
		this.etag_value = etag_value;
		this.finalFile = finalFile;
		this.etag_key = etag_key;
	}

	public void onTokenReceived(FileToken token) {
		if ("1".equals(token.isSame)
				&& !TransferUtils.isBlank(token.fileUrl)) {
			// 秒传成功
			if (TransferUtils.isBlank(record.getUrl())
					|| !record.getUrl().equals(token.fileUrl)) {
				record.setUrl(token.fileUrl);
				TransferRecordManager.getInstance().saveRecord(record);
			}
			if (TransferUtils.isBlank(record.getAuthor())
					|| Integer.valueOf(record.getAuthor()) == 0) {
				if (listener != null) {
					listener.onProgress(record, 100);
					listener.onSuccess(record);
				} else {
					record.setHeight(4);
					record.setPath(TransferUtils.getCurrentTime());
					TransferRecordManager.getInstance().saveRecord(record);
				}
			} else {
				// 通知服务器
				record.setHeight(3);
				if (listener != null) {
					listener.onProgress(record, 98);
				} else {
					TransferRecordManager.getInstance().saveRecord(record);
				}
				FileParams.getRequestUtil2().uploadFilePath(token.fileUrl, record,
						new ReuploadCallback(UploadTokenHandler.this));
			}
			return;
		}
		String key = "";
		// The key stored in LastModified is reused only while Category still holds this file's
		// MD5, so a changed file gets a new key.
		if (!TransferUtils.isBlank(record.getLastModified())
				&& record.getCategory().equals(etag_value)) {
			// key在服务器的名称
			key = record.getLastModified();
		} else {
			// 生成对应的key
			String ext = "";
			// Title is the path finalFile was built from. Example: Title "/sdcard/b.pdf" gives ext
			// ".pdf"; because the check uses the file name, a dot found only in a directory name
			// adds no extension.
			if (finalFile.getName().contains(".")) {
				ext = record.getTitle().substring(
						record.getTitle().lastIndexOf("."));
			}
			key = FileParams
					.getQiniuKey(FileTransferBroadcaster.getInstance()
							.getFolderTypeName(record.getSize()))
					+ ext;
			// LastModified and Category are set together, so the next attempt on identical content
			// reuses this key.
			record.setLastModified(key);
			record.setCategory(etag_value);
		}
		if (listener != null) {
			listener.onStart(record);
		} else {
			TransferRecordManager.getInstance().saveRecord(record);
		}
		// etag_key is the local file path; the put runs asynchronously and its outcome arrives in
		// UploadCompletionHandler.
		dispatcher.uploadManager.put(
				etag_key,
				key,
				token.uptoken,
				new UploadCompletionHandler(UploadTokenHandler.this, token),
				new UploadOptions(null, null, false,
						new UploadProgressHandler(UploadTokenHandler.this),
						new UploadCancellationChecker(UploadTokenHandler.this)));
	}

	public void onError() {
		record.setPriority(0);
		if (listener != null) {
			listener.onPause(record);
		} else {
			TransferRecordManager.getInstance().saveRecord(record);
		}

	}

}
