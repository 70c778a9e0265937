package tv.buka.sdk.config;

/**
 * 调试属性管理器
 */
public class Debug {

    /**
     * 登录认证服务器内容检查
     */
    public static boolean debugUserLogin = false;
    /**
     * 登录认证服务器返回错误调试
     */
    public static boolean debugUserLoginError = false;

}
