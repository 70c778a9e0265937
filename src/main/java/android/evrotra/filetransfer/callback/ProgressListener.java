package android.evrotra.filetransfer.callback;

/**
 * notes 监听上传进度接口
 */
public interface ProgressListener {

	/**
	 * Used by TransferRequester.uploadFilePath to report one upload's progress.
	 */
	public void onBegin();

	/**
	 * 传输进度回调，提供已完成进度
	 * @param percent 完成百分比
	 */
	public void onProgress(int percent);

	public void onEnd();
	
}
