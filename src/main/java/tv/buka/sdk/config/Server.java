/*
 * Lists five server kinds, each with a key string, a type of 1 or 2 and a list of server entries
 * set at runtime through setServer. Enum constants are single shared instances, so a list set on a
 * constant is seen by every caller until replaced.
 */
package tv.buka.sdk.config;

import java.util.ArrayList;

public enum Server {

    SESSION(1, "TCPSessionServers", 1), CHAT(2, "TCPReceiveChatServers", 1),
    USER_IN_OUT(3, "TCPReceiveUserServers", 1), SEND_SESSION("HTTPSendSessionServersV3", 2),
    SEND_CHAT("HTTPSendChatServersV3", 2);

    private int id;
    private String key;
    private int type;
    private ArrayList<tv.buka.sdk.jni.entity.Server> server;

    Server(int id, String key, int type) {
        setId(id);
        setKey(key);
        setType(type);
    }

    /**
     * Used by the two HTTP constants, so their id stays at its default of 0.
     */
    Server(String key, int type) {
        setKey(key);
        setType(type);
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public boolean isServer() {
        return this.server != null && this.server.size() > 0;
    }

    public ArrayList<tv.buka.sdk.jni.entity.Server> getServer() {
        return server;
    }

    public void setServer(ArrayList<tv.buka.sdk.jni.entity.Server> server) {
        this.server = server;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    private void setType(int type) {
        this.type = type;
    }

    // type 1 marks a TCP server, 2 an HTTP server
    public boolean isTcpServer() {
        return this.type == 1;
    }

    public String currentServer() {
        tv.buka.sdk.jni.entity.Server server = this.server.get(0);
        if(Integer.valueOf(server.getPort()) == 80) {
            return "http://" +server.getIp() + "/";
        } else {
            return "http://" +server.getIp() + ":" + server.getPort() + "/";
        }
    }
}
