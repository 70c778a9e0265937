/*
 * Holds the local user's identity and login state, plus the room's user list that server pushes
 * keep in sync. login posts the local identity and, on a successful reply, rebuilds the user list,
 * loads the room's streams into MediaManager, stores the server timestamp and fires
 * onUserLoginSuccess; userIn, userOut, userChanged and userNumChanged apply later pushes and
 * notify listeners. Users are matched by numeric userId when adding or changing, and by sessionId
 * when removing. The identity fields are read into the login block and into RPCManager's blocks,
 * so they need setting before login is called.
 */
package tv.buka.sdk.manager;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import tv.buka.sdk.BukaSDK;
import tv.buka.sdk.config.Url;
import tv.buka.sdk.entity.Stream;
import tv.buka.sdk.entity.User;
import tv.buka.sdk.entity.block.NumBlock;
import tv.buka.sdk.entity.block.SessionBlock;
import tv.buka.sdk.entity.block.StreamBlock;
import tv.buka.sdk.entity.block.UserBlock;
import tv.buka.sdk.listener.NetWorkListener;
import tv.buka.sdk.listener.UserListener;
import tv.buka.sdk.utils.HttpUtils;
import tv.buka.sdk.utils.ResponseUtils;

public class UserManager extends Manager<UserListener> {

	private ArrayList<User> userArrValue = new ArrayList<User>();
	/**
	 * Set by a successful login reply and cleared by logout; isLogin also needs a live connection.
	 */
	private boolean isLoginValue = false;
	private String userId;// 用户不重复id
	private String loginId;// 登录id
	/**
	 * Server time from the login reply, normalized to 13 digits as described in login.
	 */
	private long timestamp;// 当前时间戳
	private int role;
	private String userNickname;
	private String privilege;

	private static class LazyHolder {
		private static final UserManager INSTANCE = new UserManager();
	}

	public static final UserManager getInstance() {
		return LazyHolder.INSTANCE;
	}

	public boolean isLogin() {
		// Both the local flag and ConnectManager's connection must hold, so a dropped connection
		// reads as logged out without clearing the flag.
		return isLoginValue && ConnectManager.getInstance().isConnect();
	}

