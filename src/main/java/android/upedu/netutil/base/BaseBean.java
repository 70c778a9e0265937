/*
 * Common fields of a server reply, filled by JSON mapping. success and flag stay strings, so
 * callers compare text.
 */
package android.upedu.netutil.base;

/**
 * 返回数据基类：success为"true"时成功，flag为Token失效标识
 */
public class BaseBean {
    public String success;
    public String flag;
    public String message;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
