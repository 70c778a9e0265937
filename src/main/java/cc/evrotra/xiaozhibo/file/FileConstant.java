/*
 * Shared codes for list load states, transfer outcomes and list types, plus the broadcast action
 * sent after a record is saved with height 4.
 */
package cc.evrotra.xiaozhibo.file;

/**
 * 文件操作类常量类
 */
public class FileConstant {
	public static final int UPLOAD_FAIL = 5;// 文件上传失败
 	public static final int LOADING = 0; // 正在加载
	public static final int NO_FILE = 1; // 没有文件
	public static final int HAVE_FILE = 2; // 列表中有文件数据
	public static final int TRANSFER_FILE = 3; // 文件传输
	public static final int OPEN_FILE = 4; // 文件打开
	public static final int DOWNLOAD_FAIL = 6;// 文件下载失败
	/**
	 * These share the values 0 and 1 with LOADING and NO_FILE, so each code only means something
	 * within its own group.
	 */
	public static final int TYPE_UPLOAD = 0;// 上传列表
	public static final int TYPE_DOWNLOAD = 1;// 已下载列表
	public static final String FILE_UPDATE_BROADCAST = "file.update.broadcast";
	public static final int FORDER_TYPE = 1;// 文件夹
}
