/*
 * These Robolectric tests drive the publisher screen against a local stub backend, which answers
 * each request path from a JSON file written under the data folder and records every request so
 * the tests can check the parameters sent. setUp scripts answers for user info, the push URL, the
 * course order, status changes, the stop call and a three-member list. The helpers start the
 * screen with fixed intent extras, wait until it reports live status "0" and a nonzero member
 * count, and read the chat list, the IM group and the dialogs through shadows. Viewer messages are
 * injected as custom IM elements that carry a JSON body with action, user id, nickname and text.
 */
package cc.evrotra.online.xzb.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.media.AudioManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.tencent.TIMCustomElem;
import com.tencent.TIMGroupManager;
import com.tencent.TIMManager;
import com.tencent.TIMMessage;

import org.json.JSONObject;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import cc.evrotra.online.R;
import cc.evrotra.online.xzb.view.LiveShareDialog;
import cc.evrotra.xiaozhibo.service.XzbFileManageService;
import cc.evrotra.xiaozhibo.utils.SharedPreferencesUtil;
import cc.evrotra.xiaozhibo.view.FileUploadDialog;
import cc.evrotra.xiaozhibo.view.LiveTeacherInfoDialog;
import cn.sharesdk.framework.Platform;
import support.Env;
import support.LiveEnv;

/** The publisher screen and the dialogs it hosts: members, share, teacher card, more, file. */
@RunWith(RobolectricTestRunner.class)
public class XzbLivePulisherActivityTest {
    /**
     * The stub returns this push URL. The first test expects it back in the order request with
     * "&record=hls" appended.
     */
    private static final String PUSH_URL = "rtmp://push.example/live/1001?txSecret=s1";
    /**
     * grant() gives these four permissions. The first-grant test reports them back with four
     * results of 0, which is PackageManager.PERMISSION_GRANTED.
     */
    private static final String[] PERMISSIONS = {Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * Answers are written here as path-named JSON files, such as "eus/v1/orderLive.json" for
     * requests to "/eus/v1/orderLive". Rewriting a file changes what later requests receive.
     */
    private File data;
    private BackendServer backend;
    /**
     * The controller is kept so a test can destroy the screen after it has finished.
     */
    private ActivityController<XzbLivePulisherActivity> controller;
    private XzbLivePulisherActivity activity;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        // The backend is started on the folder before any answer is written, so every file below
        // is served from the first request on.
        backend = Env.startBackend(data);
        LiveEnv.reset();
        LiveEnv.login();
        Platform.shared.clear();
        Env.write(data, "app/getUserInfo.json", "{\"success\":\"true\",\"entity\":{\"teacherAvatar\":\"/img/t.png\"}}");
        Env.write(data, "eus/v1/pusherUrl.json", "{\"success\":\"0\",\"entity\":{\"pushUrl\":\"" + PUSH_URL + "\"}}");
        // courseId "c9" reappears in the member-list request, the share link and the stop request.
        // courseNumber "13" becomes the teacher card's live count.
        Env.write(data, "eus/v1/orderLive.json", "{\"success\":\"true\",\"entity\":{\"courseId\":\"c9\",\"courseNumber\":\"13\"}}");
        Env.write(data, "eus/v1/changeLiveStatus.json", "{\"success\":\"0\"}");
        Env.write(data, "eus/v1/teacherStopLive.json", "{\"success\":\"true\"}");
        // Three members by default, so waitLive can see a count other than "0".
        members(3);
    }

    @After
    public void tearDown() throws Exception {
        // Each test gets its own backend, so it is shut down after every test.
        backend.shutdown();
    }

    /** The member list answer with n members named m1..mn. */
    private void members(int n) throws Exception {
        // Builds the classmateList array. For n = 2 it holds
        // {"name":"m1","uid":"2001",...},{"name":"m2","uid":"2002",...}, with a comma only before
        // the second and later entries. n = 0 gives an empty array.
        StringBuilder list = new StringBuilder();
        for (int i = 1; i <= n; i++) {
            list.append(i > 1 ? "," : "").append("{\"name\":\"m").append(i).append("\",\"uid\":\"").append(2000 + i)
                    .append("\",\"avatar\":\"\",\"isFriend\":\"2\"}");
        }
        // Overwrites the answer file, so calling this mid-test changes what the next member reload
        // sees.
        Env.write(data, "eus/v1/getClassMateList.json",
                "{\"success\":\"true\",\"entity\":{\"totalPage\":\"1\",\"classmateList\":[" + list + "]}}");
    }

