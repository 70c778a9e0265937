/*
 * Tests the schoolmate finder that HomeMenu.tap opens for menu index 2. Each test writes JSON
 * responses into the backend's data folder, then opens the screen. It then waits until both the
 * number of list requests and the first row's name match, and inspects the parameters the backend
 * recorded. The numbered response files are written in the same order as the requests the test
 * expects, one file per request. The tabs' chooser screens are run by choose(), which feeds their
 * result back to the finder.
 */
package cc.evrotra.online.schoolmate;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.BackendServer;
import cc.evrotra.live.file.view.pullrefreshrecyclerview.PullLoadMoreRecyclerView;
import cc.evrotra.online.R;
import cc.evrotra.online.function.SchoolmatePeerActivity;
import cc.evrotra.online.search.ActivitySearcher;
import cc.evrotra.online.sport.HomeMenu;
import cc.evrotra.online.user.Rows;
import cc.evrotra.online.user.info.ActivityUserShow;
import cc.evrotra.online.view.citychoose.CityChooseActity;
import support.Env;
import support.LiveEnv;

/** The schoolmate finder from the home menu: its four tabs with the peer and city choosers, the rows and their follow button. */
@RunWith(RobolectricTestRunner.class)
public class ActivityFindSchoolMateTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    /**
     * Set by open(); every helper that reads rows or the screen needs open() to have run first.
     */
    private ActivityFindSchoolMate screen;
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
     * Builds a one-page list response. Each uid is "300" followed by the 1-based position:
     * mates("A", "B") gives 3001 and 3002, and a tenth name would get 30010. Every row has
     * isFriend "2".
     */
    static String mates(String... names) {
        StringBuilder list = new StringBuilder();
        for (int i = 0; i < names.length; i++) {
            // The comma goes only before the second and later entries, so the array stays valid
            // JSON.
            list.append(i > 0 ? "," : "").append("{\"uid\":\"300").append(i + 1).append("\",\"name\":\"").append(names[i])
                    .append("\",\"company\":\"成长吧\",\"position\":\"经理\",\"city\":\"上海\",\"isFriend\":\"2\"}");
        }
        return "{\"success\":\"true\",\"entity\":{\"totalPage\":\"1\",\"studentList\":[" + list + "]}}";
    }

    private void open() throws Exception {
        // The intent is checked to target the finder before the activity is built from it.
        Intent start = HomeMenu.tap(data, 2);
        assertEquals(ActivityFindSchoolMate.class.getName(), start.getComponent().getClassName());
        screen = Robolectric.buildActivity(ActivityFindSchoolMate.class, start).setup().get();
        // Rows are read from the RecyclerView held by the pull-to-load wrapper.
        rows = ((PullLoadMoreRecyclerView) screen.findViewById(R.id.pullLoadMoreRecyclerView)).recyclerView;
    }

    /**
     * Both conditions are needed. After the peer choice, for example, it waits for request count 2
     * and a first row of the peer list. This way the rows left over from the first load are not
     * mistaken for the new ones.
     */
    private void waitForRows(int requests, String first) {
        Env.waitFor("the schoolmates", () -> backend.requests("/app/schoolMateList").size() == requests && rows.getAdapter() != null
                && rows.getAdapter().getItemCount() > 0 && first.equals(Rows.text(Rows.row(rows, 0), R.id.teacher_name)));
    }

    /**
     * n counts requests to the list path from 0, in order of arrival.
     */
    private BackendServer.Request request(int n) {
        return backend.requests("/app/schoolMateList").get(n);
    }

    /** Runs the chooser that the tab started and hands its answer (the n-th row) back. */
    private void choose(Class<? extends Activity> type, int requestCode, int n) {
        // Must follow the click that started the chooser, since it takes the next for-result
        // start. It checks the chooser class and request code, runs the chooser with the same
        // intent, clicks row n, and returns the chooser's result code and intent to the finder.
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(type.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        Activity chooser = Robolectric.buildActivity(type, started.intent).setup().get();
        ListView list = findList(chooser.getWindow().getDecorView());
        // The chooser loads its rows from the backend, so the list fills after setup.
        Env.waitFor("the choices", () -> list.getAdapter().getCount() > n);
        shadowOf(list).performItemClick(n);
        shadowOf(screen).receiveResult(started.intent, shadowOf(chooser).getResultCode(), shadowOf(chooser).getResultIntent());
    }

    /**
     * Depth-first search returning the first ListView under the view, or null when there is none.
     */
    private static ListView findList(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) view).getChildCount(); i++) {
                ListView found = findList(((android.view.ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    @Test
    public void homeMenuOpensAllSchoolmatesWhoseRowsOpenTheirPage() throws Exception {
        Env.write(data, "app/schoolMateList.json", mates("张一", "李二"));
        open();
        waitForRows(1, "张一");
        assertEquals(2, rows.getAdapter().getItemCount());
        // The first load asks for type 4, page 1 and 50 per page.
        assertEquals("4", request(0).params.get("type"));
        assertEquals("1", request(0).params.get("currentPage"));
        assertEquals("50", request(0).params.get("pageSize"));
        assertEquals("成长吧", Rows.text(Rows.row(rows, 1), R.id.tv_company));
        Rows.row(rows, 1).performClick();
        Intent page = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityUserShow.class.getName(), page.getComponent().getClassName());
        // The second row's uid 3002 and its isFriend "2" are passed on as userId and attention.
        assertEquals("3002", page.getStringExtra("userId"));
        assertEquals("2", page.getStringExtra("attention"));
        screen.findViewById(R.id.ibtn_right).performClick();
        assertEquals(ActivitySearcher.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void peerAndOtherCityComeFromTheirChoosersAndSameCityNeedsALogin() throws Exception {
        Env.write(data, "app/schoolMateList.1.json", mates("张一"));
        Env.write(data, "app/schoolMateList.2.json", mates("营销同行"));
        Env.write(data, "app/schoolMateList.3.json", mates("上海学友"));
        Env.write(data, "app/schoolMateList.4.json", mates("同城学友"));
        Env.write(data, "app/architecture.json", "{\"success\":\"true\",\"entity\":[{\"subjectId\":\"11\",\"subjectName\":\"领导力\"},"
                + "{\"subjectId\":\"12\",\"subjectName\":\"市场营销\"}]}");
        Env.write(data, "app/basicData.json", "{\"success\":\"true\",\"entity\":{\"cityList\":[{\"id\":\"110100\",\"name\":\"北京\"},"
                + "{\"id\":\"310100\",\"name\":\"上海\"}]}}");
        open();
        waitForRows(1, "张一");

        // The peer chooser runs with request code 1. Its row 1 is subject 12, so the second
        // request carries type 2 and otherCode 12.
        screen.findViewById(R.id.rb_same_han).performClick();
        choose(SchoolmatePeerActivity.class, 1, 1);
        waitForRows(2, "营销同行");
        assertEquals("2", request(1).params.get("type"));
        assertEquals("12", request(1).params.get("otherCode"));

        screen.findViewById(R.id.rb_other_city).performClick();
        // Peeking leaves the started intent in place, so choose() can still take it.
        assertEquals(0, shadowOf(screen).peekNextStartedActivityForResult().intent.getIntExtra("ChooseCode", -1));
        // Row 1 of the city list is 310100, which becomes the third request's otherCode with type
        // 3.
        choose(CityChooseActity.class, 0, 1);
        waitForRows(3, "上海学友");
        assertEquals("3", request(2).params.get("type"));
        assertEquals("310100", request(2).params.get("otherCode"));

        screen.findViewById(R.id.rb_same_city).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您还没有登录,请先登录.", ((TextView) dialog.findViewById(R.id.textmessage)).getText().toString());
        // Without a login the same-city tab only shows the dialog; the request count stays at 3.
        assertEquals(3, backend.requests("/app/schoolMateList").size());
        LiveEnv.login();
        screen.findViewById(R.id.rb_same_city).performClick();
        // After login the same tab loads type 1 with the user's id and no otherCode.
        waitForRows(4, "同城学友");
        assertEquals("1", request(3).params.get("type"));
        assertEquals("1001", request(3).params.get("userId"));
        assertFalse(request(3).params.containsKey("otherCode"));
    }

    @Test
    public void aFollowedRowStaysFollowedWhenShownAgain() throws Exception {
        LiveEnv.login();
        Env.write(data, "app/schoolMateList.json", mates("张一", "李二"));
        Env.write(data, "app/attention.json", "{\"success\":\"true\",\"entity\":{\"isFriend\":\"0\"}}");
        open();
        waitForRows(1, "张一");
        Rows.row(rows, 1).findViewById(R.id.tv_attention).performClick();
        // Waits for both the follow request and the button being enabled again, so the second
        // click does not land on a busy button.
        Env.waitFor("the follow", () -> backend.requests("/app/attention").size() == 1 && Rows.row(rows, 1).findViewById(R.id.tv_attention).isEnabled());
        assertEquals("3002", backend.requests("/app/attention").get(0).params.get("fid"));
        // Rebinding draws row 1 again from the adapter's data. The next click gives the toast
        // instead of a second request only if the followed state was kept in that data.
        rows.getAdapter().notifyDataSetChanged();
        Rows.row(rows, 1).findViewById(R.id.tv_attention).performClick();
        assertEquals("请在我的关注中，取消对其关注", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.requests("/app/attention").size());
    }
}
