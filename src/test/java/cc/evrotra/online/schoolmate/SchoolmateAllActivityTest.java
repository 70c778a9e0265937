/*
 * Tests the schoolmate list that keeps a search history. Each test starts the activity directly
 * and serves numbered list responses, one per expected request in order. search() opens the search
 * bar, types and presses search. history() opens the bar and touches the field so that the history
 * list appears. Calling open() a second time builds a new activity, which is how the tests check
 * that the history outlives one screen.
 */
package cc.evrotra.online.schoolmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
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
import cc.evrotra.live.file.view.pullrefreshrecyclerview.PullLoadMoreRecyclerView;
import cc.evrotra.online.R;
import cc.evrotra.online.user.Rows;
import cc.evrotra.online.user.info.ActivityUserShow;
import support.Env;
import support.LiveEnv;

/** The schoolmate list with its own search history; nothing in the program starts it, so it is started directly (it reads no extras). */
@RunWith(RobolectricTestRunner.class)
public class SchoolmateAllActivityTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    private SchoolmateAllActivity screen;
    private RecyclerView rows;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        LiveEnv.reset();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    private void open() {
        screen = Robolectric.buildActivity(SchoolmateAllActivity.class).setup().get();
        // Rows come from the RecyclerView held by the pull-to-load wrapper.
        rows = ((PullLoadMoreRecyclerView) screen.findViewById(R.id.pullLoadMoreRecyclerView)).recyclerView;
    }

    private void waitForRows(int requests, String first) {
        Env.waitFor("the schoolmates", () -> backend.requests("/app/schoolMateList").size() == requests && rows.getAdapter() != null
                && rows.getAdapter().getItemCount() > 0 && first.equals(Rows.text(Rows.row(rows, 0), R.id.teacher_name)));
    }

    private void search(String text) {
        // The search field is reached only after the right title button shows the search bar.
        screen.findViewById(R.id.ibtn_right).performClick();
        ((EditText) screen.findViewById(R.id.search_text)).setText(text);
        screen.findViewById(R.id.btn_search_two).performClick();
    }

    /** Opens the search bar and touches its field: the history shows; returns its rows. */
    private ListView history() {
        screen.findViewById(R.id.ibtn_right).performClick();
        long now = SystemClock.uptimeMillis();
        // A single ACTION_DOWN at (1, 1), with down time and event time both now, is the touch
        // that shows the history.
        screen.findViewById(R.id.search_text).dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1, 1, 0));
        return (ListView) screen.findViewById(R.id.lv_search_record);
    }

    private static String record(ListView list, int n) {
        // Builds a row through the adapter with no view to reuse and reads its text, so the row
        // need not be on screen.
        return ((TextView) list.getAdapter().getView(n, null, list).findViewById(R.id.tv_text)).getText().toString();
    }

    private BackendServer.Request request(int n) {
        return backend.requests("/app/schoolMateList").get(n);
    }

    @Test
    public void searchingKeepsAHistoryWhoseFirstRowFindsAllAgain() throws Exception {
        Env.write(data, "app/schoolMateList.1.json", ActivityFindSchoolMateTest.mates("张一", "李二"));
        Env.write(data, "app/schoolMateList.2.json", ActivityFindSchoolMateTest.mates("王五"));
        Env.write(data, "app/schoolMateList.3.json", ActivityFindSchoolMateTest.mates("张一", "李二"));
        open();
        waitForRows(1, "张一");
        assertEquals("4", request(0).params.get("type"));
        Rows.row(rows, 1).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityUserShow.class.getName(), page.getComponent().getClassName());
        assertEquals("3002", page.getStringExtra("userId"));

        // Leading, trailing and inner spaces all drop out: the request's content is sent without
        // spaces.
        search(" 王 五 ");
        waitForRows(2, "王五");
        assertEquals(1, rows.getAdapter().getItemCount());
        // Searching switches the request type from 4 to 5 and changes the title.
        assertEquals("5", request(1).params.get("type"));
        assertEquals("王五", request(1).params.get("content"));
        assertEquals("搜索学友", Rows.text(screen.getWindow().getDecorView(), R.id.tv_title_2));
        assertEquals(View.GONE, screen.findViewById(R.id.search_bar).getVisibility());

        // the history's first row finds all again and is not kept
        ListView records = history();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_search_record).getVisibility());
        // The history holds the fixed find-all row first, followed by the single search made so
        // far.
        assertEquals(2, records.getAdapter().getCount());
        assertEquals("查找全部", record(records, 0));
        assertEquals("王五", record(records, 1));
        shadowOf(records).performItemClick(0);
        // Picking the find-all row and pressing search reloads type 4 and restores the list title.
        screen.findViewById(R.id.btn_search_two).performClick();
        waitForRows(3, "张一");
        assertEquals("4", request(2).params.get("type"));
        // Passes whether content is absent or present but null.
        assertFalse(request(2).params.containsKey("content") && request(2).params.get("content") != null);
        assertEquals("学友列表", Rows.text(screen.getWindow().getDecorView(), R.id.tv_title_2));

        // the history is kept for the next visit
        open();
        records = history();
        // Still two rows after reopening: the search term was kept, and the find-all pick was not
        // added.
        assertEquals(2, records.getAdapter().getCount());
        assertEquals("王五", record(records, 1));
    }

    @Test
    public void aSearchBeforeTheFirstPageArrivedStillLoads() throws Exception {
        // no answer to the first page (schoolMateList.1 is missing): the list was never made
        Env.write(data, "app/schoolMateList.2.json", ActivityFindSchoolMateTest.mates("王五"));
        open();
        Env.waitFor("the failed page", () -> backend.requests("/app/schoolMateList").size() == 1);
        // Waiting for the first request and then idling lets the failed load finish before the
        // search starts.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        search("王五");
        waitForRows(2, "王五");
        assertEquals("王五", request(1).params.get("content"));
    }
}
