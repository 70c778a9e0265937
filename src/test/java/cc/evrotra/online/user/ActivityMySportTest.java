/*
 * Drives the my-sport screen, which hosts two fragments, one for collected and one for joined
 * activities, each with its own list. A single JSON file answers both fragments, so each is
 * expected to show the same two activities. The test checks the type and page of the requests and
 * the title shown in a joined row. It also checks that tapping that row starts the sport detail
 * screen with the activity's id, logo and start time.
 */
package cc.evrotra.online.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import cc.evrotra.online.R;
import cc.evrotra.online.sport.SportDetailActivity;
import support.Env;
import support.LiveEnv;

/** My sport (the user centre's row 5): the collected and the joined activities, a tap opening one. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMySportTest {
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
    public void bothTabsListTheActivitiesAndATapOpensOne() throws Exception {
        // One file answers every /app/mySport request whatever its type; the second activity has
        // an empty uname.
        Env.write(data, "app/mySport.json", "{\"success\":\"true\",\"message\":\"\",\"entity\":{\"totalPageSize\":\"1\",\"activityList\":["
                + "{\"id\":\"s1\",\"logo\":\"/img/s1.png\",\"startDt\":\"2026-12-20 07:00\",\"title\":\"滨江晨跑\",\"address\":\"徐汇滨江\","
                + "\"joinNum\":\"18\",\"uname\":\"Lin\"},"
                + "{\"id\":\"s2\",\"logo\":\"/img/s2.png\",\"startDt\":\"2026-12-27 09:00\",\"title\":\"周末羽毛球\",\"address\":\"上海市徐汇区漕溪北路88号体育馆\","
                + "\"joinNum\":\"8\",\"uname\":\"\"}]}}");
        // Opened directly rather than from the user centre, with a plain intent carrying no
        // extras.
        ActivityMySport screen = Robolectric.buildActivity(ActivityMySport.class).setup().get();
        // The collected list is only waited for until it shows two rows; its contents are not
        // checked further.
        UserLists.rows(screen, FragmentMyCollectSport.class, 2);
        RecyclerView joined = UserLists.rows(screen, FragmentMyJoinSport.class, 2);
        List<String> types = new ArrayList<>();
        // The request order between the fragments is not relied on; sorting the type/page pairs
        // makes the check independent of it.
        for (BackendServer.Request sent : backend.requests("/app/mySport")) {
            types.add(sent.params.get("type") + "/" + sent.params.get("currentPage"));
        }
        types.sort(null);
        // One request with type 1 and one with type 3, both for page 1; which fragment sends which
        // is not asserted.
        assertEquals("[1/1, 3/1]", types.toString());
        // The sport_user_name view shows the activity title, not uname, for row 1.
        assertEquals("周末羽毛球", ((TextView) Rows.row(joined, 1).findViewById(R.id.sport_user_name)).getText().toString());

        // The tap goes to the row view itself, not a child control, and opens the detail.
        Rows.row(joined, 1).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(SportDetailActivity.class.getName(), detail.getComponent().getClassName());
        // id, logo as image and startDt are passed straight from the second activity's data.
        assertEquals("s2", detail.getStringExtra("id"));
        assertEquals("/img/s2.png", detail.getStringExtra("image"));
        assertEquals("2026-12-27 09:00", detail.getStringExtra("startDt"));
    }
}
