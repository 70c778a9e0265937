/*
 * Second reply shape that holds only success and message strings, with no separate flag field as
 * BaseBean has.
 */
package android.upedu.netutil.base;

/**
 * 返回数据基类：success为"0"时成功，601/602/603为Token失效
 */
public class BaseBeanV2 {
    public String success;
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
