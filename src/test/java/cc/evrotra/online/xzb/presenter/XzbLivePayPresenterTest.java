/*
 * These tests cover a replay of course c1 that has not been bought: the trial countdown, and
 * buying the course from the player. setUp scripts the wallet and course answers, asks the play
 * helper to join from a host activity, and builds the player from the intent that helper started,
 * reading the countdown before the first second passes. Two shadows replace the payment library's
 * Alipay request: one reports success at once, and one only records that it was asked. The tests
 * cover paying with coins and balance, a failed wallet answer, and an Alipay order that stays
 * unpaid, gets paid, or is still pending.
 */
package cc.evrotra.online.xzb.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import backend.BackendServer;
import cc.evrotra.online.R;
import cc.evrotra.online.function.RegistLawActivity;
import cc.evrotra.online.xzb.activity.XzbLivePlayerActivity;
import cc.evrotra.online.xzb.utils.XzbLivePlayUtil;
import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;
import cn.beecloud.entity.BCPayResult;
import support.Env;
import support.LiveEnv;

/** Watching a replay not yet bought: the trial, and buying the course from the player. */
@RunWith(RobolectricTestRunner.class)
public class XzbLivePayPresenterTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    private ActivityController<XzbLivePlayerActivity> controller;
    private XzbLivePlayerActivity player;
    private String firstCountdown;

    /** BeeCloud as when the user pays in the Alipay app. */
    @Implements(BCPay.class)
    public static class PaidBCPay {
        @Implementation
        protected void reqAliPaymentAsync(String title, String fee, String billNum, Map<String, String> optional, BCCallback callback) {
            // Answers success at once, so the course is bought without any other app opening.
            callback.done(new BCPayResult(BCPayResult.RESULT_SUCCESS, "", ""));
        }
    }

    /** BeeCloud as when the user leaves the Alipay app without an answer. */
    @Implements(BCPay.class)
    public static class PendingBCPay {
        /**
         * Volatile because the waiting code reads this flag, possibly from another thread than the
         * one that sets it.
         */
        static volatile boolean asked;

        @Implementation
        protected void reqAliPaymentAsync(String title, String fee, String billNum, Map<String, String> optional, BCCallback callback) {
            asked = true;
        }
    }

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        LiveEnv.reset();
        LiveEnv.login();
        // Both singletons are cleared, so each test builds fresh instances and the configured
        // shadow applies to them.
        Env.clear(XzbLivePlayUtil.class, "instance");
        Env.clear(BCPay.class, "instance");
        // Resets the flag, which is static and would otherwise keep its value from an earlier
        // test.
        PendingBCPay.asked = false;
        Env.write(data, "eus/v1/enterGroup.json", "{\"success\":\"0\"}");
        Env.write(data, "app/playerTimes.json", "{\"success\":\"true\"}");
        Env.write(data, "app/uploadFreeTime.json", "{\"success\":\"true\"}");
        Env.write(data, "app/myWallet.json", "{\"success\":\"true\",\"entity\":{\"coin\":\"20\",\"money\":\"5.00\"}}");
        // a replay of course c1 (price 9.9), not bought, two minutes of the free five watched
        Env.write(data, "eus/v1/liveStatus.json", "{\"success\":\"true\",\"entity\":{\"courseId\":\"c1\",\"courseName\":\"职场沟通\","
                + "\"courseImage\":\"/img/c1.png\",\"coursePrice\":\"9.9\",\"liveStatus\":\"3\",\"isok\":\"false\",\"record\":\"1\","
                + "\"pullAdress\":\"http://vod.example/c1.mp4\",\"groupId\":\"@TGS#live1\",\"videoType\":\"1\",\"freeTime\":\"120\","
                + "\"scanCount\":\"35\",\"teacherName\":\"王老师\",\"teacherIcon\":\"/img/t1.png\"}}");
        // This activity serves only as the host that launches the player.
        Activity host = Robolectric.buildActivity(RegistLawActivity.class).setup().get();
        XzbLivePlayUtil.getInstance().joinLiveCourse(host, "c1");
        Env.waitFor("the player", () -> shadowOf(host).peekNextStartedActivityForResult() != null);
        Intent intent = shadowOf(host).getNextStartedActivityForResult().intent;
        // Only create runs here, so the countdown can be read before start begins ticking it.
        controller = Robolectric.buildActivity(XzbLivePlayerActivity.class, intent).create();
        player = controller.get();
        // the countdown as the player opens, before its first second passes
        firstCountdown = ((TextView) player.findViewById(R.id.tv_time)).getText().toString();
        controller.start().postCreate(null).resume().visible();
    }

    @After
    public void tearDown() throws Exception {
        // The player is destroyed before the backend stops, so its last requests still have a
        // server to reach.
        controller.destroy();
        backend.shutdown();
        // Cleared again so a shadowed payment instance does not outlive this test.
        Env.clear(BCPay.class, "instance");
    }

    private String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    /** Taps the buy button and returns the payment sheet once the wallet has answered. */
    private Dialog paymentSheet() {
        player.findViewById(R.id.iv_buy).performClick();
        // Waits for a dialog that has tv_pay, because a loading dialog shows first while the
        // wallet request runs.
        Env.waitFor("the payment sheet", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay) != null
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private void waitForBought() {
        // The buy button disappearing is how a bought course shows.
        Env.waitFor("the course bought", () -> player.findViewById(R.id.iv_buy).getVisibility() == View.GONE);
    }

    @Test
    public void trialThenPayWithCoinsAndBalance() throws Exception {
        // Five free minutes are 300 seconds. With freeTime 120 already watched, 300 - 120 leaves
        // 180.
        assertEquals("180", firstCountdown);
        assertEquals(View.VISIBLE, player.findViewById(R.id.iv_buy).getVisibility());

        Dialog sheet = paymentSheet();
        assertEquals(1, backend.requests("/app/myWallet").size());
        sheet.findViewById(R.id.cb_choose_czb).performClick();
        // Price 9.9 splits into 9 coins, of the 20 held, and 0.90 from the 5.00 balance, leaving
        // 0.00 to pay.
        assertEquals("-9", text(sheet, R.id.tv_paygcoin));
        assertEquals("-0.90", text(sheet, R.id.tv_paymoney));
        assertEquals("0.00元", text(sheet, R.id.tv_real_pay));

        Env.write(data, "app/confirmOrder.json", "{\"success\":\"true\",\"entity\":{\"isPayed\":\"true\"}}");
        sheet.findViewById(R.id.tv_pay).performClick();
        waitForBought();
        Map<String, String> order = backend.requests("/app/confirmOrder").get(0).params;
        assertEquals("c1", order.get("courseId"));
        // A payment fully covered by coins and balance is sent as type "OTHER".
        assertEquals("OTHER", order.get("payType"));
        assertEquals("9", order.get("gcoin"));
        assertEquals("0.90", order.get("aAmount"));
        // the replay plays again: its button pauses it
        View play = player.findViewById(R.id.play_btn);
        play.performClick();
        // After buying, the play button pauses playback and shows the play_start background.
        assertEquals(R.drawable.play_start, shadowOf(play.getBackground()).getCreatedFromResId());
    }

    @Test
    public void aFailedWalletAnswerClosesTheLoadingAndResumesTheTrial() throws Exception {
        Env.write(data, "app/myWallet.json", "{\"success\":\"false\",\"message\":\"余额查询失败\"}");
        player.findViewById(R.id.iv_buy).performClick();
        Dialog loading = ShadowDialog.getLatestDialog();
        // A loading dialog shows while the wallet request runs, and it must close when the failure
        // arrives.
        assertTrue(loading.isShowing());
        Env.waitFor("the wallet answer", () -> ShadowToast.showedToast("余额查询失败"));
        assertFalse(loading.isShowing());
        // the trial counts down again
        TextView countdown = (TextView) player.findViewById(R.id.tv_time);
        String shown = countdown.getText().toString();
        // The countdown text must change again, which shows the trial has resumed.
        Env.waitFor("the trial going on", () -> !shown.equals(countdown.getText().toString()));
    }

    /** Confirms the order left to pay by Alipay. */
    private void payByAlipay() throws Exception {
        // isPayed "false" with order info makes the player check order "o1". That check answers
        // not-successful with bankAmount 4.90.
        Env.write(data, "app/confirmOrder.json", "{\"success\":\"true\",\"entity\":{\"isPayed\":\"false\",\"orderInfo\":{\"trxorderId\":\"o1\",\"payType\":\"ALIPAY\"}}}");
        Env.write(data, "app/checkOrder.json", "{\"success\":\"false\",\"entity\":{\"orderId\":\"o1\",\"orderNo\":\"N0001\","
                + "\"outTradeNo\":\"T0001\",\"payType\":\"ALIPAY\",\"bankAmount\":\"4.90\"}}");
        paymentSheet().findViewById(R.id.tv_pay).performClick();
        Env.waitFor("the order check", () -> !backend.requests("/app/checkOrder").isEmpty());
        assertEquals("ALIPAY", backend.requests("/app/confirmOrder").get(0).params.get("payType"));
        assertEquals("o1", backend.requests("/app/checkOrder").get(0).params.get("orderId"));
    }

    @Test
    public void unpaidAlipayLeavesTheCourseUnbought() throws Exception {
        payByAlipay();
        // With the real payment library, the result is a toast starting with "支付失败".
        // String.valueOf keeps the check from throwing while no toast has been shown yet.
        Env.waitFor("the payment answer", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败"));
        assertEquals(View.VISIBLE, player.findViewById(R.id.iv_buy).getVisibility());
        assertTrue(backend.requests("/app/paySuccess").isEmpty());
    }

    @Test
    @Config(shadows = PaidBCPay.class)
    public void paidAlipayIsRecordedAndBuysTheCourse() throws Exception {
        Env.write(data, "app/paySuccess.json", "{\"success\":\"true\"}");
        payByAlipay();
        waitForBought();
        Map<String, String> paid = backend.requests("/app/paySuccess").get(0).params;
        assertEquals("N0001", paid.get("orderNo"));
        // orderNo and totalFee come from the checkOrder answer, not from the price.
        assertEquals("4.90", paid.get("totalFee"));
    }

    @Test
    @Config(shadows = PendingBCPay.class)
    public void returningFromAPendingPaymentAsksForTheOrder() throws Exception {
        Env.write(data, "app/orderQuery.json", "{\"success\":\"true\",\"entity\":{\"paySuccess\":\"1\"}}");
        payByAlipay();
        Env.waitFor("the Alipay app", () -> PendingBCPay.asked);
        // Pausing and resuming acts as returning from the payment app, which triggers the order
        // query for "o1". paySuccess "1" then marks the course as bought.
        controller.pause().resume();
        Env.waitFor("the order query", () -> !backend.requests("/app/orderQuery").isEmpty());
        assertEquals("o1", backend.requests("/app/orderQuery").get(0).params.get("orderId"));
        waitForBought();
    }
}
