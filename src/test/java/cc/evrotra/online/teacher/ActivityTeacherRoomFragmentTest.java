/*
 * Opens the teacher studio activity with each fragmentType and checks which request it sends, how
 * many rows it binds, and what a tap, long press or title button starts. The backend answers from
 * JSON files in a temporary folder, and numbered files are laid out for successive calls to the
 * same endpoint. COURSES holds one course of each of five course types, and LIVES holds one live
 * each for liveStatus 2, 1 and 3. The helpers work in order: rows finds the first RecyclerView
 * under ll_root and waits for the expected count, then row and tap scroll to a position and click
 * it, and showingDialogs counts dialogs still on screen. Every test starts logged in, with
 * requests carrying userId 1001, and with XzbLivePlayUtil's instance cleared.
 */
package cc.evrotra.online.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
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
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import cc.evrotra.online.R;
import cc.evrotra.online.function.PayMentActivity;
import cc.evrotra.online.live.ActivityTelecastApplay;
import cc.evrotra.online.upuniversity.CourseIntroduceActivity;
import cc.evrotra.online.upuniversity.PptIntroduceActivity;
import cc.evrotra.online.upuniversity.pptcourse.ActivityPPTCourseIntro;
import cc.evrotra.online.user.ActivityMyStudyAnswer;
import cc.evrotra.online.utils.SharedPreferencesUtil;
import cc.evrotra.online.xzb.activity.XzbPublishSettingActivity;
import cc.evrotra.online.xzb.utils.XzbLivePlayUtil;
import support.Env;
import support.LiveEnv;

