/*
 * Receives each Log that LogManager.onLogRecv passes to it.
 */
package tv.buka.sdk.listener;

import tv.buka.sdk.entity.Log;

/**
 * 日志监听接口
 */
public interface LogListener {
    void onLogRecv(Log log);
}
