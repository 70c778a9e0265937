/*
 * Drives the collection screen opened from the user centre against a local backend that answers
 * from files in a temporary folder. The test waits for both list fragments, scrolls the course
 * list to its end to load a second page, and checks that tapping a course or an article starts the
 * matching detail screen with its id. It then checks that a failed article refresh shows the
 * server's message as a toast. Each test gets a fresh data folder, backend and logged-in session,
 * and the backend is shut down afterwards.
 */
package cc.evrotra.online.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import cc.evrotra.online.R;
import cc.evrotra.online.article.ArticleDetailsActivity;
import cc.evrotra.online.upuniversity.PptIntroduceActivity;
import support.Env;
import support.LiveEnv;

/** My collection from the user centre's 我的收藏: the collected courses, paged, and articles, each tap opening what the search opens. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMyCollectTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // The TemporaryFolder rule gives each test a new folder, so response files written by one
        // test never reach another.
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        // Reset comes before login, so the login that follows is the only session state the
        // screens see.
        LiveEnv.reset();
        LiveEnv.login();
    }

    @After
    public void tearDown() throws Exception {
        // @After runs even when the test fails, so the backend is stopped in every case.
        backend.shutdown();
    }

    @Test
    public void coursesPageAndArticlesOpenTheirDetail() throws Exception {
        StringBuilder courses = new StringBuilder();
        // Ten courses with ids and view counts 1 to 10 form the first page, joined by commas with
        // none before the first; totalPages 2 leaves one more page for the scroll to fetch.
        for (int i = 1; i <= 10; i++) {
            courses.append(i > 1 ? "," : "").append("{\"courseId\":\"").append(i).append("\",\"name\":\"课程").append(i)
                    .append("\",\"sellType\":\"PPT\",\"viewCount\":\"").append(i).append("\"}");
        }
        Env.write(data, "app/myCollectCourse.1.json", "{\"success\":\"true\",\"entity\":{\"totalPages\":\"2\",\"courseList\":[" + courses + "]}}");
        Env.write(data, "app/myCollectCourse.2.json", "{\"success\":\"true\",\"entity\":{\"totalPages\":\"2\",\"courseList\":["
                + "{\"courseId\":\"11\",\"name\":\"课程11\",\"sellType\":\"PPT\",\"viewCount\":\"11\"}]}}");
        Env.write(data, "app/myCollectArticle.1.json", "{\"success\":\"true\",\"entity\":{\"totalPages\":\"1\",\"articleList\":["
                + "{\"articleId\":\"a1\",\"title\":\"沟通的艺术\",\"viewNum\":\"56\",\"createTime\":\"2026-12-01\",\"iscollected\":\"true\",\"type\":\"1\"},"
                + "{\"articleId\":\"a2\",\"title\":\"读书的方法\",\"viewNum\":\"31\",\"createTime\":\"2026-12-03\",\"iscollected\":\"true\",\"type\":\"1\"}]}}");
        // The failing second article response carries the message that the final pull must show as
        // a toast.
        Env.write(data, "app/myCollectArticle.2.json", "{\"success\":\"false\",\"message\":\"收藏暂不可用\"}");
        ActivityMyCollect screen = UserLists.fromUserCentre(R.id.tv_collect, ActivityMyCollect.class);
        List<Fragment> pages = new ArrayList<>();
        // The list is rebuilt on every poll so that only FragmentMyCollect pages with a created
        // view count; the first is then used as the course list and the second as the article
        // list.
        Env.waitFor("both pages", () -> {
            pages.clear();
            for (Fragment page : screen.getSupportFragmentManager().getFragments()) {
                if (page instanceof FragmentMyCollect && page.getView() != null) {
                    pages.add(page);
                }
            }
            return pages.size() == 2;
        });
        RecyclerView courseRows = Rows.waitRows(pages.get(0).getView(), 10);
        // A scroll far past the ten rows reaches the end, which must request page 2 and append the
        // eleventh course.
        courseRows.scrollBy(0, 100000);
        Rows.waitRows(pages.get(0).getView(), 11);
        // Index 1 is the second course request, the one made by the scroll.
        assertEquals("2", backend.requests("/app/myCollectCourse").get(1).params.get("currentPage"));
        // Row 10 is course 11 from page 2, a PPT course, so the started intent should name
        // PptIntroduceActivity with courseId 11.
        Rows.row(courseRows, 10).performClick();
        Intent course = shadowOf(screen).getNextStartedActivity();
        assertEquals(PptIntroduceActivity.class.getName() + " 11", course.getComponent().getClassName() + " " + course.getStringExtra("courseId"));

        // Two rows are expected from the two entries of the first article response.
        RecyclerView articleRows = Rows.waitRows(pages.get(1).getView(), 2);
        assertEquals("读书的方法", Rows.text(Rows.row(articleRows, 1), R.id.tv_course_name));
        Rows.row(articleRows, 1).performClick();
        Intent article = shadowOf(screen).getNextStartedActivity();
        // iscollected arrives as the string true, taken from the tapped row's data.
        assertEquals(ArticleDetailsActivity.class.getName() + " a2 true", article.getComponent().getClassName() + " "
                + article.getStringExtra("articleId") + " " + article.getStringExtra("iscollected"));

        // A pull on the article list makes a second article request, which gets the failure
        // response.
        Rows.pull(pages.get(1).getView());
        Env.waitFor("the refusal", () -> ShadowToast.showedToast("收藏暂不可用"));
    }
}
