package android.upedu.netutil.net;

/**
 * 参数的设定
 */
public class ParamsUtil {
    //请求超时时间
    public static final int TIMEOUT = 15000;
    //成功
    public static final int REQUEST_SUCCESS = 0;
    //失败
    public static final int REQUEST_FAILED = 1;

    //网络状态参数

    //错误
    public static final int FAILED = -1;
    //其他
    public static final int OTHER = -2;
    //无网络
    public static final int NET_FAILED = 0;
    //有网络
    public static final int NET_SUCCESS = 1;

    //Token相关参数

    //Token
    public static final int TOKEN = 500;
    //超时
    public static final int TOKENFLAG_TIMEOUT = 1;
    //其他地方登录
    public static final int TOKENFLAG_OTHERPHONE = 2;
    //修改密码
    public static final int TOKENFLAG_CHANGEPASSWORD = 3;

}
