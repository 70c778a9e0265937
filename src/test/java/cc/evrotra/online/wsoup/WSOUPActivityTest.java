/*
 * Drives the WSOUP members' screen as the home menu opens it, against a local backend that answers
 * from files in a temporary folder. The screen pages through four tabs with a ViewPager. The live
 * and course tabs each show a banner and a list, while the sport and schoolmate tabs host
 * sub-fragments that a popup menu swaps. Helpers find fragments across one level of child
 * managers, wait until a visible one has rows, open the menu, run the chooser screen a menu entry
 * starts, and feed its result back. Tests first load the default list, then rewrite an answer file
 * before a menu choice, so the new list can be told apart by its first row and its request
 * parameters checked.
 */
package cc.evrotra.online.wsoup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import backend.BackendServer;
import cc.evrotra.live.file.view.pullrefreshrecyclerview.PullLoadMoreRecyclerView;
import cc.evrotra.online.R;
import cc.evrotra.online.function.SchoolmatePeerActivity;
import cc.evrotra.online.live.ActivityTelecastApplay;
import cc.evrotra.online.sport.HomeMenu;
import cc.evrotra.online.upuniversity.CourseIntroduceActivity;
import cc.evrotra.online.user.Rows;
import cc.evrotra.online.utils.SharedPreferencesUtil;
import cc.evrotra.online.view.citychoose.CityChooseActity;
import support.Env;
import support.LiveEnv;

