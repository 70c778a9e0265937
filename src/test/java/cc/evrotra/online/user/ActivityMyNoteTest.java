/*
 * Follows the notes flow across three activities against a local backend: the course list, one
 * course's notes and the note editor, each built by hand from the intent the previous one started.
 * The editor's save sends the changed text and visibility and finishes with RESULT_OK. Handing
 * that result back to the notes list must redraw the edited note while the other note stays as it
 * was. A second test checks that a refresh with no courses left empties the course list.
 */
package cc.evrotra.online.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import backend.BackendServer;
import cc.evrotra.online.R;
import support.Env;
import support.LiveEnv;

/** My notes (the user centre's row 1): the courses with notes, one course's notes, a note edited and brought back. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMyNoteTest {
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
     * Reads a note's text from the child at that position, so the ListView must already have laid
     * out that child.
     */
    private static String content(ListView list, int position) {
        return ((TextView) list.getChildAt(position).findViewById(R.id.note_content)).getText().toString();
    }

    @Test
    public void aCoursesNoteIsEditedAndShownChangedInTheList() throws Exception {
        // Two courses with notes; the first, p2, is the one opened.
        Env.write(data, "app/myNoteCourse.json", "{\"success\":\"true\",\"message\":\"\",\"entity\":{\"classList\":["
                + "{\"courseName\":\"高效汇报\",\"courseId\":\"p2\"},{\"courseName\":\"沙盘演练\",\"courseId\":\"o1\"}]}}");
        // n1 has a chapter name and isNoticeOpen 1; n2 has an empty chapter name and isNoticeOpen
        // 0.
        Env.write(data, "app/myNoteOneCourse.json", "{\"success\":\"true\",\"message\":\"\",\"entity\":{\"totalPage\":\"1\",\"noteList\":["
                + "{\"id\":\"n1\",\"kpointId\":\"k1\",\"kpointName\":\"第一章 结论先行\",\"courseContent\":\"先说结论\",\"isNoticeOpen\":\"1\"},"
                + "{\"id\":\"n2\",\"kpointId\":\"k2\",\"kpointName\":\"\",\"courseContent\":\"数据要配图\",\"isNoticeOpen\":\"0\"}]}}");
        Env.write(data, "app/saveNote.json", "{\"success\":\"true\",\"message\":\"保存成功\"}");
        ActivityMyNote notes = Robolectric.buildActivity(ActivityMyNote.class).setup().get();
        // Waits for two course rows in FragmentMyNoteCourse and taps the first.
        Rows.row(UserLists.rows(notes, FragmentMyNoteCourse.class, 2), 0).performClick();
        Intent courseIntent = shadowOf(notes).getNextStartedActivity();
        assertEquals("p2", courseIntent.getStringExtra("courseId"));
        // The course list request sends the logged-in user's id as uid.
        assertEquals("1001", backend.requests("/app/myNoteCourse").get(0).params.get("uid"));

        ActivityMyNoteOneCourseList course = Robolectric.buildActivity(ActivityMyNoteOneCourseList.class, courseIntent).setup().get();
        ListView list = course.findViewById(R.id.listview);
        Env.waitFor("the notes", () -> list.getChildCount() == 2);
        assertEquals("p2", backend.requests("/app/myNoteOneCourse").get(0).params.get("courseId"));
        assertEquals("高效汇报", ((TextView) list.getChildAt(0).findViewById(R.id.note_title)).getText().toString());
        // isNoticeOpen 1 shows 隐藏 on the state label.
        assertEquals("隐藏", ((TextView) list.getChildAt(0).findViewById(R.id.note_state)).getText().toString());
        // n2's empty chapter name hides its chapter row.
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.rl_chapter).getVisibility());
        list.getChildAt(1).findViewById(R.id.note_edit).performClick();
        // The editor is started for a result, so its request intent is kept to route the result
        // back later.
        Intent editIntent = shadowOf(course).getNextStartedActivityForResult().intent;

        ActivityMyNoteOneCourseEdit edit = Robolectric.buildActivity(ActivityMyNoteOneCourseEdit.class, editIntent).setup().get();
        EditText text = edit.findViewById(R.id.et_content);
        assertEquals("数据要配图", text.getText().toString());
        text.setText("数据要配图，图要有结论");
        ((CheckBox) edit.findViewById(R.id.cb_open)).setChecked(true);
        edit.findViewById(R.id.tv_next).performClick();
        // Finishing follows the save response, so the test polls instead of checking at once.
        Env.waitFor("the save", edit::isFinishing);
        BackendServer.Request sent = backend.requests("/app/saveNote").get(0);
        assertEquals("n2", sent.params.get("noteId"));
        assertEquals("p2", sent.params.get("courseId"));
        assertEquals("数据要配图，图要有结论", sent.params.get("content"));
        assertEquals("1", sent.params.get("status"));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // Delivers the editor's result to the notes screen as the system would after the editor
        // closes.
        shadowOf(course).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        Env.waitFor("the changed note", () -> content(list, 1).equals("数据要配图，图要有结论"));
        // After the save with status 1 the edited note's label reads 隐藏, like n1's.
        assertEquals("隐藏", ((TextView) list.getChildAt(1).findViewById(R.id.note_state)).getText().toString());
        assertTrue(content(list, 0).equals("先说结论"));
    }

    @Test
    public void aRefreshWithNoCoursesLeftEmptiesTheList() throws Exception {
        // The first course request gets one course and the second gets an empty list.
        Env.write(data, "app/myNoteCourse.1.json", "{\"success\":\"true\",\"message\":\"\",\"entity\":{\"classList\":["
                + "{\"courseName\":\"高效汇报\",\"courseId\":\"p2\"}]}}");
        Env.write(data, "app/myNoteCourse.2.json", "{\"success\":\"true\",\"message\":\"\",\"entity\":{\"classList\":[]}}");
        ActivityMyNote notes = Robolectric.buildActivity(ActivityMyNote.class).setup().get();
        RecyclerView rows = UserLists.rows(notes, FragmentMyNoteCourse.class, 1);
        // Fetches row 0 to check the course is shown before the pull.
        Rows.row(rows, 0);
        Rows.pull(notes.getWindow().getDecorView());
        // Both the second request and zero children are required, so the wait cannot pass on the
        // list from before the refresh.
        Env.waitFor("the emptied list", () -> backend.requests("/app/myNoteCourse").size() == 2 && rows.getChildCount() == 0);
    }
}
