package android.evrotra.filetransfer.callback;

import android.evrotra.greendao.CacheRecord;

/**
 * notes 传输请求接口
 */
public interface TransferRequester {

	/**
	 * 获得指定key的下载token
	 * @param key 存储key
	 * @param tokenListener token状态监听
	 */
	public void getQINIUToken(String key, TokenListener tokenListener);

	/**
	 * 上传路径文件
	 * @param desDir 上传文件路径
	 * @param record 上传哪个文件 和参数的配置
	 */
	public void uploadFilePath(String desDir, CacheRecord record, ProgressListener progressListener);
	
}
