/*
 * Robolectric tests of the course purchase screen, run against a local backend that answers each
 * request from JSON files written into a temporary folder. Setup logs in and opens the screen the
 * way a course screen does, by calling UserStateUtil.turnToPayMentActivity and building the intent
 * it starts. It then waits for the wallet to show 20 coins. Each test writes the confirmOrder
 * answer, and the checkOrder answer where needed, before tapping pay. It then checks the toast,
 * whether the screen finishes and what the backend received.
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import backend.BackendServer;
import cc.evrotra.online.R;
import cc.evrotra.online.utils.UserStateUtil;
import cn.beecloud.BCPay;
import support.Env;
import support.LiveEnv;

/** The purchase screen a course screen opens for a course not bought. */
@RunWith(RobolectricTestRunner.class)
public class PayMentActivityTest {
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
        // Clears BCPay's static "instance" field, the same field the WeChat tests replace by
        // reflection, so no payment client carries over between tests.
        Env.clear(BCPay.class, "instance");
        Env.write(data, "app/myWallet.json", "{\"success\":\"true\",\"entity\":{\"coin\":\"20\",\"money\":\"5.00\"}}");
        Activity course = Robolectric.buildActivity(RegistLawActivity.class).setup().get();
        UserStateUtil.turnToPayMentActivity(course, "tag", "c1", "/img/c1.png", "职场沟通", "9.9", "ROOM2");
        Intent intent = shadowOf(course).getNextStartedActivity();
        pay = Robolectric.buildActivity(PayMentActivity.class, intent).setup().get();
        // Tests act only once the coin total reads 20, that is after the myWallet answer has
        // reached the screen.
        Env.waitFor("the wallet", () -> "20".equals(((TextView) pay.findViewById(R.id.tv_czbtotal)).getText().toString()));
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void orderPaidWithCoinsFinishesTheScreen() throws Exception {
        Env.write(data, "app/confirmOrder.json", "{\"success\":\"true\",\"entity\":{\"isPayed\":\"true\"}}");
        pay.findViewById(R.id.cb_choose_czb).performClick();
        // With 20 coins and a 9.9 price, the screen is expected to use 9 coins and leave 9.9 - 9 =
        // 0.90 to pay; the order sent below must carry the same gcoin 9.
        assertEquals("-9", ((TextView) pay.findViewById(R.id.tv_paygcoin)).getText().toString());
        assertEquals("0.90元", ((TextView) pay.findViewById(R.id.tv_real_pay)).getText().toString());
        pay.findViewById(R.id.tv_pay).performClick();
        Env.waitFor("the order", pay::isFinishing);
        assertEquals("恭喜您课程购买成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(pay).getResultCode());
        Map<String, String> order = backend.requests("/app/confirmOrder").get(0).params;
        assertEquals("c1", order.get("courseId"));
        assertEquals("9", order.get("gcoin"));
        // No payment method was picked in this test, yet ALIPAY is what the screen sends.
        assertEquals("ALIPAY", order.get("payType"));
    }

    @Test
    public void unpaidAlipayKeepsTheScreenOpen() throws Exception {
        Env.write(data, "app/confirmOrder.json", "{\"success\":\"true\",\"entity\":{\"isPayed\":\"false\",\"orderInfo\":{\"trxorderId\":\"o1\",\"payType\":\"ALIPAY\"}}}");
        Env.write(data, "app/checkOrder.json", "{\"success\":\"false\",\"entity\":{\"orderId\":\"o1\",\"orderNo\":\"N0001\","
                + "\"outTradeNo\":\"T0001\",\"payType\":\"ALIPAY\",\"bankAmount\":\"9.90\"}}");
        pay.findViewById(R.id.tv_pay).performClick();
        Env.waitFor("the payment answer", () -> ShadowToast.showedToast("支付未完成"));
        assertFalse(pay.isFinishing());
        // An unpaid confirmOrder answer makes the screen ask checkOrder for its trxorderId o1;
        // that answer's success false leads to 支付未完成 and to no paySuccess call.
        assertEquals("o1", backend.requests("/app/checkOrder").get(0).params.get("orderId"));
        assertTrue(backend.requests("/app/paySuccess").isEmpty());
    }
}
