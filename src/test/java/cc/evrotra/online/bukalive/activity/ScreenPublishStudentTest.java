/*
 * Opens ScreenPublishActivity as student 2002 against a local backend and a signalling layer that
 * the tests feed with ShadowSignalJNI.push. enter() builds the launch Intent and runs the Activity
 * to resumed. enterPlaying() first writes a room login reply listing the teacher's stream. Server
 * RPCs arrive through rpc(), which idles the main looper so the room has acted before the next
 * assertion. What the room sends back is read from the backend's recorded /rpc/broadcast and
 * /chat/broadcast requests. tearDown destroys a still-living room before the backend shuts down.
 */
package cc.evrotra.online.bukalive.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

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
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import buka.tv.bean.RoomLoginInfo;
import buka.tv.view.ChatInputDialog;
import buka.tv.view.dialog.SelectDialog;
import buka.tv.view.dialog.SignInDialog;
import cc.evrotra.online.R;
import cc.evrotra.online.live.AdapterBkTelecastChat;
import support.Env;
import support.LiveEnv;
import support.RoomEnv;
import tv.buka.sdk.entity.Stream;
import tv.buka.sdk.jni.signal.ShadowSignalJNI;
import tv.buka.sdk.manager.ConnectManager;
import tv.buka.sdk.manager.MediaManager;
import tv.buka.sdk.manager.UserManager;

