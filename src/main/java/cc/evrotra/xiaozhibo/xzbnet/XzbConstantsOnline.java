/*
 * Holds shared numeric codes and the server endpoints. SERVER_URL is read from the xzb.server
 * system property once, when the class loads, and every endpoint is that base plus a relative
 * path. So the property must be set before first use, and it should end with a slash.
 */
package cc.evrotra.xiaozhibo.xzbnet;

/**
 * Four endpoints (TOKEN_QINIU, CHECK_LIVESTATUS, UPLOAD_FILEURL, DOWNLOAD_FILE) are not final and
 * can be reassigned at runtime; the rest cannot. TIMEOUT is the per-attempt timeout in
 * milliseconds that XzbHttpUtils uses.
 */
public class XzbConstantsOnline {

    //加载成功
    public static final int SUCCESS = 200;

    //加载超时时间
    public static final int TIMEOUT = 1000 * 5;

    //Url为完整路径
    public static final int FULLURL = 0;

    //Web网络请求（加载网页数据）
    public static final int WEBCONTENT = 1;

    //加载其他异常
    public static final int OTHER = 400;

    //-1代表加载失败，主动终止程序
    public static final int FAILED = -1;

    //非UI线程刷新UI
    public static final int NET_FAILED = 0;
    /**
     * NET_FAILED and NET_SUCCESS share the values 0 and 1 with FULLURL and WEBCONTENT, so code
     * comparing them must know which set a value came from.
     */
    public static final int NET_SUCCESS = 1;

    //服务器图片地址
    public static final String SERVER_IMAGEURL="http://static.media.example";

    //真实外网地址，设置 xzb.server（Java 系统属性）可改为其他地址
    public static final String SERVER_URL=System.getProperty("xzb.server", "http://203.0.113.10:8028/");

    //私有七牛token
    public static String  TOKEN_QINIU = SERVER_URL + "eus/v1/uptoken";
    //判断服务器的直播状态
    public static String CHECK_LIVESTATUS = SERVER_URL + "eus/v1/liveStatus";
    //返回观看直播人直播的列表信息
    public static final String SHOW_LIVELIST = SERVER_URL + "eus/v1/showliveList";
    //获取同班同学的评论信息
    public static final String CLASSMATE_LIST = SERVER_URL + "eus/v1/getClassMateList";
    //老师结束直播
    public static final String STOP_LIVE = SERVER_URL + "eus/v1/teacherStopLive";
    //预约直播
    public static final String ORDER_LIVE = SERVER_URL + "eus/v1/orderLive";
    //文件上传地址
    public static String UPLOAD_FILEURL = SERVER_URL + "eus/v1/uploadFilePath";
    //文件下载地址
    public static String DOWNLOAD_FILE = SERVER_URL + "eus/v1/fileDownload";
    //推流地址（主播开播）
    public static final String PUSHER_URL = SERVER_URL + "eus/v1/pusherUrl";
    //主播直播状态（0 直播中，1 结束）
    public static final String CHANGE_LIVE_STATUS = SERVER_URL + "eus/v1/changeLiveStatus";
    //观众进入、退出直播间或回放
    public static final String ENTER_GROUP = SERVER_URL + "eus/v1/enterGroup";
    /**
     * Like the other endpoints, these are fixed when the class loads, so later changes to
     * xzb.server do not reach them.
     */
    public static final String QUIT_GROUP = SERVER_URL + "eus/v1/quitGroup";
}
