/*
 * Opens the student live room against a local backend, with a logged-in user and the room's
 * default answers written into a fresh data folder. It then checks what sits around the class: the
 * share dialog, the classmates strip and its count, the member-list dialog with its follow
 * buttons, and the teacher card. Shares land in the static Platform.shared list, which is emptied
 * before each test. The room is destroyed in tearDown unless a test already did it.
 */
package cc.evrotra.online.bukalive;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.pm.PackageInfo;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Map;

import backend.BackendServer;
import cc.evrotra.online.R;
import cc.evrotra.online.bukalive.activity.ScreenPublishActivity;
import cc.evrotra.online.bukalive.utils.ReverseHorizontalRecycle;
import cc.evrotra.online.schoolmate.bean.SchoolmateOfCourseBean;
import cc.evrotra.online.utils.ConstantsOnline;
import cn.sharesdk.framework.Platform;
import support.Env;
import support.LiveEnv;
import support.RoomEnv;
import tv.buka.sdk.jni.signal.ShadowSignalJNI;
import tv.buka.sdk.manager.UserManager;

/** The live room's extras around the class: sharing, the classmates strip and list, the teacher card. */
@RunWith(RobolectricTestRunner.class)
public class RoomExtrasTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    private ActivityController<ScreenPublishActivity> controller;
    private ScreenPublishActivity room;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        LiveEnv.reset();
        // RoomEnv.reset gets the running backend and data folder, so it comes after startBackend.
        // StudentRoom.answers then writes the default answers, and single tests replace one of
        // them by writing its file afterwards.
        RoomEnv.reset(backend, data);
        LiveEnv.login();
        StudentRoom.answers(data);
        Platform.shared.clear();
    }

    @After
    public void tearDown() throws Exception {
        // One test destroys the room itself; a second destroy is skipped.
        if (!room.isDestroyed()) {
            controller.pause().stop().destroy();
        }
        backend.shutdown();
    }

    private void open(String... changes) {
        // Changes such as teacherUid=3003 alter the room's starting intent, which
        // StudentRoom.intent builds.
        controller = Robolectric.buildActivity(ScreenPublishActivity.class, StudentRoom.intent(changes)).setup();
        room = controller.get();
    }

    private String text(int id) {
        return ((TextView) room.findViewById(id)).getText().toString();
    }

    @Test
    public void shareSendsTheCourseLinkWhereTheClientIsInstalled() throws Exception {
        open();
        room.findViewById(R.id.iv_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.tv_share_wechat).performClick();
        // With no chat client installed, the tap only shows a toast and shares nothing.
        assertEquals(room.getString(R.string.no_wechact_client), ShadowToast.getTextOfLatestToast());
        assertTrue(Platform.shared.isEmpty());

        PackageInfo wechat = new PackageInfo();
        wechat.packageName = "com.tencent.mm";
        // Installing the client's package through the shadow package manager makes the same tap
        // share.
        shadowOf(room.getPackageManager()).installPackage(wechat);
        share.findViewById(R.id.tv_share_wechat).performClick();
        assertEquals(1, Platform.shared.size());
        Platform.ShareParams sent = Platform.shared.get(0);
        assertEquals("Wechat", sent.platform);
        // The link is the live share prefix followed by the course id, c9. The text joins the
        // course type and the teacher on two lines.
        assertEquals(ConstantsOnline.SHAR_LIVE + "c9", sent.url);
        assertEquals("职场沟通", sent.title);
        assertEquals("类型: 精品直播\n导师: 王老师", sent.text);
    }

    @Test
    public void classmatesStripRefreshesOnEachMemberCount() throws Exception {
        open();
        Env.waitFor("the classmates", () -> "3".equals(text(R.id.tv_online_users)));
        Map<String, String> asked = backend.requests("/eus/v1/getClassMateList").get(0).params;
        assertEquals("c9", asked.get("courseId"));
        assertEquals("1", asked.get("currentPage"));
        // The whole list is asked in one request: page 1 with a page size of 500.
        assertEquals("500", asked.get("pageSize"));
        RecyclerView strip = room.findViewById(R.id.rv_schoolmate);
        assertEquals(3, strip.getAdapter().getItemCount());

        // two more classmates join: the strip keeps the last four
        Env.write(data, "eus/v1/getClassMateList.json", "{\"success\":\"true\",\"entity\":{\"classmateList\":["
                + "{\"uid\":\"1002\"},{\"uid\":\"1003\"},{\"uid\":\"1004\"},{\"uid\":\"1005\"},{\"uid\":\"1006\"}]}}");
        // Waits for the room to join before pushing the member-count signal.
        Env.waitFor("the room joined", () -> UserManager.getInstance().isLogin());
        ShadowSignalJNI.push(0x04, "{\"num_user\":6}");
        // The shown count follows the classmate list fetched anew, 5, not the pushed num_user of
        // 6.
        Env.waitFor("the classmates again", () -> "5".equals(text(R.id.tv_online_users)));
        assertEquals(4, strip.getAdapter().getItemCount());
    }

    @Test
    public void closedRoomIsNoLongerHeldByTheClassmatesStrip() throws Exception {
        open();
        Env.waitFor("the classmates", () -> "3".equals(text(R.id.tv_online_users)));
        // Drives the room through pause, stop and destroy so its destroy step runs.
        controller.pause().stop().destroy();
        // the shared strip let go of the closed room's list and views
        assertEquals(0, ReverseHorizontalRecycle.getInstance().getSchoolmate());
    }

    @Test
    public void memberListFollowsAClassmate() throws Exception {
        Env.write(data, "app/attention.json", "{\"success\":\"true\",\"entity\":{\"isFriend\":\"0\"}}");
        open();
        // Opens the member-list dialog; its ListView fills from the default classmates, three
        // here.
        room.findViewById(R.id.ll_show_schoolmate).performClick();
        Dialog members = ShadowDialog.getLatestDialog();
        ListView list = members.findViewById(R.id.rcy_member);
        Env.waitFor("the members", () -> list.getAdapter() != null && list.getAdapter().getCount() == 3);
        View row = list.getChildAt(0);
        assertEquals("李同学", ((TextView) row.findViewById(R.id.teacher_name)).getText().toString());
        View follow = row.findViewById(R.id.tv_attention);
        // The button's background resource tells the follow state: attention_add before the
        // follow, attention_already after.
        assertEquals(R.drawable.attention_add, shadowOf(follow.getBackground()).getCreatedFromResId());

        follow.performClick();
        // Waits for both the recorded follow request and the button enabled again, so the row has
        // handled the answer.
        Env.waitFor("the follow", () -> follow.isEnabled() && !backend.requests("/app/attention").isEmpty());
        Map<String, String> asked = backend.requests("/app/attention").get(0).params;
        // The follow sends the classmate's uid as fid and the logged-in user's uid as uid.
        assertEquals("1002", asked.get("fid"));
        assertEquals("1001", asked.get("uid"));
        assertEquals(R.drawable.attention_already, shadowOf(follow.getBackground()).getCreatedFromResId());
        // The item's isFriend holds the answer's value, 0, while the button already shows
        // followed.
        assertEquals("0", ((SchoolmateOfCourseBean.SchoolmateItem) list.getAdapter().getItem(0)).isFriend);
    }

    @Test
    public void memberListOffersToFollowAClassmateWithNoFriendState() throws Exception {
        Env.write(data, "eus/v1/getClassMateList.json", "{\"success\":\"true\",\"entity\":{\"totalPage\":\"1\",\"classmateList\":["
                + "{\"uid\":\"1003\",\"name\":\"王同学\"}]}}");
        open();
        room.findViewById(R.id.ll_show_schoolmate).performClick();
        ListView list = ShadowDialog.getLatestDialog().findViewById(R.id.rcy_member);
        // Also waits for one laid-out child, since the row view is read next.
        Env.waitFor("the member", () -> list.getAdapter() != null && list.getAdapter().getCount() == 1 && list.getChildCount() == 1);
        View row = list.getChildAt(0);
        assertEquals("王同学", ((TextView) row.findViewById(R.id.teacher_name)).getText().toString());
        View follow = row.findViewById(R.id.tv_attention);
        // An item with no isFriend field still shows the follow button, in its not-followed look.
        assertEquals(View.VISIBLE, follow.getVisibility());
        assertEquals(R.drawable.attention_add, shadowOf(follow.getBackground()).getCreatedFromResId());
    }

    @Test
    public void teacherCardShowsFollowsAndOpensTheIntroduction() throws Exception {
        Env.write(data, "app/attention.json", "{\"success\":\"true\",\"entity\":{\"isFriend\":\"1\"}}");
        open("teacherUid=3003");
        // The teacher card fills from getUserInfo, asked with the teacherUid the room was opened
        // with; its article count of 12 marks it filled.
        Env.waitFor("the teacher", () -> "12".equals(text(R.id.tv_article_num)));
        assertEquals("3003", backend.requests("/app/getUserInfo").get(0).params.get("uid"));
        assertEquals("5", text(R.id.tv_course_num));
        assertEquals("+关注", text(R.id.tv_focus));

        room.findViewById(R.id.tv_focus).performClick();
        // With the answer's isFriend of 1, the button reads 互相关注 after the tap.
        Env.waitFor("the follow", () -> "互相关注".equals(text(R.id.tv_focus)));
        assertEquals("3003", backend.requests("/app/attention").get(0).params.get("fid"));

        room.findViewById(R.id.tv_home_page).performClick();
        Dialog intro = ShadowDialog.getLatestDialog();
        assertTrue(intro.isShowing());
        // With introduction text present, the no-info image is hidden and the WebView loads the
        // text as HTML.
        assertEquals(View.GONE, intro.findViewById(R.id.iv_no_teacher_info).getVisibility());
        WebView page = intro.findViewById(R.id.wb_teacher_info);
        assertEquals("<p>职场沟通讲师</p>", shadowOf(page).getLastLoadDataWithBaseURL().data);
    }
}
