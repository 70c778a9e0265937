/*
 * An engine log entry whose text, level and module number are set once in the constructor and are
 * read-only afterwards.
 */
package tv.buka.sdk.entity;

/**
 * 引擎日志
 */
public class Log {

    private String text;
    private int level;
    private int module;

    public Log(String text, int level, int module) {
        this.text = text;
        this.level = level;
        this.module = module;
    }

    public String getText() {
        return text;
    }

    public int getLevel() {
        return level;
    }

    public int getModule() {
        return module;
    }
}
