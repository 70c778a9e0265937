/*
 * Checks the learning records screen against a local backend. Each test writes the server's
 * answers into a temporary data folder, starts the screen as a logged-in user, waits for the list
 * to fill, then reads rows and the requests the backend recorded. setUp must run before any screen
 * opens, since the backend serves from that folder and the requests are expected to carry the
 * logged-in user's id 1001. tearDown stops the backend each test started.
 */
package cc.evrotra.online.upuniversity;

import static org.junit.Assert.assertEquals;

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

import java.io.File;

import backend.BackendServer;
import cc.evrotra.live.file.view.pullrefreshrecyclerview.PullLoadMoreRecyclerView;
import cc.evrotra.online.R;
import support.Env;
import support.LiveEnv;

/** The learning records the course tab's records button opens. */
@RunWith(RobolectricTestRunner.class)
public class ActivityLearningRecordsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    private RecyclerView list;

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
     * Builds one successful page of the records answer with courses numbered from to from + count
     * - 1. The update time's minute is i % 60, so page(41, 2, 1) gives courses 41 and 42, and the
     * second one's time ends in :42, which the first test reads back.
     */
    private static String page(int from, int count, int totalPage) {
        StringBuilder records = new StringBuilder();
        for (int i = from; i < from + count; i++) {
            // A comma goes before each record but the first, so a count of 0 yields an empty
            // record list.
            records.append(i > from ? "," : "").append("{\"courseId\":\"").append(i).append("\",\"courseName\":\"课程").append(i)
                    .append("\",\"logo\":\"/img/").append(i).append(".png\",\"updateTime\":\"2026-12-16 21:").append(i % 60).append("\"}");
        }
        return "{\"success\":\"true\",\"entity\":{\"totalPage\":\"" + totalPage + "\",\"recordList\":[" + records + "]}}";
    }

    /**
     * Waits on the adapter's count, not on the request, so it returns only once exactly that many
     * rows are present; a count that never matches keeps it waiting.
     */
    private void open(int records) {
        ActivityLearningRecords screen = Robolectric.buildActivity(ActivityLearningRecords.class).setup().get();
        list = ((PullLoadMoreRecyclerView) screen.findViewById(R.id.pullLoadMoreRecyclerView)).recyclerView;
        Env.waitFor("the records", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == records);
    }

    private String text(int position, int id) {
        // A row off screen has no view holder, so the list is scrolled there and the holder
        // awaited before its text is read.
        list.scrollToPosition(position);
        Env.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        View row = list.findViewHolderForAdapterPosition(position).itemView;
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheCoursesTheUserStudied() throws Exception {
        Env.write(data, "app/learningRecords.json", page(41, 2, 1));
        open(2);
        assertEquals("课程41", text(0, R.id.tv_course_name));
        assertEquals("2026-12-16 21:42", text(1, R.id.tv_time));
        BackendServer.Request sent = backend.requests("/app/learningRecords").get(0);
        assertEquals("1001", sent.params.get("userId"));
        assertEquals("1", sent.params.get("currentPage"));
    }

    @Test
    public void nextPageIsAddedBelow() throws Exception {
        // The numbered answers serve pages 1 and 2; totalPage 2 in both lets the screen ask for
        // the second page and no further.
        Env.write(data, "app/learningRecords.1.json", page(1, 10, 2));
        Env.write(data, "app/learningRecords.2.json", page(11, 3, 2));
        open(10);
        // Scrolling far past the end triggers the next page, which appends 3 rows to the 10
        // already shown, giving 13.
        list.scrollBy(0, 100000);
        Env.waitFor("page 2", () -> list.getAdapter().getItemCount() == 13);
        assertEquals("2", backend.requests("/app/learningRecords").get(1).params.get("currentPage"));
        assertEquals("课程1", text(0, R.id.tv_course_name));
        assertEquals("课程13", text(12, R.id.tv_course_name));
    }
}
