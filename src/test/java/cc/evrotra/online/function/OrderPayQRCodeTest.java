/*
 * Starts OrderPayQRCode with userId, orderId and payType extras against a local backend, and
 * checks the path from the order check through payment to its record. The screen first asks
 * /app/checkOrder: a success finishes it at once. An unpaid answer gives the amount and bill
 * numbers that go to the BCPay payment client. A successful payment is reported to
 * /app/paySuccess, and the screen finishes once that record succeeds. The payment client is a
 * static singleton, so setUp and tearDown clear it, and a test can plant PaidBCPay in its place by
 * reflection.
 */
package cc.evrotra.online.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.Map;

import backend.BackendServer;
import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;
import support.Env;
import support.LiveEnv;

/** Paying an order (nothing in the program starts this screen: it is started with the extras it reads). */
@RunWith(RobolectricTestRunner.class)
public class OrderPayQRCodeTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;

    /** A payment client whose payment goes through (set by the test; the stand-in never pays). */
    static class PaidBCPay extends BCPay {
        /**
         * The fee the screen passed, kept so the test can check the unit it was given in.
         */
        String fee;

        @Override
        public void reqAliPaymentAsync(String title, String fee, String billNum, Map<String, String> optional, BCCallback callback) {
            this.fee = fee;
            // Reports success at once, on the calling thread, with no network involved.
            callback.done(new BCPayResult(BCPayResult.RESULT_SUCCESS, "", ""));
        }
    }

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        LiveEnv.reset();
        LiveEnv.login();
        // A fresh singleton per test, so one test's client never serves another.
        Env.clear(BCPay.class, "instance");
        // the payment client's context would otherwise be an earlier test's application
        Env.clear(BCPay.class, "appContext");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
        // Cleared again so a planted PaidBCPay cannot reach a later test.
        Env.clear(BCPay.class, "instance");
    }

    private static String unpaid(String payType) {
        // An unpaid check answer for order o1: 9.90 is left to pay through the given channel,
        // under bill number T0001.
        return "{\"success\":\"false\",\"message\":\"\",\"entity\":{\"orderId\":\"o1\",\"orderNo\":\"N0001\",\"outTradeNo\":\"T0001\","
                + "\"payType\":\"" + payType + "\",\"bankAmount\":\"9.90\"}}";
    }

    private OrderPayQRCode open(String payType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), OrderPayQRCode.class)
                .putExtra("userId", "1001").putExtra("orderId", "o1").putExtra("payType", payType);
        // setup() runs the activity from create through resume before it is returned.
        return Robolectric.buildActivity(OrderPayQRCode.class, intent).setup().get();
    }

    @Test
    public void orderAlreadyPaidFinishes() throws Exception {
        Env.write(data, "app/checkOrder.json", "{\"success\":\"true\",\"message\":\"\"}");
        OrderPayQRCode pay = open("ALIPAY");
        // The screen finishes without any payment when the check answers success.
        Env.waitFor("the order check", pay::isFinishing);
        assertEquals("恭喜您课程购买成功", ShadowToast.getTextOfLatestToast());
        Map<String, String> sent = backend.requests("/app/checkOrder").get(0).params;
        assertEquals("1001", sent.get("userId"));
        assertEquals("o1", sent.get("orderId"));
        // The check sends the three extras back unchanged.
        assertEquals("ALIPAY", sent.get("payType"));
    }

    @Test
    public void alipayAndWechatReachThePaymentServiceAndStayUnpaid() throws Exception {
        // the WeChat app is on the device
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new android.content.pm.ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        // Registered with Robolectric's package manager, so the WeChat app counts as installed.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
        // WeChat first: the payment client has not been set up by an earlier payment
        Env.write(data, "app/checkOrder.1.json", unpaid("WEIXIN"));
        Env.write(data, "app/checkOrder.2.json", unpaid("ALIPAY"));
        String[] channels = {"WeChat", "Alipay"};
        for (String channel : channels) {
            OrderPayQRCode pay = open(channel.equals("Alipay") ? "ALIPAY" : "WEIXIN");
            // The wait matches on the channel's name, so the Alipay round does not accept the
            // toast left by the WeChat round.
            Env.waitFor(channel + "'s answer", () -> ShadowToast.getTextOfLatestToast() != null
                    && ShadowToast.getTextOfLatestToast().contains(channel));
            // Both channels reach the payment service and get PAY_SERVICE_UNAVAILABLE; the toast
            // names bill T0001, and the screen stays open.
            assertTrue(ShadowToast.getTextOfLatestToast().startsWith("支付失败, 原因: PAY_SERVICE_UNAVAILABLE"));
            assertTrue(ShadowToast.getTextOfLatestToast().contains("bill T0001"));
            assertFalse(pay.isFinishing());
        }
        // No payment succeeded, so none was recorded.
        assertTrue(backend.requests("/app/paySuccess").isEmpty());
    }

    private PaidBCPay paidClient() throws Exception {
        PaidBCPay client = new PaidBCPay();
        Field instance = BCPay.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // A null target sets the static field, replacing the singleton for the rest of the test.
        instance.set(null, client);
        return client;
    }

    @Test
    public void paidPaymentIsRecordedAndFinishes() throws Exception {
        PaidBCPay client = paidClient();
        Env.write(data, "app/checkOrder.json", unpaid("ALIPAY"));
        Env.write(data, "app/paySuccess.json", "{\"success\":\"true\",\"message\":\"\"}");
        OrderPayQRCode pay = open("ALIPAY");
        Env.waitFor("the payment record", pay::isFinishing);
        assertEquals("恭喜您课程购买成功", ShadowToast.getTextOfLatestToast());
        // the amount in yuan goes to the payment client in fen
        assertEquals("990", client.fee);
        Map<String, String> paid = backend.requests("/app/paySuccess").get(0).params;
        assertEquals("1001", paid.get("userId"));
        // The record keeps the amount in yuan, 9.90, while the client got 990.
        assertEquals("9.90", paid.get("totalFee"));
        assertEquals("N0001", paid.get("orderNo"));
        assertEquals("T0001", paid.get("outTradeNo"));
    }

    @Test
    public void paymentTheServerDoesNotRecordAsksToCallService() throws Exception {
        paidClient();
        Env.write(data, "app/checkOrder.json", unpaid("ALIPAY"));
        Env.write(data, "app/paySuccess.json", "{\"success\":\"false\",\"message\":\"订单状态异常\"}");
        OrderPayQRCode pay = open("ALIPAY");
        // When the record is refused, the server's message is shown with a request to contact
        // support appended, and the screen stays open.
        Env.waitFor("the payment record", () -> "订单状态异常,请联系客服".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pay.isFinishing());
    }
}
