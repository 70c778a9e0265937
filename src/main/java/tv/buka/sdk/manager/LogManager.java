/*
 * Converts each received LogBlock into a Log bean and forwards it to every registered LogListener.
 * No logs are stored. A single shared instance is reached through getInstance.
 */
package tv.buka.sdk.manager;

import tv.buka.sdk.entity.Log;
import tv.buka.sdk.entity.block.LogBlock;
import tv.buka.sdk.listener.LogListener;

/**
 * 日志管理器
 * <p/>
 * 包括日志内容的解析
 */
public class LogManager extends Manager<LogListener> {

    public static final LogManager getInstance() {
        return LogManager.LazyHolder.INSTANCE;
    }

    /**
     * The Log is built from the block and dispatched right away, with nothing kept.
     */
    public void logRecv(LogBlock block) {
        onLogRecv(block.bean());
    }

    public void onLogRecv(Log log) {
        for (int index = 0; index < mListenerList.size(); index++) {
            mListenerList.get(index).onLogRecv(log);
        }
    }

    private static class LazyHolder {
        private static final LogManager INSTANCE = new LogManager();
    }
}
