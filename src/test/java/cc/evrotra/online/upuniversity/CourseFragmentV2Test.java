/*
 * Drives the main screen's course tab against a local backend whose answers each test writes into
 * a temporary folder. setUp stores the two subjects and two banners every test shares; a test then
 * writes the course pages and opens tab 1 through openTab. Cells are found by adapter position,
 * where position 0 is the header with banner and subject title and courses start at 1. Taps are
 * judged by the next activity Robolectric recorded as started, and requests by the parameters the
 * backend logged for each path, in the order they came.
 */
package cc.evrotra.online.upuniversity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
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
import java.lang.reflect.Field;

import backend.BackendServer;
import cc.evrotra.live.file.view.pullrefreshrecyclerview.PullLoadMoreRecyclerView;
import cc.evrotra.online.MainActivityV2;
import cc.evrotra.online.R;
import cc.evrotra.online.live.ActivityTelecastApplay;
import cc.evrotra.online.search.ActivitySearcher;
import cc.evrotra.online.upuniversity.pptcourse.ActivityPPTCourseIntro;
import support.Env;
import support.LiveEnv;

/** The course tab: subjects, banner, the course grid with its pages, and the screens a tap opens. */
@RunWith(RobolectricTestRunner.class)
public class CourseFragmentV2Test {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    private MainActivityV2 main;
    private View tab;
    private RecyclerView grid;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        LiveEnv.reset();
        Env.write(data, "app/architecture.json", "{\"success\":\"true\",\"entity\":[{\"subjectId\":\"11\",\"subjectName\":\"领导力\"},"
                + "{\"subjectId\":\"12\",\"subjectName\":\"市场营销\"}]}");
        Env.write(data, "app/rollView.json", "{\"success\":\"true\",\"entity\":{\"courseCenterBanner\":["
                + "{\"imagesUrl\":\"/img/b1.png\",\"title\":\"高效团队的五项修炼\",\"type\":\"0\",\"courseId\":\"2001\"},"
                + "{\"imagesUrl\":\"/img/b2.png\",\"title\":\"增长的底层逻辑\",\"type\":\"1\",\"courseId\":\"2004\"}]}}");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * One course entry; viewCount is the id followed by a zero, so course 2002 is shown as 20020人,
     * and its single teacher is named after the id.
     */
    private static String course(String id, String sellType, String identityType) {
        return "{\"courseId\":\"" + id + "\",\"name\":\"课程" + id + "\",\"logo\":\"/img/" + id + ".png\",\"sellType\":\"" + sellType
                + "\",\"identityType\":\"" + identityType + "\",\"viewCount\":\"" + id + "0\",\"teacherList\":[\"导师" + id + "\"],\"courseDuration\":\"60\"}";
    }

    /**
     * Wraps the courses in a successful answer; with no courses it gives an empty list, which the
     * subject test uses for a subject that has none.
     */
    private static String page(int totalPage, String... courses) {
        return "{\"success\":\"true\",\"entity\":{\"totalPage\":\"" + totalPage + "\",\"courseList\":[" + String.join(",", courses) + "]}}";
    }

    /**
     * Plain COURSE entries with consecutive ids, so courses(3001, 10) gives 3001 through 3010.
     */
    private static String[] courses(int from, int count) {
        String[] courses = new String[count];
        for (int i = 0; i < count; i++) {
            courses[i] = course(String.valueOf(from + i), "COURSE", "0");
        }
        return courses;
    }

    /** Opens the main screen on tab 1 and waits until the grid holds the header and n courses. */
    private void openTab(int courses) {
        main = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        main.selectFragment(1);
        // The fragment and its view may not exist right after the switch, so both are awaited
        // before any lookup.
        Env.waitFor("the course tab", () -> fragment() != null && fragment().getView() != null);
        tab = fragment().getView();
        grid = ((PullLoadMoreRecyclerView) tab.findViewById(R.id.pullLoadMoreRecyclerView)).recyclerView;
        // The header counts as an adapter item, hence 1 + courses.
        Env.waitFor("the courses", () -> grid.getAdapter().getItemCount() == 1 + courses);
    }

