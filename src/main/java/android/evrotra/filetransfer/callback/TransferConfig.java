/*
 * Supplies the transfer module's settings from its host: Android context, service class name,
 * requester, directory paths, key lookup and landmark values.
 */
package android.evrotra.filetransfer.callback;

import android.content.Context;

/**
 * notes 各种参数的配置
 */
public interface TransferConfig {

	//程序的上下文，context
	public Context getContext();

	//返回启动service的类名
	public String getServiceClasssName();
	
	public TransferRequester getRequestUtil();

	//获得文件目录路径
	public String getFileDirpath(Integer fileType, int paramType);

	public String getQINIUKey(String keyString);

	public String getlandmarkId();

	public String getlandmarkName();
	
}
