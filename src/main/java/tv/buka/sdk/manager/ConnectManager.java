package tv.buka.sdk.manager;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import tv.buka.sdk.BukaSDK;
import tv.buka.sdk.config.Config;
import tv.buka.sdk.config.Debug;
import tv.buka.sdk.config.Server;
import tv.buka.sdk.config.Url;
import tv.buka.sdk.entity.block.LoginBlock;
import tv.buka.sdk.entity.block.SessionBlock;
import tv.buka.sdk.jni.signal.SignalJNI;
import tv.buka.sdk.listener.ConnectListener;
import tv.buka.sdk.listener.NetWorkListener;
import tv.buka.sdk.utils.HttpUtils;
import tv.buka.sdk.utils.ResponseUtils;

/**
 * 连接管理器
 * <p/>
 * 包括SDK所有连接状态的变更管理
 */
public class ConnectManager extends Manager<ConnectListener> implements NetWorkListener {

    private final int TAG_REQUEST_SERVER = 1;
    private final int TAG_REQUEST_SDK = 2;

    private String roomId;
    private String sessionId;
    private String serverGroup;
    private String privilege;
    private JSONObject config;

    private Set<Integer> connectSet = new HashSet<>();
    private Set<Integer> subscribeSet = new HashSet<>();

    public static final ConnectManager getInstance() {
        return ConnectManager.LazyHolder.INSTANCE;
    }

    private ConnectManager() {
    }

    private boolean checkServer() {
        boolean result = false;
        Server[] servers = Server.values();
        result = true;
        for (int index = 0; index < servers.length; index++) {
            if (!servers[index].isServer()) {
                result = false;
                break;
            }
        }
        return result;
    }

    private void connectServer() {
        SignalJNI.getInstance().StartService();
        SignalJNI.getInstance().SetConnectOverTime(2);
        SignalJNI.getInstance().SetMaxMagBufSize(102400);
        SignalJNI.getInstance().SetKeepAliveTime(8);
        Server[] servers = Server.values();
        for (int index = 0; index < servers.length; index++) {
            Server s = servers[index];
            if (s.isTcpServer()) {
                SignalJNI.getInstance().SetServerList(s.getServer(), s.getId());
                SignalJNI.getInstance().CreateService(s.getId());
            }
        }
    }

    /**
     * 以默认权限连接
     *
     * @param token
     * @param loginId
     * @param password
     * @param userNickName
     * @param loginRole
     */
    public void connect(String token, String loginId, String password, String userNickName, int loginRole) {
        connect(token, loginId, password, userNickName, loginRole, null, null, null);
    }

    /**
     * 连接并配置SDK
     *
     * @param token
     * @param loginId
     * @param password
     * @param userNickName
     * @param loginRole
     * @param parameters
     */
    public void connect(String token, String loginId, String password, String userNickName, int loginRole, JSONObject parameters) {
        connect(token, loginId, password, userNickName, loginRole, null, parameters, null);
    }

    /**
     * 以其他分区连接，使用默认权限
     *
     * @param token
     * @param loginId
     * @param password
     * @param userNickName
     * @param loginRole
     * @param serverGroup
     */
    public void connect(String token, String loginId, String password, String userNickName, int loginRole, String serverGroup) {
        connect(token, loginId, password, userNickName, loginRole, null, null, serverGroup);
    }

    /**
     * 以指定权限连接并配置SDK
     *
     * @param token
     * @param loginId
     * @param password
     * @param userNickName
     * @param loginRole
     * @param privilege
     * @param parameters
     */
    public void connect(String token, String loginId, String password, String userNickName, int loginRole, String privilege, JSONObject parameters) {
        connect(token, loginId, password, userNickName, loginRole, privilege, parameters, null);
    }

    /**
     * 以指定权限和分区连接
     *
     * @param token
     * @param loginId
     * @param password
     * @param userNickName
     * @param privilege
     * @param loginRole
     * @param serverGroup
     */
    public void connect(String token, String loginId, String password, String userNickName, String privilege, int loginRole, String serverGroup) {
        connect(token, loginId, password, userNickName, loginRole, privilege, null, serverGroup);
    }

    /**
     * 完全连接
     *
     * @param token
     * @param loginId
     * @param password
     * @param userNickName
     * @param loginRole
     * @param privilege
     * @param parameters
     * @param serverGroup
     */
    public void connect(String token, String loginId, String password, String userNickName, int loginRole, String privilege, JSONObject parameters, String serverGroup) {
        if (connectSet.size() > 0) {
            disconnect();
        }

        if (serverGroup != null) {
            this.setServerGroup(serverGroup);
        } else {
            this.setServerGroup(Config.getInstance().defaultServerGroup());
        }

        UserManager.getInstance().setPrivilege(privilege);
        UserManager.getInstance().setLoginId(loginId);

        this.config = parameters;

        LoginBlock login = new LoginBlock(BukaSDK.getInstance().getOrganizationCipher(), loginId, password, token, userNickName, loginRole, serverGroup);
        HttpUtils.startPostAsyncRequest(Url.getInstance().sdk(), login.json().toString(), TAG_REQUEST_SDK, this);
    }

    public void disconnect() {
        Server[] servers = Server.values();
        for (int index = 0; index < servers.length; index++) {
            if (servers[index].isTcpServer()) {
                SignalJNI.getInstance().CloseService(servers[index].getId());
            }
        }

        if (connectSet.size() > 0) {
            for (int index = 0; index < mListenerList.size(); index++) {
                mListenerList.get(index).onDisconnected();
            }
        }

        SignalJNI.getInstance().StopService();

        UserManager.getInstance().logout();

        subscribeSet.clear();
        connectSet.clear();

        this.setSessionId(null);
    }

