/*
 * Drives the search results screen under Robolectric against a local BackendServer that answers
 * from JSON files written into a temporary data folder. Each test writes the server's answers
 * first. The start and open helpers then build the screen with a type code and the fixed text 沟通,
 * and open waits until the list holds an expected count. The backend, screen and rows fields are
 * shared by the helpers and rebuilt for each test. Requests pile up across several opens in one
 * test, so category(n) indexes /app/search calls in the order the whole test sent them.
 */
package cc.evrotra.online.search;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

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
import cc.evrotra.live.file.view.pullrefreshrecyclerview.PullLoadMoreRecyclerView;
import cc.evrotra.online.R;
import cc.evrotra.online.article.ArticleDetailsActivity;
import cc.evrotra.online.live.ActivityTelecastApplay;
import cc.evrotra.online.sport.SportDetailActivity;
import cc.evrotra.online.teacher.ActivityTeacherVisitCard;
import cc.evrotra.online.upuniversity.CourseIntroduceActivity;
import cc.evrotra.online.upuniversity.PptIntroduceActivity;
import cc.evrotra.online.upuniversity.pptcourse.ActivityPPTCourseIntro;
import cc.evrotra.online.user.Rows;
import cc.evrotra.online.user.info.ActivityUserShow;
import cc.evrotra.online.xzb.activity.XzbLivePlayerActivity;
import cc.evrotra.online.xzb.utils.XzbLivePlayUtil;
import support.Env;
import support.LiveEnv;

/** The results of one search type (extras type and searchText from ActivitySearcher): rows, pages, and the screen a tap opens. */
@RunWith(RobolectricTestRunner.class)
public class ActivitySearchResultTest {
    /** One answer holding a list for each category; a type reads only its own. */
    private static final String ALL = "{\"success\":\"true\",\"entity\":{\"totalPages\":\"1\",\"courseList\":["
            + "{\"courseId\":\"2001\",\"name\":\"沟通课PPT\",\"logo\":\"/img/2001.png\",\"sellType\":\"PPT\",\"viewCount\":\"120\"},"
            + "{\"courseId\":\"2002\",\"name\":\"沟通线下课\",\"sellType\":\"OFFLINE\",\"identityType\":\"2\",\"viewCount\":\"30\",\"courseDuration\":\"90\"},"
            + "{\"courseId\":\"2003\",\"name\":\"沟通视频课\",\"sellType\":\"COURSE\",\"viewCount\":\"88\",\"courseDuration\":\"45\"}],"
            + "\"articleList\":[{\"articleId\":\"a1\",\"title\":\"沟通的艺术\",\"picPath\":\"/img/a1.png\",\"viewNum\":\"56\",\"createTime\":\"2026-12-01\","
            + "\"iscollected\":\"false\",\"type\":\"1\",\"teacherName\":\"王老师\"}],"
            + "\"teacherList\":[{\"teacherId\":\"t1\",\"name\":\"王老师\",\"picPath\":\"/img/t1.png\",\"intro\":\"沟通讲师\",\"courseNum\":\"3\",\"articleNum\":\"2\"}],"
            + "\"studentList\":[{\"uid\":\"2002\",\"name\":\"沟通达人\",\"company\":\"成长吧\",\"position\":\"经理\",\"isFriend\":\"2\"}],"
            + "\"activityList\":[{\"id\":\"501\",\"aid\":\"501\",\"title\":\"沟通读书会\",\"logo\":\"/img/s501.png\",\"startDt\":\"2026-12-20 14:00:00\","
            + "\"address\":\"上海\",\"joinNum\":\"12\",\"uname\":\"Lin\",\"uid\":\"1001\"}],"
            + "\"liveList\":[{\"courseId\":\"c9\",\"courseName\":\"沟通直播\",\"courseImage\":\"/img/c9.png\",\"scanCount\":\"35\",\"liveStatus\":\"2\","
            + "\"liveStartTime\":\"2026-12-18 20:00\",\"coursePrice\":\"9.90\"}]}}";
    /**
     * TemporaryFolder gives every test a fresh data folder, so answer files written by one test
     * never reach another.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    private ActivitySearchResult screen;
    private RecyclerView rows;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        // The backend serves the data folder and has to be running before any screen is built,
        // because building the screen sends its request.
        backend = Env.startBackend(data);
        // LiveEnv.reset, and clearing the instance field of XzbLivePlayUtil through Env.clear,
        // give each test the same starting state; the live test depends on starting logged out.
        LiveEnv.reset();
        Env.clear(XzbLivePlayUtil.class, "instance");
    }

    @After
    public void tearDown() throws Exception {
        // Shutting the backend down in an @After method stops it even when an assertion has
        // failed.
        backend.shutdown();
    }

    /**
     * Builds the activity with setup(), which runs it through create, start and resume, and keeps
     * the RecyclerView that sits inside the PullLoadMoreRecyclerView. It does not wait for data.
     * The refusal check calls it directly because no rows ever arrive in that case.
     */
    private void start(int type) {
        Intent intent = new Intent().putExtra("type", type).putExtra("searchText", "沟通");
        screen = Robolectric.buildActivity(ActivitySearchResult.class, intent).setup().get();
        rows = ((PullLoadMoreRecyclerView) screen.findViewById(R.id.pullLoadMoreRecyclerView)).recyclerView;
    }

