/*
 * Robolectric tests of MainActivityV2's home tab, run against a local backend that answers from
 * JSON files in a temporary folder. Setup writes a banner answer and a home page with one item in
 * each of the four sections. The helpers item, home and liveStudy build the JSON that single tests
 * replace. openHome starts the activity and waits until the list holds the header, four titles and
 * the given number of items. cell, tap and dialogMessage then read list cells, started screens and
 * dialogs. The tests expect a file named with a number, such as liveStudyBuka.2.json, to answer
 * only that request of its path, so one test can script a run of different answers.
 */
package cc.evrotra.online.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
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
import java.lang.reflect.Field;

import backend.BackendServer;
import cc.evrotra.live.file.view.pullrefreshrecyclerview.PullLoadMoreRecyclerView;
import cc.evrotra.online.MainActivityV2;
import cc.evrotra.online.R;
import cc.evrotra.online.article.ArticleAllListActivity;
import cc.evrotra.online.article.ArticleDetailsActivity;
import cc.evrotra.online.function.PayMentActivity;
import cc.evrotra.online.live.ActivityTelecastApplay;
import cc.evrotra.online.live.FragmentTelecast;
import cc.evrotra.online.search.ActivitySearcher;
import cc.evrotra.online.teacher.ActivityTeacherList;
import cc.evrotra.online.upuniversity.ActivityLearningRecords;
import cc.evrotra.online.upuniversity.CourseIntroduceActivity;
import cc.evrotra.online.utils.SharedPreferencesUtil;
import cc.evrotra.online.view.masterindicatorview.MasterIndicatorView;
import cc.evrotra.online.xzb.activity.XzbLivePlayerActivity;
import cc.evrotra.online.xzb.utils.XzbLivePlayUtil;
import support.Env;
import support.LiveEnv;

