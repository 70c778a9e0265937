package android.evrotra.filetransfer.callback;

import android.evrotra.filetransfer.bean.FileToken;

/**
 * notes 下载token的监听接口
 */
public interface TokenListener {

	/**
	 * Token请求成功时回调，提供Token数据
	 * @param fileToken Token对象
	 */
	public void onTokenReceived(FileToken fileToken);
	
	/**
	 * Token请求失败时回调
	 */
	public void onError();
	
}
