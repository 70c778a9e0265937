/*
 * Checks the screen that lists finished downloads. The screen has two tabs, and clicking a row
 * opens the file. A clear button empties both tabs after a confirmation. Each test puts download
 * records into TransferRecordManager and writes the matching files where FileTransferBroadcaster
 * says the app keeps them. Only then is the activity built, so it loads these records when it
 * starts. Rows are read back through the rows helper, which runs pending main-thread work and lays
 * the list out first.
 */
package cc.evrotra.xiaozhibo.file;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.evrotra.filetransfer.task.TransferRecordManager;
import android.evrotra.filetransfer.utils.FileTransferBroadcaster;
import android.net.Uri;
import android.os.Looper;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import cc.evrotra.xiaozhibo.R;
import support.Env;
import support.LiveEnv;

@RunWith(RobolectricTestRunner.class)
public class AllDownLoadFileActivityTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // Each test gets a fresh backend over its own temporary data folder, so answers and
        // recorded requests never carry over from an earlier test.
        backend = Env.startBackend(temp.newFolder("data"));
        backend.actAsProxy();
        LiveEnv.reset();
        // The tests expect user 1001's records to show and user 2002's not to, so they rely on the
        // login that LiveEnv sets up here.
        LiveEnv.login();
        // The app's start opened this test's record database; the store still holds the last one.
        Env.clear(TransferRecordManager.class, "instance");
    }

    @After
    public void tearDown() throws Exception {
        // Stopping the backend lets the next test's setUp start a new one.
        backend.shutdown();
    }

    @Test
    public void tabsListTheUsersFinishedDownloadsOfTheirGroupAndOpenThem() throws Exception {
        File slides = downloaded("1001", "课件.pdf", 4, 3);
        downloaded("1001", "half.pdf", 1, 3);
        downloaded("2002", "theirs.pdf", 4, 3);
        downloaded("1001", "notes.doc", 4, 4);
        // setup() drives the activity through create, start and resume, so its list is filled from
        // the records saved above.
        AllDownLoadFileActivity activity = Robolectric.buildActivity(AllDownLoadFileActivity.class).setup().get();
        RecyclerView list = (RecyclerView) activity.findViewById(R.id.rc_file_list);
        // Only one of the four records shows here. half.pdf has state 1, theirs.pdf belongs to
        // user 2002, and notes.doc is in group 4, which belongs to the other tab. The size "2048"
        // shows as 2.0K (2048 / 1024), and the source text carries the courseName from the
        // record's JSON.
        assertEquals(Arrays.asList("课件.pdf 2.0K 来源：职场沟通"), rows(list));

        // Clicking the row should start an ACTION_VIEW activity aimed at the local file, not at
        // the download URL.
        list.getChildAt(0).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, opened.getAction());
        assertEquals(Uri.fromFile(slides), opened.getData());

        // The right tab switches the same RecyclerView to group 4's records, so the rows helper is
        // called again on the same list.
        activity.findViewById(R.id.tab_tv_right).performClick();
        assertEquals(Arrays.asList("notes.doc 2.0K 来源：职场沟通"), rows(list));
    }

    @Test
    public void clearDeletesTheFilesAndRecordsOfBothTabsAfterConfirming() throws Exception {
        File slides = downloaded("1001", "课件.pdf", 4, 3);
        File notes = downloaded("1001", "notes.doc", 4, 4);
        downloaded("1001", "half.pdf", 1, 3);
        AllDownLoadFileActivity activity = Robolectric.buildActivity(AllDownLoadFileActivity.class).setup().get();
        // tv_next only opens a confirmation dialog; nothing is deleted until its sure button is
        // clicked.
        activity.findViewById(R.id.tv_next).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure).performClick();

        // Both tabs' files go, not just those of the visible tab, while the unfinished state-1
        // record is kept.
        assertFalse(slides.exists());
        assertFalse(notes.exists());
        assertTrue(TransferRecordManager.getInstance().queryByStatus(4, "1001").isEmpty());
        assertEquals(1, TransferRecordManager.getInstance().queryByStatus(1, "1001").size());
        // With no rows left, the empty-state view must become visible.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.ll_no_data_root).getVisibility());
        assertTrue(rows((RecyclerView) activity.findViewById(R.id.rc_file_list)).isEmpty());
    }

    /** A download record of the user in a group (thread) and, when finished, its file where the app keeps it. */
    private static File downloaded(String user, String name, int state, int group) throws Exception {
        // The size "2048" and the courseName in the JSON are what the rows later display. Group 3
        // or 4 decides which tab the record lands in.
        TransferRecordManager.getInstance().saveTask("http://files.example/doc/" + name, 2, name, state, 1, user, "1",
                "f-" + name, "md5-" + name, "2048", "2026-12-17 20:00", "c1", group,
                "{\"courseId\":\"c1\",\"courseName\":\"职场沟通\",\"type\":\"0\"}");
        // The path comes from the app's own helper, so the test file sits exactly where the
        // activity opens and deletes it.
        File file = new File(FileTransferBroadcaster.getDownloadFilePath(name,
                FileTransferBroadcaster.getInstance().getFolderTypeCode("1"), group));
        // The folder may not exist yet in the test sandbox; without mkdirs, Files.write would fail
        // on the missing parent.
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), name.getBytes("UTF-8"));
        return file;
    }

    /** The rows the list shows: name, size and source. */
    private static List<String> rows(RecyclerView list) {
        // Records reach the adapter through posted main-thread work, so the main looper is idled
        // first or the list may still be stale.
        shadowOf(Looper.getMainLooper()).idle();
        // A RecyclerView creates no child views until it is measured and laid out. At 480x800
        // every test row fits, so getChildCount covers all rows.
        list.measure(View.MeasureSpec.makeMeasureSpec(480, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(800, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 480, 800);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            // Each row becomes "name size source", joined by single spaces, matching the strings
            // the tests compare against.
            rows.add(text(row, R.id.tv_file_name) + " " + text(row, R.id.tv_file_size) + " " + text(row, R.id.tv_file_source));
        }
        return rows;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }
}
