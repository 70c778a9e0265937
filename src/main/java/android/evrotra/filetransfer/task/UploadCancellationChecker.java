package android.evrotra.filetransfer.task;

import com.qiniu.android.storage.UpCancellationSignal;

class UploadCancellationChecker implements UpCancellationSignal {
	final UploadTokenHandler parent;
	private boolean pauseReported;

	UploadCancellationChecker(UploadTokenHandler parent) {
		this.parent = parent;
	}

	/**
	 * Once cancelled, the first poll sets Height 2 and reports or saves the pause; later polls
	 * only return the cancelled state.
	 */
	public boolean isCancelled() {
		if (parent.dispatcher.cancelled && !pauseReported) {
			pauseReported = true;
			parent.record.setHeight(2);
			if (parent.listener != null) {
				parent.listener.onPause(parent.record);
			} else {
				TransferRecordManager.getInstance().saveRecord(parent.record);
			}
		}
		return parent.dispatcher.cancelled;
	}

}
