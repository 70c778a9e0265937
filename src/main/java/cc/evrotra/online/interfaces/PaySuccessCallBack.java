package cc.evrotra.online.interfaces;

/**- 支付回调 */
public interface PaySuccessCallBack {

    //支付成功
    void onPaySuccess();
    //失败
    void onFail();
}
