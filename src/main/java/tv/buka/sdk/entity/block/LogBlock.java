/*
 * Holds a log's text, level and module, and turns them into a Log through bean().
 */
package tv.buka.sdk.entity.block;

import tv.buka.sdk.entity.Log;

/**
 * 引擎告警日志；size 是原生层文本的字节数，Java 字符串自带长度，不另存。
 */
public class LogBlock {

    private String text;
    private int level;
    private int module;

    public LogBlock(String text, int level, int module, int size) {
        this.text = text;
        this.level = level;
        this.module = module;
    }

    public Log bean() {
        // Each call makes a new Log with the same three values.
        return new Log(text, level, module);
    }
}
