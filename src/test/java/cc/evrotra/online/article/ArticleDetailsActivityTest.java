/*
 * Opens the article screen with the extras its starters pass, against a local backend with a
 * logged-in user and a fixed praise answer. Its list holds the article page in a WebView as row 0
 * and a comment-count header as row 1. After these come one row per comment, or a placeholder row
 * when there are none, so two comments make 4 rows. A type 1 article loads a share URL; a type 2
 * article is assembled as HTML from its image and text items. Collecting is handed back through
 * the back button's result, which the home list uses the next time it opens the article.
 */
package cc.evrotra.online.article;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.BackendServer;
import cc.evrotra.live.file.view.pullrefreshrecyclerview.PullLoadMoreRecyclerView;
import cc.evrotra.online.MainActivityV2;
import cc.evrotra.online.R;
import cc.evrotra.online.home.HomeFragment;
import cc.evrotra.online.upuniversity.pptcourse.ActivityPPTCourseComment;
import support.Env;
import support.LiveEnv;

/** The article screen: a URL article or an image-text one with its comments, and collecting it back to the home list. */
@RunWith(RobolectricTestRunner.class)
public class ArticleDetailsActivityTest {
    /**
     * Two comments; the second has an empty position, which the screen shows as 未设置. The JSON
     * holds a single [, which the reload test relies on to insert a new first comment.
     */
    private static final String COMMENTS = "{\"success\":\"true\",\"entity\":{\"commentList\":["
            + "{\"studentIcon\":\"/img/avatar2.png\",\"studentName\":\"刘洋\",\"time\":\"2026-12-13 08:30\",\"position\":\"产品经理\",\"commentContent\":\"省了半小时。\"},"
            + "{\"studentIcon\":\"/img/avatar3.png\",\"studentName\":\"周婷\",\"time\":\"2026-12-12 21:05\",\"position\":\"\",\"commentContent\":\"模板收下了。\"}]}}";
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    private ArticleDetailsActivity screen;
    private RecyclerView rows;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        LiveEnv.reset();
        LiveEnv.login();
        // The praise answer is shared by all tests; the first test reads its 36 from the screen.
        Env.write(data, "app/tapPraise.json", "{\"success\":\"true\",\"entity\":{\"praiseNum\":\"36\",\"isPraise\":\"0\"}}");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /** The extras every starter passes. */
    private static Intent article(String id, String type, String iscollected) {
        Intent intent = new Intent();
        intent.putExtra("articleId", id);
        intent.putExtra("articleTitle", "把复盘做成习惯");
        intent.putExtra("articleImage", "/img/a" + id + ".png");
        intent.putExtra("clickTimes", "1286");
        intent.putExtra("addtime", "2026-12-12");
        intent.putExtra("iscollected", iscollected);
        intent.putExtra("type", type);
        intent.putExtra("teacherName", "王敏");
        return intent;
    }

    private void open(Intent intent, int rowCount) {
        // Sets the component to the article screen; an intent already started from the home list
        // gets the same class again.
        intent.setClassName("cc.evrotra.online", ArticleDetailsActivity.class.getName());
        screen = Robolectric.buildActivity(ArticleDetailsActivity.class, intent).setup().get();
        rows = ((PullLoadMoreRecyclerView) screen.findViewById(R.id.pullLoadMoreRecyclerView)).recyclerView;
        // Waits for the exact row count: 2 head rows plus the comments, or plus the placeholder
        // when there are none.
        Env.waitFor(rowCount + " rows", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == rowCount);
    }

