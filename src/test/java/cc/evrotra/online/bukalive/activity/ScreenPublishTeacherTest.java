/*
 * Opens ScreenPublishActivity as teacher 1001 of a live room, on a phone with back camera 0 and
 * front camera 1, with camera and audio permissions granted. enter() runs the Activity to resumed
 * and waits until the record-started reply has set room.recordId. Each test then taps the room's
 * buttons or pushes signals with push() and ShadowSignalJNI.push, and reads what was sent from the
 * backend's recorded requests, using rpcs() for broadcast RPCs of one type. tearDown destroys a
 * still-living room and waits for its leave RPC and record-stopped request before the backend
 * shuts down.
 */
package cc.evrotra.online.bukalive.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.hardware.Camera;
import android.media.AudioManager;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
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
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import buka.tv.bean.RoomLoginInfo;
import buka.tv.view.CircleProgressView;
import buka.tv.view.dialog.DocumentDialog;
import buka.tv.view.dialog.DocumentListDialog;
import cc.evrotra.online.R;
import cc.evrotra.online.live.AdapterBkTelecastChat;
import support.Env;
import support.LiveEnv;
import support.RoomEnv;
import tv.buka.sdk.jni.signal.ShadowSignalJNI;
import tv.buka.sdk.manager.ConnectManager;
import tv.buka.sdk.manager.MediaManager;
import tv.buka.sdk.manager.UserManager;

