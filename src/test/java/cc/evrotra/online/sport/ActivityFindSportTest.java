/*
 * Tests the activity list opened from home menu entry 1, with /app/sportList and /app/basicData
 * answered from files in a temporary data folder. open goes through HomeMenu.tap so the screen
 * starts from the intent the program itself builds, and it keeps the screen's RecyclerView.
 * waitForRows polls until row 0 shows a given title, which tells a reload apart from the rows
 * already shown. request(n) reads the n-th /app/sportList call of the whole test. The same-city
 * and publish tabs need a login, while the other-city tab goes through the city chooser.
 */
package cc.evrotra.online.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import org.robolectric.shadows.ShadowActivity;

import java.io.File;

import backend.BackendServer;
import cc.evrotra.live.file.view.pullrefreshrecyclerview.PullLoadMoreRecyclerView;
import cc.evrotra.online.R;
import cc.evrotra.online.search.ActivitySearcher;
import cc.evrotra.online.user.Rows;
import cc.evrotra.online.view.citychoose.CityChooseActity;
import support.Env;
import support.LiveEnv;

/** The activity list from the home menu: its four tabs, the city chooser, and the detail a tap opens. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFindSportTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    private ActivityFindSport screen;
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

    /**
     * Builds a list answer with totalPageSize 1. Each entry gets id and aid from its position and
     * a matching logo path, so sports("A", "B") gives ids 501 and 502 with logos /img/s501.png and
     * /img/s502.png.
     */
    static String sports(String... titles) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < titles.length; i++) {
            list.append(i > 0 ? "," : "").append("{\"id\":\"50").append(i + 1).append("\",\"aid\":\"50").append(i + 1)
                    .append("\",\"title\":\"").append(titles[i]).append("\",\"logo\":\"/img/s50").append(i + 1)
                    .append(".png\",\"startDt\":\"2026-12-20 14:00:00\",\"address\":\"上海市徐汇区漕溪北路88号圣爱大厦\",\"joinNum\":\"12\",\"uname\":\"Lin\",\"uid\":\"1001\"}");
        }
        return "{\"success\":\"true\",\"entity\":{\"totalPageSize\":\"1\",\"activityList\":[" + list + "]}}";
    }

    private void open() throws Exception {
        Intent start = HomeMenu.tap(data, 1);
        assertEquals(ActivityFindSport.class.getName(), start.getComponent().getClassName());
        screen = Robolectric.buildActivity(ActivityFindSport.class, start).setup().get();
        rows = ((PullLoadMoreRecyclerView) screen.findViewById(R.id.pullLoadMoreRecyclerView)).recyclerView;
    }

    private void waitForRows(String firstTitle) {
        // The title is compared as firstTitle.equals(title(0)) so that a null title, meaning no
        // holder yet, simply fails the check.
        Env.waitFor("the activities", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() > 0 && firstTitle.equals(title(0)));
    }

    private String title(int position) {
        // Scrolls the position into view and runs the main looper so the holder gets bound. The
        // method returns null if no holder exists yet.
        rows.scrollToPosition(position);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        RecyclerView.ViewHolder holder = rows.findViewHolderForAdapterPosition(position);
        return holder == null ? null : ((TextView) holder.itemView.findViewById(R.id.sport_user_name)).getText().toString();
    }

    private BackendServer.Request request(int n) {
        return backend.requests("/app/sportList").get(n);
    }

    @Test
    public void homeMenuOpensTheListWhoseRowsOpenTheirDetailAfterALogin() throws Exception {
        Env.write(data, "app/sportList.json", sports("城市徒步", "读书会"));
        open();
        waitForRows("城市徒步");
        assertEquals(2, rows.getAdapter().getItemCount());
        assertEquals("1", request(0).params.get("currentPage"));
        // The first load asks for page 1 with pageSize 50 and sends no city.
        assertEquals("50", request(0).params.get("pageSize"));
        assertFalse(request(0).params.containsKey("city"));

        Rows.row(rows, 1).performClick();
        // While logged out, a row click shows the login dialog and starts nothing.
        assertEquals("您还没有登录,请先登录.", Rows.dialogText());
        assertNull(shadowOf(screen).getNextStartedActivity());
        LiveEnv.login();
        Rows.row(rows, 1).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(SportDetailActivity.class.getName(), detail.getComponent().getClassName());
        // Row 1 is the second entry, so its id 502 and logo are passed, along with startDt.
        assertEquals("502", detail.getStringExtra("id"));
        assertEquals("/img/s502.png", detail.getStringExtra("image"));
        assertEquals("2026-12-20 14:00:00", detail.getStringExtra("startDt"));

        screen.findViewById(R.id.ibtn_right).performClick();
        // The right title button opens the search entry screen.
        assertEquals(ActivitySearcher.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void tabsLoadAnotherCitySameCityAndPublishingNeedsALogin() throws Exception {
        // The three numbered answers serve the first load, the other-city load and the same-city
        // load in that order. The logged-out taps in between send no requests.
        Env.write(data, "app/sportList.1.json", sports("城市徒步"));
        Env.write(data, "app/sportList.2.json", sports("外滩夜跑", "豫园茶会"));
        Env.write(data, "app/sportList.3.json", sports("同城羽毛球"));
        Env.write(data, "app/basicData.json", "{\"success\":\"true\",\"entity\":{\"cityList\":[{\"id\":\"110100\",\"name\":\"北京\"},"
                + "{\"id\":\"310100\",\"name\":\"上海\"}]}}");
        open();
        waitForRows("城市徒步");
        // logged out: same city and "mine" ask for a login and load nothing
        screen.findViewById(R.id.rb_same_city).performClick();
        assertEquals("您还没有登录,请先登录.", Rows.dialogText());
        // Logged out, the publish tab starts nothing either, and the list has still been requested
        // only once.
        screen.findViewById(R.id.rb_start).performClick();
        assertNull(shadowOf(screen).getNextStartedActivity());
        assertEquals(1, backend.requests("/app/sportList").size());

        // another city is picked in the city chooser
        screen.findViewById(R.id.rb_other_city).performClick();
        ShadowActivity.IntentForResult choose = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(CityChooseActity.class.getName(), choose.intent.getComponent().getClassName());
        // The city chooser is started for a result with request code 2.
        assertEquals(2, choose.requestCode);
        CityChooseActity chooser = Robolectric.buildActivity(CityChooseActity.class, choose.intent).setup().get();
        // The chooser's list is found by walking its view tree, not by a view id.
        ListView cities = findList(chooser.getWindow().getDecorView());
        Env.waitFor("the cities", () -> cities.getAdapter().getCount() == 2);
        shadowOf(cities).performItemClick(1);
        assertTrue(chooser.isFinishing());
        // The chooser's result is handed back to the list screen by hand with receiveResult, using
        // the chooser's result code and intent.
        shadowOf(screen).receiveResult(choose.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
        waitForRows("外滩夜跑");
        assertEquals(2, rows.getAdapter().getItemCount());
        // Picking item 1, 上海 in the basicData answer, sends that city name and starts again from
        // page 1.
        assertEquals("上海", request(1).params.get("city"));
        assertEquals("1", request(1).params.get("currentPage"));

        LiveEnv.login();
        screen.findViewById(R.id.rb_same_city).performClick();
        waitForRows("同城羽毛球");
        assertEquals(1, rows.getAdapter().getItemCount());
        // Same city after a login sends the user's id as userId and sends no city.
        assertEquals("1001", request(2).params.get("userId"));
        assertFalse(request(2).params.containsKey("city"));
        screen.findViewById(R.id.rb_start).performClick();
        // Logged in, the publish tab opens SportIssueActivity.
        assertEquals(SportIssueActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Searches depth first and returns the first ListView found, either the view itself or a
     * descendant, or null when there is none.
     */
    static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            android.view.ViewGroup group = (android.view.ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                ListView found = findList(group.getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
