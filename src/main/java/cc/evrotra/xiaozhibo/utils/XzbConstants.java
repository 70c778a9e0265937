/*
 * Defines the string keys for passing teacher and course data in Bundles, plus the code strings
 * compared against server data: screen orientation, request success and course status. Codes are
 * Strings, so compare them with equals, not with ==.
 */
package cc.evrotra.xiaozhibo.utils;

/**
 * 小直播自用Bundle参数
 *
 */
public class XzbConstants {
    /**老师名字*/
    public static final String ANCHOR_NAME = "teacherName";
    /**老师头像*/
    public static final String ANCHOR_ICON = "teacherIcon";

    /** 老师电话 */
    public static final String ANCHOR_PHONE = "teacherPhone";

    public static final String ANCHOR_COMPANY = "teacherCompany";

    public static final String ANCHOR_COUESRNUMBER = "courseNumber";

    /**屏幕类型*/
    public static final String SCREEN_TYPE = "screentype";

    /**课程图片*/
    public static final String COURSE_IMG = "CourseImage";

    public static final String COURSE_ISOK = "isOk";

    // 课程ID
    public static final String COURSE_ID = "courseId";

    public static final String COURSE_PRICE = "price";

    public static final String COURSE_TIME = "time";

    public static final String FREE_TIME = "freeTime";
    // 竖屏
    public static final String SCREEN_PORTART = "1";

    // 横屏
    public static final String SCREEN_LANDSCAPE = "0";

    // 网络请求成功
    public static final String REQUEST_SUCCESS = "0";

    // 服务器返回课程状态 4表示老师直播中
    public static final String STATUS_TEACHERLIVE = "4";

    // 服务器返回课程状态 3表示在线直播中
    public static final String STATUS_ONLINE = "3";

    // 服务器返回课程状态 2表示等待直播
    public static final String STATUS_WAITBEGIN = "2";

    // 服务器返回课程状态 1表示结束直播
    public static final String STATUS_FINISH = "1";

    public static final int FILE_SELECT_CODE = 1001;

    /** 已经上传了文件 1 没有上传是0 */
    public final static String HAS_UPLOAD_FILE = "1";
    /**
     * Paired with HAS_UPLOAD_FILE as the two string values of the upload flag.
     */
    public final static String UNHAS_UPLOAD_FILE = "0";
}
