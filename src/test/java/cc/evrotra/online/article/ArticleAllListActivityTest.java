/*
 * Drives the article list against a local backend that serves JSON files from a fresh folder for
 * each test. The numbered answer files are served in request order, not by page: the third request
 * asks for page 1 again, yet it gets the third file. Each test builds the screen and waits for the
 * adapter to hold the expected count. It then reads rows, the recorded request parameters, started
 * intents, toasts and the loading dialog.
 */
package cc.evrotra.online.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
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

import backend.BackendServer;
import cc.evrotra.xiaozhibo.utils.SharedPreferencesUtil;
import cc.evrotra.live.file.view.pullrefreshrecyclerview.PullLoadMoreRecyclerView;
import cc.evrotra.online.R;
import cc.evrotra.online.search.ActivitySearcher;
import support.Env;
import support.LiveEnv;

/** The article list: its rows and what a tap opens, its pages, the reload on return, a refused answer. */
@RunWith(RobolectricTestRunner.class)
public class ArticleAllListActivityTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    private ActivityController<ArticleAllListActivity> controller;
    private ArticleAllListActivity screen;
    private RecyclerView rows;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        LiveEnv.reset();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * Builds one article's JSON with fields derived from the id. For 3102 the title is 文章3102, the
     * image /img/a3102.png, the view count 31029 and the teacher 导师3102, and the creation day ends
     * in the id's last digit, 2.
     */
    private static String article(String id, String type) {
        return "{\"articleId\":\"" + id + "\",\"iscollected\":\"false\",\"title\":\"文章" + id + "\",\"picPath\":\"/img/a" + id
                + ".png\",\"viewNum\":\"" + id + "9\",\"type\":\"" + type + "\",\"createTime\":\"2026-12-1" + id.charAt(id.length() - 1)
                + "\",\"teacherName\":\"导师" + id + "\"}";
    }

    /**
     * Builds a list answer of count type-1 articles numbered from the given start: page(2, 4011,
     * 2) holds articles 4011 and 4012 and says there are two pages in all.
     */
    private static String page(int totalPages, int from, int count) {
        String[] articles = new String[count];
        for (int i = 0; i < count; i++) {
            articles[i] = article(String.valueOf(from + i), "1");
        }
        return "{\"success\":\"true\",\"entity\":{\"totalPages\":\"" + totalPages + "\",\"articleList\":[" + String.join(",", articles) + "]}}";
    }

    private void open(int count) {
        controller = Robolectric.buildActivity(ArticleAllListActivity.class).setup();
        screen = controller.get();
        rows = ((PullLoadMoreRecyclerView) screen.findViewById(R.id.pullLoadMoreRecyclerView)).recyclerView;
        // Waits for an exact count, so an answer that adds or drops rows times the wait out
        // instead of passing.
        Env.waitFor(count + " articles", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == count);
    }

    private View row(int position) {
        // The holder exists only once the position is laid out, hence the scroll and the wait
        // before reading it.
        rows.scrollToPosition(position);
        Env.waitFor("row " + position, () -> rows.findViewHolderForAdapterPosition(position) != null);
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void listShowsArticlesAndATapOpensTheArticle() throws Exception {
        LiveEnv.login();
        Env.write(data, "app/articleList.json", "{\"success\":\"true\",\"entity\":{\"totalPages\":\"1\",\"articleList\":["
                + article("3101", "1") + "," + article("3102", "2") + "]}}");
        open(2);
        assertEquals("文章", text(screen.getWindow().getDecorView(), R.id.tv_title_2));
        assertEquals("文章3102", text(row(1), R.id.note_user_name));
        assertEquals("2026-12-12", text(row(1), R.id.note_time));
        assertEquals("31029", text(row(1), R.id.tv_browse_number));
        BackendServer.Request sent = backend.requests("/app/articleList").get(0);
        assertEquals("1", sent.params.get("currentPage"));
        assertEquals("1001", sent.params.get("userId"));
        // The latest dialog is the loading one; it must be closed once the list has loaded.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());

        row(1).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(ArticleDetailsActivity.class.getName(), detail.getComponent().getClassName());
        // Each extra is copied from one JSON field: articleTitle from title, articleImage from
        // picPath, clickTimes from viewNum and addtime from createTime; the rest keep their field
        // names. The extra's name is the assertion message, so a failure names the extra.
        String[][] extras = {{"articleId", "3102"}, {"articleTitle", "文章3102"}, {"articleImage", "/img/a3102.png"},
                {"clickTimes", "31029"}, {"addtime", "2026-12-12"}, {"iscollected", "false"}, {"type", "2"}, {"teacherName", "导师3102"}};
        for (String[] extra : extras) {
            assertEquals(extra[0], extra[1], detail.getStringExtra(extra[0]));
        }
        screen.findViewById(R.id.ibtn_right).performClick();
        assertEquals(ActivitySearcher.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void scrollingLoadsTheNextPageAndComingBackStartsAgainFromPageOne() throws Exception {
        Env.write(data, "app/articleList.1.json", page(2, 4001, 10));
        Env.write(data, "app/articleList.2.json", page(2, 4011, 2));
        Env.write(data, "app/articleList.3.json", page(1, 5001, 3));
        open(10);
        // A scroll far past the end reaches the last row, which makes the list ask for the next
        // page; the second answer is appended, 10 + 2 = 12 rows.
        rows.scrollBy(0, 100000);
        Env.waitFor("page 2", () -> rows.getAdapter().getItemCount() == 12);
        assertEquals("2", backend.requests("/app/articleList").get(1).params.get("currentPage"));
        assertEquals("文章4011", text(row(10), R.id.note_user_name));
        // logged out: no user goes with the request
        assertNull(backend.requests("/app/articleList").get(1).params.get("userId"));
        // page 2 is the last: scrolling on asks for nothing more
        rows.scrollBy(0, 100000);
        assertEquals(2, backend.requests("/app/articleList").size());

        // back from an article: the list is asked anew from page 1 and replaces the rows
        controller.pause().resume();
        // The list holds 3 rows, not 15: the answer to the fresh page-1 request replaces the list
        // instead of being appended.
        Env.waitFor("page 1 anew", () -> rows.getAdapter().getItemCount() == 3);
        assertEquals("1", backend.requests("/app/articleList").get(2).params.get("currentPage"));
        assertEquals("文章5001", text(row(0), R.id.note_user_name));
    }

    @Test
    public void failedOrRefusedAnswerTellsTheUserAndClosesTheLoadingDialog() throws Exception {
        // the first request finds no answer (404), the second a refusal; the request layer answers a
        // failed request from its disk cache, kept for the whole run, so this user's list is asked by no other test
        LiveEnv.login();
        SharedPreferencesUtil.getInstance().editPutString("uid", "1077");
        Env.write(data, "app/articleList.2.json", "{\"success\":\"false\",\"message\":\"文章服务维护中\"}");
        controller = Robolectric.buildActivity(ArticleAllListActivity.class).setup();
        // Read right after setup, the latest dialog is the loading dialog shown while the first
        // request is out.
        Dialog loading = ShadowDialog.getLatestDialog();
        Env.waitFor("the failure", () -> ShadowToast.showedToast("获取数据失败，请稍后重试"));
        assertFalse(loading.isShowing());
        controller.pause().resume();
        // Resuming sends the second request and shows the same loading dialog again. The refusal's
        // own message becomes the toast, and the dialog is closed once more.
        assertTrue(loading.isShowing());
        Env.waitFor("the message", () -> ShadowToast.showedToast("文章服务维护中"));
        assertFalse(loading.isShowing());
    }
}
