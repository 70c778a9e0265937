/*
 * Stores the logged-in user's profile fields in PrefUtil under fixed keys and reads them back with
 * defaults. saveUserInfo writes the full profile from a login result and sets isLogin to true.
 * saveUSerData overwrites only the editable subset, and each getter returns a fixed default for a
 * missing key.
 */
package cc.evrotra.online.bukalive.user;

import buka.tv.bean.UserInfo;
import buka.tv.utils.strings.StringUtil;
import buka.tv.utils.PrefUtil;

/**
 * 保存用户数据的工具
 * 
 */
public class UserUtil {
	//保存用户数据
	public static void saveUserInfo(UserInfo bean) {
		// Overwrites every stored field, so data from an earlier user does not remain except
		// "device", "where" and "whereId".
		UserUtil.saveTocken(bean.token);
		UserUtil.saveNickName(bean.user.user_nickname);
		// When phone_num is empty, the account name is stored as the phone value.
		if(StringUtil.isEmpty(bean.user.phone_num)){
			UserUtil.savePhone(bean.user.user_name);
		}else{
			UserUtil.savePhone(bean.user.phone_num);
		}
		UserUtil.saveUserId(bean.user.user_id);
		UserUtil.saveSex(bean.user.user_sex);
		UserUtil.saveIsLogin(true);
		UserUtil.saveUserName(bean.user.user_name);
		UserUtil.saveLvNum(bean.user.user_room_max_user_num);
		if(StringUtil.isEmpty(bean.user.user_avatar_url)){
			UserUtil.saveUserHeaderUrl("http://");
		}else{
			UserUtil.saveUserHeaderUrl(bean.user.user_avatar_url);
		}
		// Stores only whether the creator id is positive, not the id itself.
		UserUtil.saveIsSon(bean.user.user_create_id);
	}
	/**
	 * 更新用户信息需要要更新的数据
	 */
	public static void saveUSerData(UserInfo.UserData bean){
		saveNickName(bean.user_nickname);
		saveSex(bean.user_sex);
		// user_area is kept under the "whereId" key read by getWhereID.
		saveWhereId(bean.user_area);
		saveUserHeaderUrl(bean.user_avatar_url);
	}
	// ---------------------------------------------------------------

	public static void saveTocken(String tocken) {
		PrefUtil.putString("token", tocken);
	}

	public static String getToken() {
		return PrefUtil.getString("token", "");
	}
	public static void saveDivice(String divice){
		PrefUtil.putString("device", divice);
	}
	public static String getDivice(){
		return PrefUtil.getString("device", "");
	}
	public static void savePhone(String phone){
		PrefUtil.putString("phone_num", phone);
	}
	public static String getPhone(){
		return PrefUtil.getString("phone_num", "");
	}
	public static void saveNickName(String nick){
		PrefUtil.putString("nickname", nick);
	}
	public static String getNickName() {
		return PrefUtil.getString("nickname", "");
	}
	public static void saveUserHeaderUrl(String url) {
		PrefUtil.putString("user_avatar_url", url);
	}

	public static String getUserHeaderUrl() {
		return PrefUtil.getString("user_avatar_url", "http://");
	}
	public static void saveUserId(int userId) {
		PrefUtil.putInt("userId", userId);
	}
	public static int getUserId() {
		return PrefUtil.getInt("userId", 0);
	}

	public static void saveSex(int sex) {
		PrefUtil.putInt("sex", sex);
	}

	public static String getSex() {
		int sex= PrefUtil.getInt("sex", 0);
		// 0, which is also the default for an unsaved value, maps to 男; any other stored value
		// maps to 女.
		if(sex==0){
			return "男";
		}else{
			return "女";
		}
	}

	public static void saveUserName(String userName) {
		PrefUtil.putString("userName", userName);
	}

	public static String getUserName() {
		return PrefUtil.getString("userName", "");
	}
	public static void saveIsLogin(boolean isLogin){
		PrefUtil.putBoolean("isLogin", isLogin);
	}
	public static boolean isLogin(){
		return PrefUtil.getBoolean("isLogin", false);
	}
	public static void saveWhere(String where){
		PrefUtil.putString("where", where);
	}
	public static String getWhere() {
		return PrefUtil.getString("where", "");
	}
	public static void saveWhereId(int whereId){
		PrefUtil.putInt("whereId", whereId);
	}
	public static int getWhereID() {
		return PrefUtil.getInt("whereId", 0);
	}

    /**
     * 获取&保存房间默认人数（等级）
     * @param lvnum
     */
	public static void saveLvNum(int lvnum) {
		PrefUtil.putInt("user_room_max_user_num", lvnum);
	}
	public static int getLvNum(){
		return PrefUtil.getInt("user_room_max_user_num", 0);
	}

    public static void saveIsSon(int sonID){
        // Zero and negative ids are both stored as false.
        if(sonID > 0){
            PrefUtil.putBoolean("isSon", true);
        }else{
            PrefUtil.putBoolean("isSon", false);
        }
    }
    public static boolean getIsSon(){
        return PrefUtil.getBoolean("isSon", false);
    }
}
