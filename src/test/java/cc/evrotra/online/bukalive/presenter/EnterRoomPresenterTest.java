/*
 * Drives EnterRoomPresenter from a real MainActivity against a local backend whose answers are
 * JSON files written into a temporary data folder, and checks which login the room's encryption
 * leads to. Each test calls searchRoom with a room number and either the launch Uri or null. It
 * then waits for the effect: a started ScreenPublishActivity, a toast, the password dialog, or the
 * join callback. The callback records "joined" or "failed" into events, so a test can check both
 * that a join was reported and how often. Requests the backend received are read back to check
 * what the presenter sent.
 */
package cc.evrotra.online.bukalive.presenter;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import buka.tv.bean.RoomLoginInfo;
import cc.evrotra.online.R;
import cc.evrotra.online.bukalive.activity.MainActivity;
import cc.evrotra.online.bukalive.activity.ScreenPublishActivity;
import cc.evrotra.online.bukalive.interfaces.JoinSuccessCallBack;
import cc.evrotra.online.bukalive.user.UserUtil;
import support.Env;
import support.LiveEnv;
import support.RoomEnv;

/** Joining a room by its encryption: the callback login, the password dialog, and what is refused. */
@RunWith(RobolectricTestRunner.class)
public class EnterRoomPresenterTest {
    /**
     * The launch Uri carries the user for the callback login: role 2, token 123 and nickname Lin
     * reappear in the login request body and in the extras of the started room.
     */
    private static final Uri LAUNCH = Uri.parse("http://www.liveapp.example?room_id=1001&role=2&nickname=Lin&token=123"
            + "&login_id=1001&courseId=c9&courseTitle=沟通课");
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    private MainActivity host;
    private EnterRoomPresenter presenter;
    /**
     * Filled only by the join callback set in setUp; it starts empty in each test because JUnit
     * builds a new test instance per test.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Each test gets its own data folder, so answer files written by one test cannot reach
        // another.
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        LiveEnv.reset();
        RoomEnv.reset(backend, data);
        host = Robolectric.buildActivity(MainActivity.class).setup().get();
        presenter = new EnterRoomPresenter(host);
        presenter.setJoinSuccessCallBack(new JoinSuccessCallBack() {
            public void joinSuccess() {
                events.add("joined");
            }

            public void joinFail() {
                events.add("failed");
            }
        });
        // Default successful answer to the callback login, with role 2; a test that needs a
        // refusal overwrites this file.
        Env.write(data, "room/login/callback.do.json", "{\"room_id\":1001,\"room_type\":3,\"role\":2,\"login_id\":\"1001\"}");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    private Intent nextRoom() {
        // Peeking waits without consuming; getNextStartedActivity then takes the intent off the
        // queue, so a second call in the same test sees only a room started later.
        Env.waitFor("the room", () -> shadowOf(host).peekNextStartedActivity() != null);
        Intent room = shadowOf(host).getNextStartedActivity();
        assertEquals(ScreenPublishActivity.class.getName(), room.getComponent().getClassName());
        return room;
    }

    private Dialog passwordDialog() {
        // The loading dialog is shown first, so the latest dialog is taken as the password dialog
        // only once it has the password field and is showing.
        Env.waitFor("the password dialog", () -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.et_description) != null && ShadowDialog.getLatestDialog().isShowing());
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void callbackRoomAndOwnPasswordRoomEnterThroughTheCallbackLogin() throws Exception {
        // encryption 3 with a launch Uri: the Uri's user logs in
        Env.write(data, "room/info.do.1.json", "{\"room_id\":1001,\"user_id\":7,\"room_encryption\":3,\"room_type\":3}");
        // The test expects the .1 and .2 answer files to go to the first and the second room
        // lookup in turn.
        presenter.searchRoom("1001", LAUNCH);
        Intent room = nextRoom();
        assertEquals(LAUNCH, room.getParcelableExtra("params_uri"));
        assertEquals("123", room.getStringExtra("token"));
        assertEquals(2, ((RoomLoginInfo) room.getSerializableExtra("roomInfo")).role);
        JSONObject login = new JSONObject(backend.requests("/room/login/callback.do").get(0).body);
        assertEquals("123", login.getString("token"));
        assertEquals("2", login.getString("role"));
        assertEquals("Lin", login.getString("nickname"));
        assertEquals("[joined]", events.toString());

        // a password room of the signed-in user, entered by number: no password, the owner logs in as teacher
        UserUtil.saveUserId(1001);
        UserUtil.saveTocken("tk-9");
        UserUtil.saveNickName("Lin");
        Env.write(data, "room/info.do.2.json", "{\"room_id\":1001,\"user_id\":1001,\"room_encryption\":1,\"room_type\":3}");
        // Ownership comes from comparing the room's user_id 1001 with the saved user id 1001;
        // index 1 below is this second callback login.
        presenter.searchRoom("1001", null);
        assertEquals("tk-9", nextRoom().getStringExtra("token"));
        login = new JSONObject(backend.requests("/room/login/callback.do").get(1).body);
        assertEquals("1", login.getString("role"));
        assertEquals("1001", login.getString("login_id"));
        // Neither half made a password login, so both rooms were entered only through the callback
        // login.
        assertTrue(backend.requests("/room/login.do").isEmpty());
    }

    @Test
    public void passwordRoomAsksForThePasswordAndEntersWithTheLaunchUri() throws Exception {
        Env.write(data, "room/info.do.json", "{\"room_id\":1001,\"user_id\":7,\"room_encryption\":1,\"room_type\":3}");
        // The first password login gets this refusal, the second the success written just below.
        Env.write(data, "room/login.do.1.json", "{\"errorcode\":1,\"errormsg\":\"密码错误\"}");
        Env.write(data, "room/login.do.2.json", "{\"room_id\":1001,\"room_type\":3,\"role\":2,\"login_id\":\"1001\"}");
        presenter.searchRoom("1001", LAUNCH);
        Dialog dialog = passwordDialog();
        // Confirm is tapped while the field is still empty.
        dialog.findViewById(R.id.tv_certain).performClick();
        Env.waitFor("prompt", () -> "请输入密码".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(dialog.isShowing());
        assertTrue(backend.requests("/room/login.do").isEmpty());

        ((EditText) dialog.findViewById(R.id.et_description)).setText("000");
        dialog.findViewById(R.id.tv_certain).performClick();
        // The refusal's errormsg becomes the toast text unchanged.
        Env.waitFor("refusal", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(host).getNextStartedActivity());

        // After the refusal the room is searched again to get a fresh password dialog for the
        // second attempt.
        presenter.searchRoom("1001", LAUNCH);
        dialog = passwordDialog();
        ((EditText) dialog.findViewById(R.id.et_description)).setText("123456");
        dialog.findViewById(R.id.tv_certain).performClick();
        Intent room = nextRoom();
        // Index 1 is the second password login; index 0 was the refused "000".
        assertEquals("123456", new JSONObject(backend.requests("/room/login.do").get(1).body).getString("pwd"));
        assertEquals(LAUNCH, room.getParcelableExtra("params_uri"));
        assertEquals("123", room.getStringExtra("token"));
        assertEquals("1001", room.getStringExtra("userid"));
        assertEquals("Lin", room.getStringExtra("nickname"));
        assertEquals(1001, ((RoomLoginInfo) room.getSerializableExtra("roomInfo")).room_id);
        // The password path never uses the callback login, even though a launch Uri is given.
        assertTrue(backend.requests("/room/login/callback.do").isEmpty());
    }

    @Test
    public void passwordRoomEntryClosesTheLoadingDialogAndReportsTheJoin() throws Exception {
        Env.write(data, "room/info.do.json", "{\"room_id\":1001,\"user_id\":7,\"room_encryption\":1,\"room_type\":3}");
        Env.write(data, "room/login.do.json", "{\"room_id\":1001,\"room_type\":3,\"role\":2,\"login_id\":\"1001\"}");
        presenter.searchRoom("1001", LAUNCH);
        // Taken straight after searchRoom, before any answer, the latest dialog is the loading
        // dialog; the password dialog opens on top of it later.
        Dialog loading = ShadowDialog.getLatestDialog();
        assertTrue(loading.isShowing());
        Dialog dialog = passwordDialog();
        ((EditText) dialog.findViewById(R.id.et_description)).setText("123456");
        dialog.findViewById(R.id.tv_certain).performClick();
        nextRoom();
        // Entering the room dismisses the loading dialog and reports exactly one join.
        assertFalse(loading.isShowing());
        assertEquals("[joined]", events.toString());
    }

    @Test
    public void refusedLoginFailsTheJoinAndClosesTheCaller() throws Exception {
        // Encryption 0 with a launch Uri also goes through the callback login, and its answer here
        // is a refusal with errorcode 3.
        Env.write(data, "room/info.do.json", "{\"room_id\":1001,\"user_id\":7,\"room_encryption\":0,\"room_type\":3}");
        Env.write(data, "room/login/callback.do.json", "{\"errorcode\":3,\"errormsg\":\"房间已关闭\"}");
        presenter.searchRoom("1001", LAUNCH);
        Env.waitFor("refusal", () -> events.contains("failed"));
        assertEquals("房间已关闭", ShadowToast.getTextOfLatestToast());
        // A refused login also finishes the MainActivity that hosts the presenter.
        assertTrue(host.isFinishing());
        assertNull(shadowOf(host).getNextStartedActivity());
    }

    @Test
    public void callbackRoomByNumberIsRefusedAndClosesTheLoadingDialog() throws Exception {
        Env.write(data, "room/info.do.json", "{\"room_id\":1001,\"user_id\":7,\"room_encryption\":3,\"room_type\":3}");
        // Searched by number alone, an encryption 3 room is refused before any callback login is
        // sent, and its loading dialog is closed.
        presenter.searchRoom("1001", null);
        Dialog loading = ShadowDialog.getLatestDialog();
        Env.waitFor("refusal", () -> events.contains("failed"));
        assertFalse(loading.isShowing());
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(backend.requests("/room/login/callback.do").isEmpty());
    }

    @Test
    public void pptCourseRoomOpensNothing() throws Exception {
        Env.write(data, "room/info.do.json", "{\"room_id\":1001,\"user_id\":7,\"room_encryption\":0,\"room_type\":2}");
        Env.write(data, "room/login/callback.do.json", "{\"room_id\":1001,\"room_type\":2,\"role\":2,\"login_id\":\"1001\"}");
        presenter.searchRoom("1001", LAUNCH);
        // The login is made and answers with room_type 2, yet nothing may follow from it.
        Env.waitFor("the login", () -> backend.requests("/room/login/callback.do").size() == 1);
        // waitFor serves as a 1.5 second pause, its condition turning true only once the wall
        // clock passes end, so a late room start or callback has time to show before the negatives
        // are checked.
        long end = System.currentTimeMillis() + 1500;
        Env.waitFor("the answer", () -> System.currentTimeMillis() > end);
        assertNull(shadowOf(host).getNextStartedActivity());
        assertTrue(events.isEmpty());
        assertFalse(host.isFinishing());
    }
}
