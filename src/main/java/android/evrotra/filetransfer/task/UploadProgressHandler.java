/*
 * Forwards Qiniu upload progress to the listener, scaled by the record's Description parsed as a
 * long; nothing is reported without a listener.
 */
package android.evrotra.filetransfer.task;

import com.qiniu.android.storage.UpProgressHandler;

class UploadProgressHandler implements UpProgressHandler {
	final UploadTokenHandler tokenHandler;

	UploadProgressHandler(UploadTokenHandler tokenHandler) {
		this.tokenHandler = tokenHandler;
	}

	public void progress(String key, double percent) {
		if (tokenHandler.listener != null) {
			// Example: Description "2000" with percent 1 reports 1980, not 2000.
			if (percent == 1) {
				percent = 0.99;//100%在真实回应服务器的时候在结束
			}
			long max = Long.valueOf(tokenHandler.record.getDescription());
			tokenHandler.listener.onProgress(tokenHandler.record, max * percent);
		}
	}
}
