/*
 * Tests the screen where an assistant is entered for a course by name and phone, or through the
 * phone book screen. Each test first serves the course's entered list with a chosen number of
 * assistants and waits for the screen to load it. The badge shows the number of assistants and is
 * hidden when there are none. At three assistants both the save button and the phone book button
 * only show a toast. The phone book is given the current count and the list, and its result sets
 * the count and loads the list again.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import backend.BackendServer;
import cc.evrotra.online.R;
import cc.evrotra.online.upuniversity.pptcourse.bean.EnteringListBean;
import support.Env;
import support.LiveEnv;

/** Entering up to three assistants of an offline course, by hand or from the phone book. */
@RunWith(RobolectricTestRunner.class)
public class AssistantInputActivityTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        LiveEnv.reset();
        LiveEnv.login();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /** The course's entered list with the given assistants (type 1) and one student (type 2). */
    static String enteringList(int assistants) {
        StringBuilder list = new StringBuilder("{\"type\":\"2\",\"name\":\"王小明\",\"phoneNum\":\"13800001111\",\"studentId\":\"s1\",\"avatar\":\"\"}");
        for (int i = 1; i <= assistants; i++) {
            list.append(",{\"type\":\"1\",\"name\":\"助教").append(i).append("\",\"phoneNum\":\"1370000000").append(i)
                    .append("\",\"studentId\":\"a").append(i).append("\",\"avatar\":\"\"}");
        }
        return "{\"success\":\"true\",\"message\":\"\",\"entity\":{\"enteringList\":[" + list + "]}}";
    }

    /**
     * Waits until the list has been requested and parsed into assistantBean, so the assistant
     * count is known before a test presses a button.
     */
    private AssistantInputActivity open(int assistants) throws Exception {
        Env.write(data, "app/enteringList.json", enteringList(assistants));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AssistantInputActivity.class).putExtra("courseId", "c9");
        AssistantInputActivity screen = Robolectric.buildActivity(AssistantInputActivity.class, intent).setup().get();
        Env.waitFor("the entered list", () -> !backend.requests("/app/enteringList").isEmpty() && screen.assistantBean != null);
        return screen;
    }

    /**
     * Saving uses whatever name and phone are set here; the screen checks them before sending
     * anything.
     */
    private static void fill(Activity screen, String name, String phone) {
        ((EditText) screen.findViewById(R.id.name_et)).setText(name);
        ((EditText) screen.findViewById(R.id.etuser)).setText(phone);
        screen.findViewById(R.id.btn_save).performClick();
    }

    @Test
    public void anAssistantIsEnteredAndCounted() throws Exception {
        AssistantInputActivity screen = open(1);
        assertEquals("c9", backend.requests("/app/enteringList").get(0).params.get("courseId"));
        TextView badge = screen.findViewById(R.id.tv_right_num);
        assertEquals("1", badge.getText().toString());
        // The answer says the phone is not yet entered, so the entry counts as a new assistant.
        Env.write(data, "app/entering.json", "{\"success\":\"true\",\"message\":\"\",\"entity\":{\"isExisting\":\"NO\"}}");
        fill(screen, "李助教", "13900001111");
        Env.waitFor("the entry", () -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        Map<String, String> sent = backend.requests("/app/entering").get(0).params;
        assertEquals("1", sent.get("type"));
        assertEquals("13900001111", sent.get("phoneNum"));
        assertEquals("李助教", sent.get("name"));
        assertEquals("c9", sent.get("courseId"));
        // The badge goes from 1 to 2 after the entry, and the name field is cleared for the next
        // one.
        assertEquals("2", badge.getText().toString());
        assertEquals("", ((EditText) screen.findViewById(R.id.name_et)).getText().toString());
    }

    @Test
    public void aFourthAssistantIsRefused() throws Exception {
        // Three assistants are already entered, so any further one is over the limit.
        AssistantInputActivity screen = open(3);
        fill(screen, "李助教", "13900001111");
        assertEquals("最多可录入3位助教", ShadowToast.getTextOfLatestToast());
        // Clears the toast, so the next check shows that the phone book button raises a toast of
        // its own.
        ShadowToast.reset();
        screen.findViewById(R.id.tv_entry_commection).performClick();
        assertEquals("最多可录入3位助教", ShadowToast.getTextOfLatestToast());
        // At the limit the phone book screen is not started and no entering request is sent.
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertTrue(backend.requests("/app/entering").isEmpty());
    }

    @Test
    public void aBadPhoneNumberIsRefused() throws Exception {
        // With no assistants the badge is hidden, not shown as 0.
        AssistantInputActivity screen = open(0);
        assertEquals(View.GONE, screen.findViewById(R.id.tv_right_num).getVisibility());
        // Ten digits, one short of a phone number, so the save is refused before any request.
        fill(screen, "李助教", "1390000111");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests("/app/entering").isEmpty());
    }

    @Test
    public void thePhoneBookGetsTheCountAndItsResultReloadsTheList() throws Exception {
        AssistantInputActivity screen = open(1);
        screen.findViewById(R.id.tv_entry_commection).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(PptContactListActivity.class.getName(), started.getComponent().getClassName());
        // fromType "1" is the assistant type, and currentNum passes the count of 1 that the badge
        // shows.
        assertEquals("1", started.getStringExtra("fromType"));
        assertEquals(1, started.getIntExtra("currentNum", -1));
        assertEquals("c9", started.getStringExtra("courseId"));
        EnteringListBean passed = (EnteringListBean) started.getSerializableExtra("studentBean");
        // The phone book gets the loaded list, with a1 as its first entry, since the list here
        // holds only a1.
        assertEquals("a1", passed.getEntity().getEnteringList().get(0).getStudentId());
        // two assistants were entered from the phone book
        Env.write(data, "app/enteringList.json", enteringList(3));
        // The result reports 3 assistants, and the canned list is changed first so that the second
        // load agrees with it.
        shadowOf(screen).receiveResult(started, Activity.RESULT_OK, new Intent().putExtra("currentNum", 3));
        Env.waitFor("the list again", () -> backend.requests("/app/enteringList").size() == 2 && screen.currentNum == 3
                && screen.assistantBean.getEntity().getEnteringList().size() == 3);
        // The badge follows the reloaded count of 3.
        assertEquals("3", ((TextView) screen.findViewById(R.id.tv_right_num)).getText().toString());
    }
}