/** The studio's lists, one per fragmentType: courses and answers, articles, wishes, featured and celebrity lives. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTeacherRoomFragmentTest {
    /**
     * Five courses at positions 0 to 4, one per courseType: COURSE c1, ROOM c2, ROOM2 c3, PPT c4
     * and OFFLINE c5. Only c5 carries identityType 3, which the card's list passes on as type.
     */
    static final String COURSES = "{\"success\":\"true\",\"message\":\"\",\"entity\":{\"totalPage\":\"1\",\"courseList\":["
            + "{\"courseId\":\"c1\",\"name\":\"高效沟通\",\"courseType\":\"COURSE\",\"coursePrice\":\"99\",\"teacherName\":\"Lin\",\"lessonNum\":\"12\",\"viewcount\":\"300\",\"logo\":\"/img/c1.png\"},"
            + "{\"courseId\":\"c2\",\"name\":\"直播答疑\",\"courseType\":\"ROOM\",\"coursePrice\":\"0\",\"teacherName\":\"Lin\",\"liveBegainTime\":\"2026-12-20 19:00\",\"liveStatus\":\"2\"},"
            + "{\"courseId\":\"c3\",\"name\":\"讲义直播\",\"courseType\":\"ROOM2\",\"coursePrice\":\"19.9\",\"teacherName\":\"Lin\",\"logo\":\"/img/c3.png\",\"liveBegainTime\":\"2026-12-17 08:00\",\"liveStatus\":\"2\"},"
            + "{\"courseId\":\"c4\",\"name\":\"沟通讲义\",\"courseType\":\"PPT\",\"coursePrice\":\"29\",\"teacherName\":\"Lin\",\"lessonNum\":\"6\"},"
            + "{\"courseId\":\"c5\",\"name\":\"线下课\",\"courseType\":\"OFFLINE\",\"coursePrice\":\"0\",\"teacherName\":\"Lin\",\"lessonNum\":\"3\",\"identityType\":\"3\"}]}}";
    /**
     * Three lives in row order: l1 has liveStatus 2 and a start time the reminder quotes, l2 has
     * liveStatus 1 with a duration and view count, and l3 has liveStatus 3. The reorder test cuts
     * this string at its courseId markers, so the entry order and the single comma between entries
     * matter.
     */
    static final String LIVES = "{\"success\":\"true\",\"message\":\"\",\"entity\":{\"courseList\":["
            + "{\"courseId\":\"l1\",\"courseName\":\"预约的直播\",\"liveStartTime\":\"2026-12-30 19:30:00\",\"liveDuration\":\"0\",\"scanCount\":\"0\",\"coursePrice\":\"9.9\",\"liveStatus\":\"2\"},"
            + "{\"courseId\":\"l2\",\"courseName\":\"上周的直播\",\"liveStartTime\":\"2026-12-10 09:00:00\",\"liveDuration\":\"01:02:03\",\"scanCount\":\"88\",\"coursePrice\":\"\",\"liveStatus\":\"1\"},"
            + "{\"courseId\":\"l3\",\"courseName\":\"正在直播\",\"liveStartTime\":\"2026-12-17 08:00:00\",\"liveDuration\":\"0\",\"scanCount\":\"12\",\"coursePrice\":\"\",\"liveStatus\":\"3\"}]}}";
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        LiveEnv.reset();
        LiveEnv.login();
        // Cleared so that no play-helper instance carries over from an earlier test.
        Env.clear(XzbLivePlayUtil.class, "instance");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    private ActivityTeacherRoomFragment open(int fragmentType, String teacherId) {
        // teacherId is put only when given. The answer tile and both live lists open without one,
        // and the answer tile looks it up through the backend.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTeacherRoomFragment.class)
                .putExtra("fragmentType", fragmentType);
        if (teacherId != null) {
            intent.putExtra("teacherId", teacherId);
        }
        return Robolectric.buildActivity(ActivityTeacherRoomFragment.class, intent).setup().get();
    }

    /** The list's rows once the answer is shown. */
    private RecyclerView rows(ActivityTeacherRoomFragment host, int count) {
        // The list is searched again on every poll instead of being held. The wait also needs a
        // laid-out child, so row and tap can find holders as soon as it returns.
        Env.waitFor(count + " rows", () -> {
            RecyclerView list = find(host.findViewById(R.id.ll_root));
            return list != null && list.getAdapter() != null && list.getAdapter().getItemCount() == count && list.getChildCount() > 0;
        });
        return find(host.findViewById(R.id.ll_root));
    }

    /**
     * Depth-first in child order: returns the view itself if it is a RecyclerView, otherwise the
     * first one found beneath it, otherwise null.
     */
    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static View row(RecyclerView list, int position) {
        // A holder exists only for a laid-out position, so the list is scrolled first and then
        // polled.
        list.scrollToPosition(position);
        Env.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static Intent tap(ActivityTeacherRoomFragment host, RecyclerView list, int position) {
        row(list, position).performClick();
        // Null when the click started nothing, which is how a tap that opens no screen is
        // asserted.
        return shadowOf(host).getNextStartedActivity();
    }

    private static long showingDialogs() {
        // getShownDialogs also keeps dialogs that were shown and later dismissed, so only those
        // still showing are counted.
        return ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count();
    }

    @Test
    public void courseTileListsTheTeachersCoursesAndOpensOne() throws Exception {
        Env.write(data, "app/teacherCourse.json", COURSES);
        ActivityTeacherRoomFragment host = open(ActivityTeacherRoomFragment.TYPE_TEACHER_COURSE, "t7");
        RecyclerView list = rows(host, 5);
        assertEquals("精品课程", ((TextView) host.findViewById(R.id.tv_title_2)).getText().toString());
        BackendServer.Request sent = backend.requests("/app/teacherCourse").get(0);
        assertEquals("t7", sent.params.get("teacherId"));
        // The course tile asks for courseType 1, while the card's list asks for 2.
        assertEquals("1", sent.params.get("courseType"));
        assertEquals("1", sent.params.get("currentPage"));
        assertEquals("1001", sent.params.get("userId"));
        Intent course = tap(host, list, 0);
        assertEquals(CourseIntroduceActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("c1", course.getStringExtra("courseId"));
        Intent ppt = tap(host, list, 3);
        assertEquals(PptIntroduceActivity.class.getName(), ppt.getComponent().getClassName());
        assertEquals("c4", ppt.getStringExtra("courseId"));
        // the teacher's own live courses open nothing from here
        assertNull(tap(host, list, 1));
    }

    @Test
    public void answersTileLooksUpTheTeacherAndOpensACoursesAnswers() throws Exception {
        Env.write(data, "app/teacherId.json", "{\"success\":\"true\",\"message\":\"\",\"entity\":{\"teacherid\":\"t7\"}}");
        Env.write(data, "app/teacherCourse.json", COURSES);
        // No teacherId is given: the tile first sends the user id to /app/teacherId, then uses the
        // returned teacherid t7 for the course request.
        ActivityTeacherRoomFragment host = open(ActivityTeacherRoomFragment.TYPE_TEACHER_ANSWER, null);
        RecyclerView list = rows(host, 5);
        assertEquals("导师答疑", ((TextView) host.findViewById(R.id.tv_title_2)).getText().toString());
        assertEquals("1001", backend.requests("/app/teacherId").get(0).params.get("userId"));
        assertEquals("t7", backend.requests("/app/teacherCourse").get(0).params.get("teacherId"));
        // Position 2 is c3, the ROOM2 course, which this tile opens to its answers.
        Intent answers = tap(host, list, 2);
        assertEquals(ActivityMyStudyAnswer.class.getName(), answers.getComponent().getClassName());
        assertEquals("c3", answers.getStringExtra("courseId"));
    }

    @Test
    public void cardsCourseListOpensEachCourseTypeItsWay() throws Exception {
        // a type the studio has no tile for falls back to the course list of the teacher's card (all types)
        Env.write(data, "app/teacherCourse.json", COURSES);
        ActivityTeacherRoomFragment host = open(-1, "t7");
        RecyclerView list = rows(host, 5);
        assertEquals("2", backend.requests("/app/teacherCourse").get(0).params.get("courseType"));
        List<String> opened = new ArrayList<>();
        // Position 2 (ROOM2) is skipped here and covered by the next test, which writes the
        // backend answers it needs. Each of the others opens one screen.
        for (int position : new int[]{0, 1, 3, 4}) {
            Intent next = tap(host, list, position);
            // The greedy pattern removes everything up to the last dot, leaving the simple class
            // name, for example "CourseIntroduceActivity c1".
            opened.add(next.getComponent().getClassName().replaceAll(".*\\.", "") + " " + next.getStringExtra("courseId"));
            if (position == 4) {
                // OFFLINE c5 forwards its identityType 3 as type.
                assertEquals("3", next.getStringExtra("type"));
            }
        }
        assertEquals("[" + CourseIntroduceActivity.class.getSimpleName() + " c1, " + ActivityTelecastApplay.class.getSimpleName() + " c2, "
                + PptIntroduceActivity.class.getSimpleName() + " c4, " + ActivityPPTCourseIntro.class.getSimpleName() + " c5]", opened.toString());
    }

    @Test
    public void handoutLiveAsksToPayOrJoinsAndClosesItsLoadingDialog() throws Exception {
        Env.write(data, "app/teacherCourse.json", COURSES);
        // The first answer is for the first tap on c3: not bought (isok false) and liveStatus 2.
        // The second answer is for the second tap: bought (isok true) and liveStatus 3.
        Env.write(data, "app/liveStudyBuka.1.json", "{\"success\":\"true\",\"message\":\"\",\"entity\":{\"isok\":\"false\",\"liveTime\":\"0\","
                + "\"liveStatus\":\"2\",\"liveRoomNumber\":\"1001\",\"teacherName\":\"Lin\",\"teacherIntro\":\"讲师\",\"teacherUid\":\"1001\"}}");
        Env.write(data, "app/liveStudyBuka.2.json", "{\"success\":\"true\",\"message\":\"\",\"entity\":{\"isok\":\"true\",\"liveTime\":\"0\","
                + "\"liveStatus\":\"3\",\"liveRoomNumber\":\"1001\",\"teacherName\":\"Lin\",\"teacherIntro\":\"讲师\",\"teacherUid\":\"1001\"}}");
        ActivityTeacherRoomFragment host = open(-1, "t7");
        RecyclerView list = rows(host, 5);

        // not bought and not live: only the purchase question is left on screen
        tap(host, list, 2);
        // The wait needs the check request sent and exactly one showing dialog, the one with a
        // confirm button, so any loading dialog from the check must already be closed.
        Env.waitFor("the purchase question", () -> !backend.requests("/app/liveStudyBuka").isEmpty() && showingDialogs() == 1
                && ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure) != null);
        assertEquals("c3", backend.requests("/app/liveStudyBuka").get(0).params.get("courseId"));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure).performClick();
        Intent pay = shadowOf(host).getNextStartedActivity();
        assertEquals(PayMentActivity.class.getName(), pay.getComponent().getClassName());
        // The payment screen receives c3's courseType and price from COURSES.
        assertEquals("ROOM2", pay.getStringExtra("type"));
        assertEquals("19.9", pay.getStringExtra("coursePrice"));

        // bought and live: the room is joined and no dialog stays
        tap(host, list, 2);
        // A join shows up as a request to /eus/v1/liveStatus carrying the course id.
        Env.waitFor("the join", () -> !backend.requests("/eus/v1/liveStatus").isEmpty());
        assertEquals("c3", backend.requests("/eus/v1/liveStatus").get(0).params.get("courseId"));
        assertEquals(0, showingDialogs());
    }

    @Test
    public void featuredLivesWithoutAnyOfferTheStaffPhones() throws Exception {
        Env.write(data, "app/teacherTelecastList.json", "{\"success\":\"true\",\"message\":\"\",\"entity\":{\"courseList\":[]}}");
        ActivityTeacherRoomFragment host = open(ActivityTeacherRoomFragment.TYPE_TEACHER_TELECAST, null);
        // An empty answer still binds one row, the no-data row, whose left action starts a tel:
        // intent.
        RecyclerView list = rows(host, 1);
        assertEquals("精品直播", ((TextView) host.findViewById(R.id.tv_title_2)).getText().toString());
        BackendServer.Request sent = backend.requests("/app/teacherTelecastList").get(0);
        // Featured lives ask for type 1; celebrity lives ask for type 2.
        assertEquals("1", sent.params.get("type"));
        assertEquals("1001", sent.params.get("userId"));
        list.getChildAt(0).findViewById(R.id.tv_nodata_left).performClick();
        assertEquals("tel:13000000000", shadowOf(host).getNextStartedActivity().getDataString());
        // the create button asks to phone the staff: confirm calls the office, cancel the mobile
        host.findViewById(R.id.ibtn_right).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure).performClick();
        Intent call = shadowOf(host).getNextStartedActivity();
        assertEquals(Intent.ACTION_DIAL, call.getAction());
        assertEquals("tel:010-00000000", call.getDataString());
    }

    @Test
    public void celebrityLivesRemindJoinDeleteAndCreate() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
        Env.write(data, "app/teacherTelecastList.json", LIVES);
        Env.write(data, "app/deleteCourse.json", "{\"success\":\"true\",\"message\":\"\"}");
        ActivityTeacherRoomFragment host = open(ActivityTeacherRoomFragment.TYPE_TEACHER_LIVE, null);
        RecyclerView list = rows(host, 3);
        assertEquals("2", backend.requests("/app/teacherTelecastList").get(0).params.get("type"));

        // the reserved live is recalled; "不再提醒" stops it
        Dialog reminder = ShadowDialog.getLatestDialog();
        assertTrue(reminder.isShowing());
        // The reminder belongs to l1, the only live with liveStatus 2, and quotes its
        // liveStartTime.
        assertTrue(((TextView) reminder.findViewById(R.id.textmessage)).getText().toString().startsWith("您预约了2026-12-30 19:30:00的直播"));
        Button cancel = reminder.findViewById(R.id.dialogbtncancle);
        assertEquals("不再提醒", cancel.getText().toString());
        cancel.performClick();
        // The cancel button stores notip as true, the same flag the reminder test below sets
        // beforehand to suppress the dialog.
        assertTrue(SharedPreferencesUtil.getInstance().spGetBoolean("notip"));

        // a finished and a running live are joined
        tap(host, list, 1);
        Env.waitFor("join l2", () -> backend.requests("/eus/v1/liveStatus").size() == 1);
        // Cleared between the two joins so that the tap on l3 starts without the instance left by
        // the join of l2, as after setUp.
        Env.clear(XzbLivePlayUtil.class, "instance");
        tap(host, list, 2);
        Env.waitFor("join l3", () -> backend.requests("/eus/v1/liveStatus").size() == 2);
        assertEquals("l2", backend.requests("/eus/v1/liveStatus").get(0).params.get("courseId"));
        assertEquals("l3", backend.requests("/eus/v1/liveStatus").get(1).params.get("courseId"));

        // a long press deletes after confirming, and the list is asked again
        row(list, 1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure).performClick();
        // Confirming sends l2's id to deleteCourse, and the list is then fetched a second time.
        Env.waitFor("the reload", () -> backend.requests("/app/teacherTelecastList").size() == 2);
        assertEquals("l2", backend.requests("/app/deleteCourse").get(0).params.get("courseId"));
        // a join's answer may toast after it
        Env.waitFor("the delete toast", () -> ShadowToast.showedToast("直播已删除"));

        host.findViewById(R.id.ibtn_right).performClick();
        ShadowActivity.IntentForResult create = shadowOf(host).getNextStartedActivityForResult();
        assertEquals(XzbPublishSettingActivity.class.getName(), create.intent.getComponent().getClassName());
        // When a launch goes through a support-library fragment, the activity stores the fragment
        // index above the low 16 bits of the request code. Masking with 0xffff keeps only the code
        // the screen passed, 1.
        assertEquals(1, create.requestCode & 0xffff);
    }

    @Test
    public void reminderIsSkippedAfterNoMoreOrBehindAFinishedLive() throws Exception {
        Env.write(data, "app/teacherTelecastList.json", LIVES);
        // notip is set before opening, so no reminder shows even with the reserved l1 at the top.
        SharedPreferencesUtil.getInstance().editPutBoolean("notip", true);
        ActivityTeacherRoomFragment host = open(ActivityTeacherRoomFragment.TYPE_TEACHER_LIVE, null);
        rows(host, 3);
        assertEquals(0, showingDialogs());
        host.finish();

        SharedPreferencesUtil.getInstance().editPutBoolean("notip", false);
        // The splice keeps the header up to l1, then l2 alone (third points at the comma before
        // l3, so l3 is dropped), then a comma, then l1 up to second - 1, which drops the comma
        // that followed it, then the closing brackets. The list becomes l2 followed by l1.
        int second = LIVES.indexOf("{\"courseId\":\"l2\"");
        int third = LIVES.indexOf(",{\"courseId\":\"l3\"");
        Env.write(data, "app/teacherTelecastList.json", LIVES.substring(0, LIVES.indexOf("{\"courseId\":\"l1\""))
                + LIVES.substring(second, third) + "," + LIVES.substring(LIVES.indexOf("{\"courseId\":\"l1\""), second - 1) + "]}}");
        // notip is false now, yet with the finished l2 first no reminder is shown.
        ActivityTeacherRoomFragment again = open(ActivityTeacherRoomFragment.TYPE_TEACHER_LIVE, null);
        rows(again, 2);
        assertEquals(0, showingDialogs());
    }

    @Test
    public void refusedDeleteShowsWhyAndKeepsTheList() throws Exception {
        Env.write(data, "app/teacherTelecastList.json", LIVES);
        Env.write(data, "app/deleteCourse.json", "{\"success\":\"false\",\"message\":\"已有学员报名\"}");
        // notip is set so that no reminder dialog is open before the long press.
        SharedPreferencesUtil.getInstance().editPutBoolean("notip", true);
        ActivityTeacherRoomFragment host = open(ActivityTeacherRoomFragment.TYPE_TEACHER_LIVE, null);
        RecyclerView list = rows(host, 3);
        // Row 0 is l1.
        row(list, 0).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure).performClick();
        // The toast joins a fixed failure prefix with the server's message.
        Env.waitFor("the refusal", () -> "直播删除失败,已有学员报名".equals(ShadowToast.getTextOfLatestToast()));
        // A refused delete does not fetch the list again, and the confirm dialog is closed.
        assertEquals(1, backend.requests("/app/teacherTelecastList").size());
        assertEquals(0, showingDialogs());
    }

    @Test
    public void articleAndWishTilesListTheTeachersOwn() throws Exception {
        Env.write(data, "app/teacherArticle.json", "{\"success\":\"true\",\"message\":\"\",\"entity\":{\"totalPage\":\"1\",\"articleList\":["
                + "{\"articleId\":\"a1\",\"title\":\"倾听的力量\",\"teacherName\":\"Lin\",\"picPath\":\"/img/a1.png\",\"viewNum\":\"20\","
                + "\"addtime\":\"2026-12-01\",\"iscollected\":\"false\",\"type\":\"2\"}]}}");
        ActivityTeacherRoomFragment articles = open(ActivityTeacherRoomFragment.TYPE_TEACHER_ARTICLE, "t7");
        rows(articles, 1);
        assertEquals("t7", backend.requests("/app/teacherArticle").get(0).params.get("teacherId"));
        articles.findViewById(R.id.ibtn_right).performClick();
        // On the article tile the title's right button opens the article editor.
        assertEquals(ActivityTeacherCreateOrEditArticle.class.getName(), shadowOf(articles).getNextStartedActivity().getComponent().getClassName());

        Env.write(data, "app/teacherWishes.json", "{\"success\":\"true\",\"message\":\"\",\"entity\":{\"totalPage\":\"1\",\"wordsList\":["
                + "{\"wordsId\":\"w1\",\"userId\":\"2002\",\"words\":\"谢谢老师\",\"avatar\":\"/img/u.png\",\"realname\":\"Wang\",\"addtime\":\"2026-12-02\"}]}}");
        ActivityTeacherRoomFragment wishes = open(ActivityTeacherRoomFragment.TYPE_TEACHER_WISHES, "t7");
        rows(wishes, 1);
        assertEquals("导师寄语", ((TextView) wishes.findViewById(R.id.tv_title_2)).getText().toString());
        assertEquals("t7", backend.requests("/app/teacherWishes").get(0).params.get("teacherId"));
        // the teacher reads the wishes; only visitors write one
        assertNull(wishes.findViewById(R.id.btn_send_wishes));
    }
}
