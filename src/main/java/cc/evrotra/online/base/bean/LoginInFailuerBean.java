/*
 * A response result for a failed login, carrying success and message strings.
 */
package cc.evrotra.online.base.bean;

/**
 * 返回值结果,登录失败
 */
public class LoginInFailuerBean {

    public String success;
    public String message;
}
