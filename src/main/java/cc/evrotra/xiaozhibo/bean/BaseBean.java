/*
 * Common status and message fields of live module responses, public and also readable through
 * getters.
 */
package cc.evrotra.xiaozhibo.bean;

/**
 * 小直播接口返回的公共部分
 */
public class BaseBean {
    public String success;
    public String message;

    public String getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }
}
