/*
 * Robolectric tests of the purchase screen paying by WeChat, with an empty wallet so the whole
 * price goes to the payment service. Setup writes an unpaid confirmOrder answer and a checkOrder
 * answer carrying the order number, the trade number and a 9.90 bank amount. It then opens the
 * screen from a course screen and selects WeChat. A tap on pay needs the WeChat app, which
 * installWechat registers in Robolectric's package manager. The second test puts a BCPay subclass
 * into BCPay's static instance field and checks the paySuccess request built from the checkOrder
 * answer.
 */
package cc.evrotra.online.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.TextView;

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
import cc.evrotra.online.R;
import cc.evrotra.online.utils.UserStateUtil;
import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;
import support.Env;
import support.LiveEnv;

/** The purchase screen paying by WeChat through ThirdpartyPaymentUtil after CHECK_ORDER. */
@RunWith(RobolectricTestRunner.class)
public class PayMentActivityWechatTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    private PayMentActivity pay;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        LiveEnv.reset();
        LiveEnv.login();
        Env.clear(BCPay.class, "instance");
        Env.write(data, "app/myWallet.json", "{\"success\":\"true\",\"entity\":{\"coin\":\"0\",\"money\":\"0.00\"}}");
        Env.write(data, "app/confirmOrder.json", "{\"success\":\"true\",\"entity\":{\"isPayed\":\"false\",\"orderInfo\":{\"trxorderId\":\"o1\",\"payType\":\"WEIXIN\"}}}");
        Env.write(data, "app/checkOrder.json", "{\"success\":\"false\",\"entity\":{\"orderId\":\"o1\",\"orderNo\":\"N0001\","
                + "\"outTradeNo\":\"T0001\",\"payType\":\"WEIXIN\",\"bankAmount\":\"9.90\"}}");
        Activity course = Robolectric.buildActivity(RegistLawActivity.class).setup().get();
        UserStateUtil.turnToPayMentActivity(course, "tag", "c1", "/img/c1.png", "职场沟通", "9.9", "ROOM2");
        Intent intent = shadowOf(course).getNextStartedActivity();
        pay = Robolectric.buildActivity(PayMentActivity.class, intent).setup().get();
        // Waiting for the 0 total makes sure the myWallet answer has arrived before WeChat is
        // chosen.
        Env.waitFor("the wallet", () -> "0".equals(((TextView) pay.findViewById(R.id.tv_czbtotal)).getText().toString()));
        pay.findViewById(R.id.rb_weixin).performClick();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
        // The second test writes its own BCPay into this static field; clearing it here keeps that
        // object from reaching later tests.
        Env.clear(BCPay.class, "instance");
    }

    /**
     * Only the package name is set, on both the PackageInfo and its ApplicationInfo, and that is
     * enough for the screen to stop showing the install toast.
     */
    private static void installWechat() {
        android.content.pm.PackageInfo wechat = new android.content.pm.PackageInfo();
        wechat.packageName = "com.tencent.mm";
        wechat.applicationInfo = new android.content.pm.ApplicationInfo();
        wechat.applicationInfo.packageName = "com.tencent.mm";
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(wechat);
    }

    @Test
    public void withoutWechatNothingIsPaidAndWithItThePaymentServiceAnswersUnpaid() throws Exception {
        pay.findViewById(R.id.tv_pay).performClick();
        Env.waitFor("the WeChat check", () -> "未找到微信客户端，请下载安装".equals(ShadowToast.getTextOfLatestToast()));
        // Even without the app, confirmOrder was already sent, with payType WEIXIN.
        assertEquals("WEIXIN", backend.requests("/app/confirmOrder").get(0).params.get("payType"));

        installWechat();
        pay.findViewById(R.id.tv_pay).performClick();
        // the payment service answers unpaid for WeChat's bill, the order number
        Env.waitFor("the payment answer", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).contains("WeChat"));
        assertTrue(ShadowToast.getTextOfLatestToast().contains("bill N0001"));
        assertTrue(ShadowToast.showedToast("支付未完成"));
        assertFalse(pay.isFinishing());
        assertTrue(backend.requests("/app/paySuccess").isEmpty());
    }

    @Test
    public void paidWechatPaymentIsRecordedAndBuysTheCourse() throws Exception {
        installWechat();
        // A one-element array lets the anonymous class below record the fee, since locals captured
        // by it must be effectively final.
        String[] fee = new String[1];
        Field instance = BCPay.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // set(null, ...) works because instance is static; this subclass sends no request and
        // calls back at once with RESULT_SUCCESS.
        instance.set(null, new BCPay() {
            @Override
            public void reqWXPaymentAsync(String title, String totalFee, String billNum, Map<String, String> optional, BCCallback callback) {
                fee[0] = totalFee;
                callback.done(new BCPayResult(BCPayResult.RESULT_SUCCESS, "", ""));
            }
        });
        Env.write(data, "app/paySuccess.json", "{\"success\":\"true\"}");
        pay.findViewById(R.id.tv_pay).performClick();
        Env.waitFor("the purchase", pay::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        // BCPay receives the fee as 990, the bankAmount 9.90 times 100, while paySuccess below
        // carries 9.90 as given.
        assertEquals("990", fee[0]);
        Map<String, String> paid = backend.requests("/app/paySuccess").get(0).params;
        // userId 1001 is the logged-in user; orderNo and outTradeNo are N0001 and T0001 taken from
        // the checkOrder answer.
        assertEquals("1001", paid.get("userId"));
        assertEquals("9.90", paid.get("totalFee"));
        assertEquals("N0001", paid.get("orderNo"));
        assertEquals("T0001", paid.get("outTradeNo"));
    }
}