    private void open(int type, int count) {
        start(type);
        // Waits for an exact count rather than just a non-null adapter. After open(1, 3), for
        // example, open(2, 1) passes only once the new screen shows the single article row.
        Env.waitFor("the results", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == count);
    }

    private Intent tap(int position) {
        // Clicks a row and returns the next started intent, or null when the click started
        // nothing. getNextStartedActivity removes the intent it returns, so each tap sees only its
        // own.
        Rows.row(rows, position).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    private String category(int n) {
        // n counts every /app/search request in the test. In the first test, index 0 is the course
        // open and indices 1 to 5 are the five opens that follow it.
        return backend.requests("/app/search").get(n).params.get("category");
    }

    @Test
    public void eachTypeShowsItsOwnListAndATapOpensItsScreen() throws Exception {
        // The unnumbered search.json answers every /app/search request, so every type gets the
        // same ALL answer and reads only its own list from it.
        Env.write(data, "app/search.json", ALL);
        open(1, 3);
        assertEquals("课程", Rows.text(screen.getWindow().getDecorView(), R.id.tv_search_name));
        BackendServer.Request sent = backend.requests("/app/search").get(0);
        assertEquals("appallcourselist", sent.params.get("category"));
        assertEquals("沟通", sent.params.get("content"));
        assertEquals("1", sent.params.get("currentPage"));
        // The third course has courseDuration 45, which the row shows as 45分钟.
        assertEquals("45分钟", Rows.text(Rows.row(rows, 2), R.id.tv_time));
        // The offline course, which carries identityType 2, shows its iv_assistant icon.
        assertEquals(View.VISIBLE, Rows.row(rows, 1).findViewById(R.id.iv_assistant).getVisibility());
        // a course opens the intro of its kind
        Intent ppt = tap(0);
        assertEquals(PptIntroduceActivity.class.getName(), ppt.getComponent().getClassName());
        assertEquals("2001", ppt.getStringExtra("courseId"));
        // An OFFLINE course opens ActivityPPTCourseIntro and passes its identityType as the string
        // extra type, here 2.
        Intent offline = tap(1);
        assertEquals(ActivityPPTCourseIntro.class.getName(), offline.getComponent().getClassName());
        assertEquals("2", offline.getStringExtra("type"));
        // A COURSE entry opens CourseIntroduceActivity.
        assertEquals(CourseIntroduceActivity.class.getName(), tap(2).getComponent().getClassName());

        // open builds a new screen, but the backend still holds the earlier request, so this
        // search is index 1.
        open(2, 1);
        assertEquals("articleListDataList", category(1));
        assertEquals("沟通的艺术", Rows.text(Rows.row(rows, 0), R.id.tv_course_name));
        Intent article = tap(0);
        assertEquals(ArticleDetailsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("a1", article.getStringExtra("articleId"));
        // The article's viewNum goes out as clickTimes, and its teacherName is passed unchanged.
        assertEquals("56", article.getStringExtra("clickTimes"));
        assertEquals("王老师", article.getStringExtra("teacherName"));

        open(3, 1);
        assertEquals("appsearchTeacherList", category(2));
        Intent card = tap(0);
        assertEquals(ActivityTeacherVisitCard.class.getName(), card.getComponent().getClassName());
        assertEquals("t1", card.getStringExtra("teacherId"));
        // The teacher's intro is passed as teacherPosition.
        assertEquals("沟通讲师", card.getStringExtra("teacherPosition"));

        open(4, 1);
        assertEquals("appsearchStudentList", category(3));
        assertEquals("沟通达人", Rows.text(Rows.row(rows, 0), R.id.teacher_name));
        Intent user = tap(0);
        assertEquals(ActivityUserShow.class.getName(), user.getComponent().getClassName());
        assertEquals("2002", user.getStringExtra("userId"));
        // The student's isFriend value, 2, is passed unchanged as attention.
        assertEquals("2", user.getStringExtra("attention"));

        open(5, 1);
        assertEquals("appsearchActivityList", category(4));
        assertEquals("沟通读书会", Rows.text(Rows.row(rows, 0), R.id.sport_user_name));
        Intent sport = tap(0);
        assertEquals(SportDetailActivity.class.getName(), sport.getComponent().getClassName());
        assertEquals("501", sport.getStringExtra("id"));
        // The activity entry passes its id, and its logo path as image, to SportDetailActivity.
        assertEquals("/img/s501.png", sport.getStringExtra("image"));

        open(7, 1);
        // Type 7 asks for category showliveList1; type 6, in the next test, asks for
        // showliveList2.
        assertEquals("showliveList1", category(5));
        // For this entry, whose liveStatus is 2, live_state shows the start-time label followed by
        // liveStartTime.
        assertEquals("开播时间:2026-12-18 20:00", Rows.text(Rows.row(rows, 0), R.id.live_state));
        Intent live = tap(0);
        assertEquals(ActivityTelecastApplay.class.getName(), live.getComponent().getClassName());
        assertEquals("c9", live.getStringExtra("courseId"));
        assertEquals("沟通直播", live.getStringExtra("courseName"));
        assertEquals("2026-12-18 20:00", live.getStringExtra("startTime"));
    }

    @Test
    public void bigNameLiveNeedsALoginThenJoinsWhenBoughtAndOtherwiseOffersToPay() throws Exception {
        Env.write(data, "app/search.json", ALL);
        // This is the status answer for live course c9, including a pull address and a group id.
        Env.write(data, "eus/v1/liveStatus.json", "{\"success\":\"true\",\"entity\":{\"courseId\":\"c9\",\"courseName\":\"沟通直播\","
                + "\"liveStatus\":\"1\",\"isok\":\"true\",\"record\":\"1\",\"pullAdress\":\"rtmp://play.example/live/c9\",\"groupId\":\"@TGS#c9\","
                + "\"freeTime\":\"0\",\"scanCount\":\"35\",\"courseImage\":\"/img/c9.png\",\"teacherName\":\"王老师\"}}");
        // The numbered files answer the buy checks in order. The first, with isok true, leads to
        // the player; the second, with isok false, leads to the purchase offer.
        Env.write(data, "app/liveStudyBuka.1.json", "{\"success\":\"true\",\"entity\":{\"isok\":\"true\",\"liveStatus\":\"1\",\"liveTime\":\"0\"}}");
        Env.write(data, "app/liveStudyBuka.2.json", "{\"success\":\"true\",\"entity\":{\"isok\":\"false\",\"liveStatus\":\"2\",\"liveTime\":\"0\"}}");
        open(6, 1);
        assertEquals("showliveList2", category(0));
        // While logged out, the tap starts nothing and shows the login dialog, and no buy check is
        // sent.
        assertNull(tap(0));
        assertEquals("您还没有登录,请先登录.", Rows.dialogText());
        assertTrue(backend.requests("/app/liveStudyBuka").isEmpty());

        LiveEnv.login();
        Rows.row(rows, 0).performClick();
        // The player is started for a result, so the wait peeks at the started-for-result intents.
        // Peeking leaves the intent in place for the get on the next line.
        Env.waitFor("the player", () -> shadowOf(screen).peekNextStartedActivityForResult() != null);
        assertEquals(XzbLivePlayerActivity.class.getName(), shadowOf(screen).getNextStartedActivityForResult().intent.getComponent().getClassName());
        BackendServer.Request sent = backend.requests("/app/liveStudyBuka").get(0);
        assertEquals("c9", sent.params.get("courseId"));
        // userId carries the id that LiveEnv.login set up.
        assertEquals("1001", sent.params.get("userId"));

        Rows.row(rows, 0).performClick();
        // The wait needs both the screen's isClick and a second buy-check request, so the dialog
        // text is read only after the second answer has been handled.
        Env.waitFor("the offer", () -> screen.isClick && backend.requests("/app/liveStudyBuka").size() == 2);
        assertEquals("此课程您还没有购买,请先购买再学习.祝您学有所成!", Rows.dialogText());
    }

    @Test
    public void pagesAppendAndARefusalShowsTheServersMessage() throws Exception {
        // Builds ten teachers, t1 to t10, for the first page. Together with totalPages 2, this
        // lets a second page be requested.
        StringBuilder teachers = new StringBuilder();
        for (int i = 1; i <= 10; i++) {
            teachers.append(i > 1 ? "," : "").append("{\"teacherId\":\"t").append(i).append("\",\"name\":\"导师").append(i).append("\"}");
        }
        Env.write(data, "app/search.1.json", "{\"success\":\"true\",\"entity\":{\"totalPages\":\"2\",\"teacherList\":[" + teachers + "]}}");
        Env.write(data, "app/search.2.json", "{\"success\":\"true\",\"entity\":{\"totalPages\":\"2\",\"teacherList\":["
                + "{\"teacherId\":\"t11\",\"name\":\"导师11\"},{\"teacherId\":\"t12\",\"name\":\"导师12\"}]}}");
        // The third answer is a refusal carrying a message. The fresh screen from start(3) sends
        // that third request.
        Env.write(data, "app/search.3.json", "{\"success\":\"false\",\"message\":\"搜索服务维护中\"}");
        open(3, 10);
        // Scrolling far past the end loads page 2. Its two teachers are appended, so the list
        // grows from 10 to 12 rows instead of being replaced.
        rows.scrollBy(0, 100000);
        Env.waitFor("page 2", () -> rows.getAdapter().getItemCount() == 12);
        BackendServer.Request second = backend.requests("/app/search").get(1);
        assertEquals("2", second.params.get("currentPage"));
        assertEquals("appsearchTeacherList", second.params.get("category"));
        // Row 11 is the last of the appended teachers.
        assertEquals("导师12", Rows.text(Rows.row(rows, 11), R.id.tv_teacher_name));

        // start is used instead of open because a refusal gives no rows to wait for.
        start(3);
        Env.waitFor("the message", () -> ShadowToast.showedToast("搜索服务维护中"));
        // The loading dialog has to be closed again after the refusal.
        assertFalse(screen.loadingDialog.isShowing());
    }
}
