/*
 * Fills in LoginActivity's account and password fields, taps login, and checks what reaches a
 * local backend and what is stored. A successful answer finishes the screen and stores the user
 * for both the app and the live-streaming screens. A refused answer or an empty field keeps the
 * screen open.
 */
package cc.evrotra.online.function;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;

import com.tencent.TIMManager;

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
import cc.evrotra.online.R;
import cc.evrotra.online.utils.UserStateUtil;
import support.Env;
import support.LiveEnv;

/**
 * Each test starts the screen fresh against its own backend and data folder.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    private LoginActivity login;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        LiveEnv.reset();
        login = Robolectric.buildActivity(LoginActivity.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    private void submit(String account, String password) {
        ((EditText) login.findViewById(R.id.et_account)).setText(account);
        ((EditText) login.findViewById(R.id.et_password)).setText(password);
        login.findViewById(R.id.btn_login).performClick();
    }

    @Test
    public void goodCredentialsStoreTheUser() throws Exception {
        Env.write(data, "app/login.json", "{\"success\":\"true\",\"entity\":{\"uid\":\"1001\",\"name\":\"Lin\",\"userType\":\"2\","
                + "\"zxbUserId\":\"a1001\",\"agoraToken\":\"tk\",\"channelID\":\"ch1\"}}");
        submit("lin", "secret");
        // Finishing the screen is the sign that the answer has been handled.
        Env.waitFor("login", login::isFinishing);
        assertTrue(UserStateUtil.isLogined());
        assertEquals("Lin", UserStateUtil.getUserName());
        // the live-streaming user is kept for the live screens and logged in to the live IM
        assertEquals("ch1", cc.evrotra.xiaozhibo.utils.UserStateUtil.getChannelId());
        // The IM login user is the answer's zxbUserId, not the app uid.
        assertEquals("a1001", TIMManager.getInstance().getLoginUser());
        BackendServer.Request sent = backend.requests("/app/login").get(0);
        assertEquals("lin", sent.params.get("account"));
        assertEquals("secret", sent.params.get("password"));
    }

    @Test
    public void emptyFieldIsRefusedWithoutARequest() {
        // Each field is checked before any request: an empty password gets its prompt, and so does
        // an empty account.
        submit("lin", "");
        assertEquals("请输入密码", ShadowToast.getTextOfLatestToast());
        submit("", "secret");
        assertEquals("请输入账号", ShadowToast.getTextOfLatestToast());
        // requests() without a path covers every request, so neither submission reached the
        // backend.
        assertTrue(backend.requests().isEmpty());
    }

    @Test
    public void refusedLoginShowsTheServersMessage() throws Exception {
        Env.write(data, "app/login.json", "{\"success\":\"false\",\"message\":\"密码错误\"}");
        submit("lin", "wrong");
        Env.waitFor("answer", () -> "密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(UserStateUtil.isLogined());
        // A refused login keeps the screen open and stores no user.
        assertFalse(login.isFinishing());
    }
}
