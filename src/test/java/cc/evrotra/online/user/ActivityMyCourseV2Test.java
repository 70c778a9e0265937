/*
 * Checks the my-courses screen against a local backend. Opening it loads one list per tab, each
 * request tagged with its own courseType, and a row tap starts a screen chosen by the course's
 * type and tab. Helpers find a tab's fragment in the fragment manager, reach its RecyclerView
 * through the pull list, tap a row and reduce the started intent to class name and courseId. The
 * stored userType decides whether the teacher's own-courses button shows; other tests follow the
 * live-join flow through successive liveStudyBuka responses and a pull that replaces one tab's
 * rows. setUp clears the XzbLivePlayUtil instance so no player carries over between tests.
 */
package cc.evrotra.online.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;

import backend.BackendServer;
import cc.evrotra.online.R;
import cc.evrotra.online.function.PayMentActivity;
import cc.evrotra.online.utils.SharedPreferencesUtil;
import cc.evrotra.online.xzb.utils.XzbLivePlayUtil;
import support.Env;
import support.LiveEnv;

/** My courses: the four tabs of MY_COURSE by course type, each row's tap, the teacher's own courses. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMyCourseV2Test {
    /**
     * One list entry; courseType, such as ROOM2, ROOM, COURSE, PPT or OFFLINE, steers what a tap
     * opens, and liveStatus and liveBegainTime feed the live row's status and start time.
     */
    static String course(String id, String type, String name, String liveStatus) {
        return "{\"courseId\":\"" + id + "\",\"courseType\":\"" + type + "\",\"name\":\"" + name + "\",\"identityType\":\"1\","
                + "\"logo\":\"/img/" + id + ".png\",\"title\":\"" + name + "入门\",\"coursePrice\":\"19.9\",\"joinNum\":\"35\","
                + "\"liveBegainTime\":\"2026-12-20 19:30:00\",\"liveStatus\":\"" + liveStatus + "\",\"lessonLength\":\"3600\","
                + "\"teacherName\":{\"name\":\"王老师\",\"id\":\"t1\"},\"teacherIntro\":\"职场沟通讲师\",\"teacherIcon\":\"/img/t1.png\","
                + "\"courseAddress\":\"\"}";
    }

    /**
     * A success response whose entity is the array of the given items; no items give an empty
     * array.
     */
    static String courses(String... items) {
        return "{\"success\":\"true\",\"message\":\"\",\"entity\":[" + String.join(",", items) + "]}";
    }

    /**
     * One course of each type; since every tab gets this same response in the main test, each tab
     * shows all five rows.
     */
    static final String ALL = courses(course("l1", "ROOM2", "增长直播", "2"), course("r2", "ROOM", "沟通直播", "1"),
            course("c3", "COURSE", "高效沟通", "1"), course("p4", "PPT", "高效汇报", "1"), course("o5", "OFFLINE", "沙盘演练", "1"));

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    private ActivityMyCourseV2 screen;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        LiveEnv.reset();
        LiveEnv.login();
        // Clears the player singleton field so a player left by an earlier test cannot affect a
        // join.
        Env.clear(XzbLivePlayUtil.class, "instance");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /** Opens my courses as the user centre's first row does (no extras) and waits for the four tabs' rows. */
    private void open(int rows) {
        screen = Robolectric.buildActivity(ActivityMyCourseV2.class).setup().get();
        // Each tab's fragment, view and adapter are checked in turn before the count, so a tab not
        // yet built counts as not ready instead of throwing.
        for (Class<? extends Fragment> tab : tabs()) {
            Env.waitFor(tab.getSimpleName(), () -> page(tab) != null && page(tab).getAdapter() != null && page(tab).getAdapter().getItemCount() == rows);
        }
    }

    /**
     * The tab fragment classes in tab order, also the order open waits in.
     */
    private static List<Class<? extends Fragment>> tabs() {
        List<Class<? extends Fragment>> tabs = new ArrayList<>();
        tabs.add(FragmentMyLiveCourse.class);
        tabs.add(FragmentMyTelecastCourse.class);
        tabs.add(FragmentMyPptCourse.class);
        tabs.add(FragmentMyCourse.class);
        return tabs;
    }

    /**
     * Returns the first fragment of that type, or null while the tab is not created.
     */
    private Fragment fragment(Class<? extends Fragment> type) {
        for (Fragment fragment : screen.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    private RecyclerView page(Class<? extends Fragment> type) {
        Fragment fragment = fragment(type);
        // Null when the fragment or its view does not exist yet, which open's wait relies on.
        return fragment == null || fragment.getView() == null ? null : Rows.pullList(fragment.getView()).recyclerView;
    }

    /**
     * Clicks the row and returns the intent it started, or null when none was started.
     */
    private Intent tap(Class<? extends Fragment> type, int position) {
        Rows.row(page(type), position).performClick();
        return shadowOf(screen).getNextStartedActivity();
    }

    private static String opened(Intent intent) {
        // Keeps the class name after the last dot plus the courseId, or nothing for no intent, so
        // a run of taps compares as one string.
        return intent == null ? "nothing" : intent.getComponent().getShortClassName().replaceAll(".*\\.", "") + " " + intent.getStringExtra("courseId");
    }

    @Test
    public void fourTabsListMyCoursesByTypeAndOpenEach() throws Exception {
        // userType 2 is a student here, which hides the teacher's button.
        SharedPreferencesUtil.getInstance().editPutString("userType", "2");
        Env.write(data, "app/myCourse.json", ALL);
        open(5);
        TabLayout titles = (TabLayout) screen.getTabs();
        assertEquals("我的课程", Rows.text(screen.getWindow().getDecorView(), R.id.tv_title_2));
        assertEquals("大咖直播 精品直播 线下课程 精品课程", titles.getTabAt(0).getText() + " " + titles.getTabAt(1).getText() + " "
                + titles.getTabAt(2).getText() + " " + titles.getTabAt(3).getText());
        // a student has no "主讲课程"
        assertEquals(View.GONE, screen.findViewById(R.id.tv_next).getVisibility());
        // Collecting courseType from every request shows that each of the four tabs sent its own
        // request, each with userId 1001 and pageSize 200.
        TreeSet<String> types = new TreeSet<>();
        for (BackendServer.Request sent : backend.requests("/app/myCourse")) {
            assertEquals("1001", sent.params.get("userId"));
            assertEquals("200", sent.params.get("pageSize"));
            types.add(sent.params.get("courseType"));
        }
        assertEquals("[1, 2, 3, 4]", types.toString());

        View live = Rows.row(page(FragmentMyLiveCourse.class), 0);
        assertEquals("增长直播", Rows.text(live, R.id.course_name));
        // The live start time is split into date, time and a marker, here 19:30 giving PM.
        assertEquals("2026-12-20", Rows.text(live, R.id.tv_date));
        assertEquals("19:30", Rows.text(live, R.id.tv_time));
        assertEquals("PM", Rows.text(live, R.id.tv_amorpm));
        // liveStatus 2 shows as 暂未开始 on the row.
        assertEquals("暂未开始", Rows.text(live, R.id.tv_status));
        assertEquals("王老师", Rows.text(live, R.id.tv_theacher_Name));

        // Row 1 of the featured-live tab is r2, a ROOM course, which opens the telecast screen
        // with its name and full start time.
        Intent featured = tap(FragmentMyTelecastCourse.class, 1);
        assertEquals("ActivityTelecastApplay r2", opened(featured));
        assertEquals("沟通直播", featured.getStringExtra("courseName"));
        assertEquals("2026-12-20 19:30:00", featured.getStringExtra("startTime"));

        // In the offline tab a PPT row opens its introduction, while the OFFLINE row opens
        // ActivityPPTCourseIntro with type 1.
        assertEquals("PptIntroduceActivity p4", opened(tap(FragmentMyPptCourse.class, 3)));
        Intent offline = tap(FragmentMyPptCourse.class, 4);
        assertEquals("ActivityPPTCourseIntro o5", opened(offline));
        assertEquals("1", offline.getStringExtra("type"));

        List<String> fine = new ArrayList<>();
        for (int position = 0; position < 4; position++) {
            // In the fine-course tab the ROOM2 row at position 0 starts nothing, and the next
            // three open by type.
            fine.add(opened(tap(FragmentMyCourse.class, position)));
        }
        assertEquals("[nothing, ActivityTelecastApplay r2, CourseIntroduceActivity c3, PptIntroduceActivity p4]", fine.toString());
    }

    @Test
    public void teacherOpensTheCoursesTheyTeach() throws Exception {
        // userType 1 shows the 主讲课程 button; the list is empty, so open waits for zero rows in
        // every tab.
        SharedPreferencesUtil.getInstance().editPutString("userType", "1");
        Env.write(data, "app/myCourse.json", courses());
        open(0);
        assertEquals("主讲课程", Rows.text(screen.getWindow().getDecorView(), R.id.tv_next));
        screen.findViewById(R.id.tv_next).performClick();
        Intent taught = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityTeacherCourse.class.getName(), taught.getComponent().getClassName());
        // The captured intent is used to build the teacher screen by hand.
        ActivityTeacherCourse teacher = Robolectric.buildActivity(ActivityTeacherCourse.class, taught).setup().get();
        TabLayout titles = (TabLayout) teacher.getTabs();
        assertEquals("我的主讲课程", Rows.text(teacher.getWindow().getDecorView(), R.id.tv_title_2));
        assertEquals(4, titles.getTabCount());
        assertEquals("精品课程", titles.getTabAt(3).getText().toString());
    }

    /**
     * One liveStudyBuka answer where only isok, liveStatus and liveTime vary; the other fields
     * stay fixed.
     */
    private static String study(String isok, String liveStatus, String liveTime) {
        return "{\"success\":\"true\",\"message\":\"\",\"entity\":{\"isok\":\"" + isok + "\",\"liveTime\":\"" + liveTime + "\",\"liveStatus\":\""
                + liveStatus + "\",\"liveRoomNumber\":\"1001\",\"teacherName\":\"王老师\",\"teacherIntro\":\"职场沟通讲师\",\"teacherUid\":\"2001\"}}";
    }

    @Test
    public void celebrityLiveJoinsWhenBoughtOrLiveElseAsksToPay() throws Exception {
        Env.write(data, "app/myCourse.json", courses(course("l1", "ROOM2", "增长直播", "2")));
        // The numbered files are read one per tap in the order the taps below make them.
        Env.write(data, "app/liveStudyBuka.1.json", study("false", "2", "0"));
        Env.write(data, "app/liveStudyBuka.2.json", study("true", "2", "0"));
        Env.write(data, "app/liveStudyBuka.3.json", study("true", "3", "0"));
        Env.write(data, "app/liveStudyBuka.4.json", study("false", "3", "120"));
        // Each join sends one liveStatus request; its answer is always a failure, and the test
        // only counts these requests.
        Env.write(data, "eus/v1/liveStatus.json", "{\"success\":\"false\",\"message\":\"直播已结束\"}");
        open(1);

        // not bought and not live: the purchase question, then the pay screen of a celebrity live
        Rows.row(page(FragmentMyLiveCourse.class), 0).performClick();
        Env.waitFor("the purchase question", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure) != null);
        BackendServer.Request sent = backend.requests("/app/liveStudyBuka").get(0);
        assertEquals("l1", sent.params.get("courseId"));
        // The request for this ROOM2 course carries liveType 2 with its courseId.
        assertEquals("2", sent.params.get("liveType"));
        // Confirming the purchase question opens the pay screen with the course id, type ROOM2 and
        // price.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure).performClick();
        Intent pay = shadowOf(screen).getNextStartedActivity();
        assertEquals(PayMentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("l1", pay.getStringExtra("courseId"));
        assertEquals("ROOM2", pay.getStringExtra("type"));
        assertEquals("19.9", pay.getStringExtra("coursePrice"));

        // bought but not started yet
        Rows.row(page(FragmentMyLiveCourse.class), 0).performClick();
        Env.waitFor("not started", () -> "直播未开始".equals(ShadowToast.getTextOfLatestToast()));
        // bought and live, then not bought but live for less than five minutes: both join the live
        Rows.row(page(FragmentMyLiveCourse.class), 0).performClick();
        Env.waitFor("the first join", () -> backend.requests("/eus/v1/liveStatus").size() == 1);
        // Cleared again before the second join, as in setUp, so no player from the first join
        // remains.
        Env.clear(XzbLivePlayUtil.class, "instance");
        Rows.row(page(FragmentMyLiveCourse.class), 0).performClick();
        Env.waitFor("the second join", () -> backend.requests("/eus/v1/liveStatus").size() == 2);
        assertEquals("l1", backend.requests("/eus/v1/liveStatus").get(1).params.get("courseId"));
        // All four taps asked liveStudyBuka, and no screen was started after the pay screen was
        // taken.
        assertEquals(4, backend.requests("/app/liveStudyBuka").size());
        assertNull(shadowOf(screen).getNextStartedActivity());
    }

    @Test
    public void pullShowsTheNewListAndTapsFollowIt() throws Exception {
        Env.write(data, "app/myCourse.json", ALL);
        open(5);
        // Rewriting the single response file makes the next request return two courses.
        Env.write(data, "app/myCourse.json", courses(course("c9", "COURSE", "新课程", "1"), course("p4", "PPT", "高效汇报", "1")));
        Rows.pull(fragment(FragmentMyCourse.class).getView());
        RecyclerView fine = page(FragmentMyCourse.class);
        // The RecyclerView is captured once, so the wait also checks that the pull reloads the
        // same list.
        Env.waitFor("the new rows", () -> fine.getAdapter().getItemCount() == 2);
        assertEquals("新课程", Rows.text(Rows.row(fine, 0), R.id.tv_course_name));
        assertEquals("CourseIntroduceActivity c9", opened(tap(FragmentMyCourse.class, 0)));
        // Five requests: four from the tabs on open and one from the pull.
        assertEquals(5, backend.requests("/app/myCourse").size());
    }
}