    /**
     * Scans the attached fragments for the course tab and returns null until it is added, which
     * openTab's wait relies on.
     */
    private Fragment fragment() {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof CourseFragmentV2) {
                return fragment;
            }
        }
        return null;
    }

    private View cell(int position) {
        // A cell off screen has no view holder until it is scrolled into view.
        grid.scrollToPosition(position);
        Env.waitFor("cell " + position, () -> grid.findViewHolderForAdapterPosition(position) != null);
        return grid.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The user pulls the list down: the pull layout tells its refresh listener (the gesture itself is the support library's). */
    private static void pull(ViewGroup list) throws Exception {
        // Reads the layout's private listener field by reflection; it assumes the first child of
        // the given view is the SwipeRefreshLayout, and any other child makes Field.get throw.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.getChildAt(0))).onRefresh();
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    /**
     * Returns the activity the click started, or null when it started none; Robolectric removes
     * the intent it hands back, so each tap sees only its own.
     */
    private Intent tap(View view) {
        view.performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void tabShowsSubjectsBannerAndCoursesAndOpensThem() throws Exception {
        // The PPT course comes first so that cell 1 is the one tapped below.
        Env.write(data, "app/course.json", page(1, course("2002", "PPT", "0"), course("2001", "COURSE", "0")));
        openTab(2);
        TabLayout tabs = (TabLayout) tab.findViewById(R.id.tabs);
        // Three tabs: one for all courses ahead of the two subjects in the answer.
        Env.waitFor("the subjects", () -> tabs.getTabCount() == 3);
        assertEquals("全部课程", tabs.getTabAt(0).getText().toString());
        assertEquals("市场营销", tabs.getTabAt(2).getText().toString());
        View header = cell(0);
        // The banner and subject title fill in after the header cell exists, so they are awaited
        // rather than read at once.
        Env.waitFor("the banner", () -> "高效团队的五项修炼".equals(text(header, R.id.top_title)));
        Env.waitFor("the header's subject", () -> "全部课程".equals(text(cell(0), R.id.tv_title)));
        assertEquals("课程2002", text(cell(1), R.id.course_title));
        assertEquals("导师2002", text(cell(1), R.id.theacher_Name));
        assertEquals("20020人", text(cell(1), R.id.course_count));
        assertEquals("1", backend.requests("/app/course").get(0).params.get("currentPage"));
        assertEquals("10", backend.requests("/app/course").get(0).params.get("pageSize"));
        assertEquals(1, courseBanners());

        Intent ppt = tap(cell(1));
        assertEquals(PptIntroduceActivity.class.getName(), ppt.getComponent().getClassName());
        assertEquals("2002", ppt.getStringExtra("courseId"));
        assertEquals(ActivitySearcher.class.getName(), tap(tab.findViewById(R.id.ibtn_right2)).getComponent().getClassName());
        assertEquals(ActivityLearningRecords.class.getName(), tap(tab.findViewById(R.id.ibtn_right)).getComponent().getClassName());
    }

    @Test
    public void eachSellTypeOpensItsScreen() throws Exception {
        // Four sell types at cells 1 to 4; only the offline one has identityType 2.
        Env.write(data, "app/course.json", page(1, course("2001", "COURSE", "0"), course("2004", "ROOM", "0"),
                course("2003", "OFFLINE", "2"), course("2006", "ROOM2", "0")));
        openTab(4);
        Intent video = tap(cell(1));
        assertEquals(CourseIntroduceActivity.class.getName(), video.getComponent().getClassName());
        assertEquals("2001", video.getStringExtra("courseId"));
        Intent live = tap(cell(2));
        assertEquals(ActivityTelecastApplay.class.getName(), live.getComponent().getClassName());
        assertEquals("2004", live.getStringExtra("courseId"));
        // an offline course the user assists in carries the badge, and the role goes to its intro
        assertEquals(View.VISIBLE, cell(3).findViewById(R.id.iv_assistant).getVisibility());
        assertEquals(View.GONE, cell(2).findViewById(R.id.iv_assistant).getVisibility());
        Intent offline = tap(cell(3));
        assertEquals(ActivityPPTCourseIntro.class.getName(), offline.getComponent().getClassName());
        assertEquals("2003", offline.getStringExtra("courseId"));
        assertEquals("2", offline.getStringExtra("type"));
        // A ROOM2 course opens nothing.
        assertNull(tap(cell(4)));
        // the header is no course
        assertNull(tap(cell(0)));
    }

    @Test
    public void scrollingToTheEndLoadsTheNextPageAndPullingStartsAgain() throws Exception {
        // Page 1 promises 2 pages; the third answer, served for the pull, promises only 1.
        Env.write(data, "app/course.1.json", page(2, courses(3001, 10)));
        Env.write(data, "app/course.2.json", page(2, courses(3011, 3)));
        Env.write(data, "app/course.3.json", page(1, courses(4001, 2)));
        openTab(10);
        grid.scrollBy(0, 100000);
        // Header plus 10 courses from page 1 plus 3 from page 2 gives 14, so cell 11 is the first
        // course of page 2, 3011.
        Env.waitFor("page 2", () -> grid.getAdapter().getItemCount() == 14);
        assertEquals("2", backend.requests("/app/course").get(1).params.get("currentPage"));
        assertEquals("课程3011", text(cell(11), R.id.course_title));
        // page 2 is the last: scrolling on asks for nothing more
        grid.scrollBy(0, 100000);

        // Brings the grid back to its top before the pull.
        cell(0);
        pull((ViewGroup) tab.findViewById(R.id.pullLoadMoreRecyclerView));
        // The pull drops the earlier pages: the header plus the 2 courses of the fresh page 1.
        Env.waitFor("page 1 anew", () -> grid.getAdapter().getItemCount() == 3);
        assertEquals("1", backend.requests("/app/course").get(2).params.get("currentPage"));
        assertEquals("课程4001", text(cell(1), R.id.course_title));
        // Three requests in all show that the scroll past the last page asked for nothing.
        assertEquals(3, backend.requests("/app/course").size());
    }

    @Test
    public void subjectTabLoadsThatSubjectsCourses() throws Exception {
        Env.write(data, "app/course.1.json", page(1, courses(3001, 3)));
        // The second request, made for the subject, gets an empty page.
        Env.write(data, "app/course.2.json", page(0));
        openTab(3);
        TabLayout subjects = tab.findViewById(R.id.tabs);
        Env.waitFor("the subjects", () -> subjects.getTabCount() == 3);
        // Tab 2 is the second subject, id 12, because tab 0 is all courses.
        subjects.getTabAt(2).select();
        // Only the header remains once the empty answer arrives.
        Env.waitFor("the subject's answer", () -> grid.getAdapter().getItemCount() == 1);
        BackendServer.Request sent = backend.requests("/app/course").get(1);
        assertEquals("12", sent.params.get("subjectId"));
        assertEquals("1", sent.params.get("currentPage"));
        assertEquals("暂无该类课程", ShadowToast.getTextOfLatestToast());
        assertEquals("市场营销", text(cell(0), R.id.tv_title));
        // the banner is not fetched again for a subject
        assertEquals(1, courseBanners());
    }

    @Test
    public void refusedAnswerShowsTheServersMessageAndNoCourses() throws Exception {
        Env.write(data, "app/course.json", "{\"success\":\"false\",\"message\":\"课程服务维护中\"}");
        // Opened without openTab, since the grid never receives courses here and its wait would
        // not end.
        main = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        main.selectFragment(1);
        Env.waitFor("the message", () -> ShadowToast.showedToast("课程服务维护中"));
        assertEquals(View.VISIBLE, fragment().getView().findViewById(R.id.ll_nodata).getVisibility());
    }

    /** The course tab's banner requests (the home tab asks the same path for its own). */
    private long courseBanners() {
        // Filters on the keyword parameter so that banner requests for any other keyword are left
        // out of the count.
        return backend.requests("/app/rollView").stream().filter(r -> "courseCenterBanner".equals(r.params.get("keyword"))).count();
    }
}
