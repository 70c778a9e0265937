/*
 * Holds a message, success flag, and money and coin values as strings.
 */
package cc.evrotra.online.user.bean;

public class BeanMyWallet {
	public String message;
	public String success;
	public Entity entity;

	public class Entity {
		public String money;
		public String coin;
	}
}
