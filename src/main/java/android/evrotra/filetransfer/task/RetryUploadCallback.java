/*
 * Receives the reply to the server notification that UploadCompletionHandler sends, reaching
 * record and listener through completionHandler.tokenHandler; each callback passes the record to
 * the listener, or without one updates and saves it itself.
 */
package android.evrotra.filetransfer.task;

import android.evrotra.filetransfer.callback.ProgressListener;
import android.evrotra.filetransfer.utils.TransferUtils;

class RetryUploadCallback implements ProgressListener {
	final UploadCompletionHandler completionHandler;

	RetryUploadCallback(UploadCompletionHandler completionHandler) {
		this.completionHandler = completionHandler;
	}

	public void onBegin() {
		if (completionHandler.tokenHandler.listener != null) {
			completionHandler.tokenHandler.listener
					.onSuccess(completionHandler.tokenHandler.record);
		} else {
			// Without a listener the record gets Height 4, the value queryGrouped sorts last, plus
			// a current-time Path, then is saved.
			completionHandler.tokenHandler.record
					.setHeight(4);
			completionHandler.tokenHandler.record.setPath(TransferUtils
					.getCurrentTime());
			TransferRecordManager.getInstance().saveRecord(
					completionHandler.tokenHandler.record);
		}
	}

	public void onEnd() {
		// Priority resets to 0 before either branch runs.
		completionHandler.tokenHandler.record
				.setPriority(0);
		if (completionHandler.tokenHandler.listener != null) {
			completionHandler.tokenHandler.listener
					.onPause(completionHandler.tokenHandler.record);
		} else {
			TransferRecordManager.getInstance().saveRecord(
					completionHandler.tokenHandler.record);
		}
	}

	public void onProgress(int progress) {
		// Stores the argument in Priority, then reports the record through onFailure with a null
		// error.
		completionHandler.tokenHandler.record.setPriority(progress);
		if (completionHandler.tokenHandler.listener != null) {
			completionHandler.tokenHandler.listener.onFailure(
					completionHandler.tokenHandler.record, null);
		} else {
			TransferRecordManager.getInstance().saveRecord(
					completionHandler.tokenHandler.record);
		}
	}
}
