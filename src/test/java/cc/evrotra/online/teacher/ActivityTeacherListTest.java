/*
 * Drives the all-teachers screen under Robolectric against a local backend that answers each
 * endpoint from JSON files in a temporary folder. Each test writes the answers it needs, then
 * calls open, which waits until the expected number of teacher rows is bound and the subject tabs
 * have loaded or been hidden. The test then checks the rows, the tabs and the parameters the
 * backend recorded for each teacher-list request. setUp writes two subjects for every test, so the
 * bar holds three tabs unless a test overwrites that answer, and tearDown stops the backend.
 */
package cc.evrotra.online.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.design.widget.TabLayout;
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
import cc.evrotra.online.R;
import cc.evrotra.online.search.ActivitySearcher;
import support.Env;
import support.LiveEnv;

/** All teachers: the subject tabs, the teacher rows with their pages, and the card a tap opens. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTeacherListTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * Set fresh for each test: the folder the backend serves from and the backend itself; screen
     * and rows are set by open.
     */
    private File data;
    private BackendServer backend;
    private ActivityTeacherList screen;
    private RecyclerView rows;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        LiveEnv.reset();
        // Two subjects with ids 11 and 12. With the leading all-teachers tab they make three tabs,
        // so tab 1 is subject 11 and tab 2 is subject 12.
        Env.write(data, "app/architecture.json", "{\"success\":\"true\",\"entity\":[{\"subjectId\":\"11\",\"subjectName\":\"领导力\"},"
                + "{\"subjectId\":\"12\",\"subjectName\":\"市场营销\"}]}");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    private static String teacher(int id) {
        // The counts are derived from the id so every row differs: for 3002 the course count is
        // 3002 % 10 = 2 and the article count is 3002 % 7 = 6, which the first test reads back as
        // "课程 2" and "文章 6".
        return "{\"teacherId\":\"" + id + "\",\"name\":\"导师" + id + "\",\"picPath\":\"/img/t" + id + ".png\",\"intro\":\"简介" + id
                + "\",\"courseNum\":\"" + id % 10 + "\",\"articleNum\":\"" + id % 7 + "\"}";
    }

    /**
     * Holds count teachers with consecutive ids starting at from. For example, page(2, 3001, 10)
     * gives 3001 to 3010 and reports two pages, which is what lets scrolling to the end ask for
     * page 2.
     */
    private static String page(int totalPage, int from, int count) {
        StringBuilder teachers = new StringBuilder();
        for (int i = 0; i < count; i++) {
            teachers.append(i > 0 ? "," : "").append(teacher(from + i));
        }
        return "{\"success\":\"true\",\"entity\":{\"totalPage\":\"" + totalPage + "\",\"teacherList\":[" + teachers + "]}}";
    }

    private void open(int teachers) {
        screen = Robolectric.buildActivity(ActivityTeacherList.class).setup().get();
        // The pull layout wraps a RecyclerView, and the rows are read from that inner list.
        rows = ((PullLoadMoreRecyclerView) screen.findViewById(R.id.pullLoadMoreRecyclerView)).recyclerView;
        // The screen can be used only once the adapter holds exactly the expected count. Subjects
        // come from a separate request, so they get their own wait, and a hidden bar also ends it
        // so that the no-subject case does not hang.
        Env.waitFor("the teachers", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == teachers);
        Env.waitFor("the subjects", () -> tabs().getTabCount() > 0 || tabs().getVisibility() == View.GONE);
    }

    private TabLayout tabs() {
        return (TabLayout) screen.findViewById(R.id.tabs);
    }

    private View row(int position) {
        // findViewHolderForAdapterPosition gives null for a position that is not laid out, so the
        // list is scrolled there first and the holder is waited for.
        rows.scrollToPosition(position);
        Env.waitFor("row " + position, () -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    private BackendServer.Request request(int n) {
        // The n-th call the screen made to the teacher list, counting from 0 across pages, tab
        // changes and refreshes.
        return backend.requests("/app/teacherList").get(n);
    }

    @Test
    public void listShowsSubjectsAndTeachersAndOpensTheirCards() throws Exception {
        Env.write(data, "app/teacherList.json", page(1, 3001, 2));
        open(2);
        // One all-teachers tab plus the two subjects.
        assertEquals(3, tabs().getTabCount());
        assertEquals("所有导师", tabs().getTabAt(0).getText().toString());
        assertEquals("市场营销", tabs().getTabAt(2).getText().toString());
        assertEquals("所有导师", text(screen.getWindow().getDecorView(), R.id.tv_title_2));
        assertEquals("导师3002", text(row(1), R.id.tv_teacher_name));
        assertEquals("简介3002", text(row(1), R.id.tv_teacher_intro));
        assertEquals("课程 2", text(row(1), R.id.tv_course_num));
        assertEquals("文章 6", text(row(1), R.id.tv_article_num));
        // The all tab asks for page 1 of 50 and sends no subjectId.
        assertEquals("1", request(0).params.get("currentPage"));
        assertEquals("50", request(0).params.get("pageSize"));
        assertFalse(request(0).params.containsKey("subjectId"));

        row(1).performClick();
        Intent card = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityTeacherVisitCard.class.getName(), card.getComponent().getClassName());
        assertEquals("3002", card.getStringExtra("teacherId"));
        assertEquals("导师3002", card.getStringExtra("teacherName"));
        assertEquals("/img/t3002.png", card.getStringExtra("teacherLogo"));
        assertEquals("简介3002", card.getStringExtra("teacherPosition"));
        screen.findViewById(R.id.ibtn_right).performClick();
        assertEquals(ActivitySearcher.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void pagesAppendAndASubjectStartsAgainFromItsFirstPage() throws Exception {
        // These four answers are laid out for the first to fourth teacher-list requests in the
        // order the test makes them: first page, second page, the subject's page, and the refresh.
        Env.write(data, "app/teacherList.1.json", page(2, 3001, 10));
        Env.write(data, "app/teacherList.2.json", page(2, 3011, 2));
        Env.write(data, "app/teacherList.3.json", page(1, 4001, 1));
        Env.write(data, "app/teacherList.4.json", page(1, 4101, 2));
        open(10);
        // Scrolling far past the end reaches the last row and loads page 2, which is appended: 10
        // + 2 = 12 rows, with 3011 at position 10.
        rows.scrollBy(0, 100000);
        Env.waitFor("page 2", () -> rows.getAdapter().getItemCount() == 12);
        assertEquals("2", request(1).params.get("currentPage"));
        assertEquals("导师3011", text(row(10), R.id.tv_teacher_name));

        // Tab 2 is subject 12. Its single teacher replaces the twelve rows instead of being added
        // to them, and paging starts again at 1.
        tabs().getTabAt(2).select();
        Env.waitFor("the subject's teachers", () -> rows.getAdapter().getItemCount() == 1);
        assertEquals("12", request(2).params.get("subjectId"));
        assertEquals("1", request(2).params.get("currentPage"));
        assertEquals("市场营销", text(screen.getWindow().getDecorView(), R.id.tv_title_2));
        assertEquals("导师4001", text(row(0), R.id.tv_teacher_name));

        // pulling the list down reloads the chosen subject from its first page
        pull((ViewGroup) screen.findViewById(R.id.pullLoadMoreRecyclerView));
        Env.waitFor("the subject anew", () -> rows.getAdapter().getItemCount() == 2);
        assertEquals("12", request(3).params.get("subjectId"));
        assertEquals("1", request(3).params.get("currentPage"));
    }

    @Test
    public void refusedAnswerClearsTheTeachersAndShowsTheServersMessage() throws Exception {
        Env.write(data, "app/teacherList.1.json", page(1, 3001, 2));
        Env.write(data, "app/teacherList.2.json", "{\"success\":\"false\",\"message\":\"导师服务维护中\"}");
        open(2);
        // Subject 11 gets the refusal as the screen's second request.
        tabs().getTabAt(1).select();
        Env.waitFor("the message", () -> ShadowToast.showedToast("导师服务维护中"));
        // The refusal empties the list instead of keeping the two earlier rows, and the no-data
        // view is shown.
        assertEquals(0, rows.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_nodata).getVisibility());
    }

    @Test
    public void withoutSubjectsTheTabBarIsHidden() throws Exception {
        Env.write(data, "app/architecture.json", "{\"success\":\"true\",\"entity\":[]}");
        Env.write(data, "app/teacherList.json", page(1, 3001, 2));
        open(2);
        assertEquals(View.GONE, tabs().getVisibility());
    }

    /** The user pulls the list down: the pull layout tells its refresh listener (the gesture itself is the support library's). */
    private static void pull(ViewGroup list) throws Exception {
        // mListener is the support library's private field for the refresh listener. The pull
        // layout's first child is taken to be its SwipeRefreshLayout, so this calls the same
        // onRefresh that a real pull would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(list.getChildAt(0))).onRefresh();
    }
}