    public boolean isConnect() {
        boolean result = false;
        if (this.getSessionId() != null) {
            result = true;
        }
        return result;
    }

    public void onConnectSuccess(int serverType, SessionBlock block) {
        subscribeSet.add(serverType);
        if (serverType == Server.SESSION.getId()) {
            this.setSessionId(block.getSessionId());
            UserManager.getInstance().login();
        }

        if (subscribeSet.size() == connectSet.size()) {
            for (int index = 0; index < mListenerList.size(); index++) {
                mListenerList.get(index).onConnected();
            }
        }
    }

    public void onConnectStatusChanged(int serverType, int status, String ip, int port) {
        if (status == 0) {
            this.connectSet.add(serverType);

            byte[] tlv = PackageManager.getInstance().writeTCPTlv('\u0001', this.getRoomId());
            PackageManager.getInstance().sendPackage(serverType, tlv);
        }

        if (status == -1) {
            SignalJNI.getInstance().CloseService(serverType);
            connectSet.remove(serverType);
            subscribeSet.remove(serverType);
            SignalJNI.getInstance().CreateService(serverType);
        }
    }

    @Override
    public void requestDidSuccess(String response, int tag) {
        if (ResponseUtils.isSuccessStr(response)) {
            if (tag == TAG_REQUEST_SERVER) {
                JSONObject serverJSONObject = ResponseUtils.getJSONObjectData(response);
                this.executeConnectConfig(serverJSONObject);
            } else if (tag == TAG_REQUEST_SDK) {
                JSONObject jsonObject = ResponseUtils.getJSONObject(response);
                try {
                    String userId = jsonObject.getString("user_id");
                    String roomId = jsonObject.getString("room_id");
                    int role = jsonObject.getInt("user_role");
                    String nickName = jsonObject.getString("user_nickname");

                    this.setRoomId(roomId);

                    UserManager.getInstance().setRole(role);
                    UserManager.getInstance().setUserNickname(nickName);
                    UserManager.getInstance().setUserId(userId);
                    MediaManager.getInstance().setUserId(userId);

                    if (!checkServer()) {
                        if (config != null) {
                            executeConnectConfig(config);
                        } else {
                            String getServerGroupUrl = null;
                            if (jsonObject.has("server_group_url")) {
                                getServerGroupUrl = jsonObject.getString("server_group_url");
                            }
                            if (getServerGroupUrl == null) getServerGroupUrl = Url.getInstance().server(BukaSDK.getInstance().getOrganizationCipher());
                            HttpUtils.startGetAsyncRequest(getServerGroupUrl, TAG_REQUEST_SERVER, this);
                        }
                    } else {
                        connectServer();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    UserManager.getInstance().onUserLoginError();
                }
            }
        } else {
            if (Debug.debugUserLoginError) {
                Log.e("buka", "ConnectManager-requestDidSuccess:" + tag + ":::" + response);
            }
            UserManager.getInstance().onUserLoginError();
        }
    }

    private void executeConnectConfig(JSONObject serverJSONObject) {
        try {
            Server[] servers = Server.values();
            for (int i = 0; i < servers.length; i++) {
                Server s = servers[i];
                JSONArray jsonArr = serverJSONObject.getJSONArray(s.getKey());

                ArrayList<tv.buka.sdk.jni.entity.Server> serverList = new ArrayList<>();
                for (int index = 0; index < jsonArr.length(); index++) {
                    JSONObject jsonItem = jsonArr.getJSONObject(index);
                    tv.buka.sdk.jni.entity.Server serverItem = new tv.buka.sdk.jni.entity.Server();
                    serverItem.setIp(jsonItem.getString("IP"));
                    if (jsonItem.has("Port")) {
                        serverItem.setPort(jsonItem.getInt("Port"));
                    }
                    if (jsonItem.has("PlayPort")) {
                        serverItem.setPlayPort(jsonItem.getInt("PlayPort"));
                    }
                    if (jsonItem.has("PublishPort")) {
                        serverItem.setPublishPort(jsonItem.getInt("PublishPort"));
                    }
                    if (jsonItem.has("C2S")) {
                        serverItem.setSpeedPort(jsonItem.getInt("C2S"));
                    }
                    serverList.add(serverItem);
                }
                s.setServer(serverList);
            }
            connectServer();
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void requestDidFailed(int tag) {
        if (Debug.debugUserLoginError) {
            Log.e("buka", "ConnectManager-requestDidFailed:" + tag);
        }

        if (tag == TAG_REQUEST_SERVER || tag == TAG_REQUEST_SDK) {
            UserManager.getInstance().onUserLoginError();
        }
    }

    public String getRoomId() {
        return roomId;
    }

    public void setRoomId(String roomId) {
        this.roomId = roomId;
    }

    public String getSessionId() {
        return sessionId;
    }

    public void setSessionId(String sessionId) {
        this.sessionId = sessionId;
    }

    public String getServerGroup() {
        return serverGroup;
    }

    public void setServerGroup(String serverGroup) {
        this.serverGroup = serverGroup;
    }

    public String getPrivilege() {
        return privilege;
    }

    public void setPrivilege(String privilege) {
        this.privilege = privilege;
    }

    private static class LazyHolder {
        private static final ConnectManager INSTANCE = new ConnectManager();
    }
}
