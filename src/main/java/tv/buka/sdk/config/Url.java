/*
 * Builds HTTP endpoint strings from a lazily created singleton. SDK-level paths sit on sdkHost,
 * room, stream and RPC paths on Server.SEND_SESSION's current server, and chat paths on
 * Server.SEND_CHAT's. Query values are appended exactly as given, with no encoding.
 */
package tv.buka.sdk.config;

/**
 * 服务器地址
 * <p/>
 * SDK服务器的主机取自系统属性 buka.sdk.host（只读一次），房间内的请求发往服务器列表中的主机。
 */
public class Url {

    private static Url instance;

    private final String sdkHost;

    private Url() {
        // Uses "sdk.example" when the property is unset; the result ends in "/", so paths are
        // appended with no leading slash.
        sdkHost = "http://" + System.getProperty("buka.sdk.host", "sdk.example") + "/";
    }

    public static Url getInstance() {
        if (instance == null) {
            instance = new Url();
        }
        return instance;
    }

    public String sdk() {
        return sdkHost + "sdk/login";
    }

    public String server(String cipher) {
        return sdkHost + "sdk/server?organization_cipher=" + cipher;
    }

    public String udpPub() {
        return sdkHost + "sdk/udp_pub";
    }

    public String udpSub() {
        return sdkHost + "sdk/udp_sub";
    }

    public String login(String roomId, String sessionId, String cipher) {
        // room already adds "?room_id=…&session_id=…", so the extra parameter starts with "&";
        // e.g. room r1, session s1, cipher c gives
        // <server>room/login?room_id=r1&session_id=s1&organization_cipher=c.
        return room("room/login", roomId, sessionId) + "&organization_cipher=" + cipher;
    }

    public String userUpdate(String roomId, String sessionId) {
        return room("room/user_update", roomId, sessionId);
    }

    public String chatUnicast(String toId) {
        // The current server is read on each call, so the URL points at whichever server is
        // current when it is built.
        return Server.SEND_CHAT.currentServer() + "chat/unicast?receiver_id=" + toId;
    }

    public String chatBroadcast(String roomId) {
        return Server.SEND_CHAT.currentServer() + "chat/broadcast?room_id=" + roomId;
    }

    public String rpcUnicast(String toSessionId) {
        return Server.SEND_SESSION.currentServer() + "rpc/unicast?receiver_id=" + toSessionId;
    }

    public String rpcBroadcast(String roomId) {
        return Server.SEND_SESSION.currentServer() + "rpc/broadcast?room_id=" + roomId;
    }

    public String createStream(String roomId, String sessionId, String streamId) {
        return room("stream/create", roomId, sessionId) + "&stream_id=" + streamId;
    }

    public String deleteStream(String roomId, String sessionId, String streamId) {
        return room("stream/delete", roomId, sessionId) + "&stream_id=" + streamId;
    }

    /**
     * The shared prefix for room-scoped calls, all sent to the session server.
     */
    private String room(String path, String roomId, String sessionId) {
        return Server.SEND_SESSION.currentServer() + path + "?room_id=" + roomId + "&session_id=" + sessionId;
    }
}
