/*
 * Holds a message, a string success flag and one coupon parameter string.
 */
package cc.evrotra.online.user.bean;

public class BeanCoupon {
	public String message;
	public String success;
	public Entity entity;

	public class Entity {
		public String couponParam;
	}
}
