/*
 * Adds user identity fields (user id, login id, role, nickname, session id and a privilege string)
 * to the client fields handled by BaseBlock. It converts them to and from JSON and to a User bean.
 * The string constructor and json() use the same six key names, so the user keys that json()
 * writes can be read back by the string constructor. StreamBlock calls these constructors and
 * extends json() and bean() with its own fields.
 */
package tv.buka.sdk.entity.block;

import org.json.JSONException;
import org.json.JSONObject;

import tv.buka.sdk.entity.User;

public class UserBlock extends BaseBlock {
  private String userId;
  private String loginId;
  private int role;
  private String userNickname;
  private String sessionId;
  private String privilege;

  private final String KEY_USER_ID = "user_id";
  private final String KEY_LOGIN_ID = "login_id";
  private final String KEY_ROLE = "role";
  private final String KEY_USER_NICKNAME = "user_nickname";
  private final String KEY_SESSION_ID = "session_id";
  private final String KEY_PRIVILEGE= "privilege";

  /**
   * Passes the client fields to BaseBlock and stores the user fields as given, with no null
   * checks.
   */
  public UserBlock(int sdk,
                   int versionCode,
                   String device,
                   String os,
                   String sessionId,
                   String userId,
                   String loginId,
                   int role,
                   String userNickname,
                   String privilege) {
    super(sdk, versionCode, device, os);
    setSessionId(sessionId);
    setUserId(userId);
    setRole(role);
    setLoginId(loginId);
    setUserNickname(userNickname);
    setPrivilege(privilege);
  }

  /**
   * Each key is read only if present, so missing keys keep their defaults (null, or 0 for role). A
   * present key of the wrong type, e.g. role given as "admin", makes getInt throw; role is read
   * first, so none of the later keys are set.
   */
  public UserBlock(String json) {
    super(json);
    try {
      JSONObject jo = new JSONObject(json);
      if (jo.has(KEY_ROLE)) {
        setRole(jo.getInt(KEY_ROLE));
      }
      if (jo.has(KEY_USER_ID)) {
        setUserId(jo.getString(KEY_USER_ID));
      }
      if (jo.has(KEY_LOGIN_ID)) {
        setLoginId(jo.getString(KEY_LOGIN_ID));
      }
      if (jo.has(KEY_USER_NICKNAME)) {
        setUserNickname(jo.getString(KEY_USER_NICKNAME));
      }
      if (jo.has(KEY_SESSION_ID)) {
        setSessionId(jo.getString(KEY_SESSION_ID));
      }
      if (jo.has(KEY_PRIVILEGE)) {
        setPrivilege(jo.getString(KEY_PRIVILEGE));
      }
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  /**
   * With no explicit super call, BaseBlock's no-argument constructor runs, and the client fields
   * are not set here.
   */
  public UserBlock(String sessionId,
                   String userId,
                   String loginId,
                   int role,
                   String userNickname,
                   String privilege) {
    setSessionId(sessionId);
    setUserId(userId);
    setRole(role);
    setLoginId(loginId);
    setUserNickname(userNickname);
    setPrivilege(privilege);
  }

  /**
   * Builds a User from both the client and user fields; StreamBlock overrides this to return a
   * Stream.
   */
  public User bean() {
    return new User(getSdk(), getVersionCode(), getDevice(), getOs(), getSessionId(),
        getUserId(), getLoginId(), getRole(), getUserNickname(), getPrivilege());
  }

  /**
   * A null string field leaves no key in the result, because org.json's put removes a key given
   * null. role is always written, 0 included.
   */
  @Override
  public JSONObject json() {
    JSONObject jo = super.json();
    try {
      jo.put(KEY_USER_ID, getUserId());
      jo.put(KEY_ROLE, getRole());
      jo.put(KEY_USER_NICKNAME, getUserNickname());
      jo.put(KEY_LOGIN_ID, getLoginId());
      jo.put(KEY_SESSION_ID, getSessionId());
      jo.put(KEY_PRIVILEGE, getPrivilege());
    } catch (JSONException e) {
      e.printStackTrace();
    }
    return jo;
  }

  public String getUserId() {
    return userId;
  }

  public void setUserId(String user_id) {
    this.userId = user_id;
  }

  public String getLoginId() {
    return loginId;
  }

  public void setLoginId(String login_id) {
    this.loginId = login_id;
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

  public void setUserNickname(String user_nickname) {
    this.userNickname = user_nickname;
  }

  public String getSessionId() {
    return sessionId;
  }

  public void setSessionId(String session_id) {
    this.sessionId = session_id;
  }

  public String getPrivilege() {
    return privilege;
  }

  public void setPrivilege(String privilege) {
    this.privilege = privilege;
  }
}
