/*
 * Holds a password-reset reply from the server as a string success flag and message text.
 */
package cc.evrotra.online.setting.bean;

/**
 * 重置密码bean
 */
public class ResetPasswordBean{
	public String message;
	public String success;
}
