/*
 * Tests the teacher's own article list, hosted by ActivityTeacherRoomFragment with fragmentType 3.
 * setUp writes two articles, opens the screen for teacher "t7" and waits until both rows show,
 * checking the first request asked for page 1. titles() and row() find rows by the first character
 * of their title, and menu() opens a row's edit menu and taps one entry. The tests then drive
 * deletion through a confirm dialog and the server's answer, and editing or creating through the
 * editor screen.
 */
package cc.evrotra.online.teacher;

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
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.BackendServer;
import cc.evrotra.live.file.view.pullrefreshrecyclerview.PullLoadMoreRecyclerView;
import cc.evrotra.online.R;
import support.Env;
import support.LiveEnv;

/** The teacher's own article list, opened from the studio: edit and delete. */
@RunWith(RobolectricTestRunner.class)
public class FragmentDaoshiArticleTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    private ActivityTeacherRoomFragment room;
    private RecyclerView rows;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        LiveEnv.reset();
        LiveEnv.login();
        // Article "a7" has type "2" and "a8" type "1"; the type decides both the delete request's
        // type and whether editing is allowed.
        Env.write(data, "app/teacherArticle.json", "{\"success\":\"true\",\"entity\":{\"totalPage\":\"1\",\"articleList\":["
                + "{\"articleId\":\"a7\",\"title\":\"倾听的力量\",\"teacherName\":\"Lin\",\"picPath\":\"/img/a7.jpg\",\"viewNum\":\"12\","
                + "\"addtime\":\"2026-12-01\",\"iscollected\":\"0\",\"type\":\"2\"},"
                + "{\"articleId\":\"a8\",\"title\":\"提问的艺术\",\"teacherName\":\"Lin\",\"picPath\":\"/img/a8.jpg\",\"viewNum\":\"3\","
                + "\"addtime\":\"2026-12-02\",\"iscollected\":\"0\",\"type\":\"1\"}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTeacherRoomFragment.class)
                .putExtra("fragmentType", 3).putExtra("teacherId", "t7");
        room = Robolectric.buildActivity(ActivityTeacherRoomFragment.class, intent).setup().get();
        // The list view may not exist yet when setup() returns, so it is polled for before its
        // inner recyclerView is read.
        Env.waitFor("the list", () -> room.findViewById(R.id.pullLoadMoreRecyclerView) != null);
        rows = ((PullLoadMoreRecyclerView) room.findViewById(R.id.pullLoadMoreRecyclerView)).recyclerView;
        Env.waitFor("the articles", () -> titles().length() == 2);
        BackendServer.Request asked = backend.requests("/app/teacherArticle").get(0);
        assertEquals("t7", asked.params.get("teacherId"));
        assertEquals("1", asked.params.get("currentPage"));
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /** The titles of the rows shown, one letter each row: 倾 or 提. */
    private String titles() {
        // Walks the laid-out children in order and skips any child without a title view, so the
        // result reflects only visible article rows, e.g. "倾提" for both.
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView title = rows.getChildAt(i).findViewById(R.id.note_user_name);
            if (title != null) {
                shown.append(title.getText().charAt(0));
            }
        }
        return shown.toString();
    }

    private View row(char title) {
        // Returns the first laid-out row whose title starts with the given character; no match
        // fails the test with an AssertionError.
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView shown = rows.getChildAt(i).findViewById(R.id.note_user_name);
            if (shown != null && shown.getText().charAt(0) == title) {
                return rows.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + title);
    }

    /** Opens the row's menu and taps an entry: R.id.tv_finsh_answer edits, R.id.tv_delect deletes. */
    private void menu(char title, int entry) {
        View edit = row(title).findViewById(R.id.iv_edit);
        // The edit icon must be visible on the row before it is tapped, so the test fails here if
        // the owner's controls are hidden.
        assertEquals(View.VISIBLE, edit.getVisibility());
        edit.performClick();
        // The entry is looked up in the menu dialog the icon click just opened.
        ShadowDialog.getLatestDialog().findViewById(entry).performClick();
    }

    @Test
    public void deletedArticleLeavesTheListOnceTheServerAgrees() throws Exception {
        // The numbered files answer the first and second deleteCourse requests in turn: first a
        // refusal, then success.
        Env.write(data, "app/deleteCourse.1.json", "{\"success\":\"false\",\"message\":\"文章不存在\"}");
        Env.write(data, "app/deleteCourse.2.json", "{\"success\":\"true\"}");
        menu('倾', R.id.tv_delect);
        Dialog ask = ShadowDialog.getLatestDialog();
        // Deleting first asks for confirmation with the sure_delete_article text.
        assertEquals(room.getString(R.string.sure_delete_article), ((TextView) ask.findViewById(R.id.textmessage)).getText().toString());
        ask.findViewById(R.id.dialogbtnsure).performClick();
        Env.waitFor("the refusal", () -> "文章不存在".equals(ShadowToast.getTextOfLatestToast()));
        // After a refusal the server's message is toasted and both rows stay.
        assertEquals("倾提", titles());

        menu('倾', R.id.tv_delect);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure).performClick();
        // The row leaves the list only after the second, successful answer.
        Env.waitFor("the delete", () -> titles().equals("提"));
        assertEquals(room.getString(R.string.delete_success), ShadowToast.getTextOfLatestToast());
        // Index 1 is the second, accepted request; it sends the article id as courseId, the
        // article's type "2" and the user id.
        BackendServer.Request deleted = backend.requests("/app/deleteCourse").get(1);
        assertEquals("a7", deleted.params.get("courseId"));
        assertEquals("2", deleted.params.get("type"));
        assertEquals("1001", deleted.params.get("userId"));
    }

    @Test
    public void onlyImageTextArticlesOpenInTheEditor() {
        // The type "1" article is refused with the edit_article_tip toast and no screen starts.
        menu('提', R.id.tv_finsh_answer);
        assertEquals(room.getString(R.string.edit_article_tip), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(room).getNextStartedActivity());

        menu('倾', R.id.tv_finsh_answer);
        // The type "2" article opens the editor with its id, picture and title.
        Intent edit = shadowOf(room).getNextStartedActivity();
        assertEquals(ActivityTeacherCreateOrEditArticle.class.getName(), edit.getComponent().getClassName());
        assertEquals("a7", edit.getStringExtra("articleId"));
        assertEquals("/img/a7.jpg", edit.getStringExtra("orginPic"));
        assertEquals("倾听的力量", edit.getStringExtra("articleName"));

        // the studio's create button opens an empty editor
        room.findViewById(R.id.ibtn_right).performClick();
        Intent create = shadowOf(room).getNextStartedActivity();
        assertEquals(ActivityTeacherCreateOrEditArticle.class.getName(), create.getComponent().getClassName());
        // No article id means the editor opens empty for a new article.
        assertFalse(create.hasExtra("articleId"));
        // Neither editing nor creating sends a delete request.
        assertTrue(backend.requests("/app/deleteCourse").isEmpty());
    }
}
