/*
 * Builds the outgoing login request: the header from BaseBlock's defaults plus organization
 * cipher, user name, password, room id, nickname, role and an optional server group tag,
 * serialized by json(). It has no constructor that parses JSON, so it only serves for sending.
 */
package tv.buka.sdk.entity.block;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginBlock extends BaseBlock {

    private String organizationCipher;
    private String userName;
    private String userPwd;
    private String roomId;
    private String userNickname;
    private Integer userRole;
    private String serverGroupTag;

    private final String KEY_ORGANIZATION_CIPHER = "organization_cipher";
    private final String KEY_USER_NAME = "user_name";
    private final String KEY_USER_PWD = "user_pwd";
    private final String KEY_ROOM_ID = "room_id";
    private final String KEY_USER_ROLE = "user_role";
    private final String KEY_USER_NICKNAME = "user_nickname";
    private final String KEY_SERVER_GROUP_TAG = "server_group_tag";

    public LoginBlock(String organizationCipher, String userName, String userPwd, String roomId, String userNickname, Integer userRole, String serverGroupTag) {
        // The default parent constructor reads the Context saved by BukaSDK.init and the version
        // numbers from Config, so init must have run before any LoginBlock is built. The cipher
        // stored here is the argument, not the one BukaSDK keeps.
        super();
        setOrganizationCipher(organizationCipher);
        setUserName(userName);
        setUserPwd(userPwd);
        setRoomId(roomId);
        setUserNickname(userNickname);
        setUserRole(userRole);
        setServerGroupTag(serverGroupTag);
    }

    @Override
    public JSONObject json() {
        JSONObject jsonObject = super.json();
        try {
            jsonObject.put(KEY_ORGANIZATION_CIPHER, getOrganizationCipher());
            jsonObject.put(KEY_USER_NAME, getUserName());
            jsonObject.put(KEY_USER_PWD, getUserPwd());
            jsonObject.put(KEY_ROOM_ID, getRoomId());
            // userRole is an Integer; a null role is passed as a null object, which org.json
            // treats as removing the key, so it is left out like a null name or room id.
            jsonObject.put(KEY_USER_ROLE, getUserRole());
            jsonObject.put(KEY_USER_NICKNAME, getUserNickname());
            // The explicit check gives the same result as the null handling above: no
            // server_group_tag key when the tag is null.
            if(getServerGroupTag() != null) {
                jsonObject.put(KEY_SERVER_GROUP_TAG, getServerGroupTag());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return jsonObject;
    }

    public String getUserName() {
        return userName;
    }

    public void setUserName(String userName) {
        this.userName = userName;
    }

    public String getUserPwd() {
        return userPwd;
    }

    public void setUserPwd(String userPwd) {
        this.userPwd = userPwd;
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getUserNickname() {
        return userNickname;
    }

    public void setUserNickname(String userNickname) {
        this.userNickname = userNickname;
    }

    public Integer getUserRole() {
        return userRole;
    }

    public void setUserRole(Integer userRole) {
        this.userRole = userRole;
    }

    public String getOrganizationCipher() {
        return organizationCipher;
    }

    public void setOrganizationCipher(String organizationCipher) {
        this.organizationCipher = organizationCipher;
    }

    public String getServerGroupTag() {
        return serverGroupTag;
    }

    public void setServerGroupTag(String serverGroupTag) {
        this.serverGroupTag = serverGroupTag;
    }

}
