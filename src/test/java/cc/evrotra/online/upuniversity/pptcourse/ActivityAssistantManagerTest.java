/*
 * Tests the assistant manager screen for a course: its list comes from the enteringList endpoint
 * and fills a RecyclerView inside a pull-to-load view. The tests list rows, switch to choose mode,
 * delete a chosen assistant after a confirmation dialog, and check that the reload and the result
 * sent back carry the remaining count. They also check that asking to enter more is refused once
 * three assistants exist. The list bodies come from AssistantInputActivityTest.enteringList.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import cc.evrotra.live.file.view.pullrefreshrecyclerview.PullLoadMoreRecyclerView;
import cc.evrotra.online.R;
import support.Env;
import support.LiveEnv;

/** The course's assistants: listed, chosen and deleted, and the way back to enter more. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAssistantManagerTest {
    /**
     * Each test gets its own data folder for the backend's reply files.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;

    /**
     * The backend is started before any file is written, and the user is logged in so requests
     * carry a user.
     */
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
     * Writes a list of the given size, opens the screen for course c9, and returns only once the
     * adapter holds exactly that many rows.
     */
    private ActivityAssistantManager open(int assistants) throws Exception {
        Env.write(data, "app/enteringList.json", AssistantInputActivityTest.enteringList(assistants));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityAssistantManager.class).putExtra("courseId", "c9");
        ActivityAssistantManager screen = Robolectric.buildActivity(ActivityAssistantManager.class, intent).setup().get();
        RecyclerView rows = rows(screen);
        Env.waitFor("the assistants", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == assistants);
        return screen;
    }

    static RecyclerView rows(Activity screen) {
        // Reaches into the pull-to-load view for its inner RecyclerView, where the rows actually
        // live.
        return ((PullLoadMoreRecyclerView) screen.findViewById(R.id.pullLoadMoreRecyclerView)).recyclerView;
    }

    /**
     * A holder is null until the row has been laid out and bound, so the lookup is polled before
     * it is used.
     */
    static View row(RecyclerView rows, int position) {
        Env.waitFor("row " + position, () -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    @Test
    public void listsTheAssistantsAndDeletesTheChosenOne() throws Exception {
        ActivityAssistantManager screen = open(2);
        RecyclerView rows = rows(screen);
        // Row 1 is the second assistant, as built by enteringList.
        assertEquals("助教2", ((TextView) row(rows, 1).findViewById(R.id.tv_student_name)).getText().toString());
        assertEquals("13700000002", ((TextView) row(rows, 1).findViewById(R.id.tv_student_phone)).getText().toString());
        // tv_next switches to choose mode: the delete button appears and every row shows a
        // checkbox.
        screen.findViewById(R.id.tv_next).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_delete).getVisibility());
        Env.waitFor("the check boxes", () -> row(rows, 1).findViewById(R.id.cb_choose).getVisibility() == View.VISIBLE);
        // Tapping a row in choose mode selects that assistant, here the second one, whose id is
        // sent as a2.
        row(rows, 1).findViewById(R.id.rootview).performClick();
        Env.write(data, "app/deleteEntering.json", "{\"success\":\"true\",\"message\":\"\"}");
        // Written before the delete so that the list reloaded after it has one assistant, as the
        // wait below expects.
        Env.write(data, "app/enteringList.2.json", AssistantInputActivityTest.enteringList(1));
        screen.findViewById(R.id.tv_delete).performClick();
        // The delete goes out only after the dialog's confirm button is pressed.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure).performClick();
        // Both conditions matter: the second list request shows the reload happened, and the item
        // count shows its reply was applied.
        Env.waitFor("the list again", () -> backend.requests("/app/enteringList").size() == 2 && rows.getAdapter().getItemCount() == 1);
        Map<String, String> sent = backend.requests("/app/deleteEntering").get(0).params;
        assertEquals("1", sent.get("type"));
        assertEquals("a2", sent.get("studentId"));
        assertEquals("c9", sent.get("courseId"));
        // back tells the input screen how many are left
        screen.findViewById(R.id.ll_back).performClick();
        // Back returns RESULT_OK with currentNum set to the remaining count, one here.
        assertTrue(screen.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(screen).getResultCode());
        assertEquals(1, shadowOf(screen).getResultIntent().getIntExtra("currentNum", -1));
    }

    @Test
    public void enteringMoreIsRefusedWithThreeAssistants() throws Exception {
        // Three is the limit: continuing to enter is refused with a toast and the screen stays
        // open.
        ActivityAssistantManager screen = open(3);
        screen.findViewById(R.id.tv_continue_input).performClick();
        assertEquals("最多可添加3位助教", ShadowToast.getTextOfLatestToast());
        assertFalse(screen.isFinishing());
    }
}
