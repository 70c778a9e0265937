/*
 * Order-confirmation response: success and message, plus an Entity whose isPayed flag decides
 * whether the nested OrderInfo trade id and pay type are still needed.
 */
package cc.evrotra.online.function.bean;

/**
 * 确认订单的结果：isPayed 为 "true" 时已用省币、余额付清，否则按 orderInfo 继续支付
 */
public class ConfirmOrderBean {
    public String success;
    public String message;
    public Entity entity;

    public static class Entity {
        public String isPayed;
        public OrderInfo orderInfo;
    }

    public static class OrderInfo {
        public String trxorderId;
        public String payType;
    }
}
