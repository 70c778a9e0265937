/*
 * Payment-check response: a success flag and message, plus an Entity with the order ids, the trade
 * number, the pay type and the bank amount.
 */
package cc.evrotra.online.function.bean;

/**
 * 订单的支付信息：success 为 "true" 时已付清，否则 entity 是第三方支付的数据（金额单位元）
 */
public class CheckOrderBean {
    public String success;
    public String message;
    public Entity entity;

    public static class Entity {
        public String orderId;
        public String orderNo;
        public String outTradeNo;
        public String payType;
        public String bankAmount;
    }
}
