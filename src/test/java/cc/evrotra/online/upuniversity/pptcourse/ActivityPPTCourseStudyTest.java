/*
 * Exercises the offline course study screen: a slide pager built from the catalog's chapters, a
 * slide that stays locked until the server opens it, a handout grid that hands unlock state back,
 * five tabs, and an IM discussion group. setUp logs the user into the IM SDK and registers team
 * g1, writes every fixture the screen and its tabs request, and starts the screen with the extras
 * the intro test expects to be sent. It then waits for all five tabs. Slides are the chapters'
 * courseContentList items in chapter order, so two chapters holding two and one items give three
 * pages. The second page, s2, is the locked one.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.os.Parcel;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import backend.BackendServer;
import cc.evrotra.online.R;
import cc.evrotra.online.message.FragmentTeamMessage;
import cc.evrotra.online.user.info.ActivitySetQrBg;
import support.Env;
import support.LiveEnv;

/** Studying an offline course: the slides, a locked slide, all handouts, the tabs and the discussion group. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPPTCourseStudyTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    private ActivityPPTCourseStudy study;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        backend.actAsProxy();
        LiveEnv.reset();
        LiveEnv.login();
        // the app starts with the user signed in, so it is logged in to NetEase IM too
        NIMClient.getService(AuthService.class).login("1001", "");
        // Team g1 matches the groupId in the study fixture, and the discussion test expects the
        // invalid-team tip to stay hidden for it.
        NIMClient.getService(TeamService.class).updateTeam(new Team() {
            public String getId() {
                return "g1";
            }

            public TeamTypeEnum getType() {
                return TeamTypeEnum.Normal;
            }

            public boolean isMyTeam() {
                return true;
            }
        });
        // playerTimes only needs to answer success, because the screen sends a learning record
        // there after opening.
        Env.write(data, "app/playerTimes.json", "{\"success\":\"true\",\"message\":\"\"}");
        // Chapter ch1 holds s1 (isOpen 1) and s2 (isOpen 0), and chapter ch2 holds s3.
        Env.write(data, "app/offlineCourseStudy.json", "{\"success\":\"true\",\"entity\":{\"groupId\":\"g1\",\"courseLogo\":\"/img/o1.png\",\"catalogList\":["
                + "{\"id\":\"ch1\",\"chaptersName\":\"开场\",\"courseContentList\":[{\"imageId\":\"s1\",\"image\":\"/slides/1.png\",\"isOpen\":\"1\"},"
                + "{\"imageId\":\"s2\",\"image\":\"/slides/2.png\",\"isOpen\":\"0\"}]},"
                + "{\"id\":\"ch2\",\"chaptersName\":\"复盘\",\"courseContentList\":[{\"imageId\":\"s3\",\"image\":\"/slides/3.png\",\"isOpen\":\"1\"}]}]}}");
        // The notes, questions and answers fixtures each hold one entry with totalPage 1, so each
        // of those tabs lists exactly one row.
        Env.write(data, "app/courseNotes.json", "{\"success\":\"true\",\"entity\":{\"totalPage\":\"1\",\"noteList\":[{\"id\":\"n1\",\"userId\":\"1002\","
                + "\"courseId\":\"o1\",\"realName\":\"李同学\",\"avatar\":\"/img/li.png\",\"position\":\"经理\",\"updateTime\":\"2026-03-01 10:00:00\","
                + "\"content\":\"先算现金流\",\"noteImageUrl\":\"/slides/1.png\"}]}}");
        Env.write(data, "app/courseQuestions.json", "{\"success\":\"true\",\"entity\":{\"totalPage\":\"1\",\"questionList\":[{\"id\":\"q1\",\"userId\":\"1002\","
                + "\"realName\":\"李同学\",\"avatar\":\"/img/li.png\",\"position\":\"经理\",\"updateTime\":\"2026-03-01 10:05:00\","
                + "\"content\":\"库存怎么算？\",\"questionImageUrl\":\"\"}]}}");
        Env.write(data, "app/qaList.json", "{\"success\":\"true\",\"entity\":{\"totalPage\":\"1\",\"answerQuestionList\":[{\"questionId\":\"q1\","
                + "\"answerId\":\"a1\",\"studentQuestionText\":\"库存怎么算？\",\"studentQuestionImage\":\"\",\"teacherAnswerText\":\"按周转天数\","
                + "\"teacherAnswerImage\":\"\",\"studentName\":\"李同学\",\"studentIcon\":\"/img/li.png\",\"time\":\"2026-03-01 11:00:00\"}]}}");
        // Here type is an int extra, as the intro screen sends it, and qrPicList is an ArrayList
        // extra.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPPTCourseStudy.class)
                .putExtra("type", 0).putExtra("courseId", "o1").putExtra("courseName", "沙盘演练")
                .putExtra("teacherName", "王老师").putExtra("iscollected", "false")
                .putStringArrayListExtra("qrPicList", new ArrayList<>(Arrays.asList("/qr/1.png")));
        study = Robolectric.buildActivity(ActivityPPTCourseStudy.class, intent).setup().get();
        TabLayout tabs = study.findViewById(R.id.tabs);
        // Five tabs appear only once the study response is handled, so this waits for the whole
        // load.
        Env.waitFor("the course", () -> tabs.getTabCount() == 5);
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * Returns the first attached fragment of the class. If none is attached, it fails with the
     * class's simple name, so a missing tab reads as a named AssertionError.
     */
    private <T extends Fragment> T tab(Class<T> type) {
        for (Fragment f : study.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(f)) {
                return type.cast(f);
            }
        }
        throw new AssertionError(type.getSimpleName());
    }

    /**
     * Generic depth-first search. It returns the first view of the given type in child order, or
     * null.
     */
    private static <T extends View> T find(View view, Class<T> type) {
        if (type.isInstance(view)) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * Waits until the fragment's list holds exactly count rows, then lays it out at a fixed size
     * so the holders can be read.
     */
    private static RecyclerView rows(Fragment fragment, int count) {
        RecyclerView rows = find(fragment.getView(), RecyclerView.class);
        Env.waitFor(fragment.getClass().getSimpleName(), () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == count);
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 4000);
        return rows;
    }

    /** Picks an entry of the title bar's menu. */
    private void menu(int position) {
        // The menu is read from the latest popup window the application showed. performItemClick
        // passes the position as both position and id. Idling the main looper runs the work the
        // click posts before the caller looks for started activities.
        study.findViewById(R.id.ibtn_right).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The slide page that shows the locked notice. */
    private View lockedSlide() {
        // Only pages the ViewPager has attached as children are scanned. The locked page is
        // recognised by its visible ll_refresh, and null means no attached page shows it.
        ViewPager slides = study.getViewPager();
        for (int i = 0; i < slides.getChildCount(); i++) {
            if (slides.getChildAt(i).findViewById(R.id.ll_refresh).getVisibility() == View.VISIBLE) {
                return slides.getChildAt(i);
            }
        }
        return null;
    }

    /**
     * Writes the intent to a Parcel and reads it back from position 0. Extras therefore cross as
     * they would between real activities, and one that cannot be parcelled fails here.
     */
    private static Intent parcelled(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void studentSeesTheSlidesAndTheTabs() {
        // The study request carries the course id, and so does the learning record that follows it
        // a little later.
        assertEquals("o1", backend.requests("/app/offlineCourseStudy").get(0).params.get("courseId"));
        Env.waitFor("the learning record", () -> !backend.requests("/app/playerTimes").isEmpty());
        assertEquals("o1", backend.requests("/app/playerTimes").get(0).params.get("courseId"));
        TabLayout tabs = study.findViewById(R.id.tabs);
        String[] titles = {"讲义", "笔记", "提问", "答疑", "讨论组"};
        for (int i = 0; i < 5; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }
        // Three pages come from chapters of two and one slides. The counter shows position plus
        // one over the count, so index 2 reads 3/3.
        assertEquals(3, study.getViewPager().getAdapter().getCount());
        assertEquals("1/3", ((TextView) study.findViewById(R.id.vp_page)).getText().toString());
        study.getViewPager().setCurrentItem(2);
        assertEquals("3/3", ((TextView) study.findViewById(R.id.vp_page)).getText().toString());

        RecyclerView chapters = rows(tab(FragmentPPTHandout.class), 2);
        // Chapter names get an ordinal prefix: 第一章 for the first chapter and 第二章 for the second.
        assertEquals("第一章 开场", ((TextView) chapters.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_name)).getText().toString());
        assertEquals("第二章 复盘", ((TextView) chapters.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_name)).getText().toString());
        RecyclerView notes = rows(tab(FragmentPPtNote.class), 1);
        assertEquals("先算现金流", ((TextView) notes.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tv_content)).getText().toString());
        rows(tab(FragmentPPTQuestion.class), 1);
        rows(tab(FragmentPPTAnswer.class), 1);
        // Each tab's list request must carry the course id. The path also serves as the assertion
        // message.
        for (String path : new String[]{"/app/courseNotes", "/app/courseQuestions", "/app/qaList"}) {
            assertEquals(path, "o1", backend.requests(path).get(0).params.get("courseId"));
        }

        // 代言 carries the course's QR pictures that the intro screen passed on (slip 6)
        menu(2);
        // The share screen gets the qrPicList extra as peculiarPic and the study response's
        // courseLogo as courseImg.
        Intent share = shadowOf(study).getNextStartedActivity();
        assertEquals(ActivitySetQrBg.class.getName(), share.getComponent().getClassName());
        assertEquals(Arrays.asList("/qr/1.png"), share.getStringArrayListExtra("peculiarPic"));
        assertEquals("/img/o1.png", share.getStringExtra("courseImg"));
    }

    @Test
    public void lockedSlideIsRequestedBeforeANoteCanBeTakenOnIt() throws Exception {
        // updateCourseState answers with isOpen 1, and the unlocked page relies on that answer.
        Env.write(data, "app/updateCourseState.json", "{\"success\":\"true\",\"entity\":{\"isOpen\":\"1\"}}");
        // Index 1 is slide s2, which the fixture locks. While it is locked, menu entry 0 only
        // shows a toast.
        study.getViewPager().setCurrentItem(1);
        menu(0);
        assertEquals("本页讲义还没有解锁，不能记笔记", ShadowToast.getTextOfLatestToast());

        View page = lockedSlide();
        // Tapping the refresh area sends chapter ch1, content s2 and isOpen 3. On success the
        // slide image shows and the refresh area hides.
        page.findViewById(R.id.rl_ref_prea).performClick();
        Env.waitFor("the unlock", () -> page.findViewById(R.id.iv_pic).getVisibility() == View.VISIBLE);
        assertEquals(View.GONE, page.findViewById(R.id.ll_refresh).getVisibility());
        BackendServer.Request sent = backend.requests("/app/updateCourseState").get(0);
        assertEquals("o1", sent.params.get("courseId"));
        assertEquals("ch1", sent.params.get("chapterId"));
        assertEquals("s2", sent.params.get("contentId"));
        assertEquals("3", sent.params.get("isOpen"));

        // Once the slide is unlocked, the same menu entry opens the note screen with the slide's
        // image path.
        menu(0);
        Intent note = shadowOf(study).getNextStartedActivity();
        assertEquals(ActivityPPTCourseMakeNotes.class.getName(), note.getComponent().getClassName());
        assertEquals("/slides/2.png", note.getStringExtra("noteImage"));
    }

    @Test
    public void slideUnlockedInTheHandoutGridComesBackToTheSlides() throws Exception {
        Env.write(data, "app/updateCourseState.json", "{\"success\":\"true\",\"entity\":{\"isOpen\":\"1\"}}");
        // The all-handout button opens the grid, passing on the study screen's type 0.
        study.findViewById(R.id.iv_all_handout).performClick();
        Intent open = shadowOf(study).getNextStartedActivity();
        assertEquals(0, open.getIntExtra("type", -1));
        // The grid is built from a parcelled copy of the started intent, so its slide data arrives
        // as it would across activities.
        ActivityAllHandout grid = Robolectric.buildActivity(ActivityAllHandout.class, parcelled(open)).setup().get();
        GridView cells = grid.findViewById(R.id.gv_handout);
        assertEquals(3, cells.getAdapter().getCount());
        // getView(1) builds the cell for s2 outside any layout. Its refresh click sends the same
        // unlock request as the pager does.
        View locked = cells.getAdapter().getView(1, null, cells);
        locked.findViewById(R.id.rl_ref_prea).performClick();
        Env.waitFor("the unlock", () -> locked.findViewById(R.id.pic).getVisibility() == View.VISIBLE);
        assertEquals("s2", backend.requests("/app/updateCourseState").get(0).params.get("contentId"));

        // Back sets RESULT_OK. The parcelled result is then fed to the study screen, which must
        // end with three slides and the second one now isOpen "1".
        grid.findViewById(R.id.ll_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(grid).getResultCode());
        shadowOf(study).receiveResult(open, Activity.RESULT_OK, parcelled(shadowOf(grid).getResultIntent()));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(3, study.list.size());
        assertEquals("1", study.list.get(1).isOpen);
        // With s2 open, menu entry 1 opens the question screen with the slide's image path.
        study.getViewPager().setCurrentItem(1);
        menu(1);
        Intent question = shadowOf(study).getNextStartedActivity();
        assertEquals(ActivityPPTCourseMakeQuestion.class.getName(), question.getComponent().getClassName());
        assertEquals("/slides/2.png", question.getStringExtra("questionImage"));
    }

    @Test
    public void discussionGroupChatsWithTheCoursesTeam() {
        TabLayout tabs = study.findViewById(R.id.tabs);
        // Selecting the fifth tab attaches FragmentTeamMessage, and the idle lets its posted setup
        // run.
        tabs.getTabAt(4).select();
        shadowOf(Looper.getMainLooper()).idle();
        View group = tab(FragmentTeamMessage.class).getView();
        assertEquals(View.GONE, group.findViewById(R.id.invalid_team_tip).getVisibility());
        ((EditText) study.findViewById(R.id.message_edit)).setText("老师好");
        // Sending stores the message under g1 in the IM message service. A delivered message from
        // 1002 is then appended. Each row reads sender id, a full-width colon and the text, in
        // arrival order.
        study.findViewById(R.id.message_send).performClick();
        assertEquals("老师好", NIMClient.getService(MsgService.class).queryMessageList("g1").get(0).getContent());
        NIMClient.getService(MsgService.class).deliver(new IMMessage("g1", SessionTypeEnum.Team, "1002", "欢迎"));
        ListView messages = study.findViewById(R.id.message_list);
        assertEquals(2, messages.getAdapter().getCount());
        assertEquals("1001：老师好", messages.getAdapter().getItem(0));
        assertEquals("1002：欢迎", messages.getAdapter().getItem(1));
    }
}
