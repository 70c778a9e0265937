/*
 * Opens a ScreenPublishActivity as a student of a course with a limited free trial, against a
 * local backend whose answers are files in a temporary folder. It checks the trial countdown, the
 * buy flow and what is uploaded on leaving. StudentRoom.intent builds the room's intent from
 * "key=value" changes. setUp signs the user in, resets the payment client's singleton and writes a
 * wallet of 20 coins and 5.00 of balance. Tests tap views by id and wait on the backend's request
 * log or on the latest dialog; a test that leaves destroys the room itself, and tearDown destroys
 * any room still alive.
 */
package cc.evrotra.online.bukalive.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import backend.BackendServer;
import cc.evrotra.online.R;
import cc.evrotra.online.bukalive.StudentRoom;
import cc.evrotra.online.bukalive.activity.ScreenPublishActivity;
import cn.beecloud.BCPay;
import support.Env;
import support.LiveEnv;
import support.RoomEnv;

/** A student in a live room of a course not yet bought: the trial, buying the course, leaving. */
@RunWith(RobolectricTestRunner.class)
public class LivePayPresenterTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    private ActivityController<ScreenPublishActivity> controller;
    private ScreenPublishActivity room;
    private String firstCountdown;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        LiveEnv.reset();
        RoomEnv.reset(backend, data);
        LiveEnv.login();
        // Clearing the payment client's static instance keeps a client built by an earlier test
        // out of this one.
        Env.clear(BCPay.class, "instance");
        StudentRoom.answers(data);
        Env.write(data, "app/myWallet.json", "{\"success\":\"true\",\"entity\":{\"coin\":\"20\",\"money\":\"5.00\"}}");
    }

    @After
    public void tearDown() throws Exception {
        // leave() already destroys the room, so only a room still alive is shut down here, before
        // the backend stops.
        if (controller != null && !room.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        backend.shutdown();
    }

    private void open(String... changes) {
        controller = Robolectric.buildActivity(ScreenPublishActivity.class, StudentRoom.intent(changes)).create();
        room = controller.get();
        // the countdown as the room opens, before its first second passes
        firstCountdown = text(room.findViewById(R.id.tv_time));
        // start, postCreate, resume and visible run only after the countdown has been read.
        controller.start().postCreate(null).resume().visible();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private int visibility(int id) {
        return room.findViewById(id).getVisibility();
    }

    private void waitForRoomJoins(int times) {
        // The count must equal times exactly; with more joins than that the condition stays false.
        Env.waitFor("room join " + times, () -> backend.requests("/room/login").size() == times);
    }

    /** Taps the buy button and returns the payment sheet once the wallet has answered. */
    private Dialog paymentSheet() {
        room.findViewById(R.id.iv_buy).performClick();
        // The sheet is told apart from the confirmation dialogs by its pay button.
        Env.waitFor("the payment sheet", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay) != null
                && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    private void leave() {
        room.findViewById(R.id.iv_back).performClick();
        // The back button asks for confirmation; confirming finishes the room, and the lifecycle
        // is then run down by hand because Robolectric does not destroy a finished activity on its
        // own.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure).performClick();
        assertTrue(room.isFinishing());
        controller.pause().stop().destroy();
    }

    @Test
    public void trialCountsDownThenAsksToBuy() throws Exception {
        open("freeLiveTime=298");
        // The assertions treat the trial as 300 seconds: 298 watched leaves 300 - 298 = 2 on the
        // countdown, and at the trial's end the full 300 is uploaded.
        assertEquals("2", firstCountdown);
        waitForRoomJoins(1);

        Env.waitFor("the trial's end", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.textmessage) != null);
        Dialog ask = ShadowDialog.getLatestDialog();
        assertEquals("试看已结束，是否购买？", text(ask.findViewById(R.id.textmessage)));
        // At the end of the trial the countdown bar is hidden and a dialog asks whether to buy.
        assertEquals(View.GONE, visibility(R.id.ll_daojishi));
        Env.waitFor("the trial time", () -> !backend.requests("/app/uploadFreeTime").isEmpty());
        assertEquals("300", backend.requests("/app/uploadFreeTime").get(0).params.get("liveTime"));

        // Confirming opens the payment sheet with the course price.
        ask.findViewById(R.id.dialogbtnsure).performClick();
        Env.waitFor("the payment sheet", () -> ShadowDialog.getLatestDialog().findViewById(R.id.tv_pay) != null);
        assertEquals("¥9.9", text(ShadowDialog.getLatestDialog().findViewById(R.id.tv_course_price)));
    }

    @Test
    public void coinsAndBalanceBuyTheCourseThenItPlaysOn() throws Exception {
        open();
        // With the default intent 180 seconds are left, i.e. 120 of the 300 already watched, the
        // same 120 that is the lower bound checked when leaving.
        assertEquals("180", firstCountdown);
        assertEquals(View.VISIBLE, visibility(R.id.ll_daojishi));
        assertEquals(View.VISIBLE, visibility(R.id.iv_buy));
        waitForRoomJoins(1);

        Dialog sheet = paymentSheet();
        assertEquals("20", text(sheet.findViewById(R.id.tv_czbtotal)));
        // With coins ticked, 9.9 is paid as 9 whole coins of the 20 plus 0.90 from the balance, so
        // nothing is left for a payment channel: 0.00元 and payType OTHER.
        sheet.findViewById(R.id.cb_choose_czb).performClick();
        assertEquals("0.00元", text(sheet.findViewById(R.id.tv_real_pay)));
        // The order confirmation answers isPayed true.
        Env.write(data, "app/confirmOrder.json", "{\"success\":\"true\",\"entity\":{\"isPayed\":\"true\"}}");
        sheet.findViewById(R.id.tv_pay).performClick();
        Env.waitFor("the course bought", () -> visibility(R.id.iv_buy) == View.GONE);
        assertEquals(View.GONE, visibility(R.id.ll_daojishi));
        Map<String, String> order = backend.requests("/app/confirmOrder").get(0).params;
        assertEquals("c9", order.get("courseId"));
        assertEquals("OTHER", order.get("payType"));
        assertEquals("9", order.get("gcoin"));
        assertEquals("0.90", order.get("aAmount"));
        // buying stopped the trial's streams; the bought course joins the room again
        waitForRoomJoins(2);
    }

    @Test
    public void unpaidAlipayLeavesTheCourseUnbought() throws Exception {
        open();
        // The confirmation returns an unpaid order o1 for Alipay, and checking it reports it still
        // unpaid.
        Env.write(data, "app/confirmOrder.json", "{\"success\":\"true\",\"entity\":{\"isPayed\":\"false\",\"orderInfo\":{\"trxorderId\":\"o1\",\"payType\":\"ALIPAY\"}}}");
        Env.write(data, "app/checkOrder.json", "{\"success\":\"false\",\"entity\":{\"orderId\":\"o1\",\"orderNo\":\"N0001\","
                + "\"outTradeNo\":\"T0001\",\"payType\":\"ALIPAY\",\"bankAmount\":\"4.90\"}}");
        Dialog sheet = paymentSheet();
        // no payment can be made by union pay, so it isn't offered
        assertEquals(View.GONE, sheet.findViewById(R.id.ll_unionpay).getVisibility());
        sheet.findViewById(R.id.rb_weixin).performClick();
        // WeChat is picked and then Alipay, so the order must carry the last choice.
        sheet.findViewById(R.id.rb_aliPay).performClick();
        sheet.findViewById(R.id.tv_pay).performClick();
        Env.waitFor("the payment answer", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).startsWith("支付失败"));
        Map<String, String> order = backend.requests("/app/confirmOrder").get(0).params;
        assertEquals("ALIPAY", order.get("payType"));
        // Without coins the whole balance 5.00 is used, and 9.90 - 5.00 = 4.90 is the bankAmount
        // the check answer carries.
        assertEquals("5.00", order.get("aAmount"));
        // The check is made for the order id the confirmation returned.
        assertEquals("o1", backend.requests("/app/checkOrder").get(0).params.get("orderId"));
        assertEquals(View.VISIBLE, visibility(R.id.iv_buy));
        assertTrue(backend.requests("/app/paySuccess").isEmpty());
    }

    @Test
    public void leavingTheTrialUploadsTheTimeWatched() throws Exception {
        open();
        waitForRoomJoins(1);
        leave();
        // The assertion expects at least the 120 seconds already watched plus any time spent in
        // the room, but less than the 300 of a full trial.
        Env.waitFor("the trial time", () -> !backend.requests("/app/uploadFreeTime").isEmpty());
        Map<String, String> upload = backend.requests("/app/uploadFreeTime").get(0).params;
        assertEquals("c9", upload.get("liveCourseId"));
        assertEquals("1001", upload.get("userId"));
        int seconds = Integer.parseInt(upload.get("liveTime"));
        assertTrue(upload.get("liveTime"), seconds >= 120 && seconds < 300);
    }

    @Test
    public void boughtCoursePlaysAtOnceWithoutTrial() throws Exception {
        open("isOK=true");
        assertEquals(View.GONE, visibility(R.id.iv_buy));
        assertEquals(View.GONE, visibility(R.id.ll_daojishi));
        waitForRoomJoins(1);
        leave();
        // Waiting for the broadcast made on leaving ensures the leave's requests have gone out
        // before checking that no trial time was uploaded.
        Env.waitFor("the leave", () -> !backend.requests("/rpc/broadcast").isEmpty());
        assertTrue(backend.requests("/app/uploadFreeTime").isEmpty());
    }

    @Test
    public void usedUpTrialOnlyOffersTheCourse() throws Exception {
        // With all 300 seconds used, no countdown is shown and the course can only be bought.
        open("freeLiveTime=300");
        assertEquals(View.VISIBLE, visibility(R.id.iv_buy));
        assertEquals(View.GONE, visibility(R.id.ll_daojishi));
        paymentSheet().findViewById(R.id.iv_cencal).performClick();
        Env.waitFor("the sheet closed", () -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(View.GONE, visibility(R.id.ll_daojishi));
        // Closing the sheet starts no trial: the countdown stays hidden and no request reaches
        // /sdk/login.
        assertTrue(backend.requests("/sdk/login").isEmpty());
    }
}
