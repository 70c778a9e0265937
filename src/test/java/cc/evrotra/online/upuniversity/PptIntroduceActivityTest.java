/*
 * Exercises the PPT course intro screen against a local backend: course() writes the introduction
 * answer for course c1, open() starts the screen with any intent and waits for its tabs, and each
 * test then clicks the study, share or collect buttons and checks the started activity, dialogs,
 * toasts, stored preferences or recorded shares. Which tabs appear depends on the answer: the
 * teacher tab needs a teacher with honors and the value tab a non-empty value. setUp clears
 * Platform.shared, the static list of shares, so each test counts from zero.
 */
package cc.evrotra.online.upuniversity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.design.widget.TabLayout;
import android.widget.ImageView;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.BackendServer;
import cc.evrotra.online.R;
import cc.evrotra.online.function.LoginActivity;
import cc.evrotra.online.user.ActivityMyShoppingTrolley;
import cc.evrotra.online.utils.SharedPreferencesUtil;
import cn.sharesdk.framework.Platform;
import support.Env;
import support.LiveEnv;

/** The PPT course's intro: its tabs, the study step, the cart step, the link start, collect and share. */
@RunWith(RobolectricTestRunner.class)
public class PptIntroduceActivityTest {
    /**
     * A teacher with honors, which earns the teacher tab.
     */
    private static final String TEACHER = "{\"id\":\"t1\",\"name\":\"王老师\",\"honors\":\"<p>金牌讲师</p>\",\"career\":\"十年培训\"}";
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        LiveEnv.reset();
        Platform.shared.clear();
        Env.write(data, "app/courseAssess.json", "{\"success\":\"true\",\"entity\":{\"totalPage\":\"1\",\"assessList\":["
                + "{\"realName\":\"刘洋\",\"position\":\"产品经理\",\"createTime\":\"2026-12-10 20:15\",\"content\":\"很实用\"}]}}");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /** The server's introduction of course c1: bought or not, collected or not, with the given teacher and value. */
    private void course(String isok, String iscollected, String teacher, String value) throws Exception {
        // Every call writes the same path, so the last call before opening wins; isok and
        // iscollected go in as the strings true or false.
        Env.write(data, "app/courseIntroduce.json", "{\"success\":\"true\",\"entity\":{\"isok\":\"" + isok + "\",\"iscollected\":\""
                + iscollected + "\",\"secretUid\":\"s9\",\"course\":{\"courseId\":\"c1\",\"name\":\"高效沟通\",\"courseLogo\":\"/img/c1.png\","
                + "\"lessontimes\":\"90\",\"currentPrice\":\"19.9\",\"courseOutline\":\"<p>三讲</p>\",\"value\":\"" + value + "\","
                + "\"qrPicList\":[\"/qr/1.png\"],\"teacherList\":[" + teacher + "]}}}");
    }

    private PptIntroduceActivity open(Intent intent) {
        // Sets the target class on whatever intent is passed, so both a bare intent with an extra
        // and a view intent carrying a link open this screen.
        intent.setClass(RuntimeEnvironment.getApplication(), PptIntroduceActivity.class);
        PptIntroduceActivity intro = Robolectric.buildActivity(PptIntroduceActivity.class, intent).setup().get();
        TabLayout tabs = intro.findViewById(R.id.tabs);
        // Tabs appear only once the introduction answer is applied, so this wait also means the
        // answer has arrived; a refused answer never gets past it.
        Env.waitFor("the introduction", () -> tabs.getTabCount() > 0);
        return intro;
    }

