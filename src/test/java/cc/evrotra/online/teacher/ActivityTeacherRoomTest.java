/*
 * Drives the teacher studio screen against a local backend that answers each request path from a
 * JSON file written into a per-test data folder. Three tests write the teacherSpace answer and
 * call open(), which waits until the request is recorded and the name view is filled; they then
 * read the header views, click the nine menu tiles or the top-bar buttons, and check each started
 * intent through Robolectric's activity shadow. The refusal test builds the activity itself and
 * waits for the toast instead. Before each test the backend is started fresh and LiveEnv is reset
 * and logged in, so requests carry the id "1001".
 */
package cc.evrotra.online.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.TextView;

import com.netease.nim.demo.main.activity.NIMActivity;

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

import backend.BackendServer;
import cc.evrotra.online.R;
import cc.evrotra.online.upuniversity.pptcourse.ActivityPPTCourseList;
import cc.evrotra.online.user.MyMessageActivity;
import cc.evrotra.online.user.info.ActivitySetQrBg;
import cc.evrotra.online.user.info.ActivityUserSetting;
import cc.evrotra.online.user.wallet.teacher.ActivityTeacherMoneyDetail;
import support.Env;
import support.LiveEnv;

/** The teacher's studio: the space answer fills the head, and the 9-tile menu and the top bar open their screens. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTeacherRoomTest {
    /**
     * Successful space answer: teacher id "t7", an image, intro, position, gender "1" and two
     * pictures. It holds no name field, so the name asserted in the header comes from somewhere
     * other than this answer. The top-bar test swaps the gender by plain string replace, which
     * works only while "\"gender\":\"1\"" appears here exactly as written.
     */
    static final String SPACE = "{\"success\":\"true\",\"message\":\"\",\"entity\":{\"teacherId\":\"t7\",\"teacherImage\":\"/img/t7.png\","
            + "\"teacherIntro\":\"职场沟通讲师\",\"teacherSynopsis\":\"十年培训经验\",\"teacherPosition\":\"沟通\",\"gender\":\"1\","
            + "\"teacherPicList\":[\"/img/p1.png\",\"/img/p2.png\"]}}";
    /**
     * Each test gets its own data folder, deleted afterwards, so answers written by one test
     * cannot reach another.
     */
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        // The backend reads its answers from this folder, so later Env.write calls into data
        // change what it returns.
        backend = Env.startBackend(data);
        // Reset comes before login so every test starts from the same signed-in state.
        LiveEnv.reset();
        LiveEnv.login();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * Both conditions are needed: the request being recorded does not yet mean the UI has applied
     * the answer, so it also waits for a non-empty name view.
     */
    private ActivityTeacherRoom open() {
        ActivityTeacherRoom room = Robolectric.buildActivity(ActivityTeacherRoom.class).setup().get();
        Env.waitFor("the space", () -> !backend.requests("/app/teacherSpace").isEmpty()
                && ((TextView) room.findViewById(R.id.tv_teacher_name)).length() > 0);
        return room;
    }

    private RecyclerView menu(ActivityTeacherRoom room) {
        // The grid is looked up again on every poll because it can be absent; the refusal test
        // shows it stays null when the space is refused. The wait ends once at least one tile is
        // laid out.
        Env.waitFor("the menu", () -> room.findViewById(R.id.gridRecyclerView) != null
                && ((RecyclerView) room.findViewById(R.id.gridRecyclerView)).getChildCount() > 0);
        return room.findViewById(R.id.gridRecyclerView);
    }

    @Test
    public void spaceShowsTheTeacherAndATileOpensTheArticles() throws Exception {
        Env.write(data, "app/teacherSpace.json", SPACE);
        ActivityTeacherRoom room = open();
        // The space request sends the signed-in user's id, not the teacher id, which the screen
        // only learns from this answer.
        assertEquals("1001", backend.requests("/app/teacherSpace").get(0).params.get("userId"));
        assertEquals("Lin", ((TextView) room.findViewById(R.id.tv_teacher_name)).getText().toString());
        // The position view shows the answer's teacherIntro value, not its teacherPosition value.
        assertEquals("职场沟通讲师", ((TextView) room.findViewById(R.id.tv_teacher_position)).getText().toString());
        // Gender "1" yields the drawable created from R.drawable.nan; getCreatedFromResId reports
        // which resource built it.
        assertEquals(R.drawable.nan, shadowOf(((ImageView) room.findViewById(R.id.iv_sex)).getDrawable()).getCreatedFromResId());

        // Tile 0 opens ActivityTeacherRoomFragment with fragmentType 3 and the teacher id taken
        // from the space answer.
        menu(room).findViewHolderForAdapterPosition(0).itemView.performClick();
        Intent articles = shadowOf(room).getNextStartedActivity();
        assertEquals(ActivityTeacherRoomFragment.class.getName(), articles.getComponent().getClassName());
        assertEquals(3, articles.getIntExtra("fragmentType", -1));
        assertEquals("t7", articles.getStringExtra("teacherId"));
    }

    @Test
    public void everyTileOpensItsScreen() throws Exception {
        Env.write(data, "app/teacherSpace.json", SPACE);
        ActivityTeacherRoom room = open();
        RecyclerView menu = menu(room);
        assertEquals(9, menu.getAdapter().getItemCount());
        List<String> opened = new ArrayList<>();
        List<Intent> intents = new ArrayList<>();
        for (int i = 0; i < 9; i++) {
            // Scrolling first ensures the tile has a view holder, since
            // findViewHolderForAdapterPosition returns null for positions that are not laid out.
            menu.scrollToPosition(i);
            // The condition is already true, so this only runs one pass of Env.waitFor after the
            // scroll and before the holder is read.
            Env.waitFor("tile " + i, () -> true);
            menu.findViewHolderForAdapterPosition(i).itemView.performClick();
            Intent next = shadowOf(room).getNextStartedActivity();
            intents.add(next);
            // Strips the package to leave the simple class name and appends the fragmentType when
            // present, e.g. "ActivityTeacherRoomFragment 3"; activities without that extra show
            // only their name.
            opened.add(next.getComponent().getShortClassName().replaceAll(".*\\.", "")
                    + (next.hasExtra("fragmentType") ? " " + next.getIntExtra("fragmentType", -1) : ""));
        }
        // Expected tile order 0 to 8. Five tiles share ActivityTeacherRoomFragment and differ only
        // in fragmentType (3, 4, 5, 1, 0, 2); the other three open their own activities.
        assertEquals("[ActivityTeacherRoomFragment 3, ActivityTeacherRoomFragment 4, ActivityTeacherRoomFragment 5, "
                + ActivitySetQrBg.class.getSimpleName() + ", ActivityTeacherRoomFragment 1, " + ActivityUserSetting.class.getSimpleName()
                + ", ActivityTeacherRoomFragment 0, ActivityTeacherRoomFragment 2, " + ActivityPPTCourseList.class.getSimpleName() + "]",
                opened.toString());
        // the QR code carries the teacher and the space's pictures, the settings the user
        Intent qr = intents.get(3);
        // The QR tile passes type 2, plus the teacher's id, image and the picture list under
        // "peculiarPic".
        assertEquals(2, qr.getIntExtra("type", 0));
        assertEquals("t7", qr.getStringExtra("teacherId"));
        assertEquals("/img/t7.png", qr.getStringExtra("teacherImage"));
        assertEquals("[/img/p1.png, /img/p2.png]", qr.getStringArrayListExtra("peculiarPic").toString());
        // The settings tile (index 5) receives the user id, not the teacher id.
        assertEquals("1001", intents.get(5).getStringExtra("userId"));
        // courses, answers and wishes are the teacher's; the live lists are the user's own
        assertEquals("t7", intents.get(6).getStringExtra("teacherId"));
        assertEquals("t7", intents.get(4).getStringExtra("teacherId"));
        assertEquals("t7", intents.get(7).getStringExtra("teacherId"));
    }

    @Test
    public void topBarOpensMoneyMessagesLettersAndTheCard() throws Exception {
        // Same answer except gender "2", which the assertion below maps to R.drawable.nv.
        Env.write(data, "app/teacherSpace.json", SPACE.replace("\"gender\":\"1\"", "\"gender\":\"2\""));
        ActivityTeacherRoom room = open();
        assertEquals(R.drawable.nv, shadowOf(((ImageView) room.findViewById(R.id.iv_sex)).getDrawable()).getCreatedFromResId());
        // The order matters: tv_scan comes last, so after the loop card holds the visit-card
        // intent whose extras are checked below.
        int[] ids = {R.id.rl_money, R.id.iv_msg, R.id.iv_letter, R.id.tv_scan};
        List<String> opened = new ArrayList<>();
        Intent card = null;
        for (int id : ids) {
            room.findViewById(id).performClick();
            card = shadowOf(room).getNextStartedActivity();
            opened.add(card.getComponent().getClassName());
        }
        assertEquals("[" + ActivityTeacherMoneyDetail.class.getName() + ", " + NIMActivity.class.getName() + ", "
                + MyMessageActivity.class.getName() + ", " + ActivityTeacherVisitCard.class.getName() + "]", opened.toString());
        assertEquals("t7", card.getStringExtra("teacherId"));
        assertEquals("Lin", card.getStringExtra("teacherName"));
        // The logo extra is the space's teacherImage, and the position extra carries the
        // teacherIntro value.
        assertEquals("/img/t7.png", card.getStringExtra("teacherLogo"));
        assertEquals("职场沟通讲师", card.getStringExtra("teacherPosition"));
    }

    @Test
    public void refusedSpaceShowsTheMessageAndNoMenu() throws Exception {
        // A refused answer: success "false" and a message, which the screen shows as a toast.
        Env.write(data, "app/teacherSpace.json", "{\"success\":\"false\",\"message\":\"您还不是导师\"}");
        ActivityTeacherRoom room = Robolectric.buildActivity(ActivityTeacherRoom.class).setup().get();
        Env.waitFor("the answer", () -> "您还不是导师".equals(ShadowToast.getTextOfLatestToast()));
        // No grid is created when the space is refused.
        assertNull(room.findViewById(R.id.gridRecyclerView));
        // the loading dialog is closed, and 我的名片 has no teacher to open
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        room.findViewById(R.id.tv_scan).performClick();
        // Without a space answer there is no teacher, so the card button starts nothing.
        assertNull(shadowOf(room).getNextStartedActivity());
    }
}
