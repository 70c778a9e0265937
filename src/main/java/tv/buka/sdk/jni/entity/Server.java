/*
 * Mutable holder for one server entry: an IP address, a main port and three further ports named
 * play, publish and speed. Each is set on its own with no checks, and only the IP and main port
 * have getters here.
 */
package tv.buka.sdk.jni.entity;

/**
 * 信令服务器地址，由 SignalJNI.SetServerList 交给原生层
 */
public class Server {

    private String ip;
    private int port;
    private int playPort;
    private int publishPort;
    private int speedPort;

    public String getIp() {
        return ip;
    }

    public void setIp(String ip) {
        this.ip = ip;
    }

    public int getPort() {
        return port;
    }

    public void setPort(int port) {
        this.port = port;
    }

    public void setPlayPort(int playPort) {
        this.playPort = playPort;
    }

    public void setPublishPort(int publishPort) {
        this.publishPort = publishPort;
    }

    public void setSpeedPort(int speedPort) {
        this.speedPort = speedPort;
    }
}
