package android.evrotra.filetransfer.task;

import com.qiniu.android.storage.UpCancellationSignal;

class UploadCancellationChecker implements UpCancellationSignal {
	final UploadTokenHandler parent;

	UploadCancellationChecker(UploadTokenHandler parent) {
		this.parent = parent;
	}

	/**
	 * While cancelled, every poll sets Height 2 and reports or saves a pause again, so onPause can
	 * fire repeatedly.
	 */
	public boolean isCancelled() {
		if (parent.dispatcher.cancelled) {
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
