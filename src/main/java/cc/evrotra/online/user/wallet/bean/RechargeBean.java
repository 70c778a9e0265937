/*
 * Holds a recharge response: success flag, message, and an entity of order numbers, balance, pay
 * type and amount as strings.
 */
package cc.evrotra.online.user.wallet.bean;

/**
 * 充值bean
 */
public class RechargeBean{
	public Entity entity;
	public String message;
	public String success;

	public class Entity{
		public String orderNo;
		public String balance;
		public String orderId;
		public String payType;
		public String outTradeNo;
		public String bankAmount;
	}
}
