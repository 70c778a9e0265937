/*
 * Holds an app-update reply, made of a string success flag, a message, and an entity with version
 * number, description, add time, id and download URL.
 */
package cc.evrotra.online.setting.bean;

public class UpdataAppBean {
	public String success;
	public Entity entity;
	public String message;
	public class Entity{
		public String kType;
		public String versionNo;
		public String depict;
		public String addTime;
		public String id;
		public String downloadUrl;
	}
}
