/*
 * Opens MainActivityV2 on its live tab and checks the two lists it holds: the featured
 * FragmentTelecastList, requested with version 1, and the celebrity FragmentMentorList, requested
 * with type 2, both answered from app/telecastList files. openTab waits until both lists hold the
 * expected number of rows, and the helpers find fragments, rows and texts in the live tab's views.
 * The tests cover the banner and both lists' rows and taps, loading the next page at the end of
 * each list, a pull to refresh, the sub-page chosen through selectFragment, and how the player's
 * result changes a joined row's status.
 */
package cc.evrotra.online.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.ViewGroup;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RadioButton;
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
import java.lang.reflect.Field;

import backend.BackendServer;
import cc.evrotra.live.file.view.pullrefreshrecyclerview.PullLoadMoreRecyclerView;
import cc.evrotra.online.MainActivityV2;
import cc.evrotra.online.R;
import cc.evrotra.online.utils.ThreadPoolManager;
import cc.evrotra.online.xzb.activity.XzbLivePlayerActivity;
import cc.evrotra.online.xzb.utils.XzbLivePlayUtil;
import support.Env;
import support.LiveEnv;

/** The live tab: banner, the featured and celebrity lists with their pages, the sub-page switch and a join's result. */
@RunWith(RobolectricTestRunner.class)
public class FragmentTelecastTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    /**
     * Set by openTab; every helper finds its fragments through this activity.
     */
    private MainActivityV2 main;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        LiveEnv.reset();
        Env.clear(XzbLivePlayUtil.class, "instance");
        // a join is refused within two seconds of the last one, which may be an earlier test's
        Field lastJoin = XzbLivePlayUtil.class.getDeclaredField("lastTime");
        lastJoin.setAccessible(true);
        lastJoin.setLong(null, 0);
        // each live tab's banner request keeps its pool thread in a looper, so every test gets a pool of its own
        Env.clear(ThreadPoolManager.class, "instance");
        Env.write(data, "app/rollView.json", "{\"success\":\"true\",\"entity\":{\"liveCenterBanner\":["
                + "{\"imagesUrl\":\"/img/b2.png\",\"title\":\"今晚八点直播：增长的底层逻辑\",\"type\":\"1\",\"courseId\":\"2004\"}]}}");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * A row with the given id and status; the tests read back 直播<id> and 导师<id>, and the start
     * time's 19:30 is expected to show as 19:30 with PM.
     */
    private static String live(String id, String status) {
        return "{\"courseId\":\"" + id + "\",\"courseName\":\"直播" + id + "\",\"courseImage\":\"/img/" + id + ".png\","
                + "\"liveStartTime\":\"2026-12-17 19:30:00\",\"liveDuration\":\"60分钟\",\"teacherName\":\"导师" + id + "\","
                + "\"teacherIntro\":\"十年教学经验\",\"teacherIcon\":\"/img/t.png\",\"scanCount\":\"35\",\"liveStatus\":\"" + status
                + "\",\"coursePrice\":\"9.9\"}";
    }

    /**
     * Wraps the rows in a list answer with the given totalPage.
     */
    private static String page(int totalPage, String... lives) {
        return "{\"success\":\"true\",\"entity\":{\"totalPage\":\"" + totalPage + "\",\"courseList\":[" + String.join(",", lives) + "]}}";
    }

    /** Opens the main screen on the live tab (sub-page sub) and waits until both lists hold their rows. */
    private void openTab(int sub, int featured, int celebrity) {
        main = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        // Sub-page 0 is the featured list and 1 the celebrity list, as the pager checks in
        // moreOpensTheAskedPageOfTheTab show.
        main.selectFragment(2, sub);
        // rows() gives -1 until a list has a view and an adapter, so the wait cannot pass on a
        // list that is not built yet.
        Env.waitFor("both lists", () -> fragment(FragmentTelecastList.class) != null && fragment(FragmentMentorList.class) != null
                && rows(FragmentTelecastList.class) == featured && rows(FragmentMentorList.class) == celebrity);
    }

    /**
     * The first fragment of the class in the main activity's manager, or null while none is added.
     */
    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private RecyclerView list(Class<? extends Fragment> type) {
        View view = fragment(type).getView();
        // The list sits inside the PullLoadMoreRecyclerView and is reached through its
        // recyclerView field; a fragment without a view yet gives null.
        return view == null ? null : ((PullLoadMoreRecyclerView) view.findViewById(R.id.pullLoadMoreRecyclerView)).recyclerView;
    }

    private int rows(Class<? extends Fragment> type) {
        RecyclerView list = list(type);
        return list == null || list.getAdapter() == null ? -1 : list.getAdapter().getItemCount();
    }

    private View row(Class<? extends Fragment> type, int position) {
        RecyclerView list = list(type);
        // RecyclerView binds only rows in view, so the row is scrolled to and waited for before
        // its holder is read.
        list.scrollToPosition(position);
        Env.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private View tab() {
        return fragment(FragmentTelecast.class).getView();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private ViewPager pager() {
        return (ViewPager) tab().findViewById(R.id.viewpager_mytabs);
    }

    @Test
    public void tabShowsBannerAndBothListsAndOpensThem() throws Exception {
        LiveEnv.login();
        // Both lists get this same file: 2004 with status 2 and 2005 with status 1, so each shows
        // two rows.
        Env.write(data, "app/telecastList.json", page(1, live("2004", "2"), live("2005", "1")));
        openTab(0, 2, 2);
        Env.waitFor("the banner", () -> "今晚八点直播：增长的底层逻辑".equals(text(tab(), R.id.top_title)));
        assertEquals(1, backend.requests("/app/rollView").stream().filter(r -> "liveCenterBanner".equals(r.params.get("keyword"))).count());
        assertEquals("直播", text(tab(), R.id.tv_title_2));
        View featured = row(FragmentTelecastList.class, 0);
        assertEquals("直播2004", text(featured, R.id.tv_course_name));
        assertEquals("导师2004", text(featured, R.id.theacher_Name));
        assertEquals("暂未开始", text(featured, R.id.tv_status));
        assertEquals("19:30", text(featured, R.id.tv_time));
        assertEquals("PM", text(featured, R.id.tv_amorpm));
        assertEquals("已经完成", text(row(FragmentTelecastList.class, 1), R.id.tv_status));
        // one request a list: the featured one by version, the celebrity one by type
        assertEquals(2, backend.requests("/app/telecastList").size());
        for (BackendServer.Request sent : backend.requests("/app/telecastList")) {
            assertEquals("1", sent.params.get("currentPage"));
            assertEquals("50", sent.params.get("pageSize"));
            // Each request carries exactly one of version 1 and type 2, so the two requests belong
            // to different lists.
            assertTrue(sent.params.toString(), "1".equals(sent.params.get("version")) ^ "2".equals(sent.params.get("type")));
        }

        ShadowActivity shadow = shadowOf(main);
        // A featured row opens the introduction screen for a result, with the row's courseId.
        row(FragmentTelecastList.class, 1).performClick();
        Intent intro = shadow.getNextStartedActivityForResult().intent;
        assertEquals(ActivityTelecastApplay.class.getName(), intro.getComponent().getClassName());
        assertEquals("2005", intro.getStringExtra("courseId"));

        // the celebrity lives: a tap joins the small live
        ((RadioButton) tab().findViewById(R.id.tab_right)).setChecked(true);
        assertEquals(1, pager().getCurrentItem());
        assertEquals("直播2004", text(row(FragmentMentorList.class, 0), R.id.course_name));
        // The status answer the celebrity tap's join reads; its pull address must reach the player
        // as play_url.
        Env.write(data, "eus/v1/liveStatus.json", "{\"success\":\"true\",\"entity\":{\"courseId\":\"2004\",\"courseName\":\"直播2004\","
                + "\"courseImage\":\"/img/2004.png\",\"liveStatus\":\"1\",\"isok\":\"true\",\"record\":\"1\","
                + "\"pullAdress\":\"rtmp://play.example/live/2004\",\"groupId\":\"@TGS#2004\",\"freeTime\":\"0\",\"teacherName\":\"导师2004\"}}");
        row(FragmentMentorList.class, 0).performClick();
        Env.waitFor("the player", () -> shadow.peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(XzbLivePlayerActivity.class.getName(), started.intent.getComponent().getClassName());
        // 1001 is the join's request code, the same code the result tests below send back.
        assertEquals(1001, started.requestCode);
        assertEquals("rtmp://play.example/live/2004", started.intent.getStringExtra("play_url"));
        assertEquals("2004", backend.requests("/eus/v1/liveStatus").get(0).params.get("courseId"));
    }

    /**
     * count rows with ids counting up from from, all with status 2; lives(3011, 3) gives ids 3011,
     * 3012 and 3013.
     */
    private static String[] lives(int from, int count) {
        String[] lives = new String[count];
        for (int i = 0; i < count; i++) {
            lives[i] = live(String.valueOf(from + i), "2");
        }
        return lives;
    }

    /** The user pulls the list down: the pull layout tells its refresh listener (the gesture itself is the support library's). */
    private void pull(Class<? extends Fragment> type) throws Exception {
        // The pull layout's first child is the SwipeRefreshLayout whose private mListener is read
        // and called.
        ViewGroup list = (ViewGroup) fragment(type).getView().findViewById(R.id.pullLoadMoreRecyclerView);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.getChildAt(0))).onRefresh();
    }

    @Test
    public void scrollingToTheEndLoadsEachListsNextPageAndPullingStartsAgain() throws Exception {
        // both lists ask at once, so their first pages come from one file; the later asks come in turn
        Env.write(data, "app/telecastList.json", page(2, lives(3001, 10)));
        // Files .3, .4 and .5 answer the third, fourth and fifth requests: the featured page 2,
        // the celebrity page 2 and the refreshed celebrity page 1.
        Env.write(data, "app/telecastList.3.json", page(2, lives(3011, 3)));
        Env.write(data, "app/telecastList.4.json", page(2, lives(4011, 2)));
        Env.write(data, "app/telecastList.5.json", page(1, lives(5001, 2)));
        openTab(0, 10, 10);
        // Scrolling far past the end brings the last row into view, which is expected to ask for
        // the next page.
        list(FragmentTelecastList.class).scrollBy(0, 100000);
        // 10 rows plus 3 from page 2 make 13, while the celebrity list keeps its 10.
        Env.waitFor("featured page 2", () -> rows(FragmentTelecastList.class) == 13);
        BackendServer.Request featured = backend.requests("/app/telecastList").get(2);
        assertEquals("2", featured.params.get("currentPage"));
        assertEquals("1", featured.params.get("version"));
        assertEquals("直播3011", text(row(FragmentTelecastList.class, 10), R.id.tv_course_name));
        assertEquals(10, rows(FragmentMentorList.class));

        ((RadioButton) tab().findViewById(R.id.tab_right)).setChecked(true);
        list(FragmentMentorList.class).scrollBy(0, 100000);
        // 10 plus 2 make 12, and the featured list keeps its 13.
        Env.waitFor("celebrity page 2", () -> rows(FragmentMentorList.class) == 12);
        BackendServer.Request celebrity = backend.requests("/app/telecastList").get(3);
        assertEquals("2", celebrity.params.get("currentPage"));
        assertEquals("2", celebrity.params.get("type"));
        assertEquals("直播4012", text(row(FragmentMentorList.class, 11), R.id.course_name));
        assertEquals(13, rows(FragmentTelecastList.class));

        row(FragmentMentorList.class, 0);
        pull(FragmentMentorList.class);
        // The refresh replaces the rows with the .5 page, so 12 rows drop to 2 and currentPage
        // starts again at 1.
        Env.waitFor("celebrity page 1 anew", () -> rows(FragmentMentorList.class) == 2);
        assertEquals("1", backend.requests("/app/telecastList").get(4).params.get("currentPage"));
        assertEquals("直播5001", text(row(FragmentMentorList.class, 0), R.id.course_name));
    }

    @Test
    public void moreOpensTheAskedPageOfTheTab() throws Exception {
        Env.write(data, "app/telecastList.json", page(1, live("2004", "3")));
        // the live tab is made by this call, so the page is chosen before its pager exists
        openTab(1, 1, 1);
        // The live tab comes up on page 1 with the right button checked.
        assertEquals(1, pager().getCurrentItem());
        assertTrue(((RadioButton) tab().findViewById(R.id.tab_right)).isChecked());
        // Leaving for tab 0 and coming back with sub-page 0 must move the existing pager to page 0
        // and check the left button.
        main.selectFragment(0);
        main.selectFragment(2, 0);
        // Idling the main looper runs any posted page change before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, pager().getCurrentItem());
        assertTrue(((RadioButton) tab().findViewById(R.id.tab_left)).isChecked());
        assertEquals(View.VISIBLE, tab().getVisibility());
    }

    /** The player returns as it does when the live ends (isFinish true) or the user leaves it. */
    private static Intent result(boolean ended) {
        // The activity_result text goes with both outcomes; only an ended live adds isFinish.
        Intent data = new Intent();
        data.putExtra("activity_result", "直播已结束");
        if (ended) {
            data.putExtra("isFinish", true);
        }
        return data;
    }

    /** Answers the live-status check of course courseId, taps, and returns the player the join starts. */
    private Intent join(String courseId, Runnable tap) throws Exception {
        // A live-status answer for courseId; the pull address and group are the same for every
        // course.
        Env.write(data, "eus/v1/liveStatus.json", "{\"success\":\"true\",\"entity\":{\"courseId\":\"" + courseId + "\","
                + "\"courseImage\":\"/img/c.png\",\"liveStatus\":\"1\",\"isok\":\"true\",\"record\":\"1\","
                + "\"pullAdress\":\"rtmp://play.example/live/c\",\"groupId\":\"@TGS#c\",\"freeTime\":\"0\"}}");
        tap.run();
        ShadowActivity shadow = shadowOf(main);
        // The join finishes asynchronously, so this waits for the player's intent and then takes
        // it off the queue.
        Env.waitFor("the player", () -> shadow.peekNextStartedActivityForResult() != null);
        return shadow.getNextStartedActivityForResult().intent;
    }

    @Test
    public void playersResultSetsTheJoinedRowsStatus() throws Exception {
        LiveEnv.login();
        Env.write(data, "app/telecastList.json", page(1, live("2004", "3"), live("2005", "3")));
        // Both celebrity rows have status 3 and start out as 正在直播.
        openTab(1, 2, 2);
        Intent player = join("2005", () -> row(FragmentMentorList.class, 1).performClick());
        // Result code 1001 with isFinish marks only the joined row 1 as 已经完成; row 0 keeps its
        // status.
        shadowOf(main).receiveResult(player, 1001, result(true));
        assertEquals("已经完成", text(row(FragmentMentorList.class, 1), R.id.tv_status));
        assertEquals("正在直播", text(row(FragmentMentorList.class, 0), R.id.tv_status));
        // A result with code 0 and no isFinish puts row 1 back to 正在直播.
        shadowOf(main).receiveResult(player, 0, result(false));
        assertEquals("正在直播", text(row(FragmentMentorList.class, 1), R.id.tv_status));
    }

    @Test
    public void resultOfAJoinFromAnotherTabLeavesTheCelebrityListAlone() throws Exception {
        LiveEnv.login();
        Env.write(data, "app/telecastList.json", page(1, live("2004", "3")));
        openTab(1, 1, 1);
        // the home tab joins a celebrity live with the main screen as its host (with no row here, this crashed)
        Intent player = join("2006", () -> XzbLivePlayUtil.getInstance().joinLiveCourse(main, "2006"));
        // The joined course 2006 has no row in the celebrity list, so the result must leave row 0
        // as it was.
        shadowOf(main).receiveResult(player, 1001, result(true));
        assertEquals("正在直播", text(row(FragmentMentorList.class, 0), R.id.tv_status));
    }
}
