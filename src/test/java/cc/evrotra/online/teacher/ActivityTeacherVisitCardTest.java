/*
 * Exercises a teacher's public card. open() fills the card answer's honors and photos into CARD,
 * builds ActivityTeacherVisitCard with the teacher extras and waits for its five tabs. tab()
 * selects a tab and waits until the matching fragment, found in the support fragment manager, has
 * a view; list() and row() then wait for a given row count and a row's view holder inside that
 * tab. setUp writes the course, article and wish answers every test shares, so only the card
 * answer and per-test answers such as the wish post or the live check vary. Assertions check both
 * the parameters the backend recorded and the intents started.
 */
package cc.evrotra.online.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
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
import java.util.List;

import backend.BackendServer;
import cc.evrotra.live.file.view.pullrefreshrecyclerview.PullLoadMoreRecyclerView;
import cc.evrotra.online.R;
import cc.evrotra.online.article.ArticleDetailsActivity;
import cc.evrotra.online.function.ImageActivity;
import cc.evrotra.online.function.PayMentActivity;
import cc.evrotra.online.upuniversity.CourseIntroduceActivity;
import support.Env;
import support.LiveEnv;

/** A teacher's public card: the header, and the introduction, photos, courses, articles and wishes tabs. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTeacherVisitCardTest {
    /**
     * The first %s sits inside a JSON string, so honors must not contain an unescaped quote. The
     * second %s is the array's contents: PHOTOS gives three pictures, while open("", "") yields
     * "honors":"" and "picArray":[].
     */
    private static final String CARD = "{\"success\":\"true\",\"entity\":{\"teacherId\":\"3001\",\"name\":\"王敏\",\"honors\":\"%s\","
            + "\"introduct\":\"十年外企培训经验\",\"picArray\":[%s]}}";
    private static final String PHOTOS = "\"/img/t1.png\",\"/img/t2.png\",\"/img/t3.png\"";

    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    private ActivityTeacherVisitCard card;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        LiveEnv.reset();
        // Two courses: "2001" of type COURSE with a lesson count, and "2006" of type ROOM2 with
        // live fields. The unbought-live test taps the second one.
        Env.write(data, "app/teacherCourse.json", "{\"success\":\"true\",\"entity\":{\"totalPage\":\"1\",\"courseList\":["
                + "{\"courseId\":\"2001\",\"name\":\"高效团队的五项修炼\",\"coursePrice\":\"99.00\",\"logo\":\"/img/c1.png\",\"courseType\":\"COURSE\",\"lessonNum\":\"12\"},"
                + "{\"courseId\":\"2006\",\"name\":\"沟通中的倾听\",\"coursePrice\":\"19.90\",\"logo\":\"/img/c6.png\",\"courseType\":\"ROOM2\","
                + "\"liveBegainTime\":\"2026-12-20 20:00\",\"liveStatus\":\"2\"}]}}");
        // Article "5001" has every field and type "2"; "5002" carries only id, title, teacher and
        // type "1".
        Env.write(data, "app/teacherArticle.json", "{\"success\":\"true\",\"entity\":{\"totalPage\":\"1\",\"articleList\":["
                + "{\"articleId\":\"5001\",\"title\":\"开会前的三个问题\",\"teacherName\":\"王敏\",\"picPath\":\"/img/a1.png\",\"viewNum\":\"860\","
                + "\"addtime\":\"2026-11-02\",\"iscollected\":\"false\",\"type\":\"2\"},"
                + "{\"articleId\":\"5002\",\"title\":\"如何给出有用的反馈\",\"teacherName\":\"王敏\",\"type\":\"1\"}]}}");
        // Two wishes, so the wish tab's list() waits for exactly 2 rows; row 1 is the second
        // entry.
        Env.write(data, "app/teacherWishes.json", "{\"success\":\"true\",\"entity\":{\"totalPage\":\"1\",\"wordsList\":["
                + "{\"wordsId\":\"7001\",\"words\":\"希望多讲跨部门沟通\",\"realname\":\"赵静\",\"addtime\":\"2026-12-01\"},"
                + "{\"wordsId\":\"7002\",\"words\":\"期待下一次直播\",\"realname\":\"孙浩\",\"addtime\":\"2026-11-28\"}]}}");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    private void open(String honors, String photos) throws Exception {
        // Written before the activity is built, because the card request goes out while it starts.
        Env.write(data, "app/teacherCard.json", String.format(CARD, honors, photos));
        // The intent carries the teacher's id, name, logo and position; the header's position
        // shows this extra, not a card-answer field.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTeacherVisitCard.class).putExtra("teacherId", "3001")
                .putExtra("teacherName", "王敏").putExtra("teacherLogo", "/img/t.png").putExtra("teacherPosition", "培训总监");
        card = Robolectric.buildActivity(ActivityTeacherVisitCard.class, intent).setup().get();
        // Tabs appear only after a successful card answer; the refusal test shows the count stays
        // 0 otherwise.
        Env.waitFor("the tabs", () -> tabs().getTabCount() == 5);
    }

    private TabLayout tabs() {
        return (TabLayout) card.findViewById(R.id.tabs);
    }

    /** Selects a tab and returns the view of its fragment once it is made. */
    private View tab(int index, Class<? extends Fragment> type) {
        tabs().getTabAt(index).select();
        // Selecting may only start the fragment's creation, so this waits until the fragment
        // exists and has inflated its view.
        Env.waitFor("tab " + index, () -> fragment(type) != null && fragment(type).getView() != null);
        return fragment(type).getView();
    }

    private Fragment fragment(Class<? extends Fragment> type) {
        // Returns the first attached fragment of the given type, or null while none is attached
        // yet.
        for (Fragment fragment : card.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) {
                return fragment;
            }
        }
        return null;
    }

    private static RecyclerView list(View tab, int count) {
        // Reaches into the widget's inner recyclerView. The wait needs the exact count, so a list
        // that loaded more or fewer rows times out.
        RecyclerView list = ((PullLoadMoreRecyclerView) tab.findViewById(R.id.pullLoadMoreRecyclerView)).recyclerView;
        Env.waitFor(count + " rows", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == count);
        return list;
    }

    private static View row(RecyclerView list, int position) {
        // Rows are bound after the adapter reports its count, so the holder is polled for.
        Env.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private Intent started() {
        return shadowOf(card).getNextStartedActivity();
    }

    @Test
    public void cardShowsTheTeacherAndEachTabOpensItsScreens() throws Exception {
        open("<p>年度最受欢迎讲师</p>", PHOTOS);
        // Searches the whole window, so views in the toolbar as well as the header are found.
        assertEquals("王敏", text(card.getWindow().getDecorView(), R.id.tv_teacher_name));
        assertEquals("培训总监", text(card.getWindow().getDecorView(), R.id.tv_teacher_position));
        assertEquals("王敏", text(card.getWindow().getDecorView(), R.id.toolbar_title));
        // The card request uses the teacher id from the intent extra.
        assertEquals("3001", backend.requests("/app/teacherCard").get(0).params.get("teacherId"));
        assertEquals("心愿", tabs().getTabAt(4).getText().toString());

        // introduction: the honors as HTML
        View introduce = tab(0, DaoshiIntroduceFragment.class);
        WebView web = introduce.findViewById(R.id.wv);
        assertEquals(View.VISIBLE, web.getVisibility());
        assertEquals(View.GONE, introduce.findViewById(R.id.teacher_doc).getVisibility());
        // The honors string is handed to the WebView as data; the shadow records the last
        // loadDataWithBaseURL call.
        assertEquals("<p>年度最受欢迎讲师</p>", shadowOf(web).getLastLoadDataWithBaseURL().data);

        // photos: a tapped one opens the viewer on it
        RecyclerView photos = tab(1, DaoshiMienFragment.class).findViewById(R.id.gridRecyclerView);
        Env.waitFor("the photos", () -> photos.getAdapter() != null && photos.getAdapter().getItemCount() == 3);
        // Taps the second photo; the viewer gets the whole list, and "/img/t3.png" at index 2
        // shows all three are passed in order, with position 1 marking the tapped one.
        row(photos, 1).findViewById(R.id.ib_zhiku_item).performClick();
        Intent viewer = started();
        assertEquals(ImageActivity.class.getName(), viewer.getComponent().getClassName());
        assertEquals("/img/t3.png", ((List<?>) viewer.getSerializableExtra("image_list")).get(2));
        assertEquals(1, viewer.getIntExtra("image_position", -1));

        // courses: the teacher's courses, a video course opens its introduction
        RecyclerView courses = list(tab(2, FragmentDaoshiCourse.class), 2);
        BackendServer.Request sent = backend.requests("/app/teacherCourse").get(0);
        assertEquals("3001", sent.params.get("teacherId"));
        // The course tab asks with courseType "2" and the card's teacher id.
        assertEquals("2", sent.params.get("courseType"));
        assertEquals("沟通中的倾听", text(row(courses, 1), R.id.tv_course_name));
        // Row 0 is the COURSE-type course, which opens its introduction directly with courseId
        // "2001".
        row(courses, 0).performClick();
        Intent course = started();
        assertEquals(CourseIntroduceActivity.class.getName(), course.getComponent().getClassName());
        assertEquals("2001", course.getStringExtra("courseId"));

        // articles: a tapped one opens its details
        RecyclerView articles = list(tab(3, FragmentDaoshiArticle.class), 2);
        assertEquals("3001", backend.requests("/app/teacherArticle").get(0).params.get("teacherId"));
        row(articles, 0).performClick();
        Intent article = started();
        assertEquals(ArticleDetailsActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("5001", article.getStringExtra("articleId"));
        // The article's viewNum travels as "clickTimes" and its type as "type".
        assertEquals("开会前的三个问题", article.getStringExtra("articleTitle"));
        assertEquals("860", article.getStringExtra("clickTimes"));
        assertEquals("2", article.getStringExtra("type"));

        // wishes: the wall of the visitors' wishes
        RecyclerView wishes = list(tab(4, FragmentDaoshiWishes.class), 2);
        assertEquals("3001", backend.requests("/app/teacherWishes").get(0).params.get("teacherId"));
        assertEquals("孙浩", text(row(wishes, 1), R.id.tv_name));
        assertEquals("期待下一次直播", text(row(wishes, 1), R.id.tv_words));
    }

    @Test
    public void postedWishIsSentAndTheWallReloads() throws Exception {
        // Written before open() so the post answer is ready whenever the send happens.
        Env.write(data, "app/newWishes.json", "{\"success\":\"true\",\"message\":\"\"}");
        open("", PHOTOS);
        View wall = tab(4, FragmentDaoshiWishes.class);
        list(wall, 2);
        EditText wish = wall.findViewById(R.id.et_wishes);
        // a visitor who is not signed in is asked to sign in first
        wish.setText("多讲讲跨部门沟通");
        // Not signed in yet: the send shows a dialog instead of posting; it is dismissed so later
        // dialog checks are not confused by it.
        wall.findViewById(R.id.btn_send_wishes).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        LiveEnv.login();
        // Once signed in, an empty field is refused locally with a toast and sends no request.
        wish.setText("");
        wall.findViewById(R.id.btn_send_wishes).performClick();
        assertEquals("请输入心愿", ShadowToast.getTextOfLatestToast());
        assertTrue(backend.requests("/app/newWishes").isEmpty());

        wish.setText("多讲讲跨部门沟通");
        wall.findViewById(R.id.btn_send_wishes).performClick();
        // The wall reload shows as a second teacherWishes request, and the post is read only after
        // that.
        Env.waitFor("the wall anew", () -> backend.requests("/app/teacherWishes").size() == 2);
        BackendServer.Request sent = backend.requests("/app/newWishes").get(0);
        assertEquals("3001", sent.params.get("teacherId"));
        assertEquals("1001", sent.params.get("userId"));
        assertEquals("多讲讲跨部门沟通", sent.params.get("content"));
        // The reload asks for page 1 again, so the list restarts from its first page.
        assertEquals("1", backend.requests("/app/teacherWishes").get(1).params.get("currentPage"));
        // The input is cleared after a successful post.
        assertEquals("", wish.getText().toString());
    }

    @Test
    public void withoutHonorsTheIntroductionIsPlainText() throws Exception {
        open("", PHOTOS);
        View introduce = tab(0, DaoshiIntroduceFragment.class);
        // With empty honors the WebView is hidden and the plain introduct text shows instead.
        assertEquals(View.GONE, introduce.findViewById(R.id.wv).getVisibility());
        assertEquals(View.VISIBLE, introduce.findViewById(R.id.teacher_doc).getVisibility());
        assertEquals("十年外企培训经验", text(introduce, R.id.teacher_doc));
    }

    @Test
    public void withoutPhotosTheNoDataTipShows() throws Exception {
        open("", "");
        View photos = tab(1, DaoshiMienFragment.class);
        // An empty picArray shows the no-data tip.
        assertEquals(View.VISIBLE, photos.findViewById(R.id.ll_nodata).getVisibility());
    }

    @Test
    public void unboughtHandoutLiveOffersToPayAndClosesTheLoading() throws Exception {
        LiveEnv.login();
        // The live-access answer says isok "false", so the course is treated as not bought.
        Env.write(data, "app/liveStudyBuka.json", "{\"success\":\"true\",\"entity\":{\"isok\":\"false\",\"liveTime\":\"0\",\"liveStatus\":\"2\"}}");
        open("", PHOTOS);
        RecyclerView courses = list(tab(2, FragmentDaoshiCourse.class), 2);
        // Row 1 is the ROOM2 course; tapping it checks access with a liveStudyBuka request instead
        // of opening the introduction.
        row(courses, 1).performClick();
        Env.waitFor("the pay offer", () -> ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure) != null);
        assertEquals("2006", backend.requests("/app/liveStudyBuka").get(0).params.get("courseId"));
        // the loading dialog of the tap is closed: the offer is the only dialog left
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(Dialog::isShowing).count());
        Dialog offer = ShadowDialog.getLatestDialog();
        offer.findViewById(R.id.dialogbtnsure).performClick();
        Intent pay = started();
        assertEquals(PayMentActivity.class.getName(), pay.getComponent().getClassName());
        assertEquals("2006", pay.getStringExtra("courseId"));
        // The payment screen gets the course id and the course's courseType "ROOM2" as its type.
        assertEquals("ROOM2", pay.getStringExtra("type"));
    }

    @Test
    public void refusedCardShowsTheServersMessageAndNoTabs() throws Exception {
        Env.write(data, "app/teacherCard.json", "{\"success\":\"false\",\"message\":\"导师不存在\"}");
        // Only the teacher id is passed, so no header extras exist; only the card request runs.
        card = Robolectric.buildActivity(ActivityTeacherVisitCard.class, new Intent().putExtra("teacherId", "9")).setup().get();
        // showedToast matches any toast shown so far, not just the latest one.
        Env.waitFor("the message", () -> ShadowToast.showedToast("导师不存在"));
        assertEquals(0, tabs().getTabCount());
    }
}