/** The WSOUP members' area from the home menu: four tabs with banners and lists, and the tab menus. */
@RunWith(RobolectricTestRunner.class)
public class WSOUPActivityTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    /**
     * Set by openFromHomeMenu; every helper below reads it, so each test calls that first.
     */
    private WSOUPActivity wsoup;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        LiveEnv.reset();
        LiveEnv.login();
        // the login answer's isWSOUP "1": a member
        SharedPreferencesUtil.getInstance().editPutString("isWSOUP", "1");
        // One answer holds all three banner lists; the screen requests it by keyword, and the
        // first test checks that each member banner keyword is requested exactly once.
        Env.write(data, "app/rollView.json", "{\"success\":\"true\",\"entity\":{"
                + "\"newHomePageBanner\":[{\"imagesUrl\":\"/img/b1.png\",\"title\":\"高效团队的五项修炼\",\"type\":\"0\",\"courseId\":\"2001\"}],"
                + "\"wsoupLiveBanner\":[{\"imagesUrl\":\"/img/w1.png\",\"title\":\"会员直播：组织变革\",\"type\":\"1\",\"courseId\":\"3001\"}],"
                + "\"wsoupCourseBanner\":[{\"imagesUrl\":\"/img/w2.png\",\"title\":\"会员课程：战略解码\",\"type\":\"0\",\"courseId\":\"4001\"}]}}");
        // Two lives, 3001 and 3002, built by live(); the first test taps the second row and
        // expects 3002's id and name.
        Env.write(data, "app/wsoupTelecastList.json", "{\"success\":\"true\",\"entity\":{\"totalPage\":\"1\",\"courseList\":["
                + live("3001", "组织变革") + "," + live("3002", "高管教练") + "]}}");
        Env.write(data, "app/wsoupCourseList.json", "{\"success\":\"true\",\"entity\":{\"courseTotalPage\":\"1\",\"courseList\":["
                + "{\"courseId\":\"4001\",\"logo\":\"/img/4001.png\",\"name\":\"战略解码\",\"teacherName\":\"陈老师\"},"
                + "{\"courseId\":\"4002\",\"logo\":\"/img/4002.png\",\"name\":\"财务思维\",\"teacherName\":\"周老师\"}]}}");
        // Default answers for the sport and schoolmate tabs; the menu tests overwrite them before
        // each choice so the next list shows different first titles.
        Env.write(data, "app/sportList.json", sports("会员读书会", "会员徒步"));
        Env.write(data, "app/schoolMateList.json", mates("赵敏", "钱进"));
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * Builds one live entry whose teacher name comes from its id, e.g. "3002" gives the teacher
     * name the first test reads from row 1.
     */
    private static String live(String id, String name) {
        return "{\"courseId\":\"" + id + "\",\"courseName\":\"" + name + "\",\"courseImage\":\"/img/" + id + ".png\","
                + "\"liveStartTime\":\"2026-12-20 19:30:00\",\"liveDuration\":\"90分钟\",\"teacherName\":\"导师" + id + "\","
                + "\"teacherIntro\":\"十年咨询经验\",\"teacherIcon\":\"/img/t.png\",\"scanCount\":\"12\",\"liveStatus\":\"2\",\"coursePrice\":\"0\"}";
    }

    /**
     * Builds a two-row activity list whose titles are the arguments; tests recognise which list is
     * showing by the first title.
     */
    static String sports(String first, String second) {
        return "{\"success\":\"true\",\"entity\":{\"totalPageSize\":\"1\",\"activityList\":["
                + "{\"id\":\"51\",\"aid\":\"51\",\"logo\":\"/img/s51.png\",\"startDt\":\"2026-12-26 14:00\",\"title\":\"" + first + "\","
                + "\"address\":\"朝阳区\",\"joinNum\":\"8\",\"uname\":\"赵敏\",\"avatar\":\"/img/u1.png\",\"uid\":\"2001\"},"
                + "{\"id\":\"52\",\"aid\":\"52\",\"logo\":\"/img/s52.png\",\"startDt\":\"2026-12-27 09:00\",\"title\":\"" + second + "\","
                + "\"address\":\"海淀区西山国家森林公园南门\",\"joinNum\":\"15\",\"uname\":\"钱进\",\"avatar\":\"/img/u2.png\",\"uid\":\"2002\"}]}}";
    }

    /**
     * Builds a two-row schoolmate list whose second row has an empty company and position, which
     * the first test expects to show as "未公开".
     */
    static String mates(String first, String second) {
        return "{\"success\":\"true\",\"entity\":{\"totalPage\":\"1\",\"studentList\":["
                + "{\"uid\":\"2001\",\"name\":\"" + first + "\",\"company\":\"星河科技\",\"position\":\"产品总监\",\"isFriend\":\"2\",\"avatar\":\"/img/u1.png\",\"city\":\"北京\"},"
                + "{\"uid\":\"2002\",\"name\":\"" + second + "\",\"company\":\"\",\"position\":\"\",\"isFriend\":\"0\",\"avatar\":\"/img/u2.png\",\"city\":\"上海\"}]}}";
    }

    /** Opens the home tab and taps the menu's WSOUP entry, then runs the screen it starts. */
    private void openFromHomeMenu() throws Exception {
        // Tapping entry 0 returns the intent the home menu starts; it must target this screen
        // before the screen is built from it.
        Intent intent = HomeMenu.tap(data, 0);
        assertEquals(WSOUPActivity.class.getName(), intent.getComponent().getClassName());
        wsoup = Robolectric.buildActivity(WSOUPActivity.class, intent).setup().get();
    }

    /**
     * Only direct children of each top-level fragment are added, so fragments nested two levels
     * deep are never found.
     */
    private <T extends Fragment> List<T> fragments(Class<T> type) {
        // the tabs, and the sub-pages the sport and schoolmate tabs hold
        return wsoup.getSupportFragmentManager().getFragments().stream()
                .flatMap(f -> Stream.concat(Stream.of(f), f.getChildFragmentManager().getFragments().stream()))
                .filter(type::isInstance).map(type::cast).collect(Collectors.toList());
    }

    /** The list of the visible fragment of this type, once it holds rows. */
    private RecyclerView list(Class<? extends Fragment> type) {
        // Only visible fragments count, so a fragment of the same type on another tab is ignored;
        // rows() stays null until the adapter is set, which is how "holds rows" is judged.
        Env.waitFor("a " + type.getSimpleName(), () -> fragments(type).stream().anyMatch(f -> f.isVisible() && f.getView() != null
                && rows(f) != null));
        // Takes the first visible match in fragment-manager order, after the wait has made sure
        // one exists.
        Fragment shown = fragments(type).stream().filter(Fragment::isVisible).findFirst().get();
        return rows(shown);
    }

    private static RecyclerView rows(Fragment fragment) {
        // Reaches the RecyclerView inside the pull-to-load view and returns null while it has no
        // adapter, the case list() keeps waiting on.
        RecyclerView list = ((PullLoadMoreRecyclerView) fragment.getView().findViewById(R.id.pullLoadMoreRecyclerView)).recyclerView;
        return list.getAdapter() == null ? null : list;
    }

    private void tab(int index) {
        ((ViewPager) wsoup.findViewById(R.id.viewpager_tabs)).setCurrentItem(index);
    }

    /** Opens the tab's menu and taps an entry of it. */
    private void menu(int entry) {
        // The right button opens the tab's popup; tapping an entry must both act and dismiss the
        // popup, which the final check asserts.
        wsoup.findViewById(R.id.ibtn_right).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        popup.getContentView().findViewById(entry).performClick();
        assertFalse(popup.isShowing());
    }

    /** Runs a chooser the menu started, taps its row and hands the result back to the WSOUP screen. */
    private void choose(Class<? extends Activity> chooser, int requestCode, int row) {
        // Takes, and so removes, the activity the menu started for a result; both its class and
        // its request code must match what the caller expects.
        ShadowActivity.IntentForResult started = shadowOf(wsoup).getNextStartedActivityForResult();
        assertEquals(chooser.getName(), started.intent.getComponent().getClassName());
        assertEquals(requestCode, started.requestCode);
        Activity screen = Robolectric.buildActivity(chooser, started.intent).setup().get();
        // Waits until the chooser's list has more than row entries, e.g. row 1 needs at least two
        // choices loaded.
        Env.waitFor("the choices", () -> listIn(screen) != null && listIn(screen).getAdapter().getCount() > row);
        ListView list = listIn(screen);
        // Clicks the row with a view made by the adapter, which is what lets the chooser set its
        // result code and data.
        list.performItemClick(list.getAdapter().getView(row, null, list), row, row);
        // The result goes back with the original intent, so the WSOUP screen receives it under the
        // request code the menu used.
        shadowOf(wsoup).receiveResult(started.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    /**
     * Depth-first search in child order; returns the first ListView found, or null when the tree
     * has none.
     */
    private static ListView listIn(View view) {
        if (view instanceof ListView) {
            return (ListView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                ListView found = listIn(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static ListView listIn(Activity activity) {
        return listIn(activity.getWindow().getDecorView());
    }

    private Map<String, String> lastRequest(String path) {
        List<BackendServer.Request> sent = backend.requests(path);
        // Params of the most recent request to the path; the get fails with an index error if none
        // was sent.
        return sent.get(sent.size() - 1).params;
    }

    @Test
    public void homeMenuOpensTheFourTabsWithTheirBannersAndLists() throws Exception {
        openFromHomeMenu();
        assertEquals("WSOUP会员专区", Rows.text(wsoup.getWindow().getDecorView(), R.id.tv_title_2));
        // 精品直播: banner and lives
        RecyclerView lives = list(WSOUPTelecastListFragment.class);
        // The banner sits in the tab's own view and is waited for separately from the list, since
        // it comes from a separate rollView request.
        View liveTab = fragments(WSOUPTelecastListFragment.class).get(0).getView();
        Env.waitFor("the live banner", () -> "会员直播：组织变革".equals(Rows.text(liveTab, R.id.top_title)));
        assertEquals(2, lives.getAdapter().getItemCount());
        assertEquals("导师3002", Rows.text(Rows.row(lives, 1), R.id.theacher_Name));
        // Tapping row 1 must open the live course screen with that row's id and name, 3002 and its
        // title.
        Rows.row(lives, 1).performClick();
        Intent intro = shadowOf(wsoup).getNextStartedActivity();
        assertEquals(ActivityTelecastApplay.class.getName(), intro.getComponent().getClassName());
        assertEquals("3002", intro.getStringExtra("courseId"));
        assertEquals("高管教练", intro.getStringExtra("courseName"));

        // 精品课程: banner and the course grid
        tab(1);
        RecyclerView courses = list(WSOUPCourseFragment.class);
        View courseTab = fragments(WSOUPCourseFragment.class).get(0).getView();
        Env.waitFor("the course banner", () -> "会员课程：战略解码".equals(Rows.text(courseTab, R.id.top_title)));
        assertEquals("财务思维", Rows.text(Rows.row(courses, 1), R.id.course_title));
        assertEquals("周老师", Rows.text(Rows.row(courses, 1), R.id.theacher_Name));
        Rows.row(courses, 1).performClick();
        Intent course = shadowOf(wsoup).getNextStartedActivity();
        assertEquals(CourseIntroduceActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("4002", course.getStringExtra("courseId"));
        // The menu button is hidden on the course tab and shown on the sport tab, which has a
        // menu.
        assertEquals(View.GONE, wsoup.findViewById(R.id.ibtn_right).getVisibility());

        // 社区活动: all members' activities, with the menu button
        tab(2);
        RecyclerView sports = list(WSOUPSportFragment.AllSportFragment.class);
        assertEquals(View.VISIBLE, wsoup.findViewById(R.id.ibtn_right).getVisibility());
        assertEquals("会员徒步", Rows.text(Rows.row(sports, 1), R.id.sport_user_name));
        assertEquals("海淀区西山国家森林公园南门", Rows.text(Rows.row(sports, 1), R.id.sport_address_long));
        // The all-members sport list is filtered by keyword "wsoup".
        assertEquals("wsoup", lastRequest("/app/sportList").get("keyword"));

        // 精英学友: all member schoolmates
        tab(3);
        RecyclerView mates = list(WSOUPSchoolmateFragment.SchoolmateListFragment.class);
        assertEquals("赵敏", Rows.text(Rows.row(mates, 0), R.id.teacher_name));
        assertEquals("未公开", Rows.text(Rows.row(mates, 1), R.id.tv_company));
        Map<String, String> sent = lastRequest("/app/schoolMateList");
        // Type 4 is the all-members list; the last test expects type 2 for peers and type 3 for
        // another city.
        assertEquals("4", sent.get("type"));
        assertEquals("wsoup", sent.get("keyword"));
        // Each member banner keyword must be requested exactly once across all four tab switches.
        for (String keyword : new String[]{"wsoupLiveBanner", "wsoupCourseBanner"}) {
            assertEquals(1, backend.requests("/app/rollView").stream().filter(r -> keyword.equals(r.params.get("keyword"))).count());
        }
    }

    @Test
    public void sportMenuShowsTheSameCityAndTheChosenOtherCity() throws Exception {
        // The city chooser's choices: row 0 is 北京 and row 1 is 上海, so choosing row 1 picks 上海.
        Env.write(data, "app/basicData.json", "{\"success\":\"true\",\"entity\":{\"cityList\":[{\"id\":\"110100\",\"name\":\"北京\"},"
                + "{\"id\":\"310100\",\"name\":\"上海\"}]}}");
        openFromHomeMenu();
        tab(2);
        list(WSOUPSportFragment.AllSportFragment.class);

        // Rewritten before the menu tap so the same-city list's first title differs from the one
        // already shown.
        Env.write(data, "app/sportList.json", sports("同城读书会", "同城夜跑"));
        menu(R.id.ll_two);
        RecyclerView sameCity = list(WSOUPSportCityFragment.class);
        Env.waitFor("the same city's list", () -> "同城读书会".equals(Rows.text(Rows.row(sameCity, 0), R.id.sport_user_name)));
        Map<String, String> sent = lastRequest("/app/sportList");
        // The same-city list sends the logged-in user's id, 1001, and no city parameter.
        assertEquals("1001", sent.get("userId"));
        assertNull(sent.get("city"));

        Env.write(data, "app/sportList.json", sports("上海读书会", "上海夜跑"));
        menu(R.id.ll_three);
        // Peeked rather than taken, so choose() can still remove and run the chooser; ChooseCode 2
        // and request code 2 mark the sport city choice.
        assertEquals(2, shadowOf(wsoup).peekNextStartedActivityForResult().intent.getIntExtra("ChooseCode", -1));
        choose(CityChooseActity.class, 2, 1);
        // Matches on the first title, because a fragment of this type was already visible with the
        // same-city rows.
        Env.waitFor("the other city's list", () -> fragments(WSOUPSportCityFragment.class).stream().anyMatch(f -> f.isVisible()
                && rows(f) != null && "上海读书会".equals(Rows.text(Rows.row(rows(f), 0), R.id.sport_user_name))));
        // the city goes as the city and the list starts at page 1
        sent = lastRequest("/app/sportList");
        // The sport filter sends the city's name, unlike the schoolmate filter, which sends its
        // id.
        assertEquals("上海", sent.get("city"));
        assertEquals("1", sent.get("currentPage"));
        assertEquals("wsoup", sent.get("keyword"));
    }

    @Test
    public void schoolmateMenuShowsThePeerAndTheOtherCityLists() throws Exception {
        // The peer chooser lists subjects 11 and 12; row 1 picks 12, which must come back as
        // otherCode.
        Env.write(data, "app/architecture.json", "{\"success\":\"true\",\"entity\":[{\"subjectId\":\"11\",\"subjectName\":\"领导力\"},"
                + "{\"subjectId\":\"12\",\"subjectName\":\"市场营销\"}]}");
        Env.write(data, "app/basicData.json", "{\"success\":\"true\",\"entity\":{\"cityList\":[{\"id\":\"110100\",\"name\":\"北京\"},"
                + "{\"id\":\"310100\",\"name\":\"上海\"}]}}");
        openFromHomeMenu();
        tab(3);
        list(WSOUPSchoolmateFragment.SchoolmateListFragment.class);

        Env.write(data, "app/schoolMateList.json", mates("孙营销", "李市场"));
        menu(R.id.ll_mate_three);
        // Request code 1 belongs to the peer chooser; row 1 picks the second subject.
        choose(SchoolmatePeerActivity.class, 1, 1);
        RecyclerView peers = list(WSOUPSchoolmateIndustryFragment.class);
        assertEquals("孙营销", Rows.text(Rows.row(peers, 0), R.id.teacher_name));
        Map<String, String> sent = lastRequest("/app/schoolMateList");
        // Type 2 with the subject id as otherCode selects peers in that field.
        assertEquals("2", sent.get("type"));
        assertEquals("12", sent.get("otherCode"));
        assertEquals("wsoup", sent.get("keyword"));

        Env.write(data, "app/schoolMateList.json", mates("周上海", "吴浦东"));
        menu(R.id.ll_mate_four);
        // The schoolmate city choice uses ChooseCode 0 and request code 0, where the sport tab's
        // uses 2.
        assertEquals(0, shadowOf(wsoup).peekNextStartedActivityForResult().intent.getIntExtra("ChooseCode", -1));
        choose(CityChooseActity.class, 0, 1);
        // Waits for a type 3 request first, because the other-city rows appear in a
        // SchoolmateListFragment again, so list() alone could still return the earlier rows.
        Env.waitFor("the other city's list", () -> "3".equals(lastRequest("/app/schoolMateList").get("type")));
        RecyclerView others = list(WSOUPSchoolmateFragment.SchoolmateListFragment.class);
        Env.waitFor("its rows", () -> "周上海".equals(Rows.text(Rows.row(others, 0), R.id.teacher_name)));
        // The city's id, 310100, is sent as otherCode, not its name.
        assertEquals("310100", lastRequest("/app/schoolMateList").get("otherCode"));
    }
}
