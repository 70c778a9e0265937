/*
 * A room member's details: client sdk and version code, device, os, session, user and login ids,
 * role, nickname and privilege. They are set only in the constructor and read through getters.
 * Chat and Rpc extend it with their own fields.
 */
package tv.buka.sdk.entity;

/**
 * 房间成员
 */
public class User {

    private int sdk;
    private int versionCode;
    private String device;
    private String os;
    private String sessionId;
    private String userId;
    private String loginId;
    private int role;
    private String userNickname;
    private String privilege;

    /**
     * Chat and Rpc pass these same ten values in this order; several are adjacent Strings, so
     * swapped arguments still compile.
     */
    public User(int sdk, int versionCode, String device, String os, String sessionId, String userId, String loginId, int role, String userNickname, String privilege) {
        this.sdk = sdk;
        this.versionCode = versionCode;
        this.device = device;
        this.os = os;
        this.sessionId = sessionId;
        this.userId = userId;
        this.loginId = loginId;
        this.role = role;
        this.userNickname = userNickname;
        this.privilege = privilege;
    }

    public int getSdk() {
        return sdk;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public String getDevice() {
        return device;
    }

    public String getOs() {
        return os;
    }

    public String getSessionId() {
        return sessionId;
    }

    public String getUserId() {
        return userId;
    }

    public String getLoginId() {
        return loginId;
    }

    public int getRole() {
        return role;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public String getPrivilege() {
        return privilege;
    }
}
