/*
 * Plain holder for a response's success flag and message text, both kept as strings.
 */
package cc.evrotra.online.live.bean;

public class UploadFreeTimeBean {
	public String success;
	public String message;
}
