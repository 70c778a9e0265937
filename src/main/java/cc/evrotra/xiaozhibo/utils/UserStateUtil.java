/*
 * Reads the stored user id, channel id, name and free-login flag, and reads and writes the
 * upload-file flag. All values go through fixed keys on the SharedPreferencesUtil singleton, so
 * they are only as current as the last write to those keys.
 */
package cc.evrotra.xiaozhibo.utils;

public class UserStateUtil {
    public static String getUserId() {
        SharedPreferencesUtil mSpUtil = SharedPreferencesUtil.getInstance();
        return mSpUtil.spGetString("uid");
    }

    public static String getChannelId(){
        return SharedPreferencesUtil.getInstance().spGetString("channelID");
    }

    public static String getUserName() {

        return SharedPreferencesUtil.getInstance().spGetString("name");
    }

    public static boolean isFreeLogin(){
        return SharedPreferencesUtil.getInstance().spGetBoolean("isFreeLogin");
    }

    public static void setIsHaveUploadFile(String isHaveUploadFile) {
        SharedPreferencesUtil.getInstance().editPutString("isHaveUploadFile", isHaveUploadFile);
    }

    public static String getIsHaveUploadFile() {
        return SharedPreferencesUtil.getInstance().spGetString("isHaveUploadFile", "");
    }
}