    private static View row(RecyclerView list, int position) {
        // The method is static and takes the list, so it also reads rows of the home screen's
        // list. The holder exists only after the scroll lays the position out.
        list.scrollToPosition(position);
        Env.waitFor("row " + position, () -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void urlArticleShowsItsPageAndCommentsAndReloadsThemAfterAComment() throws Exception {
        Env.write(data, "app/commentList.1.json", COMMENTS);
        open(article("3101", "1", "false"), 4);
        WebView page = (WebView) row(rows, 0).findViewById(R.id.wv);
        // A type 1 article loads the share page for its id, under the server address taken from
        // the online.server system property.
        assertEquals(System.getProperty("online.server") + "share/article/3101", shadowOf(page).getLastLoadedUrl());
        assertEquals("评论 2", text(row(rows, 1), R.id.tv_num));
        assertEquals("刘洋", text(row(rows, 2), R.id.inspiration_name));
        assertEquals("产品经理", text(row(rows, 2), R.id.inspiration_industry));
        assertEquals("模板收下了。", text(row(rows, 3), R.id.inspiration_context));
        assertEquals("未设置", text(row(rows, 3), R.id.inspiration_industry));
        BackendServer.Request sent = backend.requests("/app/commentList").get(0);
        assertEquals("3101", sent.params.get("courseId"));
        // Article comments are asked with commentType 5 and the article id sent as courseId, with
        // no typeId.
        assertEquals("5", sent.params.get("commentType"));
        assertEquals("1001", sent.params.get("userId"));
        assertNull(sent.params.get("typeId"));
        assertTrue(backend.requests("/app/imageTextData").isEmpty());
        // The praise count arrives apart from the comments, so it is waited for on its own.
        Env.waitFor("the praises", () -> "36".equals(text(screen.getWindow().getDecorView(), R.id.tv_praise_num)));
        assertEquals("3101", backend.requests("/app/tapPraise").get(0).params.get("courseId"));

        // the user writes a comment; back from the comment screen the comments are asked anew
        Env.write(data, "app/commentList.2.json", COMMENTS.replace("[", "[{\"studentName\":\"赵磊\",\"commentContent\":\"收藏了\"},"));
        screen.findViewById(R.id.rl_comment).performClick();
        ShadowActivity.IntentForResult comment = shadowOf(screen).getNextStartedActivityForResult();
        assertEquals(ActivityPPTCourseComment.class.getName(), comment.intent.getComponent().getClassName());
        assertEquals("3101", comment.intent.getStringExtra("courseId"));
        assertEquals("5", comment.intent.getStringExtra("commentType"));
        // Handing back RESULT_OK for the comment request makes the screen ask for the comments
        // again: 3 comments plus 2 head rows give 5.
        shadowOf(screen).receiveResult(comment.intent, Activity.RESULT_OK, new Intent());
        Env.waitFor("the new comment", () -> rows.getAdapter().getItemCount() == 5);
        assertEquals("评论 3", text(row(rows, 1), R.id.tv_num));
        assertEquals("赵磊", text(row(rows, 2), R.id.inspiration_name));
    }

    @Test
    public void imageTextArticleIsRenderedFromItsItemsWithoutComments() throws Exception {
        Env.write(data, "app/commentList.json", "{\"success\":\"true\",\"entity\":{\"commentList\":[]}}");
        Env.write(data, "app/imageTextData.json", "{\"success\":\"true\",\"entity\":{\"offlineCourse\":["
                + "{\"offlineCourseId\":\"it1\",\"offlineCourseType\":\"1\",\"offlineCourseImage\":\"/img/it1.png\",\"offlineCourseText\":\"\",\"isOpen\":\"1\"},"
                + "{\"offlineCourseId\":\"it2\",\"offlineCourseType\":\"2\",\"offlineCourseImage\":\"\",\"offlineCourseText\":\"会后留五分钟：目标、结果、差距。\",\"isOpen\":\"1\"}]}}");
        // Type 2 with no comments: the page, the header and the empty placeholder make 3 rows.
        open(article("3102", "2", "false"), 3);
        WebView page = (WebView) row(rows, 0).findViewById(R.id.wv);
        // The HTML is loaded only after the items arrive, so the test waits for it.
        Env.waitFor("the article", () -> shadowOf(page).getLastLoadDataWithBaseURL() != null);
        String html = shadowOf(page).getLastLoadDataWithBaseURL().data;
        assertTrue(html, html.contains("会后留五分钟：目标、结果、差距。"));
        // An image item (type 1) becomes an img tag whose path is prefixed with the static-file
        // host, and a text item (type 2) is written in as its text. Title, teacher and date come
        // from the intent extras.
        assertTrue(html, html.contains("<img src=\"http://static.learning-site.example/img/it1.png\">"));
        assertTrue(html, html.contains("把复盘做成习惯"));
        assertTrue(html, html.contains("王敏"));
        assertTrue(html, html.contains("2026-12-12"));
        BackendServer.Request sent = backend.requests("/app/imageTextData").get(0);
        assertEquals("3102", sent.params.get("courseId"));
        // Image-text items are asked with the article id as courseId and type 8.
        assertEquals("8", sent.params.get("type"));
        assertEquals("评论 0", text(row(rows, 1), R.id.tv_num));
        assertEquals("还没有评论，快来抢沙发吧", ((TextView) ((ViewGroup) row(rows, 2)).getChildAt(0)).getText().toString());
    }

    @Test
    public void collectingAnArticleOpenedFromTheHomeListReturnsTheStateToIt() throws Exception {
        Env.write(data, "app/homePage.json", "{\"success\":\"true\",\"entity\":{\"excellentArticleList\":["
                + "{\"courseId\":\"3101\",\"name\":\"把复盘做成习惯\",\"logo\":\"/img/a3101.png\",\"teacherName\":\"王敏\",\"viewCount\":\"1286\","
                + "\"addtime\":\"2026-12-12\",\"iscollected\":\"false\",\"type\":\"1\"},"
                + "{\"courseId\":\"3102\",\"name\":\"一页纸讲清楚预算\",\"logo\":\"/img/a3102.png\",\"teacherName\":\"陈晓\",\"viewCount\":\"864\","
                + "\"addtime\":\"2026-12-09\",\"iscollected\":\"true\",\"type\":\"2\"}]}}");
        Env.write(data, "app/commentList.json", COMMENTS);
        Env.write(data, "app/collectArticle.json", "{\"success\":\"true\",\"message\":\"收藏成功\"}");
        MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        // The home fragment and its view appear after setup, so both are waited for; home returns
        // null until then.
        Env.waitFor("the home tab", () -> home(main) != null && home(main).getView() != null);
        RecyclerView list = ((PullLoadMoreRecyclerView) home(main).getView().findViewById(R.id.pullLoadMoreRecyclerView)).recyclerView;
        // header, four section titles, then the two articles
        Env.waitFor("the articles", () -> list.getAdapter() != null && list.getAdapter().getItemCount() == 7);

        // Row 5 is the first article, 3101, sent as not collected.
        row(list, 5).performClick();
        ShadowActivity.IntentForResult opened = shadowOf(main).getNextStartedActivityForResult();
        // The home list starts it for a result with request code 1, which later carries the
        // collected state back.
        assertEquals(1, opened.requestCode);
        assertEquals("false", opened.intent.getStringExtra("iscollected"));
        open(opened.intent, 4);
        screen.findViewById(R.id.ibtn_right).performClick();
        // The toast is the screen's own text, not the server's message 收藏成功.
        Env.waitFor("the collect", () -> ShadowToast.showedToast("收藏文章成功"));
        BackendServer.Request sent = backend.requests("/app/collectArticle").get(0);
        assertEquals("3101", sent.params.get("articleId"));
        assertEquals("1001", sent.params.get("userId"));
        // a collected article is not asked for again
        screen.findViewById(R.id.ibtn_right).performClick();
        assertEquals("您已经收藏过此文章!", ShadowToast.getTextOfLatestToast());
        assertEquals(1, backend.requests("/app/collectArticle").size());

        screen.findViewById(R.id.ll_back).performClick();
        assertTrue(screen.isFinishing());
        // Back finishes the screen with result code 1, not RESULT_OK, and the result intent
        // carries the new iscollected.
        assertEquals(1, shadowOf(screen).getResultCode());
        // Robolectric does not pass results between activities by itself, so the main screen is
        // handed the article screen's code and intent.
        shadowOf(main).receiveResult(opened.intent, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        row(list, 5).performClick();
        // The same row now opens as collected, so the home list updated its item from the result.
        assertEquals("true", shadowOf(main).getNextStartedActivityForResult().intent.getStringExtra("iscollected"));
    }

    @Test
    public void refusedCollectLeavesTheArticleUncollected() throws Exception {
        Env.write(data, "app/commentList.json", COMMENTS);
        Env.write(data, "app/collectArticle.json", "{\"success\":\"false\",\"message\":\"收藏失败\"}");
        open(article("3101", "1", "false"), 4);
        screen.findViewById(R.id.ibtn_right).performClick();
        Env.waitFor("the refusal", () -> ShadowToast.showedToast("收藏失败"));
        screen.findViewById(R.id.ll_back).performClick();
        assertEquals(1, shadowOf(screen).getResultCode());
        // The result is still sent with code 1 and says not collected.
        assertEquals("false", shadowOf(screen).getResultIntent().getStringExtra("iscollected"));
    }

    /**
     * Scans the main screen's fragments for the home one. It returns null while that fragment has
     * not been added, which the waits above treat as not ready.
     */
    private static Fragment home(MainActivityV2 main) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HomeFragment) {
                return fragment;
            }
        }
        return null;
    }
}