	/**
	 * 登陆服务器
	 * 
	 */
	boolean login() {
		// Needs a session id from ConnectManager first; the return value only says whether the
		// request was sent, and the outcome arrives through onUserLoginSuccess or
		// onUserLoginError.
		if (ConnectManager.getInstance().getSessionId() == null) {
			BukaSDK.errorLog("UserManager:请先调用ConnectManager.connect()方法");
			return false;
		}

		String s = ConnectManager.getInstance().getSessionId();
		if (!ConnectManager.getInstance().isConnect() || s == null) {
			return false;
		} else {
			final UserBlock loginBlock = new UserBlock(ConnectManager
					.getInstance().getSessionId(), getUserId(), getLoginId(),
					getRole(), getUserNickname(), getPrivilege());
			HttpUtils.startPostAsyncRequest(Url.getInstance().login(
					ConnectManager.getInstance().getRoomId(),
					ConnectManager.getInstance().getSessionId(),
					BukaSDK.getInstance().getOrganizationCipher()), loginBlock
					.json().toString(), 0, new NetWorkListener() {
				@Override
				public void requestDidSuccess(String result, int id) {
					// A reply that fails ResponseUtils.isSuccessStr fires onUserLoginError and
					// leaves the user list and login flag untouched.
					if (!ResponseUtils.isSuccessStr(result)) {
						onUserLoginError();
						BukaSDK.errorLog("UserManager:sdk登录失败");
					} else {
						// The list is rebuilt from scratch: cleared, flagged as logged in, then
						// seeded with the local user, so a server entry with the same userId is
						// later skipped by addUser.
						clearUserArr();
						setLoginValue(true);
						replaceUser(loginBlock.bean());

						JSONObject data = ResponseUtils
								.getJSONObjectData(result);
						try {
							// A JSON null serializes as "null", so that string is treated as a
							// missing list; empty entries inside the list are skipped.
							if (data.has("user_list")
									&& data.get("user_list") != null
									&& !data.get("user_list").toString()
											.equals("null")) {
								JSONArray userList = data
										.getJSONArray("user_list");
								for (int i = 0; i < userList.length(); i++) {
									String userSt = userList.getString(i);
									if (userSt == null
											|| userSt.length() == 0) {
										continue;
									}
									UserBlock userBlock = new UserBlock(userSt);
									User user = userBlock.bean();

									// 增加新的成员到房间
									boolean addSuccess = addUser(user);
									if (addSuccess) {
										onUserIn(user);
									}
								}
							}
							// Fires once after the list is loaded, even when user_list was absent.
							onUserChanged();
							// Streams go to MediaManager; onStreamCreated fires for each one
							// actually added, and onStreamChanged fires once at the end only if at
							// least one was added.
							boolean newStream = false;
							if (data.has("stream_list")
									&& data.get("stream_list") != null
									&& !data.get("stream_list").toString()
											.equals("null")) {
								JSONArray streamArray = data
										.getJSONArray("stream_list");

								for (int i = 0; i < streamArray.length(); i++) {
									String streamStr = streamArray.getString(i);
									if (streamStr == null
											|| streamStr.length() == 0) {
										continue;
									}
									StreamBlock streamBlock = new StreamBlock(
											streamStr);
									Stream stream = streamBlock.bean();

									boolean success = MediaManager
											.getInstance().addStream(stream);
									if (success) {
										newStream = true;
										MediaManager.getInstance()
												.onStreamCreated(stream);
									}
								}
								if (newStream) {
									MediaManager.getInstance()
											.onStreamChanged();
								}

							}
							// Pads or cuts the value to 13 digits: "123456789" becomes
							// 1234567890000 and "12345678901234" becomes 1234567890123, while an
							// empty value uses the device clock.
							if (data.has("timestamp")) {
								String d = data.getString("timestamp");
								if (d == null || d.length() == 0) {
									setTimestamp(
											System.currentTimeMillis());
								} else if (d.length() <= 12) {
									// 补足到13位毫秒时间戳
									while (d.length() < 13) {
										d = d + "0";
									}
									setTimestamp(
											Long.valueOf(d
													.substring(0, 13)));
								} else {
									setTimestamp(
											Long.valueOf(d
													.substring(0, 13)));
								}
							}
							// Reached only when parsing completes; a JSONException is logged
							// instead, leaving the login flag set with neither a success nor an
							// error event.
							onUserLoginSuccess();

						} catch (JSONException e) {
							BukaSDK.errorLog("错误已经处理，" + e.getMessage());
						}
					}
				}

				@Override
				public void requestDidFailed(int id) {
					onUserLoginError();
				}
			});
			return true;
		}
	}

	/**
	 * 修改用户信息
	 * 
	 * @param user
	 */
	public boolean update(final User user) {
		// Only role, nickname and privilege may change; the user must carry the current session id
		// and the same loginId and userId as the local identity.
		if (!getInstance().isLogin()) {
			BukaSDK.errorLog("UserManager:请先调用ConnectManager.connect()方法");
			return false;
		}
		if (user.getSessionId() == null
				|| !user.getSessionId().equals(
						ConnectManager.getInstance().getSessionId())) {
			BukaSDK.errorLog("UserManager:只能修改自己的用户信息");
			return false;
		}
		if (!user.getLoginId().equals(getInstance().getLoginId())
				|| !user.getUserId().equals(getInstance().getUserId())) {
			BukaSDK.errorLog("UserManager:loginId、userId不可修改");
			return false;
		}
		final UserBlock info = new UserBlock(ConnectManager.getInstance()
				.getSessionId(), getInstance().getUserId(), getInstance()
				.getLoginId(), user.getRole(), user.getUserNickname(),
				user.getPrivilege());
		HttpUtils.startPostAsyncRequest(Url.getInstance().userUpdate(
				ConnectManager.getInstance().getRoomId(),
				ConnectManager.getInstance().getSessionId()), info.json()
				.toString(), 0, new NetWorkListener() {

			@Override
			public void requestDidSuccess(String result, int id) {
				if (!ResponseUtils.isSuccessStr(result)) {
					BukaSDK.errorLog("UserManager:修改用户信息失败");
				} else {
					// Local fields change only after the server accepts the update; the matching
					// entry in the user list is not touched here.
					getInstance().setPrivilege(user.getPrivilege());
					getInstance().setRole(user.getRole());
					getInstance().setUserNickname(user.getUserNickname());
				}
			}

			@Override
			public void requestDidFailed(int id) {
				BukaSDK.errorLog("UserManager:修改用户信息失败");
			}
		});
		return true;
	}

