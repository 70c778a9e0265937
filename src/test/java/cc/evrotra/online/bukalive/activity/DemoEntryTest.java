/*
 * Drives the demo entry end to end against a local backend serving answers from a temporary
 * folder. It signs in on LoginActivity, first with a password the screen turns down, then with a
 * valid one. It then enters a room number on the MainActivity that login started and checks the
 * Intent that opens ScreenPublishActivity. Each test gets a fresh folder, backend and reset live
 * and room state, and the backend is shut down afterwards.
 */
package cc.evrotra.online.bukalive.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.widget.EditText;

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

import backend.BackendServer;
import buka.tv.bean.RoomLoginInfo;
import cc.evrotra.online.R;
import support.Env;
import support.LiveEnv;
import support.RoomEnv;

/** The demo entry of the live classroom: its login, then a room by number. */
@RunWith(RobolectricTestRunner.class)
public class DemoEntryTest {
    /**
     * A new folder per test, so reply files written by one test never answer another.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        // The backend reads its replies from data, so later Env.write calls change what it
        // answers.
        backend = Env.startBackend(data);
        LiveEnv.reset();
        RoomEnv.reset(backend, data);
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void loginThenRoomNumberOpensTheRoom() throws Exception {
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_phone)).setText("13800000000");
        ((EditText) login.findViewById(R.id.et_password)).setText("12345");
        // A five-digit password is refused on the phone itself: the tip toast appears and the
        // backend has seen no request at all.
        login.findViewById(R.id.tv_login).performClick();
        Env.waitFor("toast", () -> ShadowToast.getLatestToast() != null);
        assertEquals(login.getString(R.string.pass_little_tip), ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests().isEmpty());

        // The login reply is written only now, before the second attempt with a six-digit
        // password.
        Env.write(data, "user/login.do.json", "{\"token\":\"tk-9\",\"user\":{\"user_id\":1001,\"user_nickname\":\"Lin\"}}");
        ((EditText) login.findViewById(R.id.et_password)).setText("123456");
        login.findViewById(R.id.tv_login).performClick();
        // A successful login finishes LoginActivity, and the Activity it started must be
        // MainActivity.
        Env.waitFor("login", login::isFinishing);
        Intent main = shadowOf(login).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), main.getComponent().getClassName());
        // The password typed is sent unchanged as "pwd" in the JSON body of the first login
        // request.
        assertEquals("123456", new org.json.JSONObject(backend.requests("/user/login.do").get(0).body).getString("pwd"));

        // a room of another user: the signed-in user joins it as a student
        Env.write(data, "room/info.do.json", "{\"room_id\":1001,\"user_id\":7,\"room_encryption\":0,\"room_type\":3}");
        // The room belongs to user 7, not the signed-in user 1001, and the callback answers with
        // role 2, so the user joins as a student.
        Env.write(data, "room/login/callback.do.json", "{\"room_id\":1001,\"room_type\":3,\"role\":2,\"login_id\":\"1001\"}");
        // MainActivity is built from the Intent that login started, so it receives whatever extras
        // login put there.
        MainActivity entry = Robolectric.buildActivity(MainActivity.class, main).setup().get();
        ((EditText) entry.findViewById(R.id.et_room)).setText("1001");
        entry.findViewById(R.id.tv_enter).performClick();
        // peek waits without consuming; the following get takes that same Intent.
        Env.waitFor("room", () -> shadowOf(entry).peekNextStartedActivity() != null);
        Intent room = shadowOf(entry).getNextStartedActivity();
        assertEquals(ScreenPublishActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(2, ((RoomLoginInfo) room.getSerializableExtra("roomInfo")).role);
        Uri uri = room.getParcelableExtra("params_uri");
        assertEquals("2", uri.getQueryParameter("role"));
        // The token "tk-9" from the login reply travels through MainActivity into the room's
        // Intent.
        assertEquals("tk-9", room.getStringExtra("token"));
        // The callback body carries the room number typed in and the nickname "Lin" from the login
        // reply.
        BackendServer.Request callback = backend.requests("/room/login/callback.do").get(0);
        assertEquals("1001", new org.json.JSONObject(callback.body).getString("room_id"));
        assertEquals("Lin", new org.json.JSONObject(callback.body).getString("nickname"));
    }
}
