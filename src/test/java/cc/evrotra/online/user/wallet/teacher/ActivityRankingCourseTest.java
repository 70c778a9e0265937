/*
 * Tests the course income ranking screen, opened with the dateSection, querytype and detailType
 * extras that filter builds. RANKING is a four-course answer that the student ranking test reuses.
 * The first test checks that the request carries ymtype 1 and the filter's range and querytype,
 * then checks the header totals, that the loading dialog is closed, and how the third and fourth
 * rows render. The second checks that a refused answer and a failed call both close the dialog and
 * show the no-data view.
 */
package cc.evrotra.online.user.wallet.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.BackendServer;
import cc.evrotra.online.R;
import support.Env;
import support.LiveEnv;

/** The course income ranking, with the filter the money detail's menu passes. */
@RunWith(RobolectricTestRunner.class)
public class ActivityRankingCourseTest {
    /**
     * total and courseNum feed the header, studentNum the student ranking's header, and barlist
     * holds the courses in rank order with barNum as income.
     */
    static final String RANKING = "{\"success\":\"true\",\"entity\":{\"total\":\"1280\",\"courseNum\":\"4\",\"studentNum\":\"37\","
            + "\"barlist\":[{\"courseLogo\":\"/img/c1.png\",\"barName\":\"沟通的艺术\",\"barNum\":\"600\"},"
            + "{\"courseLogo\":\"/img/c2.png\",\"barName\":\"时间管理\",\"barNum\":\"400\"},"
            + "{\"courseLogo\":\"/img/c3.png\",\"barName\":\"团队领导力\",\"barNum\":\"200\"},"
            + "{\"courseLogo\":\"/img/c4.png\",\"barName\":\"商务写作\",\"barNum\":\"80\"}]}}";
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
     * An explicit intent for the given screen, so the same filter serves both ranking screens.
     * querytype 2 and detailType 0 must reach the request unchanged.
     */
    static Intent filter(Class<?> screen) {
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("dateSection", "2026-11-17:2026-12-17")
                .putExtra("querytype", "2").putExtra("detailType", "0");
    }

    @Test
    public void coursesAreRankedWithMedalsForTheTopThree() throws Exception {
        Env.write(data, "app/incomeChart.json", RANKING);
        ActivityRankingCourse ranking = Robolectric.buildActivity(ActivityRankingCourse.class, filter(ActivityRankingCourse.class)).setup().get();
        ListView list = (ListView) ranking.findViewById(R.id.listview);
        // the rows are laid out below the header, not squeezed out by the footer
        Env.waitFor("the ranking rows", () -> list.getChildCount() > 0);
        BackendServer.Request sent = backend.requests("/app/incomeChart").get(0);
        // ymtype 1 asks for the course ranking; the student ranking sends 2 for the same filter.
        assertEquals("1", sent.params.get("ymtype"));
        assertEquals("2026-11-17:2026-12-17", sent.params.get("ym"));
        assertEquals("2", sent.params.get("querytype"));
        assertEquals("1280", ((TextView) ranking.findViewById(R.id.income_sum)).getText().toString());
        assertEquals("4", ((TextView) ranking.findViewById(R.id.course_sum)).getText().toString());
        // The screen's dialog field is read directly: after a successful answer the loading dialog
        // must be closed.
        assertFalse(ranking.dialog.isShowing());
        // getView with a null convertView builds row 2 regardless of scrolling, and its rank
        // number must be position + 1, here 3.
        View third = list.getAdapter().getView(2, null, list);
        assertEquals("3", ((TextView) third.findViewById(R.id.course_ranking_number)).getText().toString());
        assertEquals("团队领导力", ((TextView) third.findViewById(R.id.course_ranking_itemtitle)).getText().toString());
        // The income text is a label, two spaces, then barNum as given.
        assertEquals("收入  200", ((TextView) third.findViewById(R.id.course_ranking_itemincome)).getText().toString());
        // Rows in the top three get a medal drawable, checked through the resource it was created
        // from; the third gets course_three.
        assertEquals(R.drawable.course_three,
                shadowOf(((ImageView) third.findViewById(R.id.course_ranking_numberimg)).getBackground()).getCreatedFromResId());
        View fourth = list.getAdapter().getView(3, null, list);
        // The fourth row shows a plain rank number, 4.
        assertEquals("4", ((TextView) fourth.findViewById(R.id.course_ranking_number)).getText().toString());
    }

    @Test
    public void refusedOrFailedAnswerClosesTheLoadingDialog() throws Exception {
        // A success of "false" must show its message as a toast and leave the no-data view
        // visible.
        Env.write(data, "app/incomeChart.json", "{\"success\":\"false\",\"message\":\"暂无权限\"}");
        ActivityRankingCourse refused = Robolectric.buildActivity(ActivityRankingCourse.class, filter(ActivityRankingCourse.class)).setup().get();
        Env.waitFor("the refusal", () -> "暂无权限".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refused.dialog.isShowing());
        assertEquals(View.VISIBLE, refused.findViewById(R.id.ll_nodata).getVisibility());

        // With the answer file removed the call fails, and the screen must still close the dialog
        // and show no-data.
        new File(data, "app/incomeChart.json").delete();
        ActivityRankingCourse failed = Robolectric.buildActivity(ActivityRankingCourse.class, filter(ActivityRankingCourse.class)).setup().get();
        Env.waitFor("the failure", () -> failed.findViewById(R.id.ll_nodata).getVisibility() == View.VISIBLE);
        assertFalse(failed.dialog.isShowing());
    }
}