	/**
	 * 退出房间
	 * 
	 */
	public void logout() {
		// Only clears the flag; the user list keeps its entries until the next login clears it.
		setLoginValue(false);
	}

	/**
	 * 服务器推送退出房间
	 * 
	 * @return
	 */
	public boolean userOut(SessionBlock sessionBlock) {
		// Removes the first entry with this session id; listeners hear nothing when none matches.
		User user = removeUser(sessionBlock.getSessionId());
		if (user != null) {
			onUserOut(user);
			onUserChanged();
			return true;
		} else {
			return false;
		}

	}

	/**
	 * 服务器推送用户进入房间
	 * 
	 * @return
	 */
	public boolean userIn(UserBlock userBlock) {
		User user = userBlock.bean();
		// The same userId arriving from a different session fires onUserOff and is not added to
		// the list.
		if (Long.valueOf(user.getUserId()).intValue() == Long.valueOf(
				getInstance().getUserId()).intValue()
				&& !user.getSessionId().equals(
						ConnectManager.getInstance().getSessionId())) {
			onUserOff();
			return false;
		} else {
			boolean addSuccess = addUser(user);
			if (addSuccess) {
				onUserIn(user);
				onUserChanged();
				return true;
			} else {
				return false;
			}
		}
	}

	/**
	 * 服务器推送用户信息改变
	 * 
	 * @return
	 */
	public boolean userChanged(UserBlock userBlock) {
		if (changeUser(userBlock.bean())) {
			onUserChanged();
			return true;
		} else {
			return false;
		}
	}

	/**
	 * 服务器推送在线人数改变
	 * 
	 * @return
	 */
	public boolean userNumChanged(NumBlock numBlock) {
		// Only forwards the count to listeners; the user list is not changed, and the result is
		// always true.
		onUserNumChanged(numBlock.getNumUser());
		return true;
	}

	/**
	 * 清除用户列表
	 */
	final void clearUserArr() {
		getUserArr().clear();
	}

	/**
	 * 获取当前用户列表
	 * 
	 * @return
	 */
	public List<User> getUserArr() {
		return userArrValue;
	}

	/**
	 * 增加一个用户到数组
	 * 
	 * @param user
	 * @return
	 */
	public boolean addUser(User user) {
		// userIds are parsed as long and compared by their low 32 bits, so a non-numeric id throws
		// NumberFormatException; a duplicate returns false and leaves the existing entry in place.
		boolean isExist = false;
		for (User u : getUserArr()) {
			if (Long.valueOf(u.getUserId()).intValue() == Long.valueOf(
					user.getUserId()).intValue()) {
				isExist = true;
				break;
			}
		}
		if (!isExist) {
			userArrValue.add(user);
			return true;
		}
		return false;
	}

	/**
	 * 用新用户替换已有数据
	 * 
	 * @param user
	 * @return
	 */
	public boolean replaceUser(User user) {
		// Returns true even when addUser skips the user because another entry already holds its
		// userId.
		removeUser(user.getSessionId());
		addUser(user);
		return true;
	}

