/*
 * Two argument-free callbacks, one for gaining the connection and one for losing it.
 */
package tv.buka.sdk.listener;

/**
 * 连接状态监听接口
 */
public interface ConnectListener {
    void onConnected();

    void onDisconnected();
}
