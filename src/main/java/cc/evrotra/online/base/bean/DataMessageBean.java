/*
 * Read-only holder for a response's success flag and message, both kept as strings.
 */
package cc.evrotra.online.base.bean;

/**
 * 返回值结果：success、message
 */
public class DataMessageBean {
    private String success;
    private String message;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