    private static List<String> tabs(PptIntroduceActivity intro) {
        TabLayout tabs = intro.findViewById(R.id.tabs);
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < tabs.getTabCount(); i++) {
            titles.add(tabs.getTabAt(i).getText().toString());
        }
        return titles;
    }

    private static void confirm() {
        // Presses the sure button of the latest dialog; a dialog with that button must already be
        // showing, or the lookup fails.
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure).performClick();
    }

    @Test
    public void boughtCourseShowsItsTabsAndOpensTheStudyScreen() throws Exception {
        LiveEnv.login();
        course("true", "false", TEACHER, "<p>升职</p>");
        PptIntroduceActivity intro = open(new Intent().putExtra("courseId", "c1"));
        BackendServer.Request sent = backend.requests("/app/courseIntroduce").get(0);
        assertEquals("c1", sent.params.get("courseId"));
        assertEquals("1001", sent.params.get("userId"));
        assertEquals("Android", sent.params.get("system"));
        // Bought, with a teacher who has honors and a non-empty value: all five tabs.
        assertEquals(Arrays.asList("简介", "导师", "纲要", "价值", "感悟"), tabs(intro));
        assertEquals("高效沟通", ((TextView) intro.findViewById(R.id.tv_title_2)).getText().toString());
        assertEquals("¥ 19.9", ((TextView) intro.findViewById(R.id.tv_price)).getText().toString());
        // The secretUid from the answer is kept in the preferences.
        assertEquals("s9", SharedPreferencesUtil.getInstance().spGetString("secretUid"));
        ((TabLayout) intro.findViewById(R.id.tabs)).getTabAt(4).select();
        // The reflections view exists only after tab 4 is selected and its page has loaded.
        Env.waitFor("the reflections", () -> intro.findViewById(R.id.inspiration_name) != null);
        assertEquals("刘洋", ((TextView) intro.findViewById(R.id.inspiration_name)).getText().toString());
        assertEquals("c1", backend.requests("/app/courseAssess").get(0).params.get("courseId"));

        intro.findViewById(R.id.bt_study).performClick();
        Intent study = shadowOf(intro).getNextStartedActivity();
        assertEquals(PptStudyActivity.class.getName(), study.getComponent().getClassName());
        assertEquals("c1", study.getStringExtra("courseId"));
        assertEquals("高效沟通", study.getStringExtra("courseName"));
        assertEquals("王老师", study.getStringExtra("teacherName"));
        // The study screen gets the course name, the first teacher's name and the QR list from the
        // answer.
        assertEquals(Arrays.asList("/qr/1.png"), study.getStringArrayListExtra("qrPicList"));
    }

    @Test
    public void shareGoesOutWithTheCourseLink() throws Exception {
        LiveEnv.login();
        course("true", "false", TEACHER, "");
        PptIntroduceActivity intro = open(new Intent().putExtra("courseId", "c1"));
        // a buyer picks "分享给好友" in the chooser; the link carries the sharer
        intro.findViewById(R.id.bt_represent).performClick();
        ((ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview)).performItemClick(null, 1, 1);
        assertEquals(1, Platform.shared.size());
        Platform.ShareParams share = Platform.shared.get(0);
        assertEquals("高效沟通", share.title);
        // The link ends with the course id and the sharer's id 1001, the logged-in user.
        assertTrue(share.url, share.url.endsWith("share/course/c1/1001"));
        // The text joins name, teacher and lesson times, here 90, on three lines.
        assertEquals("课程: 高效沟通\n导师: 王老师\n时间: 90", share.text);
    }

    @Test
    public void notBoughtCourseLeadsToTheCartAndSharesAtOnce() throws Exception {
        LiveEnv.login();
        // a teacher without honors gets no tab, nor does an empty value
        course("false", "false", "{\"id\":\"t1\",\"name\":\"王老师\",\"career\":\"十年培训\"}", "");
        PptIntroduceActivity intro = open(new Intent().putExtra("courseId", "c1"));
        assertEquals(Arrays.asList("简介", "纲要", "感悟"), tabs(intro));

        // A user who has not bought the course gets a confirm dialog; confirming stores the course
        // id and opens the cart.
        intro.findViewById(R.id.bt_study).performClick();
        confirm();
        assertEquals(ActivityMyShoppingTrolley.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
        assertEquals("c1", SharedPreferencesUtil.getInstance().spGetString("ShoopingCourseId"));

        intro.findViewById(R.id.bt_represent).performClick();
        // Without a purchase, sharing goes out at once with no chooser, and the link carries no
        // sharer id.
        assertTrue(Platform.shared.get(0).url, Platform.shared.get(0).url.endsWith("share/course/c1"));
    }

    @Test
    public void aCourseWithNoTeacherStillOpens() throws Exception {
        LiveEnv.login();
        // An empty teacher list gives no teacher tab, and the title still shows.
        course("true", "false", "", "");
        PptIntroduceActivity intro = open(new Intent().putExtra("courseId", "c1"));
        assertEquals(Arrays.asList("简介", "纲要", "感悟"), tabs(intro));
        assertEquals("高效沟通", ((TextView) intro.findViewById(R.id.tv_title_2)).getText().toString());
    }

    @Test
    public void loggedOutUserIsAskedToLogIn() throws Exception {
        // No login here, so study asks for one through a dialog.
        course("true", "false", TEACHER, "");
        PptIntroduceActivity intro = open(new Intent().putExtra("courseId", "c1"));
        intro.findViewById(R.id.bt_study).performClick();
        confirm();
        assertEquals(LoginActivity.class.getName(), shadowOf(intro).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void refusedIntroductionShowsTheMessageAndStudyWaits() throws Exception {
        LiveEnv.login();
        Env.write(data, "app/courseIntroduce.json", "{\"success\":\"false\",\"message\":\"课程已下架\"}");
        // Built directly rather than through open(), whose wait for tabs would never end on a
        // refused answer.
        PptIntroduceActivity intro = Robolectric.buildActivity(PptIntroduceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), PptIntroduceActivity.class).putExtra("courseId", "c1")).setup().get();
        Env.waitFor("the message", () -> "课程已下架".equals(ShadowToast.getTextOfLatestToast()));
        intro.findViewById(R.id.bt_study).performClick();
        // Study stays inert: it toasts a network error and starts nothing.
        assertEquals("请求数据错误,请检查网络!", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(intro).getNextStartedActivity());
    }

    @Test
    public void appLinkOpensTheCourseAndKeepsAnotherUsersShare() throws Exception {
        LiveEnv.login();
        course("true", "false", TEACHER, "");
        // one's own link records nothing
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.cn/course?courseId=c1&shareUid=1001")));
        // The course id is taken from the link's query.
        assertEquals("c1", backend.requests("/app/courseIntroduce").get(0).params.get("courseId"));
        assertEquals("", SharedPreferencesUtil.getInstance().spGetString("share_shareUid"));

        // A link from another user, 2002, for course c2: both the course and the sharer are kept
        // in the preferences.
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.cn/course?courseId=c2&shareUid=2002")));
        assertEquals("c2", backend.requests("/app/courseIntroduce").get(1).params.get("courseId"));
        assertEquals("c2", SharedPreferencesUtil.getInstance().spGetString("share_courseId"));
        assertEquals("2002", SharedPreferencesUtil.getInstance().spGetString("share_shareUid"));
    }

    @Test
    public void collectMarksTheCourseOnce() throws Exception {
        LiveEnv.login();
        course("true", "false", TEACHER, "");
        Env.write(data, "app/collectCourse.json", "{\"success\":\"true\"}");
        PptIntroduceActivity intro = open(new Intent().putExtra("courseId", "c1"));
        ImageView collect = intro.findViewById(R.id.ibtn_right);
        // Starts uncollected, since the answer says iscollected false.
        assertEquals(R.drawable.uncollection_greybg, shadowOf(collect.getDrawable()).getCreatedFromResId());
        collect.performClick();
        Env.waitFor("collected", () -> "收藏课程成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("c1", backend.requests("/app/collectCourse").get(0).params.get("courseId"));
        assertEquals(R.drawable.collection_greybg, shadowOf(collect.getDrawable()).getCreatedFromResId());
        // A second tap is refused on the screen itself: only one collect request is ever sent.
        collect.performClick();
        assertEquals("您已经收藏过此课程!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.requests("/app/collectCourse").size());
    }

    @Test
    public void collectStateComesBackFromTheStudyScreen() throws Exception {
        LiveEnv.login();
        course("true", "false", TEACHER, "");
        PptIntroduceActivity intro = open(new Intent().putExtra("courseId", "c1"));
        intro.findViewById(R.id.bt_study).performClick();
        Intent study = shadowOf(intro).getNextStartedActivity();
        // Result code 1 with iscollected true switches the icon to collected.
        shadowOf(intro).receiveResult(study, 1, new Intent().putExtra("iscollected", "true"));
        ImageView collect = intro.findViewById(R.id.ibtn_right);
        assertEquals(R.drawable.collection_greybg, shadowOf(collect.getDrawable()).getCreatedFromResId());
    }
}
