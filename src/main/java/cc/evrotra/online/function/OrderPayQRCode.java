/*
 * Activity that reads a user id, order id and pay type from the launching intent and asks the
 * server to check the order. If the order is already paid it closes; otherwise it starts an Alipay
 * or WeChat payment through BeeCloud, with the amount in fen. A single BeeCloud callback handles
 * the payment result on the UI thread. On success it sends a pay-success request built from the
 * checked order in bean, and closes the screen once the server confirms.
 */
package cc.evrotra.online.function;

import android.view.View;
import android.widget.Toast;

import cc.evrotra.online.base.TitleBaseActivity;
import cc.evrotra.online.function.bean.CheckOrderBean;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import java.util.Map;

public class OrderPayQRCode extends TitleBaseActivity {

    private String payType;
    private String orderId;
    /**
     * Replaced by the server's check result in onSuccess. getSuccessRequestVO reads its entity, so
     * the check must finish before any payment result is handled.
     */
    CheckOrderBean bean = new CheckOrderBean();
    /**
     * Rebuilt on every SUCCESS payment result, together with callBack, just before it is sent.
     */
    RequestVO requestVO;
    private RequestVO requestVO1;
    DataCallBack<PaySuccess> callBack;
    /**
     * Parsed reply of the pay-success request; success is compared to the string "true", not a
     * boolean.
     */
    class PaySuccess {
        public String success;
        public String message;
    }
    @Override
    protected void initTitle() {

    }

    @Override
    protected View initContentView() {
        return null;
    }

    private String userId;
    @Override
    protected void initData() {
        // Extras are read without defaults, so any of them may be null when the check parameters
        // are built.
        userId = getIntent().getStringExtra("userId");
        orderId = getIntent().getStringExtra("orderId");
        payType = getIntent().getStringExtra("payType");

        CheckBeforePay();
    }

    private void CheckBeforePay() {
        Map<String, String> map = ParamsMapUtil.checkOrder(userId, orderId, payType);
        RequestVO vo = new RequestVO(ConstantsOnline.CHECK_ORDER, context,
                map, new MyBaseParser<CheckOrderBean>(CheckOrderBean.class),TAG);
        NetUtil.getInstance().requestData(vo, new DataCallBack<CheckOrderBean>() {
            String money = null;
            String outTradeNo = null;
            @Override
            public void onSuccess(CheckOrderBean bean) {
                OrderPayQRCode.this.bean = bean;
                // A "true" success here means the course is already bought, so the screen closes
                // without starting a payment.
                if ("true".equals(bean.success)) {
                    ShowUtils.showMsg(context, "恭喜您课程购买成功");
                    finish();
                } else {
                    // With no entity there is nothing to pay, so only the server's message is
                    // shown.
                    if (bean.entity == null) {
                        ShowUtils.showMsg(context, bean.message);
                    } else {
                        // Pay types other than ALIPAY and WEIXIN start no payment.
                        if ("ALIPAY".equals(bean.entity.payType)) {
                            // bankAmount is parsed as yuan and converted to rounded fen, for
                            // example "12.5" becomes 1250.0 and then "1250".
                            money = String.valueOf(Math.round(Float.valueOf(bean.entity.bankAmount) * 100f));
                            outTradeNo = bean.entity.outTradeNo;
                            aliPay(money, outTradeNo);
                        } else if ("WEIXIN".equals(bean.entity.payType)) {
                            money = String.valueOf(Math.round(Float.valueOf(bean.entity.bankAmount) * 100f));
                            outTradeNo = bean.entity.outTradeNo;
                            weixinPay(money, outTradeNo);
                        }
                    }
                }
            }
        });
    }

    final void weixinPay(final String money, final String outTradeNo) {
        BCPay.initWechatPay(this, "YOUR_WECHAT_APP_ID");

        if(! BCPay.isWXAppInstalledAndSupported() ||
                ! BCPay.isWXAppSupported()) {
            // WeChat is missing or not supported: no payment is started
        } else {
            BCPay.getInstance(this).reqWXPaymentAsync(
                    "购买课程",
                    money,
                    outTradeNo, //订单号
                    null,
                    bcCallback
            );

        }
    }

    final void aliPay(final String money, final String outTradeNo) {

        BCPay.getInstance(this).reqAliPaymentAsync(
                "购买课程",
                money, //订单总金额, 单位为分
                outTradeNo,
                null,
                bcCallback);
    }

    /**
     * Shared by both payment methods. The result is cast to BCPayResult, and the work is moved to
     * the UI thread before any toast or finish call is made.
     */
    BCCallback bcCallback = new BCCallback() {
        @Override
        public void done(final BCResult bcResult) {
            final BCPayResult bcPayResult = (BCPayResult) bcResult;
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Result strings other than SUCCESS, CANCEL and FAIL are ignored.
                    switch (bcPayResult.getResult()) {
                        case "SUCCESS":
                            // Both builders must run before requestData, because requestData reads
                            // the requestVO and callBack fields they assign.
                            getSuccessRequestVO();
                            getSuccessDataCallback();
                            NetUtil.getInstance().requestData(requestVO, callBack);
                            break;
                        case "CANCEL":
                            Toast.makeText(OrderPayQRCode.this, "取消支付", Toast.LENGTH_LONG).show();
                            break;
                        case "FAIL":
                            Toast.makeText(OrderPayQRCode.this,
                                    "支付失败, 原因: " + bcPayResult.getErrMsg() +
                                    ", " + bcPayResult.getDetailInfo(), Toast.LENGTH_LONG).show();
                            break;
                    }
                }
            });

        }
    };

    public void getSuccessRequestVO() {
        // The original yuan amount string is reported here, not the fen value that was sent to the
        // payment SDK.
        Map<String, String> map = ParamsMapUtil.paySuccess(userId, bean.entity.bankAmount, bean.entity.orderNo,
                bean.entity.outTradeNo);
        requestVO = new RequestVO(ConstantsOnline.PAY_SUCCESS, context,
                map, new MyBaseParser<PaySuccess>(PaySuccess.class),TAG);
    }

    public void getSuccessDataCallback() {
        callBack = new DataCallBack<PaySuccess>() {
            @Override
            public void onSuccess(PaySuccess success) {
                if ("true".equals(success.success)) {
                    ShowUtils.showMsg(context, "恭喜您课程购买成功");
                    finish();
                } else {
                    // On a failed confirmation the screen stays open and the server's message is
                    // shown with a hint to contact customer service.
                    ShowUtils.showMsg(context, success.message + ",请联系客服");
                }
            }
        };
    }
}