    private void grant() {
        // Granting on the application shadow before start lets the screen's permission check pass
        // without a request. Without it the course is never ordered until a grant result arrives.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(PERMISSIONS);
    }

    private XzbLivePulisherActivity start() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), XzbLivePulisherActivity.class);
        String[][] extras = {{"screentype", "1"}, {"room_title", "Talk"}, {"user_id", "a13800000000"},
                {"user_nick", "Lin Wei"}, {"user_headpic", "/img/lin.png"}, {"cover_pic", "/img/c.png"},
                {"CourseImage", "/img/c.png"}, {"price", "0"}, {"time", "2026-12-17 19:00:00"}, {"user_location", "x"}};
        for (String[] extra : extras) {
            intent.putExtra(extra[0], extra[1]);
        }
        // setup() runs the whole lifecycle through resume and visible. Every extra is passed as a
        // String, including price and screentype.
        controller = Robolectric.buildActivity(XzbLivePulisherActivity.class, intent).setup();
        activity = controller.get();
        return activity;
    }

    /** Starts the publisher with permissions granted and waits until it is live. */
    private XzbLivePulisherActivity live() {
        grant();
        start();
        waitLive();
        return activity;
    }

    private void waitLive() {
        // Status "0" on changeLiveStatus marks the live as started. statuses() lists every status
        // parameter in request order.
        Env.waitFor("live status 0", () -> statuses().contains("0"));
        // Both conditions are needed: the request reached the backend, and the screen has shown
        // the answer as a count other than "0".
        Env.waitFor("member list", () -> !backend.requests("/eus/v1/getClassMateList").isEmpty()
                && !"0".equals(text(R.id.tv_online_users)));
    }

    private List<String> statuses() {
        List<String> result = new ArrayList<>();
        for (BackendServer.Request request : backend.requests("/eus/v1/changeLiveStatus")) {
            result.add(request.params.get("status"));
        }
        return result;
    }

    private String text(int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The chat list's rows as "sender|content". */
    private List<String> chat() {
        // Each row is built from the adapter with a null convertView, so each call inflates a
        // fresh row view. The welcome row is always index 0 once it has arrived.
        ListView list = (ListView) activity.findViewById(R.id.im_msg_listview);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            rows.add(((TextView) row.findViewById(R.id.tv_chat_sender)).getText() + "|"
                    + ((TextView) row.findViewById(R.id.tv_chat_content)).getText());
        }
        return rows;
    }

    private String group() {
        // Takes the first key of the group manager's members map. This assumes the one group the
        // screen created is the only group there.
        return TIMGroupManager.getInstance().members.keySet().iterator().next();
    }

    private static String json(TIMMessage msg) {
        // Assumes the first element is a custom element. Its bytes are decoded with the platform
        // default charset.
        return new String(((TIMCustomElem) msg.getElement(0)).getData());
    }

    private void deliver(int action, String userid, String nickname, String text) throws Exception {
        // Action 1 is a chat line and action 2 a member joining, as the tests below use them.
        JSONObject json = new JSONObject().put("action", action).put("userid", userid).put("nickname", nickname)
                .put("headpic", "").put("msg", text);
        TIMCustomElem elem = new TIMCustomElem();
        elem.setData(json.toString().getBytes("UTF-8"));
        TIMMessage msg = new TIMMessage();
        msg.addElement(elem);
        // Delivers into the screen's group as if userid had sent it.
        TIMManager.getInstance().deliver(group(), userid, msg);
    }

    private Dialog latestDialog() {
        // Fails the test when the newest dialog is not showing. With no dialog at all, the call on
        // null throws instead.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog;
    }

    @Test
    public void publishingCreatesTheCourseStartsThePushAndWelcomes() {
        // With the "record" preference at "1", the order carries the push URL plus "&record=hls".
        SharedPreferencesUtil.getInstance().editPutString("record", "1");
        live();
        String group = group();
        assertTrue(group.startsWith("@TGS#"));
        BackendServer.Request order = backend.requests("/eus/v1/orderLive").get(0);
        assertEquals(PUSH_URL + "&record=hls", order.params.get("pushAddress"));
        // Every '#' in the group id is replaced by "@@@@@" before it is sent. For example,
        // "@TGS#abc" becomes "@TGS@@@@@abc".
        assertEquals(group.replace("#", "@@@@@"), order.params.get("groupId"));
        assertEquals("Talk", order.params.get("liveRoomName"));
        assertEquals("1", order.params.get("videoType"));
        assertEquals("c9", backend.requests("/eus/v1/getClassMateList").get(0).params.get("courseId"));
        assertEquals(1, backend.requests("/app/getUserInfo").size());
        Env.waitFor("welcome", () -> !chat().isEmpty());
        // The first row is the system welcome line, built with the user_nick extra.
        assertEquals("系统提示|欢迎来到Lin Wei的直播间，请文明发言，共同维护良好的直播环境", chat().get(0));
    }

    @Test
    public void chatFromTheDialogReachesTheListAndTheGroup() {
        live();
        activity.findViewById(R.id.tv_chat).performClick();
        Dialog input = latestDialog();
        ((EditText) input.findViewById(R.id.ed_chat_message)).setText("hello all");
        input.findViewById(R.id.btn_send_message).performClick();
        // Your own lines are labelled "我：", with a full-width colon, unlike the "name:" label on
        // received lines.
        Env.waitFor("chat row", () -> chat().contains("我：|hello all"));
        List<TIMMessage> history = TIMGroupManager.getInstance().history.get(group());
        // Exactly one message is sent to the group: the typed line, with no welcome or system
        // message.
        assertEquals(1, history.size());
        assertTrue(json(history.get(0)), json(history.get(0)).contains("\"msg\":\"hello all\""));
    }

    @Test
    public void receivedMessagesNameTheSenderAndAJoinReloadsTheMembers() throws Exception {
        live();
        deliver(1, "a2", "Tom", "hi");
        deliver(1, "a3", "", "hey");
        // Three rows: the welcome plus the two delivered lines.
        Env.waitFor("rows", () -> chat().size() == 3);
        assertEquals("Tom:|hi", chat().get(1));
        // An empty nickname falls back to the sender's user id, here "a3".
        assertEquals("a3:|hey", chat().get(2));
        // The list is rewritten to four members before the join, so the reload the join triggers
        // reads the new count.
        members(4);
        deliver(2, "a4", "Ann", "");
        Env.waitFor("member list again", () -> "4".equals(text(R.id.tv_online_users)));
        // Two list requests: the one at start and the one caused by the join.
        assertEquals(2, backend.requests("/eus/v1/getClassMateList").size());
    }

    @Test
    public void moreMenuMutesTheMicAndPausesTheCamera() {
        live();
        activity.findViewById(R.id.iv_port_more).performClick();
        Dialog more = latestDialog();
        more.findViewById(R.id.tv_mic).performClick();
        AudioManager audio = (AudioManager) activity.getSystemService(Context.AUDIO_SERVICE);
        assertTrue(audio.isMicrophoneMute());
        TextView camera = (TextView) more.findViewById(R.id.tv_camera);
        camera.performClick();
        // After the tap, the camera item's top drawable sits at level 1, and the screen's pause
        // flag is set.
        assertEquals(1, camera.getCompoundDrawables()[1].getLevel());
        assertTrue(activity.mPasuing);
    }

    @Test
    public void backKeyConfirmedStopsTheCourseAndDeletesTheGroup() {
        live();
        String group = group();
        activity.onBackPressed();
        // Back only opens a confirm dialog. Tapping its sure button finishes the screen.
        latestDialog().findViewById(R.id.dialogbtnsure).performClick();
        assertTrue(activity.isFinishing());
        // Destroying the screen removes its group from the manager.
        controller.destroy();
        assertFalse(TIMGroupManager.getInstance().members.containsKey(group));
        // The stop shows the exit toast and sends status "1", after the earlier "0".
        Env.waitFor("stop", () -> ShadowToast.showedToast(activity.getString(R.string.exit_success)) && statuses().contains("1"));
        // the live is stopped on the server once, not again when the screen is destroyed
        assertEquals(1, backend.requests("/eus/v1/teacherStopLive").size());
        assertEquals("c9", backend.requests("/eus/v1/teacherStopLive").get(0).params.get("courseId"));
    }

    @Test
    public void firstTimePermissionGrantCreatesTheCourse() {
        start();
        Env.waitFor("permission request", () -> shadowOf(activity).getLastRequestedPermission() != null);
        // While permissions are still being requested, no course has been ordered.
        assertTrue(backend.requests("/eus/v1/orderLive").isEmpty());
        grant();
        // Request code 100 with four granted results is what makes the screen go on to order the
        // course, exactly once.
        activity.onRequestPermissionsResult(100, PERMISSIONS, new int[]{0, 0, 0, 0});
        Env.waitFor("live status 0", () -> statuses().contains("0"));
        assertEquals(1, backend.requests("/eus/v1/orderLive").size());
    }

    @Test
    public void fileButtonBeforeTheCourseExistsShowsTheFileDialog() {
        // Android binds the dialog to the file service; Robolectric needs its binder handed in
        Application app = RuntimeEnvironment.getApplication();
        // The service is created by hand, and its binder is registered for the bind the dialog
        // makes.
        XzbFileManageService service = Robolectric.buildService(XzbFileManageService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, XzbFileManageService.class),
                service.onBind(null));
        start();
        // No grant was given, so no course exists when the file button is tapped.
        Env.waitFor("permission request", () -> shadowOf(activity).getLastRequestedPermission() != null);
        activity.findViewById(R.id.iv_file).performClick();
        Dialog files = latestDialog();
        assertTrue(files instanceof FileUploadDialog);
        // The tip shows a fixed failure text, since no course was ordered before the tap.
        assertEquals("获取课件信息失败", ((TextView) files.findViewById(R.id.upload_file_tip)).getText().toString());
    }

    @Test
    public void shareDialogShowsOnTheFirstTapAndEachTargetGetsTheRoomLink() {
        // Installing these packages makes the share targets appear installed.
        for (String app : new String[]{"com.tencent.mm", "com.tencent.mobileqq", "com.sina.weibo"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = app;
            shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        }
        live();
        // The expected link carries the user_id extra, videoType 1, course "c9" and type 0.
        String link = "http://live.example/share/xiaozhibo.html?sdkappid=YOUR_SDK_APP_ID&acctype=YOUR_ACCOUNT_TYPE"
                + "&userid=a13800000000&videoType=1&courseId=c9&type=0";
        for (int target : new int[]{R.id.tv_weixin, R.id.tv_qq, R.id.tv_weixinfriend, R.id.tv_weibo}) {
            // The share button is tapped again before each target, and each time the newest dialog
            // must be a showing share dialog.
            activity.findViewById(R.id.iv_port_share).performClick();
            Dialog share = latestDialog();
            assertTrue(share instanceof LiveShareDialog);
            share.findViewById(target).performClick();
        }
        assertEquals(4, Platform.shared.size());
        for (Platform.ShareParams params : Platform.shared) {
            // Some targets carry the link in url and others in titleUrl, so whichever is set is
            // compared.
            assertEquals(params.platform, link, params.url != null ? params.url : params.titleUrl);
        }
    }

    @Test
    public void memberRowShowsFiveAvatarsAndTheDialogListsEveryone() throws Exception {
        // Seven members: the count shows all seven, the row under the header holds five, and the
        // dialog lists them in order m1 to m7.
        members(7);
        live();
        assertEquals("7", text(R.id.tv_online_users));
        assertEquals(5, ((RecyclerView) activity.findViewById(R.id.rv_schoolmate)).getAdapter().getItemCount());
        activity.findViewById(R.id.btn_show_schoolmate).performClick();
        Env.waitFor("member dialog", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        ListView list = (ListView) latestDialog().findViewById(R.id.rcy_member);
        ListAdapter adapter = list.getAdapter();
        assertEquals(7, adapter.getCount());
        for (int i = 0; i < 7; i++) {
            View row = adapter.getView(i, null, list);
            assertEquals("m" + (i + 1), ((TextView) row.findViewById(R.id.teacher_name)).getText().toString());
        }
    }

    @Test
    public void emptyMemberListToastsNoWatcher() throws Exception {
        // With an empty list, tapping the member button toasts instead of opening a dialog.
        members(0);
        grant();
        start();
        // This waits only for the list request, not for live status.
        Env.waitFor("member list", () -> !backend.requests("/eus/v1/getClassMateList").isEmpty());
        activity.findViewById(R.id.btn_show_schoolmate).performClick();
        Env.waitFor("toast", () -> "暂无观众".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void teacherCardShowsNameCompanyAndLiveCount() {
        live();
        activity.findViewById(R.id.live_head_rl).performClick();
        Dialog card = latestDialog();
        assertTrue(card instanceof LiveTeacherInfoDialog);
        assertEquals("LinWei", ((TextView) card.findViewById(R.id.tv_teacher_name)).getText().toString());
        assertEquals("Growth", ((TextView) card.findViewById(R.id.tv_teacher_company)).getText().toString());
        // The 13 comes from courseNumber in the order answer written in setUp.
        assertEquals("已开直播13场", ((TextView) card.findViewById(R.id.tv_teacher_livenumber)).getText().toString());
    }
}
