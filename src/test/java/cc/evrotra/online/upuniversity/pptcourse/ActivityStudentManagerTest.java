/*
 * Tests the screen that lists a course's students, runs against the canned enteringList answer in
 * LIST, and reuses the row helpers of ActivityAssistantManagerTest. The list holds two students
 * (type 2) and one assistant (type 1), and only the two students are shown and counted. The search
 * box filters by a name or a part of a phone number, and the delete mark next to it clears the
 * filter. In choose mode, rows can be checked, and a confirmed delete sends only the checked
 * student of the current filter.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Map;

import backend.BackendServer;
import cc.evrotra.online.R;
import support.Env;
import support.LiveEnv;

/** The course's students: listed, filtered by name or phone, and the chosen ones of the filter deleted. */
@RunWith(RobolectricTestRunner.class)
public class ActivityStudentManagerTest {
    /**
     * A phone search for 0222 matches only 13900002222; the assistant row a1 must never show.
     */
    private static final String LIST = "{\"success\":\"true\",\"message\":\"\",\"entity\":{\"enteringList\":["
            + "{\"type\":\"2\",\"name\":\"王小明\",\"phoneNum\":\"13800001111\",\"studentId\":\"s1\",\"avatar\":\"\"},"
            + "{\"type\":\"1\",\"name\":\"助教1\",\"phoneNum\":\"13700000001\",\"studentId\":\"a1\",\"avatar\":\"\"},"
            + "{\"type\":\"2\",\"name\":\"李华\",\"phoneNum\":\"13900002222\",\"studentId\":\"s2\",\"avatar\":\"\"}]}}";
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

    /**
     * Reads the student name shown in the row at this position.
     */
    private static String name(RecyclerView rows, int position) {
        return ((TextView) ActivityAssistantManagerTest.row(rows, position).findViewById(R.id.tv_student_name)).getText().toString();
    }

    @Test
    public void filtersTheStudentsAndDeletesTheChosenOfTheFilter() throws Exception {
        Env.write(data, "app/enteringList.json", LIST);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityStudentManager.class).putExtra("courseId", "c9");
        ActivityStudentManager screen = Robolectric.buildActivity(ActivityStudentManager.class, intent).setup().get();
        RecyclerView rows = ActivityAssistantManagerTest.rows(screen);
        Env.waitFor("the students", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        // The title count shows only the two students, not the assistant.
        assertEquals("2", ((TextView) screen.findViewById(R.id.tv_title_num)).getText().toString());
        assertEquals("王小明", name(rows, 0));

        // by name, then cleared, then by a part of the phone number
        EditText search = screen.findViewById(R.id.search_text);
        search.setText("小明");
        assertEquals(1, rows.getAdapter().getItemCount());
        screen.findViewById(R.id.iv_delete).performClick();
        assertEquals(2, rows.getAdapter().getItemCount());
        // A part of the phone number from its middle is enough for a match.
        search.setText("0222");
        assertEquals(1, rows.getAdapter().getItemCount());
        Env.waitFor("the filtered row", () -> "李华".equals(name(rows, 0)));

        screen.findViewById(R.id.tv_next).performClick();
        // The next button switches the list to choose mode, which shows a check box on each row.
        Env.waitFor("the check boxes", () -> ActivityAssistantManagerTest.row(rows, 0).findViewById(R.id.cb_choose).getVisibility() == View.VISIBLE);
        ActivityAssistantManagerTest.row(rows, 0).findViewById(R.id.rootview).performClick();
        Env.write(data, "app/deleteEntering.json", "{\"success\":\"true\",\"message\":\"\"}");
        // The delete is sent only after the dialog's sure button is pressed.
        screen.findViewById(R.id.tv_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure).performClick();
        // A second enteringList request shows that the list is loaded again after the delete.
        Env.waitFor("the delete", () -> backend.requests("/app/enteringList").size() == 2);
        Map<String, String> sent = backend.requests("/app/deleteEntering").get(0).params;
        // Only s2 is sent, the one row of the current filter that was checked, with the student
        // type and the course id.
        assertEquals("2", sent.get("type"));
        assertEquals("s2", sent.get("studentId"));
        assertEquals("c9", sent.get("courseId"));
    }
}
