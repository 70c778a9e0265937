/*
 * Covers joining a live course through XzbLivePlayUtil from a host screen and playing it in
 * XzbLivePlayerActivity, against a local backend that answers from files in a temporary folder.
 * Each join writes a liveStatus answer first; the util either starts the player for a result or
 * refuses with a toast or dialog. The answer's liveStatus, isok, record, URL and free-time fields
 * decide which. Player tests then check the IM group join, the enterGroup and playerTimes
 * requests, replay seeking and pause, the teacher and share dialogs, and the end of a live when
 * its group is deleted.
 */
package cc.evrotra.online.xzb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;
import android.widget.SeekBar;
import android.widget.TextView;

import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.Duration;

import backend.BackendServer;
import cc.evrotra.online.R;
import cc.evrotra.online.function.PayMentActivity;
import cc.evrotra.online.function.RegistLawActivity;
import cc.evrotra.online.xzb.utils.XzbLivePlayUtil;
import cc.evrotra.online.xzb.view.LiveShareDialog;
import cc.evrotra.xiaozhibo.im.TCChatEntity;
import cc.evrotra.xiaozhibo.view.LiveTeacherInfoDialog;
import support.Env;
import support.LiveEnv;

/** Joining a live course from a course screen, and watching it live or as a replay. */
@RunWith(RobolectricTestRunner.class)
public class XzbLivePlayerActivityTest {
    /**
     * The live stream and replay file addresses put into status answers; a live whose address is
     * not rtmp is refused with the transcoding notice instead.
     */
    private static final String RTMP = "rtmp://play.example/live/c1";
    private static final String MP4 = "http://vod.example/c1.mp4";
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    /**
     * Screen the joins start from; the activities it starts and the toasts shown are checked on
     * it.
     */
    private Activity host;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        LiveEnv.reset();
        // The util keeps state between joins, as the double-join check shows, so it is rebuilt for
        // every test.
        Env.clear(XzbLivePlayUtil.class, "instance");
        // Answers to the enterGroup and playerTimes requests that every player start sends.
        Env.write(data, "eus/v1/enterGroup.json", "{\"success\":\"0\"}");
        Env.write(data, "app/playerTimes.json", "{\"success\":\"true\"}");
        host = Robolectric.buildActivity(RegistLawActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /** The course's live status as the server answers it. */
    private static String status(String liveStatus, String isok, String record, String url, String freeTime) {
        return "{\"success\":\"true\",\"message\":\"暂不支持互动直播\",\"entity\":{\"courseId\":\"c1\",\"courseName\":\"职场沟通\","
                + "\"courseImage\":\"/img/c1.png\",\"courseNumber\":\"12\",\"coursePrice\":\"9.9\",\"liveStatus\":\"" + liveStatus + "\","
                + "\"isok\":\"" + isok + "\",\"record\":\"" + record + "\",\"pullAdress\":\"" + url + "\",\"groupId\":\"@TGS#live1\","
                + "\"videoType\":\"1\",\"freeTime\":\"" + freeTime + "\",\"scanCount\":\"35\",\"teacherName\":\"王老师\","
                + "\"teacherIcon\":\"/img/t1.png\",\"teacherCompany\":\"成长学院\",\"teacherPhone\":\"13900000000\"}}";
    }

    /** Joins course c1 from the host screen and returns the screen it starts. */
    private Intent join(String answer) throws Exception {
        // Written before the join because the join first asks the server for this status.
        Env.write(data, "eus/v1/liveStatus.json", answer);
        XzbLivePlayUtil.getInstance().joinLiveCourse(host, "c1");
        ShadowActivity shadow = shadowOf(host);
        // The player is started for a result, and the request code must be the util's join code so
        // the host can tell the result apart.
        Env.waitFor("the player", () -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(XzbLivePlayUtil.JOIN_LIVE_REQUEST_CODE, started.requestCode);
        return started.intent;
    }

    private XzbLivePlayerActivity play(Intent intent) {
        return Robolectric.buildActivity(XzbLivePlayerActivity.class, intent).setup().get();
    }

    @Test
    public void liveCourseOpensTheLiveRoom() throws Exception {
        LiveEnv.login();
        Intent intent = join(status("1", "true", "1", RTMP, "0"));
        assertEquals(XzbLivePlayerActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(RTMP, intent.getStringExtra("play_url"));
        // A live starts at timestamp 0.
        assertEquals(0, intent.getIntExtra("timestamp", -1));
        XzbLivePlayerActivity player = play(intent);
        assertEquals(View.VISIBLE, player.findViewById(R.id.tv_chat).getVisibility());
        // The viewer must have joined the course's IM group with the logged-in id before the
        // member check.
        Env.waitFor("the IM group", () -> TIMGroupManager.getInstance().members.containsKey("@TGS#live1"));
        assertTrue(TIMGroupManager.getInstance().members.get("@TGS#live1").contains("a13800000000"));
        // The cover background is hidden once the first frame plays.
        Env.waitFor("the first frame", () -> player.findViewById(R.id.background).getVisibility() == View.GONE);
        ListView chat = player.findViewById(R.id.im_msg_listview);
        // Exactly one chat entry, the system welcome, whose text names the answer's teacher.
        assertEquals(1, chat.getAdapter().getCount());
        TCChatEntity welcome = (TCChatEntity) chat.getAdapter().getItem(0);
        assertEquals("系统提示", welcome.getSenderName());
        assertEquals("欢迎来到王老师的直播间，请文明发言，共同维护良好的直播环境", welcome.getContext());
        assertFalse(ShadowToast.showedToast("播放地址不合法，暂不支持播放"));
        Env.waitFor("the requests", () -> !backend.requests("/eus/v1/enterGroup").isEmpty() && !backend.requests("/app/playerTimes").isEmpty());
        BackendServer.Request enter = backend.requests("/eus/v1/enterGroup").get(0);
        assertEquals("@TGS#live1", enter.params.get("groupId"));
        // Flag "0" marks a live in enterGroup; the replay test expects "1".
        assertEquals("0", enter.params.get("flag"));
        assertEquals("c1", backend.requests("/app/playerTimes").get(0).params.get("courseId"));
        BackendServer.Request status = backend.requests("/eus/v1/liveStatus").get(0);
        assertEquals("POST", status.method);
        assertEquals("c1", status.params.get("courseId"));

        // Back finishes the player with result code 1 for the host.
        player.onBackPressed();
        assertTrue(player.isFinishing());
        assertEquals(1, shadowOf(player).getResultCode());
    }

    @Test
    public void replayHidesTheChatAndSeeksPausesAndResumes() throws Exception {
        LiveEnv.login();
        Intent intent = join(status("3", "true", "1", MP4, "0"));
        XzbLivePlayerActivity player = play(intent);
        assertEquals(View.GONE, player.findViewById(R.id.tv_chat).getVisibility());
        TextView time = player.findViewById(R.id.progress_time);
        // Progress reads position/length as hh:mm:ss, here a ten-minute replay at its start.
        Env.waitFor("the first progress", () -> "00:00:00/00:10:00".equals(time.getText().toString()));
        assertEquals("1", backend.requests("/eus/v1/enterGroup").get(0).params.get("flag"));

        SeekBar seekBar = player.findViewById(R.id.seekbar);
        // the user drags the thumb to 30 s and lets go
        seekBar.setProgress(30);
        // Releasing the thumb is what triggers the seek; progress is in seconds, so 30 becomes
        // 00:00:30.
        shadowOf(seekBar).getOnSeekBarChangeListener().onStopTrackingTouch(seekBar);
        // One second of looper time lets the seek run before pausing.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        View play = player.findViewById(R.id.play_btn);
        // The first tap pauses and shows the play icon; the second resumes and shows the pause
        // icon again.
        play.performClick();
        assertEquals(R.drawable.play_start, shadowOf(play.getBackground()).getCreatedFromResId());
        play.performClick();
        assertEquals(R.drawable.play_pause, shadowOf(play.getBackground()).getCreatedFromResId());
        // resuming, the player reports the position it was sent to
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("00:00:30/00:10:00", time.getText().toString());
        assertEquals(30, seekBar.getProgress());
    }

    @Test
    public void teacherCardAndShareShowOnTheFirstTap() throws Exception {
        LiveEnv.login();
        XzbLivePlayerActivity player = play(join(status("1", "true", "1", RTMP, "0")));
        // Both the teacher card and the share dialog must open on the first tap, without a prior
        // tap.
        player.findViewById(R.id.live_top_rl).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LiveTeacherInfoDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        player.findViewById(R.id.iv_port_share).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof LiveShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void theHostDeletingTheGroupEndsTheLiveForAViewer() throws Exception {
        LiveEnv.login();
        XzbLivePlayerActivity player = play(join(status("1", "true", "1", RTMP, "0")));
        Env.waitFor("the IM group", () -> TIMGroupManager.getInstance().members.containsKey("@TGS#live1"));
        // A group-deleted event for the course's group ends the player with the "live ended"
        // toast.
        TIMManager.getInstance().deliverGroupDeleted("@TGS#live1");
        Env.waitFor("the end", player::isFinishing);
        assertEquals("直播已结束", ShadowToast.getTextOfLatestToast());
    }

    /**
     * Joins with the given answer and waits only for the toast; it does not check what was
     * started.
     */
    private void refused(String answer, String toast) throws Exception {
        Env.write(data, "eus/v1/liveStatus.json", answer);
        XzbLivePlayUtil.getInstance().joinLiveCourse(host, "c1");
        Env.waitFor(toast, () -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void aCourseThatCannotBeWatchedNowIsRefusedWithAMessage() throws Exception {
        // Without a live login the join is refused at once with a toast, and no request of any
        // kind reaches the backend.
        XzbLivePlayUtil.getInstance().joinLiveCourse(host, "c1");
        assertEquals("直播登录失效!请重新登录", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests().isEmpty());

        LiveEnv.login();
        Env.write(data, "eus/v1/liveStatus.json", status("2", "true", "1", RTMP, "0"));
        // Two joins in a row: the second, made while the first is still pending, only shows the
        // "entering" toast, so one liveStatus request is sent.
        XzbLivePlayUtil.getInstance().joinLiveCourse(host, "c1");
        XzbLivePlayUtil.getInstance().joinLiveCourse(host, "c1");
        assertEquals("正在进入直播间，请稍候", ShadowToast.getTextOfLatestToast());
        Env.waitFor("not yet begun", () -> "直播即将开始，请稍候".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, backend.requests("/eus/v1/liveStatus").size());

        refused(status("4", "true", "1", RTMP, "0"), "主播已离开直播间");
        // With record "2" the toast is the message field of the status answer.
        refused(status("1", "true", "2", RTMP, "0"), "暂不支持互动直播");
        // A live with a non-rtmp address is met with the transcoding dialog, and the host starts
        // no activity.
        Env.write(data, "eus/v1/liveStatus.json", status("1", "true", "1", "http://play.example/live/c1.flv", "0"));
        XzbLivePlayUtil.getInstance().joinLiveCourse(host, "c1");
        Env.waitFor("the transcoding notice", () -> ShadowDialog.getLatestDialog() != null);
        TextView message = ShadowDialog.getLatestDialog().findViewById(R.id.textmessage);
        assertEquals("直播视频正在转码，请稍后再来观看", message.getText().toString());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void unboughtCourseOffersThePurchaseScreen() throws Exception {
        LiveEnv.login();
        // not bought, and a replay whose free time is used up
        String[] answers = {status("1", "false", "1", RTMP, "0"), status("3", "true", "1", MP4, "300")};
        for (String answer : answers) {
            Env.write(data, "eus/v1/liveStatus.json", answer);
            // Captured so the wait sees a new dialog on the second pass rather than the first
            // pass's offer.
            Dialog before = ShadowDialog.getLatestDialog();
            XzbLivePlayUtil.getInstance().joinLiveCourse(host, "c1");
            Env.waitFor("the offer", () -> ShadowDialog.getLatestDialog() != before);
            Dialog offer = ShadowDialog.getLatestDialog();
            assertEquals("您还没有购买该课程，是否前往购买？", ((TextView) offer.findViewById(R.id.textmessage)).getText().toString());
            // Confirming opens the payment screen with the id, name and price taken from the
            // status answer.
            offer.findViewById(R.id.dialogbtnsure).performClick();
            Intent started = shadowOf(host).getNextStartedActivity();
            assertEquals(PayMentActivity.class.getName(), started.getComponent().getClassName());
            assertEquals("c1", started.getStringExtra("courseId"));
            assertEquals("职场沟通", started.getStringExtra("courseName"));
            assertEquals("9.9", started.getStringExtra("coursePrice"));
        }
    }
}
