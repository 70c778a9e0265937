/*
 * Drives the activity publish screen with a logged-in user and a filled form, then checks what it
 * posts to /app/sportIssue and how it reacts to the reply. setUp starts the backend on a new
 * temporary folder, logs in and types seven fields by view id. Each test writes the reply before
 * tapping tv_next, because the request goes out on that tap.
 */
package cc.evrotra.online.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.BackendServer;
import cc.evrotra.online.R;
import support.Env;
import support.LiveEnv;

/** Publishing an activity ("我发起的" of the activity list, no extras): the fields go out as one JSON text. */
@RunWith(RobolectricTestRunner.class)
public class SportIssueActivityTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    private SportIssueActivity screen;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        LiveEnv.reset();
        LiveEnv.login();
        screen = Robolectric.buildActivity(SportIssueActivity.class).setup().get();
        // Each pair holds a view id as text and the value to type. Integer.parseInt turns the id
        // back into a number before the lookup, so every entry must hold a valid R.id.
        String[][] fields = {{"" + R.id.et_title, "城市徒步"}, {"" + R.id.et_start, "2026-12-20 09:00"}, {"" + R.id.et_end, "2026-12-20 12:00"},
                {"" + R.id.et_address, "上海滨江"}, {"" + R.id.et_content, "沿江走十公里"}, {"" + R.id.et_contact, "Lin"}, {"" + R.id.et_mobile, "13800000000"}};
        for (String[] field : fields) {
            ((EditText) screen.findViewById(Integer.parseInt(field[0]))).setText(field[1]);
        }
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void publishingSendsTheActivityAndCloses() throws Exception {
        Env.write(data, "app/sportIssue.json", "{\"success\":\"true\",\"message\":\"\"}");
        screen.findViewById(R.id.tv_next).performClick();
        // The reply is handled asynchronously, so the test polls until the screen is finishing,
        // which marks the success path.
        Env.waitFor("the answer", screen::isFinishing);
        assertEquals(screen.getString(R.string.sport_issue_done), ShadowToast.getTextOfLatestToast());
        // The whole form goes out as one request parameter, activity, holding JSON text. uid 1001
        // comes from the login in setUp, and the mobile number lands in the first entry of
        // contactList.
        JSONObject sent = new JSONObject(backend.requests("/app/sportIssue").get(0).params.get("activity"));
        assertEquals("1001", sent.getString("uid"));
        assertEquals("城市徒步", sent.getString("title"));
        assertEquals("2026-12-20 12:00", sent.getString("endDt"));
        assertEquals("13800000000", sent.getJSONArray("contactList").getJSONObject(0).getString("mobile"));
    }

    @Test
    public void aRefusalShowsTheServersMessageAndStays() throws Exception {
        Env.write(data, "app/sportIssue.json", "{\"success\":\"false\",\"message\":\"活动标题已存在\"}");
        screen.findViewById(R.id.tv_next).performClick();
        Env.waitFor("the message", () -> ShadowToast.showedToast("活动标题已存在"));
        // A refusal leaves the screen open after exactly one request, so nothing is retried on its
        // own.
        assertFalse(screen.isFinishing());
        assertTrue(backend.requests("/app/sportIssue").size() == 1);
    }
}
