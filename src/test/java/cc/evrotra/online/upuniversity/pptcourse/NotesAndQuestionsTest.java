/*
 * Drives the note, question and comment screens under Robolectric against a local backend, then
 * checks what each screen shows and which parameters each request carried. The backend's answers
 * are JSON written into a temporary data folder. Each test opens a screen with the extras its
 * caller would pass, clicks through it, and waits for the screen to finish. It then reads the
 * recorded request from backend.requests. When one screen starts another, the test builds the
 * child from the started intent and returns the child's result with receiveResult. This exercises
 * the parent's reload or update without a real activity stack.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import static cc.evrotra.online.upuniversity.pptcourse.CourseScreens.row;
import static cc.evrotra.online.upuniversity.pptcourse.CourseScreens.rows;
import static cc.evrotra.online.upuniversity.pptcourse.CourseScreens.started;
import static cc.evrotra.online.upuniversity.pptcourse.CourseScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.widget.EditText;

import com.google.gson.Gson;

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
import java.util.Map;

import backend.BackendServer;
import cc.evrotra.online.R;
import cc.evrotra.online.function.bean.NoteListBean;
import cc.evrotra.online.upuniversity.bean.QuestionListBean;
import support.Env;
import support.LiveEnv;

/** Notes and questions: their details with comments, making a note, asking a question, writing a comment. */
@RunWith(RobolectricTestRunner.class)
public class NotesAndQuestionsTest {
    /**
     * A single comment object, used in every comment-list answer; when a test needs a second
     * comment, it copies this one with String.replace on its content.
     */
    private static final String COMMENT = "{\"studentIcon\":\"\",\"studentName\":\"李同学\",\"time\":\"2026-12-02 09:00\","
            + "\"position\":\"产品经理\",\"commentContent\":\"讲得清楚\"}";
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * A fresh folder per test, so answers written by one test never reach another.
     */
    private File data;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        // Started on the new folder before any screen opens, so the first request of every screen
        // is recorded.
        backend = Env.startBackend(data);
        LiveEnv.reset();
        // makesAPrivateNoteOnTheSlide passes no user in its intent yet expects userId 1001, so the
        // sent user id comes from this logged-in session.
        LiveEnv.login();
        // One comment, so a note or question detail lists two rows: the item itself at position 0,
        // then this comment.
        Env.write(data, "app/commentList.json", "{\"success\":\"true\",\"entity\":{\"commentList\":[" + COMMENT + "]}}");
        // The praise count of 3 here is what noteDetailShowsItsCommentsAndTakesANewOne waits to
        // see in the detail's praise counter.
        Env.write(data, "app/tapPraise.json", "{\"success\":\"true\",\"entity\":{\"praiseNum\":\"3\",\"isPraise\":\"0\"}}");
        // The submit, save, add and answer calls only need a success flag for their screens to
        // finish.
        Env.write(data, "app/submitComment.json", "{\"success\":\"true\",\"message\":\"\"}");
        Env.write(data, "app/saveNote.json", "{\"success\":\"true\",\"message\":\"\"}");
        Env.write(data, "app/addQuestion.json", "{\"success\":\"true\",\"message\":\"\"}");
        Env.write(data, "app/perfectAnswer.json", "{\"success\":\"true\",\"message\":\"\"}");
    }

    @After
    public void tearDown() throws Exception {
        // Stops the server so its port and threads do not outlive the test.
        backend.shutdown();
    }

    /**
     * setup() takes the activity through creation to a resumed, visible state, so its first
     * requests are already under way when this returns.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    /** The user's own note (uid 1001), as the notes tab passes it. */
    private static NoteListBean.Entity.NoticeItem note() {
        // noteImageUrl here is the value ownerEditsTheNoteFromItsDetail expects to be sent back as
        // noteImage when the note is saved.
        return new Gson().fromJson("{\"id\":\"n1\",\"userId\":\"1001\",\"courseId\":\"c9\",\"realName\":\"Lin\",\"avatar\":\"\","
                + "\"position\":\"讲师\",\"updateTime\":\"2026-12-01 10:00\",\"content\":\"第一章要点\",\"noteImageUrl\":\"/img/s3.png\"}",
                NoteListBean.Entity.NoticeItem.class);
    }

    @Test
    public void noteDetailShowsItsCommentsAndTakesANewOne() throws Exception {
        ActivityPPTCourseNoteDetail detail = open(ActivityPPTCourseNoteDetail.class,
                new Intent().putExtra("courseId", "c9").putExtra("noteBean", note()));
        // Two rows: the note and the one comment from the default list.
        RecyclerView list = rows(detail, 2);
        Map<String, String> asked = backend.requests("/app/commentList").get(0).params;
        // The three values are joined into one string, so a mismatch shows all of them;
        // commentType 2 is what a note detail sends, against 3 for a question and 4 for a Q&A
        // answer.
        assertEquals("n1 2 c9", asked.get("typeId") + " " + asked.get("commentType") + " " + asked.get("courseId"));
        assertEquals("第一章要点", text(row(list, 0), R.id.inspiration_context));
        // The count label reflects the one comment in the list answer.
        assertEquals("评论 1", text(row(list, 0), R.id.tv_num));
        assertEquals("讲得清楚", text(row(list, 1), R.id.inspiration_context));
        // The praise count arrives by its own request after the list, so the test waits for it
        // instead of asserting at once.
        Env.waitFor("the praises", () -> "3".equals(text(detail.getWindow().getDecorView(), R.id.tv_praise_num)));

        detail.findViewById(R.id.rl_comment).performClick();
        // started() asserts that the next started activity is the comment screen and gives the
        // intent it carried.
        Intent writing = started(detail, ActivityPPTCourseComment.class);
        ActivityPPTCourseComment comment = open(ActivityPPTCourseComment.class, writing);
        ((EditText) comment.findViewById(R.id.et_text)).setText("我也记下了");
        comment.findViewById(R.id.tv_next).performClick();
        // The comment screen finishes only after its submit call returns, so once it is finishing
        // the request is recorded.
        Env.waitFor("sent", comment::isFinishing);
        Map<String, String> sent = backend.requests("/app/submitComment").get(0).params;
        // typeId and courseId come from the note passed through the intent; userId comes from the
        // session.
        assertEquals("n1 2 c9 1001 我也记下了", sent.get("typeId") + " " + sent.get("commentType") + " " + sent.get("courseId")
                + " " + sent.get("userId") + " " + sent.get("commentContent"));

        // The second list answer has two comments, so the reload after writing should show three
        // rows.
        Env.write(data, "app/commentList.2.json", "{\"success\":\"true\",\"entity\":{\"commentList\":[" + COMMENT + ","
                + COMMENT.replace("讲得清楚", "我也记下了") + "]}}");
        // Returns the comment screen's own result code with no data; that return is what makes the
        // detail request the list again.
        shadowOf(detail).receiveResult(writing, shadowOf(comment).getResultCode(), null);
        rows(detail, 3);
        // The new comment is last, after the note and the earlier comment.
        assertEquals("我也记下了", text(row(list, 2), R.id.inspiration_context));
    }

    @Test
    public void ownerEditsTheNoteFromItsDetail() {
        ActivityPPTCourseNoteDetail detail = open(ActivityPPTCourseNoteDetail.class,
                new Intent().putExtra("courseId", "c9").putExtra("noteBean", note()));
        RecyclerView list = rows(detail, 2);
        // The edit control sits in the note's own row at position 0.
        row(list, 0).findViewById(R.id.tv_edit_note).performClick();
        Intent editing = started(detail, ActivityPPTCourseMakeNotes.class);
        ActivityPPTCourseMakeNotes notes = open(ActivityPPTCourseMakeNotes.class, editing);
        EditText field = notes.findViewById(R.id.et_text);
        // The editor is prefilled from the note that the detail passed in the intent it started.
        assertEquals("第一章要点", field.getText().toString());
        field.setText("第一章要点：先定目标");
        notes.findViewById(R.id.tv_next).performClick();
        Env.waitFor("saved", notes::isFinishing);
        Map<String, String> sent = backend.requests("/app/saveNote").get(0).params;
        // noteId marks this as an edit of note n1, and the slide image is kept from the note.
        assertEquals("n1 c9 /img/s3.png 第一章要点：先定目标", sent.get("noteId") + " " + sent.get("courseId") + " "
                + sent.get("noteImage") + " " + sent.get("content"));

        // The editor's result intent goes back to the detail, which updates row 0 in place.
        shadowOf(detail).receiveResult(editing, Activity.RESULT_OK, shadowOf(notes).getResultIntent());
        // Still two rows: editing changes the note's text, not the number of comments.
        rows(detail, 2);
        assertEquals("第一章要点：先定目标", text(row(list, 0), R.id.inspiration_context));
        detail.findViewById(R.id.ll_back).performClick();
        // Leaving the detail after an edit gives RESULT_OK, so the screen that opened it can
        // refresh.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void teacherAnswersAQuestionFromItsDetail() {
        // Asked by another user, 1002, and given an image; both the text and the image are
        // expected back in the answer request.
        QuestionListBean.Entity.QuestionItem asked = new Gson().fromJson("{\"id\":\"qu1\",\"userId\":\"1002\",\"realName\":\"王同学\","
                + "\"avatar\":\"\",\"position\":\"\",\"updateTime\":\"2026-12-01 11:00\",\"content\":\"第五页的公式从哪来？\","
                + "\"questionImageUrl\":\"/img/s5.png\"}", QuestionListBean.Entity.QuestionItem.class);
        ActivityPPTCourseQuestionDetail detail = open(ActivityPPTCourseQuestionDetail.class,
                new Intent().putExtra("courseId", "c9").putExtra("isTeacher", true).putExtra("questionBean", asked));
        RecyclerView list = rows(detail, 2);
        // commentType 3 identifies question comments; typeId is the question id.
        assertEquals("qu1 3", backend.requests("/app/commentList").get(0).params.get("typeId") + " "
                + backend.requests("/app/commentList").get(0).params.get("commentType"));
        assertEquals("第五页的公式从哪来？", text(row(list, 0), R.id.inspiration_context));
        // The question's empty position is shown as a placeholder text, not left blank.
        assertEquals("未设置", text(row(list, 0), R.id.inspiration_industry));
        assertEquals("讲得清楚", text(row(list, 1), R.id.inspiration_context));

        row(list, 0).findViewById(R.id.tv_edit_note).performClick();
        Intent answering = started(detail, ActivityEditAnswer.class);
        ActivityEditAnswer edit = open(ActivityEditAnswer.class, answering);
        ((EditText) edit.findViewById(R.id.et_answer)).setText("由第四页的两式相减");
        edit.findViewById(R.id.tv_save).performClick();
        Env.waitFor("answered", edit::isFinishing);
        Map<String, String> sent = backend.requests("/app/perfectAnswer").get(0).params;
        assertEquals("qu1 第五页的公式从哪来？ /img/s5.png 由第四页的两式相减", sent.get("questionId") + " "
                + sent.get("studentQuestionText") + " " + sent.get("studentQuestionImage") + " " + sent.get("teacherAnswerText"));
        // No answerId is sent, so the answer is saved as a new one for question qu1.
        assertNull(sent.get("answerId"));

        shadowOf(detail).receiveResult(answering, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        detail.findViewById(R.id.ll_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void makesAPrivateNoteOnTheSlide() {
        // Only the course and slide image are passed; with no note id the screen makes a new note.
        ActivityPPTCourseMakeNotes notes = open(ActivityPPTCourseMakeNotes.class,
                new Intent().putExtra("courseId", "c9").putExtra("noteImage", "/img/s3.png"));
        ((EditText) notes.findViewById(R.id.et_text)).setText("目标要可衡量");
        // Choosing the private option changes what save sends, checked below through type and
        // status.
        notes.findViewById(R.id.ll_noopen).performClick();
        notes.findViewById(R.id.tv_next).performClick();
        Env.waitFor("saved", notes::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(notes).getResultCode());
        BackendServer.Request sent = backend.requests("/app/saveNote").get(0);
        assertEquals("POST", sent.method);
        // A private note goes out as type offline with status 1, together with the session's user
        // id.
        assertEquals("c9 1001 目标要可衡量 /img/s3.png offline 1", sent.params.get("courseId") + " " + sent.params.get("userId") + " "
                + sent.params.get("content") + " " + sent.params.get("noteImage") + " " + sent.params.get("type") + " "
                + sent.params.get("status"));
    }

    @Test
    public void asksAHiddenQuestionOnTheSlide() {
        ActivityPPTCourseMakeQuestion ask = open(ActivityPPTCourseMakeQuestion.class,
                new Intent().putExtra("courseId", "c9").putExtra("questionImage", "/img/s5.png"));
        ((EditText) ask.findViewById(R.id.et_text)).setText("第五页的公式从哪来？");
        // The same private option on the question screen gives status 1.
        ask.findViewById(R.id.ll_noopen).performClick();
        ask.findViewById(R.id.tv_next).performClick();
        Env.waitFor("asked", ask::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(ask).getResultCode());
        BackendServer.Request sent = backend.requests("/app/addQuestion").get(0);
        assertEquals("POST", sent.method);
        assertEquals("c9 1001 第五页的公式从哪来？ /img/s5.png 1", sent.params.get("courseId") + " " + sent.params.get("userId") + " "
                + sent.params.get("content") + " " + sent.params.get("questionImage") + " " + sent.params.get("status"));
    }

    @Test
    public void notesAndQuestionsArePublicUnlessMadePrivate() {
        ActivityPPTCourseMakeNotes notes = open(ActivityPPTCourseMakeNotes.class,
                new Intent().putExtra("courseId", "c9").putExtra("noteImage", "/img/s3.png"));
        ((EditText) notes.findViewById(R.id.et_text)).setText("目标要可衡量");
        // Private then public: the later choice wins, so the note is saved as public.
        notes.findViewById(R.id.ll_noopen).performClick();
        notes.findViewById(R.id.ll_open).performClick();
        // There is no wait here; the question screen opens while the note request is in flight,
        // and one wait covers both.
        notes.findViewById(R.id.tv_next).performClick();
        ActivityPPTCourseMakeQuestion ask = open(ActivityPPTCourseMakeQuestion.class,
                new Intent().putExtra("courseId", "c9").putExtra("questionImage", "/img/s5.png"));
        ((EditText) ask.findViewById(R.id.et_text)).setText("第五页的公式从哪来？");
        ask.findViewById(R.id.tv_next).performClick();
        Env.waitFor("both saved", () -> notes.isFinishing() && ask.isFinishing());
        // Status 0 for both: public is the default, and it is also the result of switching back.
        assertEquals("0", backend.requests("/app/saveNote").get(0).params.get("status"));
        assertEquals("0", backend.requests("/app/addQuestion").get(0).params.get("status"));
    }

    @Test
    public void emptyNoteQuestionOrCommentIsRefusedWithoutARequest() {
        ActivityPPTCourseMakeNotes notes = open(ActivityPPTCourseMakeNotes.class,
                new Intent().putExtra("courseId", "c9").putExtra("noteImage", "/img/s3.png"));
        // With no text, saving is refused by a toast before any request is made.
        notes.findViewById(R.id.tv_next).performClick();
        assertEquals("您还没写笔记", ShadowToast.getTextOfLatestToast());
        ActivityPPTCourseMakeQuestion ask = open(ActivityPPTCourseMakeQuestion.class,
                new Intent().putExtra("courseId", "c9").putExtra("questionImage", "/img/s5.png"));
        ask.findViewById(R.id.tv_next).performClick();
        assertEquals("您还没写问题", ShadowToast.getTextOfLatestToast());
        ActivityPPTCourseComment comment = open(ActivityPPTCourseComment.class,
                new Intent().putExtra("courseId", "c9").putExtra("typeId", "n1").putExtra("commentType", "2"));
        ((EditText) comment.findViewById(R.id.et_text)).setText("   ");
        comment.findViewById(R.id.tv_next).performClick();
        assertEquals("您还没写评论", ShadowToast.getTextOfLatestToast());
        // Three refusals and not one request reached the backend.
        assertTrue(backend.requests().isEmpty());
        // All three screens stay open after a refusal.
        assertFalse(notes.isFinishing() || ask.isFinishing() || comment.isFinishing());
    }

    @Test
    public void commentStopsAt200Characters() {
        ActivityPPTCourseComment comment = open(ActivityPPTCourseComment.class,
                new Intent().putExtra("courseId", "c9").putExtra("typeId", "n1").putExtra("commentType", "2"));
        StringBuilder text = new StringBuilder();
        // 25 copies of a 9-character phrase make 225 characters, which is 25 more than the field
        // takes.
        for (int i = 0; i < 25; i++) {
            text.append("这一章讲得很清楚了");
        }
        EditText field = comment.findViewById(R.id.et_text);
        field.setText(text);
        // The field keeps the first 200 characters and drops the rest.
        assertEquals(200, field.getText().length());
        // The counter reads the kept length over the limit.
        assertEquals("200/200", text(comment.getWindow().getDecorView(), R.id.indexNum));
        comment.findViewById(R.id.tv_next).performClick();
        Env.waitFor("sent", comment::isFinishing);
        // The submitted text is exactly those first 200 characters.
        assertEquals(text.substring(0, 200), backend.requests("/app/submitComment").get(0).params.get("commentContent"));
    }
}