/** The home tab: the banner, the menu and the four sections joined, the screens a tap opens, "more", the WSOUP gate. */
@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {
    // one item a section: 0 header, 1 精品课程, 2 course, 3 精品直播, 4 live, 5 大咖直播, 6 celebrity, 7 精彩文章, 8 article
    private static final int COURSE = 2, LIVE = 4, CELEBRITY = 6, ARTICLE = 8;
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    private MainActivityV2 main;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        LiveEnv.reset();
        // Clears XzbLivePlayUtil's "instance" field so the celebrity-live tests start without a
        // player helper from an earlier test.
        Env.clear(XzbLivePlayUtil.class, "instance");
        Env.write(data, "app/rollView.json", "{\"success\":\"true\",\"entity\":{\"newHomePageBanner\":["
                + "{\"imagesUrl\":\"/img/b1.png\",\"title\":\"高效团队的五项修炼\",\"type\":\"0\",\"courseId\":\"2001\"}]}}");
        // Default home page: one item a section, all with classification 0, which the position
        // constants above rely on.
        Env.write(data, "app/homePage.json", home(item("2001", "0"), item("2004", "0"), item("c1", "0"), item("a1", "0")));
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * viewCount is the id's length followed by 00, so "2001" gives "400" and "c1" gives "200".
     * Classification "1" is what the WSOUP test uses for a members-only item, and coursePrice 9.90
     * is what the pay intent later carries.
     */
    private static String item(String id, String classification) {
        return "{\"courseId\":\"" + id + "\",\"name\":\"名称" + id + "\",\"logo\":\"/img/" + id + ".png\",\"teacherName\":\"导师" + id
                + "\",\"teacherIcon\":\"/img/t.png\",\"viewCount\":\"" + id.length() + "00\",\"classification\":\"" + classification
                + "\",\"liveIntro\":\"简介" + id + "\",\"addtime\":\"2026-12-01\",\"iscollected\":\"false\",\"type\":\"1\",\"coursePrice\":\"9.90\"}";
    }

    /**
     * Each argument is the comma-joined items of one list, in the order courses, lives,
     * celebrities, articles; an empty string leaves that list empty.
     */
    private static String home(String courses, String lives, String celebrities, String articles) {
        return "{\"success\":\"true\",\"entity\":{\"excellentCourseList\":[" + courses + "],\"excellentLiveList\":[" + lives
                + "],\"celebrityLiveList\":[" + celebrities + "],\"excellentArticleList\":[" + articles + "]}}";
    }

    /**
     * Only isok, liveStatus and liveTime vary between answers; the room number and the teacher
     * stay fixed.
     */
    private static String liveStudy(String isok, String liveStatus, String liveTime) {
        return "{\"success\":\"true\",\"entity\":{\"isok\":\"" + isok + "\",\"liveStatus\":\"" + liveStatus + "\",\"liveTime\":\""
                + liveTime + "\",\"liveRoomNumber\":\"1001\",\"teacherName\":\"王老师\"}}";
    }

    /** Opens the main screen (tab 0) and waits until the list holds the header, the four titles and n items. */
    private void openHome(int items) {
        main = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        // Waits for the view as well, because the list is looked up inside it on the next line.
        Env.waitFor("the home tab", () -> home() != null && home().getView() != null);
        grid = ((PullLoadMoreRecyclerView) home().getView().findViewById(R.id.pullLoadMoreRecyclerView)).recyclerView;
        // 5 + items counts the header and the four titles: one item a section waits for 9, and an
        // empty home waits for 5.
        Env.waitFor("the sections", () -> grid.getAdapter() != null && grid.getAdapter().getItemCount() == 5 + items);
    }

    /**
     * Returns the first attached fragment of the type, or null, so callers poll it until the tab
     * exists.
     */
    private <T extends Fragment> T fragment(Class<T> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return type.cast(fragment);
            }
        }
        return null;
    }

    private HomeFragment home() {
        return fragment(HomeFragment.class);
    }

    private View cell(int position) {
        // Scrolling first matters, because findViewHolderForAdapterPosition returns null for
        // positions that are not laid out.
        grid.scrollToPosition(position);
        Env.waitFor("cell " + position, () -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * getNextStartedActivity takes the intent off the queue, so each tap reads only its own
     * screen; null means the tap started none.
     */
    private Intent tap(View view) {
        view.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    /** Taps the celebrity live and waits for the answer of its live info. */
    private void tapCelebrity(int answers) {
        // answers is the running count of liveStudyBuka requests, 1 on the first tap and 2 on the
        // second; the wait also needs home().isClick to be true.
        cell(CELEBRITY).performClick();
        Env.waitFor("the live info", () -> backend.requests("/app/liveStudyBuka").size() == answers && home().isClick);
    }

    private String dialogMessage() {
        // Reads the latest dialog only while it shows, and returns null once it is dismissed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        return dialog.isShowing() ? text(dialog.getWindow().getDecorView(), R.id.textmessage) : null;
    }

    /** The user pulls the list down: the pull layout tells its refresh listener (the gesture itself is the support library's). */
    private void pull() throws Exception {
        // mListener is private to SwipeRefreshLayout, so reflection reaches it; the pull layout's
        // first child is taken to be that SwipeRefreshLayout.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ViewGroup list = (ViewGroup) home().getView().findViewById(R.id.pullLoadMoreRecyclerView);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.getChildAt(0))).onRefresh();
    }

    @Test
    public void homeShowsBannerMenuAndFourSectionsAndOpensACourse() throws Exception {
        LiveEnv.login();
        // Two courses push the later sections down one place, so the constants do not apply here:
        // live title 4, live 5, celebrity title 6, celebrity 7, article title 8, article 9.
        Env.write(data, "app/homePage.json", home(item("2001", "0") + "," + item("2005", "0"), item("2004", "0"), item("c1", "0"), item("a1", "0")));
        openHome(5);
        View header = cell(0);
        Env.waitFor("the banner", () -> "高效团队的五项修炼".equals(text(header, R.id.top_title)));
        GridView menu = (GridView) header.findViewById(R.id.gridView_menu);
        assertEquals(4, menu.getAdapter().getCount());
        assertEquals("WSOUP会员专区", text(menu.getAdapter().getView(0, null, menu), R.id.tv_doc));
        assertEquals("所有导师", text(menu.getAdapter().getView(3, null, menu), R.id.tv_doc));
        String[] titles = {"精品课程", "精品直播", "大咖直播", "精彩文章"};
        int[] at = {1, 4, 6, 8};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], text(cell(at[i]), R.id.tv_title));
        }
        assertEquals("名称2005", text(cell(3), R.id.course_title));
        assertEquals("导师2005", text(cell(3), R.id.theacher_Name));
        assertEquals("简介2004", text(cell(5), R.id.course_doc));
        assertEquals("名称c1", text(cell(7), R.id.course_title));
        assertEquals("名称a1", text(cell(9), R.id.course_title));
        // After login the home page request carries userId 1001; signed out, it carries none.
        assertEquals("1001", backend.requests("/app/homePage").get(0).params.get("userId"));
        assertEquals("newHomePageBanner", backend.requests("/app/rollView").get(0).params.get("keyword"));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        Intent course = tap(cell(3));
        // Tapping the second course opens its introduction with courseId 2005, not the first
        // item's id.
        assertEquals(CourseIntroduceActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("2005", course.getStringExtra("courseId"));
    }

    @Test
    public void eachKindOfItemOpensItsScreenAndTheArticleKeepsItsCollectedState() throws Exception {
        LiveEnv.login();
        openHome(4);
        Intent live = tap(cell(LIVE));
        assertEquals(ActivityTelecastApplay.class.getName(), live.getComponent().getClassName());
        assertEquals("2004", live.getStringExtra("courseId"));

        cell(ARTICLE).performClick();
        // Articles open for a result with request code 1, which is how the collected state comes
        // back.
        ShadowActivity.IntentForResult article = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(ArticleDetailsActivity.class.getName(), article.intent.getComponent().getClassName());
        assertEquals(1, article.requestCode);
        assertEquals("a1", article.intent.getStringExtra("articleId"));
        assertEquals("名称a1", article.intent.getStringExtra("articleTitle"));
        assertEquals("1", article.intent.getStringExtra("type"));
        assertEquals("false", article.intent.getStringExtra("iscollected"));
        // the details page comes back with the article collected: the next tap carries it
        shadowOf(main).receiveResult(article.intent, 1, new Intent().putExtra("iscollected", "true"));
        cell(ARTICLE).performClick();
        assertEquals("true", shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("iscollected"));

        // The search field and the right button sit in the fragment's own view, outside the list.
        View bar = home().getView();
        assertEquals(ActivitySearcher.class.getName(), tap(bar.findViewById(R.id.ll_search)).getComponent().getClassName());
        assertEquals(ActivityLearningRecords.class.getName(), tap(bar.findViewById(R.id.ibtn_right)).getComponent().getClassName());
        GridView menu = (GridView) cell(0).findViewById(R.id.gridView_menu);
        // performClick on a cell built by getView reaches only a handler set on the cell itself,
        // since the cell is not inside the GridView and no item listener is called.
        assertEquals(ActivityTeacherList.class.getName(), tap(menu.getAdapter().getView(3, null, menu)).getComponent().getClassName());
    }

    @Test
    public void moreOpensTheCourseTabTheLiveTabsAndTheArticleList() throws Exception {
        openHome(4);
        MasterIndicatorView bar = (MasterIndicatorView) main.findViewById(R.id.miv_bottom);
        cell(1).findViewById(R.id.ll_more).performClick();
        // The course section's more switches the bottom bar to index 1 instead of starting a
        // screen.
        assertEquals(1, bar.getCurrectIndex());
        // 大咖直播's more opens the live tab, not made yet, on its second page
        main.selectFragment(0);
        cell(5).findViewById(R.id.ll_more).performClick();
        assertEquals(2, bar.getCurrectIndex());
        // Waits for FragmentTelecast and its view before reading its pager.
        Env.waitFor("the live tab", () -> fragment(FragmentTelecast.class) != null && fragment(FragmentTelecast.class).getView() != null);
        ViewPager pages = (ViewPager) fragment(FragmentTelecast.class).getView().findViewById(R.id.viewpager_mytabs);
        Env.waitFor("the celebrity page", () -> pages.getCurrentItem() == 1);
        main.selectFragment(0);
        cell(3).findViewById(R.id.ll_more).performClick();
        assertEquals(2, bar.getCurrectIndex());
        // 精品直播's more uses the same tab but its first page, turning the pager back from 1 to 0.
        assertEquals(0, pages.getCurrentItem());
        main.selectFragment(0);
        // 精彩文章's more is the only more checked here that starts a screen, the full article list.
        assertEquals(ArticleAllListActivity.class.getName(), tap(cell(7).findViewById(R.id.ll_more)).getComponent().getClassName());
    }

    @Test
    public void celebrityLiveJoinsWhenBoughtOrOnTrialAndOtherwiseOffersToPay() throws Exception {
        LiveEnv.login();
        Env.write(data, "eus/v1/liveStatus.json", "{\"success\":\"true\",\"entity\":{\"courseId\":\"c1\",\"courseName\":\"名称c1\","
                + "\"liveStatus\":\"1\",\"isok\":\"true\",\"record\":\"1\",\"pullAdress\":\"rtmp://play.example/live/c1\",\"groupId\":\"@TGS#c1\","
                + "\"freeTime\":\"0\",\"scanCount\":\"35\",\"courseImage\":\"/img/c1.png\",\"teacherName\":\"王老师\"}}");
        // The numbered answers script four taps in turn: bought and live, a trial at 120 seconds,
        // a used-up trial at 300 seconds, and bought but not started.
        Env.write(data, "app/liveStudyBuka.1.json", liveStudy("true", "1", "0"));
        Env.write(data, "app/liveStudyBuka.2.json", liveStudy("false", "3", "120"));
        Env.write(data, "app/liveStudyBuka.3.json", liveStudy("false", "3", "300"));
        Env.write(data, "app/liveStudyBuka.4.json", liveStudy("true", "2", "0"));
        openHome(4);
        tapCelebrity(1);
        BackendServer.Request sent = backend.requests("/app/liveStudyBuka").get(0);
        assertEquals("c1", sent.params.get("courseId"));
        // Besides courseId c1, the celebrity item's request carries liveType 2 and the logged-in
        // userId.
        assertEquals("2", sent.params.get("liveType"));
        assertEquals("1001", sent.params.get("userId"));
        // The player starts only after the liveStatus answer, so the test polls with peek, which
        // leaves the intent queued for the next line.
        Env.waitFor("the player", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        ShadowActivity.IntentForResult player = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(XzbLivePlayerActivity.class.getName(), player.intent.getComponent().getClassName());
        // The player is started for a result with XzbLivePlayUtil's join code, and liveStatus was
        // asked for the same course.
        assertEquals(XzbLivePlayUtil.JOIN_LIVE_REQUEST_CODE, player.requestCode);
        assertEquals("c1", backend.requests("/eus/v1/liveStatus").get(0).params.get("courseId"));

        // not bought, but live and watched for less than 300 seconds: a trial
        tapCelebrity(2);
        Env.waitFor("the trial", () -> shadowOf(main).peekNextStartedActivityForResult() != null);
        assertEquals(XzbLivePlayerActivity.class.getName(), shadowOf(main).getNextStartedActivityForResult().intent.getComponent().getClassName());

        // the trial is used up: buy first
        tapCelebrity(3);
        // A used-up trial shows the buy dialog instead of the player; its sure button opens the
        // pay screen.
        assertEquals("此课程您还没有购买,请先购买再学习.祝您学有所成!", dialogMessage());
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure).performClick();
        Intent pay = shadowOf(main).getNextStartedActivity();
        assertEquals(PayMentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("c1", pay.getStringExtra("courseId"));
        // The pay intent carries the item's coursePrice 9.90 and the type ROOM2.
        assertEquals("9.90", pay.getStringExtra("coursePrice"));
        assertEquals("ROOM2", pay.getStringExtra("type"));

        tapCelebrity(4);
        assertEquals("直播未开始", ShadowToast.getTextOfLatestToast());
        // Only the two taps that reached the player asked liveStatus; the buy dialog and the
        // not-started toast did not.
        assertEquals(2, backend.requests("/eus/v1/liveStatus").size());
    }

    @Test
    public void failedOrRefusedLiveInfoLetsTheUserTapAgain() throws Exception {
        LiveEnv.login();
        // liveStudyBuka.1 and .3 are not written, so only the second tap gets an answer, a refusal
        // with a message.
        Env.write(data, "app/liveStudyBuka.2.json", "{\"success\":\"false\",\"message\":\"课程已下架\"}");
        openHome(4);
        // no answer at all (liveStudyBuka.1 is missing): the loading dialog closes and a tap asks again
        tapCelebrity(1);
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tapCelebrity(2);
        // The refusal's message is toasted and the loading dialog closes again.
        assertEquals("课程已下架", ShadowToast.getTextOfLatestToast());
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        tapCelebrity(3);
        // None of the three taps got as far as entering the room.
        assertFalse(ShadowToast.showedToast("正在进入房间，请稍后~"));
    }

    @Test
    public void wsoupOnlyItemAsksANonMemberAndOpensForAMember() throws Exception {
        LiveEnv.login();
        Env.write(data, "app/homePage.json", home(item("2001", "1"), item("2004", "0"), item("c1", "0"), item("a1", "0")));
        openHome(4);
        // Classification 1 shows the WSOUP badge on the course; the live item, with 0, hides it.
        assertEquals(View.VISIBLE, cell(COURSE).findViewById(R.id.iv_wsoup).getVisibility());
        assertEquals(View.GONE, cell(LIVE).findViewById(R.id.iv_wsoup).getVisibility());
        // A non-member's tap starts no screen and shows the members-only dialog instead.
        assertNull(tap(cell(COURSE)));
        assertEquals("此内容仅对WSOUP会员开放", dialogMessage());

        // the login answer's isWSOUP "1" is kept as a member
        SharedPreferencesUtil.getInstance().editPutString("isWSOUP", "1");
        ShadowDialog.getLatestDialog().dismiss();
        Intent course = tap(cell(COURSE));
        assertEquals(CourseIntroduceActivity.class.getName(), course.getComponent().getClassName());
    }

    @Test
    public void signedOutUserIsAskedToLogInForACelebrityLive() throws Exception {
        openHome(4);
        // Signed out, the home page request carries no userId.
        assertNull(backend.requests("/app/homePage").get(0).params.get("userId"));
        cell(CELEBRITY).performClick();
        assertEquals("您还没有登录,请先登录.", dialogMessage());
        // The login prompt comes instead of any live info request.
        assertEquals(0, backend.requests("/app/liveStudyBuka").size());
    }

    @Test
    public void afterLoggingInTheCelebrityLiveTapAsksForTheLiveInfo() throws Exception {
        openHome(4);
        cell(CELEBRITY).performClick();
        assertEquals("您还没有登录,请先登录.", dialogMessage());
        ShadowDialog.getLatestDialog().dismiss();
        LiveEnv.login();
        // Logging in after the prompt is enough: the next tap sends the first liveStudyBuka
        // request.
        tapCelebrity(1);
        assertEquals("c1", backend.requests("/app/liveStudyBuka").get(0).params.get("courseId"));
        // That request has no answer file, so the room is not entered.
        assertFalse(ShadowToast.showedToast("正在进入房间，请稍后~"));
    }

    @Test
    public void refusedAnswerShowsOnlyTheTitlesFirstAndKeepsTheSectionsLater() throws Exception {
        // The first and third home page requests are refused; the second falls back to
        // homePage.json with all four sections.
        Env.write(data, "app/homePage.1.json", "{\"success\":\"false\",\"message\":\"首页维护中\"}");
        Env.write(data, "app/homePage.3.json", "{\"success\":\"false\",\"message\":\"首页维护中\"}");
        // Deleting rollView.json makes the banner request fail as well.
        new File(data, "app/rollView.json").delete();
        // A refused first answer leaves only the header and the titles, so openHome(0) waits for
        // 5.
        openHome(0);
        // the banner's failure may toast after it
        assertTrue(ShadowToast.showedToast("首页维护中"));
        // With no items the four titles sit at 1 to 4, so 精彩文章 is at 4.
        assertEquals("精彩文章", text(cell(4), R.id.tv_title));
        // the banner's failure does not hold the sections back
        pull();
        // The second request is answered by homePage.json: the header, four titles and four items
        // make 9.
        Env.waitFor("the sections", () -> grid.getAdapter().getItemCount() == 9);
        pull();
        // Waits for the third request and for its dialog to close, so the count below is read
        // after the refusal is handled.
        Env.waitFor("the refused refresh", () -> backend.requests("/app/homePage").size() == 3 && !ShadowDialog.getLatestDialog().isShowing());
        // A refused refresh keeps the sections already shown.
        assertEquals(9, grid.getAdapter().getItemCount());
        assertEquals("名称a1", text(cell(ARTICLE), R.id.course_title));
    }
}
