/*
 * Drives the student-entry screen of an offline course against a local backend that answers with
 * JSON replies written into a temporary data folder. Each test starts the backend and signs in
 * before any screen is built, and shuts the backend down afterwards. The single test checks three
 * things: a malformed phone number is refused on the device, a valid one is posted with the course
 * id and raises the entered-count badge, and the next button leads to the student list for the
 * same course.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import backend.BackendServer;
import cc.evrotra.online.R;
import support.Env;
import support.LiveEnv;

/** Entering a student of an offline course by hand, and the way to the student list. */
@RunWith(RobolectricTestRunner.class)
public class StudentInputActivityTest {
    /**
     * A fresh folder per test, so replies staged by one test never reach another.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        // The backend answers from files staged under this folder until tearDown shuts it down.
        backend = Env.startBackend(data);
        LiveEnv.reset();
        LiveEnv.login();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * Types the name and phone into the form and presses save. Callers read the outcome from the
     * latest toast or from the backend's request log.
     */
    private static void fill(StudentInputActivity screen, String name, String phone) {
        ((EditText) screen.findViewById(R.id.name_et)).setText(name);
        ((EditText) screen.findViewById(R.id.etuser)).setText(phone);
        screen.findViewById(R.id.btn_save).performClick();
    }

    @Test
    public void aStudentIsEnteredAndABadNumberRefused() throws Exception {
        // one student and two assistants entered so far
        Env.write(data, "app/enteringList.json", AssistantInputActivityTest.enteringList(2));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), StudentInputActivity.class).putExtra("courseId", "c9");
        StudentInputActivity screen = Robolectric.buildActivity(StudentInputActivity.class, intent).setup().get();
        TextView badge = screen.findViewById(R.id.tv_right_num);
        // The staged list gives a badge of 1. Waiting for it means the list load has finished
        // before the form is used, so a later change to 2 can only come from the new entry.
        Env.waitFor("the entered list", () -> "1".equals(badge.getText().toString()));

        // Ten digits: refused before any request is made, so the backend's log for the entry path
        // stays empty.
        fill(screen, "赵同学", "2390000111");
        assertEquals("请输入正确的手机号", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests("/app/entering").isEmpty());

        // the number already has an account: a notice says the student can sign in at once
        Env.write(data, "app/entering.json", "{\"success\":\"true\",\"message\":\"\",\"entity\":{\"isExisting\":\"YES\"}}");
        fill(screen, "赵同学", "13900003333");
        Env.waitFor("the entry", () -> "2".equals(badge.getText().toString()));
        // The first and only entry request. Its params hold the form values plus the courseId
        // extra the screen was started with.
        Map<String, String> sent = backend.requests("/app/entering").get(0).params;
        assertEquals("2", sent.get("type"));
        assertEquals("13900003333", sent.get("phoneNum"));
        assertEquals("赵同学", sent.get("name"));
        assertEquals("c9", sent.get("courseId"));
        Dialog notice = ShadowDialog.getLatestDialog();
        assertTrue(notice.isShowing());
        assertEquals(screen.getString(R.string.input_student_show), ((TextView) notice.findViewById(R.id.textmessage)).getText().toString());

        // The next button hands the same course id on to the student manager.
        screen.findViewById(R.id.tv_next2).performClick();
        Intent started = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityStudentManager.class.getName(), started.getComponent().getClassName());
        assertEquals("c9", started.getStringExtra("courseId"));
    }
}