/** The room screen as the teacher has it: camera and recording, documents, mute, roll call, question and closing the live. */
@RunWith(RobolectricTestRunner.class)
public class ScreenPublishTeacherTest {
    /**
     * Role 1 and liveType 1 with login_id 1001 make the screen's user the room's teacher.
     */
    private static final String URI = "http://www.liveapp.example?room_id=1001&role=1&liveType=1&nickname=Lin&token=123&login_id=1001"
            + "&courseId=c9&courseImg=&courseTitle=职场沟通&teaherName=王老师&teacherInfo=讲师&teacherUid=1001";
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    private ActivityController<ScreenPublishActivity> controller;
    private ScreenPublishActivity room;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        backend.actAsProxy();
        LiveEnv.reset();
        RoomEnv.reset(backend, data);
        // a phone with a back and a front camera; the teacher starts on the front one (1)
        Camera.CameraInfo front = new Camera.CameraInfo();
        // Only camera 1 is registered as front-facing; the tests expect the teacher to start on it
        // and switch to 0.
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        Env.write(data, "rpc/broadcast.json", "{\"Code\":0}");
        // The record_id "rec-1" of this reply is what enter() waits for in room.recordId.
        Env.write(data, "sig/v3/room/record/started.json", "{\"Code\":0,\"Data\":{\"record_id\":\"rec-1\"}}");
        Env.write(data, "sig/v3/room/record/stopped.json", "{\"Code\":0}");
        // Both permissions are granted before any test builds the room.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() throws Exception {
        if (room != null && !room.isDestroyed()) {
            // After destroy, waiting for the 1020 RPC and the record-stopped request keeps them
            // from reaching a backend that is already shut down.
            controller.pause().stop().destroy();
            // the room's last requests go out before this test's backend closes
            Env.waitFor("left", () -> !rpcs(1020).isEmpty() && !backend.requests("/sig/v3/room/record/stopped").isEmpty());
        }
        backend.shutdown();
    }

    /**
     * A null info is passed by startWithoutRoomClosesTheScreenWithoutJoining to start a screen
     * without room data.
     */
    private static Intent start(RoomLoginInfo info) {
        return new Intent(RuntimeEnvironment.getApplication(), ScreenPublishActivity.class)
                .putExtra("token", "123").putExtra("userid", "1001").putExtra("nickname", "Lin")
                .putExtra("roomInfo", info).putExtra("params_uri", Uri.parse(URI));
    }

    /** Opens the live room as its teacher, as EnterRoomPresenter does, and waits until the camera is published and recorded. */
    private void enter() {
        RoomLoginInfo info = new RoomLoginInfo();
        info.role = 1;
        info.room_type = 3;
        info.room_id = 1001;
        info.user_id = 1001;
        info.login_id = "1001";
        info.room_ban_json = "{\"room_speak\":false}";
        controller = Robolectric.buildActivity(ScreenPublishActivity.class, start(info)).setup();
        room = controller.get();
        // recordId becomes "rec-1" only after the camera is published and the record-started reply
        // has been read.
        Env.waitFor("recording", () -> "rec-1".equals(room.recordId));
    }

    private JSONObject body(String path, int index) throws Exception {
        return new JSONObject(backend.requests(path).get(index).body);
    }

    /** The messages of the RPCs of this type the teacher sent to the room. */
    private List<String> rpcs(int type) throws Exception {
        List<String> messages = new ArrayList<>();
        for (BackendServer.Request request : backend.requests("/rpc/broadcast")) {
            JSONObject rpc = new JSONObject(request.body);
            // RPCs of other types are skipped, so a list is empty until that type has been sent.
            if (rpc.getInt("type") == type) {
                messages.add(rpc.getString("message"));
            }
        }
        return messages;
    }

    /** An RPC from the room to this screen. */
    private static void push(String session, int type, String message) throws Exception {
        // Unlike the student test's rpc(), nothing idles the looper here, so callers wait with
        // Env.waitFor.
        ShadowSignalJNI.push(0x13, new JSONObject().put("user_id", "2002").put("session_id", session).put("send_id", session)
                .put("timestamp", 1).put("type", type).put("message", message).toString());
    }

    private int level(int id) {
        // The ImageView's drawable level shows each toggle button's state: 0 off, 1 on.
        return ((ImageView) room.findViewById(id)).getDrawable().getLevel();
    }

    private void tap(int id) {
        room.findViewById(id).performClick();
    }

    @Test
    public void publishesAndRecordsTheCameraDrivesItsButtonsAndRepublishesOnNetworkReturn() throws Exception {
        enter();
        assertTrue(MediaManager.getInstance().isPublish(room.mPublishStream));
        JSONObject started = body("/sig/v3/room/record/started", 0);
        assertEquals("1001", started.getString("room_id"));
        // The published stream's aid 11 and vid 12 also come back in the republish RPC as "11_12".
        assertEquals(11, started.getLong("aid"));
        assertEquals(12, started.getLong("vid"));

        assertEquals(1, ShadowCamera.getLastOpenedCameraId());
        tap(R.id.iv_turn_camera);
        // Switching the camera reopens camera 0, the back one, after starting on the front camera
        // 1.
        assertEquals(0, ShadowCamera.getLastOpenedCameraId());
        tap(R.id.iv_camera);
        assertEquals(1, level(R.id.iv_camera));
        tap(R.id.iv_camera);
        assertEquals(0, level(R.id.iv_camera));
        AudioManager audio = (AudioManager) RuntimeEnvironment.getApplication().getSystemService(Context.AUDIO_SERVICE);
        tap(R.id.iv_mic);
        // The mic button mutes and unmutes the system microphone through AudioManager.
        assertTrue(audio.isMicrophoneMute());
        tap(R.id.iv_mic);
        assertFalse(audio.isMicrophoneMute());

        // A connectivity broadcast makes the room publish again: a second /sdk/udp_pub and one
        // 1033 RPC carrying "aid_vid".
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        Env.waitFor("republished", () -> backend.requests("/sdk/udp_pub").size() == 2 && rpcs(1033).size() == 1);
        assertEquals("11_12", rpcs(1033).get(0));
    }

    @Test
    public void chosenDocumentIsConvertedShownAndSentToTheRoom() throws Exception {
        // The first document list reply is empty, which opens a DocumentDialog; the second lists
        // two files, which opens a DocumentListDialog.
        Env.write(data, "document/library/select.do.1.json", "[]");
        Env.write(data, "document/library/select.do.json", "[{\"document_library_file_name\":\"第二讲.pdf\",\"document_library_url\":\"http://files.example/doc/2.pdf\"},"
                + "{\"document_library_file_name\":\"第一讲.pptx\",\"document_library_url\":\"http://files.example/doc/1.pptx\"}]");
        Env.write(data, "task/transfer.do.1.json", "{\"code\":0,\"msg\":\"converting\"}");
        Env.write(data, "task/transfer.do.2.json", "{\"code\":1,\"msg\":\"ok\",\"data\":{\"file_transfer_result\":[\"index.html\"],"
                + "\"file_transfer_root\":\"http://files.example/html/1/\"}}");
        enter();
        tap(R.id.iv_file);
        Env.waitFor("no documents", () -> ShadowDialog.getLatestDialog() instanceof DocumentDialog);
        JSONObject select = body("/document/library/select.do", 0);
        assertEquals("1001", select.getString("login_id"));
        assertEquals("1001", select.getString("room_id"));

        tap(R.id.iv_file);
        Env.waitFor("document list", () -> ShadowDialog.getLatestDialog() instanceof DocumentListDialog);
        Dialog list = ShadowDialog.getLatestDialog();
        ListView names = (ListView) ((ViewGroup) list.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(2, names.getAdapter().getCount());
        // Position 1 is the second entry, the .pptx, which is sent for conversion with source_type
        // "ppt".
        names.performItemClick(null, 1, 1);
        // converting (code 0): asked again 10 s later, until done; the room is then told the page
        int told = rpcs(4003).size();
        // Counting only 4003 RPCs beyond the earlier total ignores any sent before the document
        // was chosen.
        Env.waitFor("converted", () -> rpcs(4003).size() > told);
        // The first transfer reply reports code 0 and the second code 1, which ends the polling
        // after two requests.
        assertEquals(2, backend.requests("/task/transfer.do").size());
        JSONObject transfer = body("/task/transfer.do", 1);
        assertEquals("http://files.example/doc/1.pptx", transfer.getString("download_url"));
        assertEquals("ppt", transfer.getString("source_type"));
        assertEquals("html", transfer.getString("target_type"));
        View pageFrame = room.findViewById(R.id.fl_center_content);
        assertSame(pageFrame, room.webView.getParent());
        assertEquals(View.VISIBLE, pageFrame.getVisibility());
        JSONObject doc = new JSONObject(rpcs(4003).get(told));
        assertEquals("http://files.example/html/1/index.html", doc.getString("url"));
        assertEquals(1, doc.getInt("page"));
    }

    @Test
    public void muteAllStoresItTellsTheRoomAndShowsInTheChat() throws Exception {
        Env.write(data, "room/update/ban.do.json", "{\"errorcode\":0}");
        enter();
        tap(R.id.iv_shutup);
        // The mute button's level turns to 1 at once; the RPC and the server update follow
        // asynchronously.
        assertEquals(1, level(R.id.iv_shutup));
        Env.waitFor("room told", () -> rpcs(1016).size() == 1);
        // Both sides go through JSONObject so the comparison ignores formatting.
        assertEquals(new JSONObject("{\"room_speak\":true}").toString(), new JSONObject(rpcs(1016).get(0)).toString());
        JSONObject ban = body("/room/update/ban.do", 0);
        assertEquals("1001", ban.getString("room_id"));
        assertEquals("room_speak", ban.getString("key"));
        // The ban is stored as key "room_speak" with the string value "true".
        assertEquals("true", ban.getString("value"));
        assertEquals("123", ban.getString("token"));

        // the room hands the RPC back to its sender too
        AdapterBkTelecastChat chats = (AdapterBkTelecastChat) ((RecyclerView) room.findViewById(R.id.rv_chat_live)).getAdapter();
        // The chat stays empty until the RPC comes back, so the system line appears only when the
        // room echoes it.
        assertEquals(0, chats.getItemCount());
        push(ShadowSignalJNI.sessionId(), 1016, rpcs(1016).get(0));
        Env.waitFor("system line", () -> chats.getItemCount() == 1);
        assertEquals(room.getString(R.string.global_ban), chats.getItemData(0).getMessage());
    }

    @Test
    public void rollCallCountsTheRoomAndItsSignIns() throws Exception {
        Env.write(data, "room/add/rollcall.do.json", "{\"room_rollcall_id\":5}");
        enter();
        tap(R.id.ll_roll_call);
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The member count signal (num_user 3) updates the open roll call dialog to "在线 3 人".
        ShadowSignalJNI.push(0x04, "{\"num_user\":3}");
        TextView online = (TextView) dialog.findViewById(R.id.tv_roll_call_online);
        Env.waitFor("member count", () -> "在线 3 人".equals(online.getText().toString()));

        dialog.findViewById(R.id.btn_roll_call_start).performClick();
        Env.waitFor("roll call sent", () -> rpcs(1030).size() == 1);
        // The roll call id 5 comes from the server's room_rollcall_id, and the member count 3 is
        // sent to the server as size.
        assertEquals(5, new JSONObject(rpcs(1030).get(0)).getInt("id"));
        JSONObject call = body("/room/add/rollcall.do", 0);
        assertEquals("1001", call.getString("room_id"));
        assertEquals("3", call.getString("size"));

        // A sign-in from x2002 that names the teacher's session raises the progress to 1.
        push("x2002", 1031, "{\"sessionId\":\"" + ShadowSignalJNI.sessionId() + "\"}");
        CircleProgressView signed = (CircleProgressView) dialog.findViewById(R.id.cpv_roll_call);
        Env.waitFor("signed in", () -> signed.getProgress() == 1);
    }

    @Test
    public void questionGoesToTheServerAndTheRoomAndAnswersAreCounted() throws Exception {
        Env.write(data, "room/add/test.do.json", "{\"room_test_id\":7}");
        enter();
        tap(R.id.ll_vote);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.et_vote_title)).setText("哪个对？");
        ((EditText) dialog.findViewById(R.id.et_vote_a)).setText("甲");
        ((EditText) dialog.findViewById(R.id.et_vote_b)).setText("乙");
        // Only options A and B were filled, so the question RPC carries exactly those two keys.
        dialog.findViewById(R.id.btn_vote_send).performClick();
        Env.waitFor("question sent", () -> rpcs(1028).size() == 1);
        JSONObject options = new JSONObject(rpcs(1028).get(0));
        assertEquals("甲", options.getString("A"));
        assertEquals("乙", options.getString("B"));
        assertEquals(2, options.length());
        JSONObject test = body("/room/add/test.do", 0);
        assertEquals("哪个对？", test.getString("title"));
        // The server stores as "items" the same options the room was sent, and the test id 7 lets
        // answers be counted.
        assertEquals(options.toString(), new JSONObject(test.getString("items")).toString());

        push("x2002", 1029, "A");
        TextView result = (TextView) dialog.findViewById(R.id.tv_vote_result);
        // One answer "A" from a student updates the result text to "A：1 人\nB：0 人".
        Env.waitFor("answer counted", () -> "A：1 人\nB：0 人".equals(result.getText().toString()));
    }

    @Test
    public void closingTheLiveEndsItOnceAndLeavesTheRoom() throws Exception {
        Env.write(data, "eus/v1/teacherStopLive.json", "{\"success\":\"true\",\"message\":\"\"}");
        enter();
        tap(R.id.iv_buy);
        tap(R.id.iv_back);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtncancle).performClick();
        assertFalse(room.isFinishing());

        // The system back key opens the same confirm dialog as iv_back.
        room.onBackPressed();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure).performClick();
        assertTrue(room.isFinishing());
        // the room is left once, when the screen is destroyed
        assertTrue(UserManager.getInstance().isLogin());
        // After confirming, the room is finishing but still logged in; the leave, the record stop
        // and the end-of-live request come only on destroy.
        controller.pause().stop().destroy();
        Env.waitFor("left", () -> rpcs(1020).size() == 1 && backend.requests("/sig/v3/room/record/stopped").size() == 1
                && backend.requests("/eus/v1/teacherStopLive").size() == 1);
        // The end-of-live RPC 1000002 is broadcast once, and teacherStopLive gets courseId "c9"
        // from the launch Uri.
        assertEquals(1, rpcs(1000002).size());
        assertEquals("c9", backend.requests("/eus/v1/teacherStopLive").get(0).params.get("courseId"));
        JSONObject stopped = body("/sig/v3/room/record/stopped", 0);
        assertEquals("rec-1", stopped.getString("record_id"));
        // The record is stopped with the id and aid it was started with.
        assertEquals(11, stopped.getLong("aid"));
        assertFalse(UserManager.getInstance().isLogin());
        assertFalse(ConnectManager.getInstance().isConnect());
    }

    @Test
    public void startWithoutRoomClosesTheScreenWithoutJoining() {
        // Only create() runs: without roomInfo the screen finishes during creation and never
        // reaches /sdk/login.
        ActivityController<ScreenPublishActivity> bare = Robolectric.buildActivity(ScreenPublishActivity.class, start(null)).create();
        assertTrue(bare.get().isFinishing());
        bare.destroy();
        assertTrue(backend.requests("/sdk/login").isEmpty());
    }
}