/** The live classroom's room screen as a student sees it: the teacher's video, courseware, chat, sign-in, answers, leaving. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowRecordingWebView.class)
public class ScreenPublishStudentTest {
    /**
     * Unlike StudentRoom's Uri, isOK is true and freeLiveTime is 300.
     */
    private static final String URI = "http://www.liveapp.example?room_id=1001&role=2&liveType=2&nickname=Ann&token=123"
            + "&login_id=2002&courseId=c9&courseImg=&courseTitle=职场沟通&price=9.9&teaherName=王老师&teacherInfo=讲师"
            + "&teacherUid=1001&isOK=true&freeLiveTime=300";
    /** The teacher's camera stream (session t1) as the signalling server sends it. */
    private static final String TEACHER_STREAM = "{\"session_id\":\"t1\",\"user_id\":\"1001\",\"login_id\":\"1001\",\"role\":1,"
            + "\"aid\":21,\"vid\":22,\"width\":640,\"height\":360,\"start_bitrate\":300,\"max_bitrate\":800,\"min_bitrate\":300,"
            + "\"target_bitrate\":500,\"max_framerate\":15,\"audio_codec_code\":2,\"video_codec_code\":1,\"content_type\":0,"
            + "\"video_type\":3,\"ip\":\"127.0.0.1\",\"timestamp\":1,\"htmlppt\":true,\"server_group\":\"\"}";
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    /**
     * Kept so each test and tearDown can drive the same Activity through pause, stop and destroy.
     */
    private ActivityController<ScreenPublishActivity> controller;
    private ScreenPublishActivity room;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        LiveEnv.reset();
        RoomEnv.reset(backend, data);
        // Both broadcast calls answer Code 0, so every RPC and chat line the room sends succeeds
        // and is recorded by the backend.
        Env.write(data, "rpc/broadcast.json", "{\"Code\":0}");
        Env.write(data, "chat/broadcast.json", "{\"Code\":0}");
    }

    @After
    public void tearDown() throws Exception {
        // leaves the room, so no stream of this test stays published for the next
        if (room != null && !room.isDestroyed()) {
            // Only a room that is still alive is destroyed here; tests that already destroyed
            // theirs are skipped.
            controller.pause().stop().destroy();
        }
        backend.shutdown();
    }

    /** Opens the room as EnterRoomPresenter does, for student 2002 of course c9 (bought, so it plays at once). */
    private ScreenPublishActivity enter(int roomType) {
        RoomLoginInfo info = new RoomLoginInfo();
        info.role = 2;
        info.room_type = roomType;
        info.room_id = 1001;
        info.user_id = 1001;
        info.login_id = "2002";
        info.room_ban_json = "{\"room_speak\":false}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScreenPublishActivity.class)
                .putExtra("token", "123").putExtra("userid", "2002").putExtra("nickname", "Ann")
                .putExtra("roomInfo", info).putExtra("params_uri", Uri.parse(URI));
        // setup() takes the Activity through create, start and resume; the room keeps loading
        // after it returns, which is why callers wait.
        controller = Robolectric.buildActivity(ScreenPublishActivity.class, intent).setup();
        room = controller.get();
        return room;
    }

    /** Opens a live room (room_type 3) whose teacher is already on camera, and waits until the student sees him. */
    private void enterPlaying() throws Exception {
        // The login reply lists the student's own session x2002 and the teacher's stream, so the
        // room finds the teacher already publishing.
        Env.write(data, "room/login.json", "{\"Code\":0,\"Data\":{\"user_list\":[{\"user_id\":\"2002\",\"session_id\":\"x2002\",\"user_role\":2}],"
                + "\"stream_list\":[" + TEACHER_STREAM + "],\"timestamp\":\"17\"}}");
        enter(3);
        FrameLayout live = room.findViewById(R.id.fl_live);
        // Exactly one child in fl_live means the teacher's video view has been added.
        Env.waitFor("the teacher's video", () -> live.getChildCount() == 1);
    }

    /** The signalling server delivers an RPC of the given type and message from a session. */
    private void rpc(int type, String session, String message) throws Exception {
        // The message travels as a string field of the JSON, beside its numeric type and the
        // sending session.
        ShadowSignalJNI.push(0x13, new JSONObject().put("user_id", "1001").put("session_id", session).put("send_id", session)
                .put("timestamp", 1).put("message", message).put("type", type).toString());
        // Idling the main looper runs the room's handling of the RPC now, so callers can assert
        // without waiting.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The RPCs the room broadcast, as "type:message". */
    private List<String> sent() throws Exception {
        List<String> sent = new ArrayList<>();
        for (BackendServer.Request request : backend.requests("/rpc/broadcast")) {
            JSONObject body = new JSONObject(request.body);
            // optString turns a missing message into "", so an RPC sent without one reads as
            // "4013:".
            sent.add(body.getInt("type") + ":" + body.optString("message"));
        }
        return sent;
    }

    /** The lines of the room's chat list. */
    private List<String> chat() {
        // Reads the chat lines straight from the list's adapter rather than from its views.
        AdapterBkTelecastChat adapter = (AdapterBkTelecastChat) ((RecyclerView) room.findViewById(R.id.rv_chat_live)).getAdapter();
        List<String> lines = new ArrayList<>();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            lines.add(adapter.getItemData(i).getMessage());
        }
        return lines;
    }

    private String tip() {
        TextView tip = room.findViewById(R.id.tv_video_tip);
        // A hidden tip reads as "", so assertEquals("", tip()) holds for both a hidden and an
        // empty tip.
        return tip.getVisibility() == View.VISIBLE ? tip.getText().toString() : "";
    }

    /**
     * Walks the view tree depth-first in child order, so buttons come back in layout order, as
     * used to check that option A precedes B.
     */
    private static List<Button> buttons(View view) {
        List<Button> found = new ArrayList<>();
        if (view instanceof Button) {
            found.add((Button) view);
        } else if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                found.addAll(buttons(((ViewGroup) view).getChildAt(i)));
            }
        }
        return found;
    }

    // media

    @Test
    public void refusedRoomLoginLeavesShowingTheTipOfTheRoomType() throws Exception {
        // the tip is set with the room view, before the SDK answers (slip 10)
        Env.write(data, "room/login.json", "{\"Code\":403}");
        // With login refused (Code 403) the room finishes itself; the tip it already shows depends
        // on room_type alone.
        enter(3);
        Env.waitFor("the live room left", room::isFinishing);
        assertEquals("老师还未开始上课", tip());
        assertTrue(ShadowToast.showedToast("连接房间错误，请重新进入!"));
        // The first room is destroyed before the second enter() replaces controller and room.
        controller.pause().stop().destroy();

        // The same 403 reply serves the interactive room (room_type 1), which shows the camera tip
        // instead.
        enter(1);
        Env.waitFor("the interactive room left", room::isFinishing);
        assertEquals("正在打开摄像头，请稍候", tip());
    }

    @Test
    public void liveRoomPlaysTheTeacherInTheBigWindow() throws Exception {
        enterPlaying();
        assertTrue(((FrameLayout) room.findViewById(R.id.fl_live)).getChildAt(0) instanceof SurfaceView);
        assertEquals("", tip());
        // Entering broadcasts RPC 4013 with no message, while a live-room student never creates a
        // stream of its own.
        assertTrue(sent().contains("4013:"));
        assertTrue(backend.requests("/stream/create").isEmpty());
    }

    @Test
    public void interactiveRoomPublishesTheCameraAndPlaysTheTeacherInTheSmallWindow() throws Exception {
        // the room opens camera 1, the front camera of a phone
        Camera.CameraInfo front = new Camera.CameraInfo();
        // Camera 1 is registered as front-facing before entering, because the interactive room
        // opens that camera.
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        enter(1);
        FrameLayout live = room.findViewById(R.id.fl_live);
        // Waits for both the student's own camera view and exactly one /stream/create request.
        Env.waitFor("the own camera", () -> live.getChildCount() == 1 && backend.requests("/stream/create").size() == 1);
        assertTrue(live.getChildAt(0) instanceof SurfaceView);
        assertEquals("", tip());
        assertTrue(sent().contains("4013:"));

        // The teacher's stream arrives after entry and goes to the small interaction window, which
        // then becomes visible.
        ShadowSignalJNI.push(0x14, TEACHER_STREAM);
        FrameLayout small = room.findViewById(R.id.fl_live_interaction);
        Env.waitFor("the teacher's video", () -> small.getChildCount() == 1);
        assertEquals(View.VISIBLE, small.getVisibility());
        assertTrue(small.getChildAt(0) instanceof SurfaceView);
    }

    // courseware

    @Test
    public void courseRpcsLoadThePageMoveItAndSwapTheWindows() throws Exception {
        enterPlaying();
        // Every URL the room's WebView is asked to load is recorded in order, including
        // javascript: calls.
        List<String> loaded = ((ShadowRecordingWebView) Shadow.extract(room.webView)).loaded;
        // A new page loads its URL and then jumps with bukaJump(page, step), giving two entries
        // for page 2 and step 1.
        rpc(4003, "t1", "{\"mode\":1,\"url\":\"http://files.example/html/1/index.html\",\"page\":2,\"step\":1,\"ppt\":true,\"count\":5}");
        assertEquals(2, loaded.size());
        assertEquals("http://files.example/html/1/index.html", loaded.get(0));
        assertEquals("javascript:bukaJump(2,1)", loaded.get(1));
        View page = room.findViewById(R.id.fl_center_content);
        assertSame(page, room.webView.getParent());
        assertEquals(View.VISIBLE, page.getVisibility());

        // The page receives the action through bukaAction, with its quotes escaped and the from
        // field replaced by 'Android'.
        rpc(4010, "t1", "{\"slide\":3,\"from\":terminal}");
        assertEquals("javascript:bukaAction(\"{\\\"slide\\\":3,\\\"from\\\":'Android'}\")", loaded.get(2));
        // An action sent from the student's own session is ignored, so the loaded list stays at
        // three.
        rpc(4010, ConnectManager.getInstance().getSessionId(), "{\"slide\":4}");
        assertEquals(3, loaded.size());

        // the same page again only moves it
        rpc(4003, "t1", "{\"mode\":1,\"url\":\"http://files.example/html/1/index.html\",\"page\":3,\"step\":0,\"ppt\":true,\"count\":5}");
        // The URL already loaded is not reloaded: page 3 adds only bukaJump(3,0), bringing the
        // total to four.
        assertEquals("javascript:bukaJump(3,0)", loaded.get(3));
        assertEquals(4, loaded.size());

        ViewGroup big = room.findViewById(R.id.fl_center_doc);
        // isOut 0 puts the document layout in the big frame and moves the video into
        // fl_little_video; isOut 1 moves the video back.
        rpc(4014, "t1", "{\"isOut\":0}");
        assertEquals(R.id.prl_doc_layout, big.getChildAt(0).getId());
        assertSame(room.findViewById(R.id.fl_little_video), room.findViewById(R.id.fl_live).getParent().getParent());
        rpc(4014, "t1", "{\"isOut\":1}");
        assertSame(big, room.findViewById(R.id.fl_live).getParent().getParent());
    }

    // chat and mute

    @Test
    public void chatIsSentAndReceivedAndMutingBlocksIt() throws Exception {
        enterPlaying();
        room.findViewById(R.id.tv_input_chat).performClick();
        Dialog input = ShadowDialog.getLatestDialog();
        // The chat button opens a ChatInputDialog, which the test reuses later to see whether
        // muting keeps it closed.
        assertTrue(input instanceof ChatInputDialog);
        ((EditText) input.findViewById(R.id.ed_chat_message)).setText("老师好");
        input.findViewById(R.id.btn_send_message).performClick();
        Env.waitFor("the chat sent", () -> backend.requests("/chat/broadcast").size() == 1);
        assertEquals("老师好", new JSONObject(backend.requests("/chat/broadcast").get(0).body).getString("message"));

        // A chat line from the teacher's session arrives as its own signal type and lands in the
        // chat list.
        ShadowSignalJNI.push(0x11, "{\"user_id\":\"1001\",\"session_id\":\"t1\",\"send_id\":\"t1\",\"role\":1,\"user_nickname\":\"王老师\","
                + "\"timestamp\":1,\"message\":\"大家好\"}");
        Env.waitFor("the teacher's chat", () -> chat().contains("大家好"));

        // A room-wide mute adds a system line to the chat and stops the input dialog from opening
        // again, showing a toast instead.
        rpc(1016, "t1", "{\"room_speak\":true}");
        assertEquals("全体禁言已开启", chat().get(chat().size() - 1));
        room.findViewById(R.id.tv_input_chat).performClick();
        assertFalse(input.isShowing());
        Env.waitFor("the muted notice", () -> "禁言中，暂时不能发言".equals(ShadowToast.getTextOfLatestToast()));

        rpc(1016, "t1", "{\"room_speak\":false}");
        assertEquals("全体禁言已解除", chat().get(chat().size() - 1));
        // a mute of another student does not touch this one
        rpc(1017, "t1", "{\"speak\":true,\"id\":\"x2002\"}");
        // The mute RPC 1017 names a session in "id"; x2002 is not the room's current session, so
        // the last chat line does not change.
        assertEquals("全体禁言已解除", chat().get(chat().size() - 1));
        // Naming the room's own session mutes this student, and the later speak:false lets the
        // input open again.
        rpc(1017, "t1", "{\"speak\":true,\"id\":\"" + ConnectManager.getInstance().getSessionId() + "\"}");
        assertEquals("你已被禁言", chat().get(chat().size() - 1));
        room.findViewById(R.id.tv_input_chat).performClick();
        assertFalse(input.isShowing());
        rpc(1017, "t1", "{\"speak\":false,\"id\":\"" + ConnectManager.getInstance().getSessionId() + "\"}");
        assertEquals("你已被解除禁言", chat().get(chat().size() - 1));
        room.findViewById(R.id.tv_input_chat).performClick();
        assertTrue(input.isShowing());
    }

    // sign-in

    @Test
    public void rollCallIsAnsweredOnTheServerThenToTheTeacher() throws Exception {
        // The numbered reply answers the first sign-in request and the plain one the later
        // requests, so the first sign-in is refused and the second accepted.
        Env.write(data, "room/add/rollcall/result.do.1.json", "{\"errorcode\":3,\"errormsg\":\"点名已结束\"}");
        Env.write(data, "room/add/rollcall/result.do.json", "{\"errorcode\":0}");
        enterPlaying();
        rpc(1030, "t1", "{\"id\":5}");
        Dialog signIn = ShadowDialog.getLatestDialog();
        assertTrue(signIn instanceof SignInDialog);
        assertTrue(signIn.isShowing());
        signIn.findViewById(R.id.btn_notice_ok).performClick();
        Env.waitFor("the refusal", () -> "点名已结束".equals(ShadowToast.getTextOfLatestToast()));
        // A refused sign-in never sends the 1031 answer to the teacher.
        assertFalse(sent().contains("1031:{\"sessionId\":\"t1\"}"));

        rpc(1030, "t1", "{\"id\":5}");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_notice_ok).performClick();
        Env.waitFor("the answer to the teacher", () -> sent().contains("1031:{\"sessionId\":\"t1\"}"));
        Env.waitFor("the toast", () -> "签到成功".equals(ShadowToast.getTextOfLatestToast()));
        // Index 1 is the second, accepted request; it carries the roll call id 5 from the RPC and
        // the token "123" from the Intent.
        JSONObject answer = new JSONObject(backend.requests("/room/add/rollcall/result.do").get(1).body);
        assertEquals("5", answer.getString("rollcall_id"));
        assertEquals("1001", answer.getString("room_id"));
        assertEquals("1", answer.getString("flag_true"));
        assertEquals("123", answer.getString("token"));
    }

    // question

    @Test
    public void questionShowsItsOptionsAndTheChoiceIsAnswered() throws Exception {
        enterPlaying();
        // The options arrive with B before A, yet the dialog lists them as "A. 表达" then "B. 倾听".
        rpc(1028, "t1", "{\"B\":\"倾听\",\"A\":\"表达\"}");
        Dialog select = ShadowDialog.getLatestDialog();
        assertTrue(select instanceof SelectDialog);
        List<Button> options = buttons(select.getWindow().getDecorView());
        assertEquals(2, options.size());
        assertEquals("A. 表达", options.get(0).getText().toString());
        assertEquals("B. 倾听", options.get(1).getText().toString());
        // Choosing B closes the dialog and broadcasts 1029 with the bare letter as its message.
        options.get(1).performClick();
        assertFalse(select.isShowing());
        Env.waitFor("the answer", () -> sent().contains("1029:B"));
    }

    // kick, finish, leave

    @Test
    public void kickedStudentLeaves() throws Exception {
        enterPlaying();
        rpc(1015, "t1", "");
        // A kick finishes the room at once, before any waiting; only the toast is waited for.
        assertTrue(room.isFinishing());
        Env.waitFor("the notice", () -> "您已被踢出房间".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void teacherLeavingStopsTheVideoAndFinishedLiveKeepsItsNotice() throws Exception {
        enterPlaying();
        Stream teacher = MediaManager.getInstance().getStreamArr().get(0);
        FrameLayout live = room.findViewById(R.id.fl_live);
        // another member leaving changes nothing
        rpc(1020, "x2002", "");
        // A leave RPC from another session (x2002) leaves the teacher's stream playing.
        assertTrue(MediaManager.getInstance().isPlay(teacher));
        // The teacher's own leave stops his stream, removes its view and shows the tip that he has
        // stepped away.
        rpc(1020, "t1", "");
        assertFalse(MediaManager.getInstance().isPlay(teacher));
        assertEquals(0, live.getChildCount());
        assertEquals("老师暂时离开了", tip());

        // The stream comes back as a copy whose aid is 23 instead of 21.
        ShadowSignalJNI.push(0x14, TEACHER_STREAM.replace("\"aid\":21", "\"aid\":23"));
        Env.waitFor("the teacher back", () -> live.getChildCount() == 1);
        // The end-of-live RPC clears the video and sets the finished tip; a later teacher leave
        // (1020) keeps that tip.
        rpc(1000002, "t1", "");
        assertEquals("直播已结束", tip());
        assertEquals(0, live.getChildCount());
        Env.waitFor("the notice", () -> "直播已结束".equals(ShadowToast.getTextOfLatestToast()));
        rpc(1020, "t1", "");
        assertEquals("直播已结束", tip());
    }

    @Test
    public void backAsksThenLeavesTheRoomOnce() throws Exception {
        enterPlaying();
        room.findViewById(R.id.iv_back).performClick();
        // Cancelling the confirm dialog keeps the room open; only the second back press confirms.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtncancle).performClick();
        assertFalse(room.isFinishing());

        room.findViewById(R.id.iv_back).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertEquals("确定要退出直播间吗？", ((TextView) confirm.findViewById(R.id.textmessage)).getText().toString());
        confirm.findViewById(R.id.dialogbtnsure).performClick();
        assertTrue(room.isFinishing());
        // Leaving happens on destroy: the room broadcasts 1020, disconnects, logs out and drops
        // every stream.
        controller.pause().stop().destroy();
        Env.waitFor("the leave notice", () -> sent().contains("1020:"));
        assertFalse(ConnectManager.getInstance().isConnect());
        assertFalse(UserManager.getInstance().isLogin());
        assertTrue(MediaManager.getInstance().getStreamArr().isEmpty());
        // Exactly one 1020 goes out although both the confirm and destroy took place.
        assertEquals(1, sent().stream().filter("1020:"::equals).count());
        // The WebView is destroyed exactly once.
        assertEquals(1, ((ShadowRecordingWebView) Shadow.extract(room.webView)).destroyed);
    }
}
