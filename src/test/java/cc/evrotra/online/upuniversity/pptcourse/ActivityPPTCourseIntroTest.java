/*
 * Drives the offline course detail screen under Robolectric against a local backend that serves
 * JSON fixtures written into a temporary folder. The tests check the requests the screen sends,
 * the tabs and intro fields it shows, and where the study button leads. Each test first writes the
 * course fixture through course, choosing whether the course counts as bought. It then opens the
 * screen through open, which returns only after the asynchronous load has produced tabs. The
 * student cases open with type "0" and the teacher case with "1". The intro text fixture written
 * in setUp answers every imageTextData request, so both tab requests get the same body.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.webkit.WebView;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.Arrays;

import backend.BackendServer;
import cc.evrotra.online.R;
import cc.evrotra.online.user.ActivityMyShoppingTrolley;
import cc.evrotra.online.utils.SharedPreferencesUtil;
import support.Env;
import support.LiveEnv;

/** The offline course's detail: its tabs, and the study button by role and purchase. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPPTCourseIntroTest {
    /**
     * JUnit makes a fresh folder before each test and deletes it after, so fixture files never
     * carry over between tests.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        // The backend reads fixtures from data, and tests rewrite files after start-up and expect
        // the new answer on the next request, as the reload after course("true") shows.
        backend = Env.startBackend(data);
        backend.actAsProxy();
        LiveEnv.reset();
        LiveEnv.login();
        // Its offlineCourseText is what the intro tab's WebView is later expected to contain.
        Env.write(data, "app/imageTextData.json", "{\"success\":\"true\",\"entity\":{\"offlineCourse\":["
                + "{\"offlineCourseId\":\"it1\",\"offlineCourseType\":\"2\",\"offlineCourseText\":\"三天两夜的沙盘实战\",\"isOpen\":\"1\",\"number\":\"1\"}]}}");
    }

    @After
    public void tearDown() throws Exception {
        // Shutting the backend down after each test lets the next setUp start its own.
        backend.shutdown();
    }

    /**
     * Rewrites the course fixture with only isok varying. With "false" the study button goes
     * through a confirm dialog to the cart. With "true" a student goes straight to the study
     * screen.
     */
    private void course(String isok) throws Exception {
        Env.write(data, "app/offlineCourse.json", "{\"success\":\"true\",\"entity\":{\"iscollected\":\"false\",\"isok\":\"" + isok + "\","
                + "\"course\":{\"name\":\"沙盘演练\",\"courseLogo\":\"/img/o1.png\",\"lessonPeriod\":\"3天\",\"currentPrice\":\"1999.00\","
                + "\"startTime\":\"2026-03-01 09:30:00\",\"detailAddress\":\"上海市徐汇区漕溪北路88号\",\"suitStudentDesc\":\"中层管理者\","
                + "\"isHaveOutline\":\"1\",\"isHaveValue\":\"0\",\"qrPicList\":[\"/qr/1.png\",\"/qr/2.png\"],"
                + "\"teacherList\":[{\"id\":\"t1\",\"name\":\"王老师\",\"honors\":\"金牌讲师\",\"career\":\"二十年咨询\"}]}}}");
    }

    /**
     * Passes the type as a string extra and runs setup (create, start, resume, visible). It then
     * waits until the tab layout has any tab, which happens only once the course response has been
     * handled.
     */
    private ActivityController<ActivityPPTCourseIntro> open(String type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPPTCourseIntro.class)
                .putExtra("courseId", "o1").putExtra("type", type);
        ActivityController<ActivityPPTCourseIntro> controller = Robolectric.buildActivity(ActivityPPTCourseIntro.class, intent).setup();
        TabLayout tabs = controller.get().findViewById(R.id.tabs);
        Env.waitFor("the tabs", () -> tabs.getTabCount() > 0);
        return controller;
    }

    @Test
    public void studentReadsTheCourseAndGoesToStudy() throws Exception {
        course("true");
        ActivityPPTCourseIntro intro = open("0").get();
        // The first offlineCourse request carries the courseId extra, and the screen also stores
        // the id under the courseId preference key.
        assertEquals("o1", backend.requests("/app/offlineCourse").get(0).params.get("courseId"));
        assertEquals("o1", SharedPreferencesUtil.getInstance().spGetString("courseId"));
        TabLayout tabs = intro.findViewById(R.id.tabs);
        assertEquals(3, tabs.getTabCount());
        String[] titles = {"简介", "导师", "纲要"};
        for (int i = 0; i < 3; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        // The intro tab is looked up by fragment class among the attached fragments, not by pager
        // position.
        Fragment introTab = intro.getSupportFragmentManager().getFragments().stream()
                .filter(f -> f instanceof FragmentPPTIntro).findFirst().get();
        // Shown values are reshaped from the fixture. The name is wrapped in "[ ]", the price gets
        // "¥ " in front, and the start time drops its trailing ":00" seconds.
        assertEquals("[ 沙盘演练 ]", ((TextView) introTab.getView().findViewById(R.id.tv_coursename)).getText().toString());
        assertEquals("¥ 1999.00", ((TextView) introTab.getView().findViewById(R.id.tv_price)).getText().toString());
        assertEquals("2026-03-01 09:30", ((TextView) introTab.getView().findViewById(R.id.tv_course_time)).getText().toString());
        assertEquals("上海市徐汇区漕溪北路88号", ((TextView) introTab.getView().findViewById(R.id.tv_local)).getText().toString());
        WebView page = introTab.getView().findViewById(R.id.wv);
        // The WebView content depends on a separate request, so the test waits until
        // loadDataWithBaseURL has been called before reading its data.
        Env.waitFor("the intro page", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        assertTrue(shadowOf(page).getLastLoadDataWithBaseURL().data.contains("三天两夜的沙盘实战"));
        // Selecting the third tab causes a second imageTextData request. The two requests must go
        // out in order, with type 1 and then type 2.
        tabs.getTabAt(2).select();
        Env.waitFor("the outline", () -> backend.requests("/app/imageTextData").size() == 2);
        assertEquals(Arrays.asList("1", "2"), Arrays.asList(backend.requests("/app/imageTextData").get(0).params.get("type"),
                backend.requests("/app/imageTextData").get(1).params.get("type")));

        // With isok "true" the click opens the study screen directly. The type arrived as the
        // string "0" and is passed on as the int 0.
        intro.findViewById(R.id.bt_study).performClick();
        Intent study = shadowOf(intro).getNextStartedActivity();
        assertEquals(ActivityPPTCourseStudy.class.getName(), study.getComponent().getClassName());
        assertEquals(0, study.getIntExtra("type", -1));
        assertEquals("o1", study.getStringExtra("courseId"));
        assertEquals("沙盘演练", study.getStringExtra("courseName"));
        // the study screen's share text and 代言 need these (slip 6)
        assertEquals("王老师", study.getStringExtra("teacherName"));
        assertEquals("false", study.getStringExtra("iscollected"));
        // The QR picture list is passed on with both entries in their original order.
        assertEquals(Arrays.asList("/qr/1.png", "/qr/2.png"), study.getStringArrayListExtra("qrPicList"));
    }

    @Test
    public void unboughtCourseLeadsToTheCartAndReloadsOnReturn() throws Exception {
        course("false");
        ActivityController<ActivityPPTCourseIntro> controller = open("0");
        ActivityPPTCourseIntro intro = controller.get();
        intro.findViewById(R.id.bt_study).performClick();
        // Not bought, so the study click shows a dialog; its sure button starts the cart.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure).performClick();
        Intent cart = shadowOf(intro).getNextStartedActivity();
        assertEquals(ActivityMyShoppingTrolley.class.getName(), cart.getComponent().getClassName());
        // Before the cart starts, the course id is stored under the ShoopingCourseId key.
        assertEquals("o1", SharedPreferencesUtil.getInstance().spGetString("ShoopingCourseId"));
        // the cart asks for the stored course
        Robolectric.buildActivity(ActivityMyShoppingTrolley.class, cart).setup();
        // The cart sends the stored id as goodsid and then clears the key to an empty string.
        Env.waitFor("the cart", () -> !backend.requests("/app/myShopping").isEmpty());
        assertEquals("o1", backend.requests("/app/myShopping").get(0).params.get("goodsid"));
        assertEquals("", SharedPreferencesUtil.getInstance().spGetString("ShoopingCourseId"));
        // The fixture flips to bought before pause and resume, so the reload on resume must be a
        // second offlineCourse request. After it, isok reads "true" and the button opens the study
        // screen.
        course("true");
        controller.pause().resume();
        Env.waitFor("the reload", () -> backend.requests("/app/offlineCourse").size() == 2);
        Env.waitFor("the bought state", () -> "true".equals(intro.isok));
        intro.findViewById(R.id.bt_study).performClick();
        assertEquals(ActivityPPTCourseStudy.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void teacherEditsFromTheMenuAndStudiesWithoutBuying() throws Exception {
        course("false");
        // A teacher opens a course whose isok is "false" and still reaches the study screen, which
        // gets type 1.
        ActivityPPTCourseIntro intro = open("1").get();
        intro.findViewById(R.id.ibtn_right).performClick();
        // The right title button shows a popup list whose first item is 编辑课程. Idling the main
        // looper runs the posted handling that starts the create screen for course o1.
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        assertEquals("编辑课程", menu.getAdapter().getItem(0));
        menu.performItemClick(null, 0, 0);
        shadowOf(android.os.Looper.getMainLooper()).idle();
        Intent edit = shadowOf(intro).getNextStartedActivity();
        assertEquals(ActivityPPTCourseCreate.class.getName(), edit.getComponent().getClassName());
        assertEquals("o1", edit.getStringExtra("courseId"));

        intro.findViewById(R.id.bt_study).performClick();
        Intent study = shadowOf(intro).getNextStartedActivity();
        assertEquals(ActivityPPTCourseStudy.class.getName(), study.getComponent().getClassName());
        assertEquals(1, study.getIntExtra("type", -1));
    }
}
