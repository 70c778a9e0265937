/*
 * Tests the student ranking screen with the shared RANKING answer and filter intent. A complete
 * filter must send ymtype 2, show studentNum in the header and list all four bars with the loading
 * dialog closed. An intent carrying only dateSection must show an error toast, leave the dialog
 * closed and make no backend call at all.
 */
package cc.evrotra.online.user.wallet.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.BackendServer;
import cc.evrotra.online.R;
import support.Env;
import support.LiveEnv;

/** The student ranking. */
@RunWith(RobolectricTestRunner.class)
public class ActivityRankingStudentTest {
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

    @Test
    public void studentsAreRankedWithTheirCount() throws Exception {
        Env.write(data, "app/incomeChart.json", ActivityRankingCourseTest.RANKING);
        ActivityRankingStudent ranking = Robolectric.buildActivity(ActivityRankingStudent.class,
                ActivityRankingCourseTest.filter(ActivityRankingStudent.class)).setup().get();
        ListView list = (ListView) ranking.findViewById(R.id.listview);
        // Rows being laid out means the answer has been rendered, so the checks below see the
        // final state.
        Env.waitFor("the ranking rows", () -> list.getChildCount() > 0);
        assertEquals("2", backend.requests("/app/incomeChart").get(0).params.get("ymtype"));
        assertEquals("37", ((TextView) ranking.findViewById(R.id.studentbuy_sum)).getText().toString());
        // Four rows, one per barlist entry in RANKING.
        assertEquals(4, list.getAdapter().getCount());
        assertFalse(ranking.dialog.isShowing());
    }

    @Test
    public void missingFilterIsRefusedWithoutACall() throws Exception {
        // querytype and detailType are missing from this intent, which the screen must catch
        // before calling.
        ActivityRankingStudent ranking = Robolectric.buildActivity(ActivityRankingStudent.class,
                new Intent().putExtra("dateSection", "2026-11-17:2026-12-17")).setup().get();
        assertEquals("数据错误,请请重新选择之后再进入!", ShadowToast.getTextOfLatestToast());
        assertFalse(ranking.dialog.isShowing());
        // requests() without a path covers every call, so no request of any kind may have been
        // made.
        assertTrue(backend.requests().isEmpty());
    }
}
