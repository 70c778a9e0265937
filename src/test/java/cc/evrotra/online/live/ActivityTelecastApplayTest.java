/*
 * Drives ActivityTelecastApplay, the introduction screen of live course L1, against a local
 * BackendServer answering from JSON files each test writes. course() decides whether L1 is bought
 * and free, study() gives the answer to each tap of the study button, and setUp prepares the
 * live-status answer whose pull address a join hands to XzbLivePlayerActivity. Each test follows
 * one branch of the study button (permissions then join, free registration, trial then payment,
 * login and not-started refusals) or the link start, collecting and sharing. The helpers wait on
 * the backend log, the loading dialog or the started activities, because the screen's requests
 * complete asynchronously.
 */
package cc.evrotra.online.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.widget.ImageView;
import android.widget.ListView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPowerManager;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import cc.evrotra.online.R;
import cc.evrotra.online.function.LoginActivity;
import cc.evrotra.online.function.PayMentActivity;
import cc.evrotra.online.user.info.ActivitySetQrBg;
import cc.evrotra.online.utils.SharedPreferencesUtil;
import cc.evrotra.online.xzb.activity.XzbLivePlayerActivity;
import cc.evrotra.online.xzb.utils.XzbLivePlayUtil;
import cn.sharesdk.framework.Platform;
import support.Env;
import support.LiveEnv;

