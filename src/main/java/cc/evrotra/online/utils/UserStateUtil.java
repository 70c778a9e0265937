package cc.evrotra.online.utils;

/**
 * 登录用户的状态，存于 SharedPreferencesUtil
 */
public class UserStateUtil {

    public static String getUserId() {
        return SharedPreferencesUtil.getInstance().spGetString("uid");
    }

    public static String getUserName() {
        return SharedPreferencesUtil.getInstance().spGetString("name");
    }

    public static boolean isLogined() {
        return !StringUtil.isEmpty(getUserId());
    }
}