	/**
	 * 改变用户
	 * 
	 * @param user
	 * @return
	 */
	public boolean changeUser(User user) {
		boolean result = false;
		// Replaces the first entry with the same userId in place, keeping its position; returns
		// false when none matches.
		for (int i = 0; i < getUserArr().size(); i++) {
			User u = userArrValue.get(i);
			if (u != null
					&& Long.valueOf(u.getUserId()).intValue() == Long.valueOf(
							user.getUserId()).intValue()) {
				userArrValue.remove(i);
				userArrValue.add(i, user);
				result = true;
				break;
			}
		}
		return result;
	}

	/**
	 * 在用户列表中移除用户
	 * 
	 * @param sessionId
	 * @return
	 */
	public User removeUser(String sessionId) {
		for (int i = 0; i < getUserArr().size(); i++) {
			User user = (User) getUserArr().get(i);
			// A null sessionId never matches, so the method returns null for it.
			if (user != null && sessionId != null
					&& sessionId.equals(user.getSessionId())) {
				return getUserArr().remove(i);
			}
		}
		return null;
	}

	public void onUserLoginSuccess() {
		// Listeners are called in list order, by index over the shared listener list; the other
		// dispatchers below follow the same pattern.
		if (mListenerList.isEmpty())
			return;
		for (int i = 0; i < mListenerList.size(); ++i) {
			mListenerList.get(i).onUserLoginSuccess();
		}
	}

	public void onUserLoginError() {
		if (mListenerList.isEmpty())
			return;
		for (int i = 0; i < mListenerList.size(); ++i) {
			mListenerList.get(i).onUserLoginError();
		}
	}

	public void onUserNumChanged(int num) {
		if (mListenerList.isEmpty())
			return;
		for (int i = 0; i < mListenerList.size(); ++i) {
			mListenerList.get(i).onUserNumChanged(num);
		}
	}

	public void onUserChanged() {
		if (mListenerList.isEmpty())
			return;
		for (int i = 0; i < mListenerList.size(); ++i) {
			mListenerList.get(i).onUserChanged();
		}
	}

	public void onUserOff() {
		if (mListenerList.isEmpty())
			return;
		for (int i = 0; i < mListenerList.size(); ++i) {
			mListenerList.get(i).onUserOff();
		}
	}

	public void onUserIn(User user) {
		if (mListenerList.isEmpty())
			return;
		for (int i = 0; i < mListenerList.size(); ++i) {
			mListenerList.get(i).onUserIn(user);
		}
	}

	public void onUserOut(User user) {
		if (mListenerList.isEmpty())
			return;
		for (int i = 0; i < mListenerList.size(); ++i) {
			mListenerList.get(i).onUserOut(user);
		}
	}

	public ArrayList<User> getUserArrValue() {
		return userArrValue;
	}

	public void setUserArrValue(ArrayList<User> userArrValue) {
		// Swaps the list reference, so lists fetched earlier through getUserArr no longer see
		// later changes.
		this.userArrValue = userArrValue;
	}

	public String getUserId() {
		return userId;
	}

	public void setUserId(String userId) {
		this.userId = userId;
	}

	public String getLoginId() {
		return loginId;
	}

	public void setLoginId(String loginId) {
		this.loginId = loginId;
	}

	public long getTimestamp() {
		return timestamp;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}

	public int getRole() {
		return role;
	}

	public void setRole(int role) {
		this.role = role;
	}

	public String getUserNickname() {
		return userNickname;
	}

	public void setUserNickname(String userNickname) {
		this.userNickname = userNickname;
	}

	public boolean isLoginValue() {
		return isLoginValue;
	}

	public void setLoginValue(boolean isLoginValue) {
		this.isLoginValue = isLoginValue;
	}

	public String getPrivilege() {
		return privilege;
	}

	public void setPrivilege(String privilege) {
		this.privilege = privilege;
	}
}