/** The live course's intro: its tabs, the study button's branches, the link start, collect and share. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTelecastApplayTest {
    /**
     * The free and unpaid tests grant these up front and then join without answering any
     * permission request.
     */
    private static final String[] JOIN_PERMISSIONS = {Manifest.permission.READ_PHONE_STATE,
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        LiveEnv.reset();
        // Env.clear resets the static instance of XzbLivePlayUtil so no join state passes between
        // tests; Platform.shared keeps the parameters of each share and is emptied as well.
        Env.clear(XzbLivePlayUtil.class, "instance");
        Platform.shared.clear();
        // Its pullAdress is what a join is expected to pass to the player as play_url.
        Env.write(data, "eus/v1/liveStatus.json", "{\"success\":\"true\",\"entity\":{\"courseId\":\"L1\",\"courseName\":\"直播：谈判的底线\","
                + "\"courseImage\":\"/img/L1.png\",\"coursePrice\":\"49.0\",\"liveStatus\":\"1\",\"isok\":\"true\",\"record\":\"1\","
                + "\"pullAdress\":\"rtmp://play.example/live/L1\",\"groupId\":\"@TGS#L1\",\"freeTime\":\"0\",\"scanCount\":\"12\","
                + "\"teacherName\":\"周航\",\"teacherIcon\":\"/img/t8.png\"}}");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /** The server's introduction of live L1: bought or not, free or not. */
    private void course(String isok, String isfree) throws Exception {
        // isok and isfree choose the study button's branch; freeurl, secretUid, qrPicList,
        // lessontimes and the teacher feed the stored preferences, the QR card and the share text
        // checked below.
        Env.write(data, "app/liveIntroduce.json", "{\"success\":\"true\",\"entity\":{\"isok\":\"" + isok + "\",\"isfree\":\"" + isfree
                + "\",\"iscollected\":\"false\",\"secretUid\":\"s8\",\"course\":{\"courseId\":\"L1\",\"name\":\"谈判的底线\","
                + "\"courseLogo\":\"/img/L1.png\",\"freeurl\":\"http://vod.example/L1-free.mp4\",\"lessontimes\":\"45\",\"videotype\":\"1\","
                + "\"currentPrice\":\"49.0\",\"courseOutline\":\"<p>三步</p>\",\"value\":\"<p>不吃亏</p>\",\"qrPicList\":[\"/qr/L1.png\"],"
                + "\"teacherList\":[{\"id\":\"t8\",\"name\":\"周航\",\"honors\":\"<p>谈判专家</p>\",\"career\":\"二十年外企\"}]}}}");
    }

    /** The answer of the study check for the n-th tap (0: every tap). */
    private void study(int n, String isok, String liveStatus, String liveTime) throws Exception {
        // For example study(2, ...) writes app/liveStudyBuka.2.json, while study(0, ...) writes
        // app/liveStudyBuka.json.
        Env.write(data, "app/liveStudyBuka" + (n == 0 ? "" : "." + n) + ".json", "{\"success\":\"true\",\"entity\":{\"isok\":\"" + isok
                + "\",\"liveTime\":\"" + liveTime + "\",\"liveStatus\":\"" + liveStatus + "\",\"liveRoomNumber\":\"8801\",\"teacherName\":\"周航\"}}");
    }

    private ActivityController<ActivityTelecastApplay> start(Intent intent) {
        // The class is set on the given intent, so a link intent built from only an action and a
        // Uri still opens this screen.
        intent.setClass(RuntimeEnvironment.getApplication(), ActivityTelecastApplay.class);
        ActivityController<ActivityTelecastApplay> controller = Robolectric.buildActivity(ActivityTelecastApplay.class, intent).setup();
        TabLayout tabs = controller.get().findViewById(R.id.tabs);
        // The tabs are added once the introduction arrives, so a count above zero means the screen
        // has loaded.
        Env.waitFor("the introduction", () -> tabs.getTabCount() > 0);
        return controller;
    }

    private ActivityTelecastApplay open() {
        return start(new Intent().putExtra("courseId", "L1")).get();
    }

    private static void grantJoinPermissions() {
        // Robolectric answers permission checks from the shadow application's grants.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(JOIN_PERMISSIONS);
    }

    /** Taps the study button and waits for the study check's answer to be handled. */
    private void tapStudy(ActivityTelecastApplay intro) {
        intro.findViewById(R.id.bt_study).performClick();
        // Reads the activity's loadingDialog field; once it is no longer showing, the check's
        // answer is taken as handled.
        Env.waitFor("the study check", () -> !intro.loadingDialog.isShowing());
    }

    /** Waits for the join to start the live player for its result (the permission request goes before it). */
    private static Intent player(ActivityTelecastApplay intro) {
        ShadowActivity shadow = shadowOf(intro);
        Env.waitFor("the live player", () -> {
            ShadowActivity.IntentForResult next = shadow.peekNextStartedActivityForResult();
            // Any intent ahead of the join's is taken off the queue, one per poll, until the head
            // carries JOIN_LIVE_REQUEST_CODE.
            if (next != null && next.requestCode != XzbLivePlayUtil.JOIN_LIVE_REQUEST_CODE) {
                shadow.getNextStartedActivityForResult();
            }
            return next != null && next.requestCode == XzbLivePlayUtil.JOIN_LIVE_REQUEST_CODE;
        });
        Intent started = shadow.getNextStartedActivityForResult().intent;
        assertEquals(XzbLivePlayerActivity.class.getName(), started.getComponent().getClassName());
        return started;
    }

    private static List<String> tabs(ActivityTelecastApplay intro) {
        TabLayout tabs = intro.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        return titles;
    }

    private static void confirm() {
        // Presses the sure button of the newest dialog, which is the confirm button of the login,
        // pay and no-course prompts here.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure).performClick();
    }

    @Test
    public void boughtLiveShowsItsTabsAndJoinsAfterThePermissions() throws Exception {
        LiveEnv.login();
        // Bought and not free: a tap checks the study state, asks for permissions and only then
        // joins.
        course("true", "false");
        ActivityTelecastApplay intro = open();
        BackendServer.Request sent = backend.requests("/app/liveIntroduce").get(0);
        assertEquals("L1", sent.params.get("courseId"));
        assertEquals("1001", sent.params.get("userId"));
        assertEquals(Arrays.asList("介绍", "导师", "纲要", "价值", "学友"), tabs(intro));
        assertEquals("谈判的底线", ((TextView) intro.findViewById(R.id.toolbar_title)).getText().toString());
        assertEquals("http://vod.example/L1-free.mp4", SharedPreferencesUtil.getInstance().spGetString("currentStudyUrl"));
        assertEquals("s8", SharedPreferencesUtil.getInstance().spGetString("secretUid"));
        // Opening the introduction is expected to hold a wake lock.
        assertTrue(ShadowPowerManager.getLatestWakeLock().isHeld());

        study(0, "true", "1", "0");
        tapStudy(intro);
        BackendServer.Request check = backend.requests("/app/liveStudyBuka").get(0);
        assertEquals("L1", check.params.get("courseId"));
        // The study check is sent with liveType 2.
        assertEquals("2", check.params.get("liveType"));
        // the join waits for the phone, storage, camera and microphone
        ShadowActivity.PermissionsRequest asked = shadowOf(intro).getLastRequestedPermission();
        assertTrue(Arrays.asList(asked.requestedPermissions).containsAll(Arrays.asList(JOIN_PERMISSIONS)));
        // No live-status request yet: the join waits for the permissions to be answered.
        assertTrue(backend.requests("/eus/v1/liveStatus").isEmpty());
        grantJoinPermissions();
        // A new int array holds only zeros, which is PERMISSION_GRANTED, so every asked permission
        // is answered as granted.
        int[] granted = new int[asked.requestedPermissions.length];
        intro.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, granted);
        assertEquals("rtmp://play.example/live/L1", player(intro).getStringExtra("play_url"));
        assertEquals("L1", backend.requests("/eus/v1/liveStatus").get(0).params.get("courseId"));
    }

    @Test
    public void freeLiveRegistersBeforeJoining() throws Exception {
        LiveEnv.login();
        grantJoinPermissions();
        course("false", "true");
        // Unbought but free, so a tap registers through liveFree: file .1 refuses with the
        // server's message and file .2 accepts.
        study(0, "false", "1", "0");
        Env.write(data, "app/liveFree.1.json", "{\"success\":\"false\",\"message\":\"报名人数已满\"}");
        Env.write(data, "app/liveFree.2.json", "{\"success\":\"true\",\"message\":\"\"}");
        ActivityTelecastApplay intro = open();
        tapStudy(intro);
        Env.waitFor("the refusal", () -> "报名人数已满".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("L1", backend.requests("/app/liveFree").get(0).params.get("liveId"));
        assertEquals("1001", backend.requests("/app/liveFree").get(0).params.get("userId"));
        // After the refusal nothing has been started, so the join never ran.
        assertNull(shadowOf(intro).peekNextStartedActivityForResult());

        tapStudy(intro);
        Env.waitFor("the registration", () -> "预约成功！".equals(ShadowToast.getTextOfLatestToast()));
        // The second tap reaches the join; the permissions were granted up front, so no request
        // comes first.
        player(intro);
    }

    @Test
    public void unpaidLiveIsOpenForATrialThenAsksToPay() throws Exception {
        LiveEnv.login();
        grantJoinPermissions();
        course("false", "false");
        // Tap 1 gets 299 watched seconds on a status 3 live and still joins; tap 2 gets 300 and
        // tap 3 a status 1 live with nothing watched, and both end in the pay prompt.
        study(1, "false", "3", "299");
        study(2, "false", "3", "300");
        study(3, "false", "1", "0");
        ActivityController<ActivityTelecastApplay> controller = start(new Intent().putExtra("courseId", "L1"));
        ActivityTelecastApplay intro = controller.get();
        tapStudy(intro);
        // Only this first tap reaches the join, so a single live-status request is expected at the
        // end.
        player(intro);

        // the trial is used up, and a running live gives none
        for (int tap = 2; tap <= 3; tap++) {
            tapStudy(intro);
            confirm();
            Intent pay = shadowOf(intro).getNextStartedActivity();
            assertEquals(PayMentActivity.class.getName(), pay.getComponent().getClassName());
            // The pay screen receives type ROOM with the course id and its 49.0 price.
            assertEquals("ROOM", pay.getStringExtra("type"));
            assertEquals("L1", pay.getStringExtra("courseId"));
            assertEquals("49.0", pay.getStringExtra("coursePrice"));
        }
        assertEquals(1, backend.requests("/eus/v1/liveStatus").size());
        // back from paying, the introduction is asked again
        controller.pause().resume();
        Env.waitFor("the reload", () -> backend.requests("/app/liveIntroduce").size() == 2);
    }

    @Test
    public void studyWaitsForTheLoginAndTheLive() throws Exception {
        // Not logged in: the plain click shows the login prompt and makes no study check, so
        // tapStudy is not used here.
        course("true", "false");
        study(0, "true", "2", "0");
        ActivityTelecastApplay intro = open();
        intro.findViewById(R.id.bt_study).performClick();
        confirm();
        assertEquals(LoginActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertTrue(backend.requests("/app/liveStudyBuka").isEmpty());

        LiveEnv.login();
        // Status 2 on a bought course ends in the not-started toast, with no permission requested.
        tapStudy(intro);
        assertEquals("直播未开始", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(intro).getLastRequestedPermission());
    }

    @Test
    public void linkOpensTheLiveAndKeepsAnotherUsersShare() throws Exception {
        LiveEnv.login();
        course("true", "false");
        // one's own link records nothing
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.cn/live?courseId=L1&shareUid=1001")));
        assertEquals("L1", backend.requests("/app/liveIntroduce").get(0).params.get("courseId"));
        assertEquals("", SharedPreferencesUtil.getInstance().spGetString("share_shareUid"));

        // Another user's link: the course id and the sharer's uid are both stored.
        start(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.cn/live?courseId=L2&shareUid=2002")));
        assertEquals("L2", backend.requests("/app/liveIntroduce").get(1).params.get("courseId"));
        assertEquals("L2", SharedPreferencesUtil.getInstance().spGetString("share_courseId"));
        assertEquals("2002", SharedPreferencesUtil.getInstance().spGetString("share_shareUid"));

        // neither an extra nor a link: the screen says so and closes
        ActivityTelecastApplay none = Robolectric.buildActivity(ActivityTelecastApplay.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityTelecastApplay.class)).setup().get();
        assertEquals("没有找到这门课程", ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.textmessage)).getText().toString());
        confirm();
        assertTrue(none.isFinishing());
    }

    @Test
    public void collectMarksTheLiveOnce() throws Exception {
        LiveEnv.login();
        course("false", "false");
        // A single collect answer; the second tap must not send another request.
        Env.write(data, "app/collectCourse.json", "{\"success\":\"true\"}");
        ActivityTelecastApplay intro = open();
        ImageView collect = intro.findViewById(R.id.ibtn_right);
        assertEquals(R.drawable.uncollected_addbg, shadowOf(collect.getDrawable()).getCreatedFromResId());
        collect.performClick();
        Env.waitFor("collected", () -> "收藏课程成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("L1", backend.requests("/app/collectCourse").get(0).params.get("courseId"));
        assertEquals(R.drawable.collected_addbg, shadowOf(collect.getDrawable()).getCreatedFromResId());
        // Once collected, the screen answers with the already-collected toast and sends nothing.
        collect.performClick();
        assertEquals("您已经收藏过此课程!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.requests("/app/collectCourse").size());
    }

    @Test
    public void shareIsPlainUntilBoughtThenOffersTheQrCard() throws Exception {
        LiveEnv.login();
        course("false", "false");
        // Not bought: the share button shares at once, with the course name, a URL ending
        // share/live/L1 and a text listing the type, the teacher and the 45 lessontimes as
        // minutes.
        open().findViewById(R.id.bt_represent).performClick();
        Platform.ShareParams share = Platform.shared.get(0);
        assertEquals("谈判的底线", share.title);
        assertTrue(share.url, share.url.endsWith("share/live/L1"));
        assertEquals("类型: 精品直播\n导师: 周航\n时长: 45分钟", share.text);

        // Rewriting the introduction and opening a second screen gives the bought case, whose
        // share button shows a list first.
        course("true", "false");
        ActivityTelecastApplay bought = open();
        bought.findViewById(R.id.bt_represent).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 0, 0);
        Intent card = shadowOf(bought).getNextStartedActivity();
        assertEquals(ActivitySetQrBg.class.getName(), card.getComponent().getClassName());
        assertEquals(Arrays.asList("/qr/L1.png"), card.getStringArrayListExtra("peculiarPic"));
        assertEquals("L1", card.getStringExtra("courseId"));
        assertEquals(4, card.getIntExtra("type", 0));
        bought.findViewById(R.id.bt_represent).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 1, 1);
        assertTrue(Platform.shared.get(1).url, Platform.shared.get(1).url.endsWith("share/live/L1/1001"));
    }
}
