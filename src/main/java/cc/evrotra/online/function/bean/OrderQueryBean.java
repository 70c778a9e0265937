/*
 * Order-status response: success, message and an Entity holding the paySuccess flag.
 */
package cc.evrotra.online.function.bean;

/**
 * 订单状态，paySuccess 为 "1" 时已支付
 */
public class OrderQueryBean {
    public String success;
    public String message;
    public Entity entity;

    public static class Entity {
        public String paySuccess;
    }
}
