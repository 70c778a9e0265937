/*
 * Covers the teacher's Q&A screens: the answer list, the detail with its comments, the answer
 * editor, the question editor, and creating a new question with a picture. Each test opens a
 * screen through Robolectric with intent extras against a local backend that answers from JSON
 * files. It follows the intents each screen starts and returns child results with receiveResult.
 * It then checks the rows shown, the toasts and the recorded request parameters. setUp resets the
 * static change flags and writes the default list, comment, praise, save and delete answers.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import static cc.evrotra.online.upuniversity.pptcourse.CourseScreens.pickFromAlbum;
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
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;

import com.bumptech.glide.request.Request;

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

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Map;

import javax.imageio.ImageIO;

import backend.BackendServer;
import cc.evrotra.online.R;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanPPTQA;
import support.Env;
import support.LiveEnv;

/** Q&A: the teacher's list, the detail with comments, editing the answer and the question, creating one. */
@RunWith(RobolectricTestRunner.class)
public class QATest {
    /**
     * One Q&A item with question q1, answer a1 and no pictures; the list answer and qa() are both
     * built from it.
     */
    private static final String QA = "{\"questionId\":\"q1\",\"answerId\":\"a1\",\"studentQuestionText\":\"第三页的图表怎么读？\","
            + "\"studentQuestionImage\":\"\",\"teacherAnswerText\":\"先看横轴\",\"teacherAnswerImage\":\"\","
            + "\"studentName\":\"王同学\",\"studentIcon\":\"\",\"time\":\"2026-12-01 10:00\"}";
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
        // Static fields outlive a test, so each test sets both to the same start value.
        ActivityManageAnswer.hasChange = 1;
        ActivityPPTCourseQADetail.hasChange = 1;
        // Two items; the second is derived by renaming the ids to q2 and a2 and changing the page
        // in the question text, which lets the delete test tell the rows apart.
        Env.write(data, "app/qaList.json", "{\"success\":\"true\",\"entity\":{\"totalPage\":1,\"answerQuestionList\":[" + QA + ","
                + QA.replace("q1", "q2").replace("a1", "a2").replace("第三页", "第五页") + "]}}");
        // One comment, so the detail shows three rows: question, answer and comment.
        Env.write(data, "app/commentList.json", "{\"success\":\"true\",\"entity\":{\"commentList\":[{\"studentIcon\":\"\","
                + "\"studentName\":\"李同学\",\"time\":\"2026-12-02 09:00\",\"position\":\"产品经理\",\"commentContent\":\"讲得清楚\"}]}}");
        Env.write(data, "app/tapPraise.json", "{\"success\":\"true\",\"entity\":{\"praiseNum\":\"3\",\"isPraise\":\"0\"}}");
        Env.write(data, "app/perfectAnswer.json", "{\"success\":\"true\",\"message\":\"\"}");
        // Deleting an answer only needs a success flag.
        Env.write(data, "app/deleteAnswer.json", "{\"success\":\"true\",\"message\":\"\"}");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * Parses QA into the bean that the editors receive as the qaDetail extra.
     */
    private static BeanPPTQA.Entity.QAitem qa() {
        return new com.google.gson.Gson().fromJson(QA, BeanPPTQA.Entity.QAitem.class);
    }

    /**
     * setup() runs the activity up to resumed, so its first requests have already started.
     */
    private static <T extends Activity> T open(Class<T> screen, Intent intent) {
        return Robolectric.buildActivity(screen, intent).setup().get();
    }

    @Test
    public void teacherOpensAnAnswerFromTheListSeesItsCommentsAndEditsIt() {
        ActivityManageAnswer manage = open(ActivityManageAnswer.class, new Intent().putExtra("courseId", "c9"));
        // Both items from the list answer are shown.
        RecyclerView answers = rows(manage, 2);
        assertEquals("c9", backend.requests("/app/qaList").get(0).params.get("courseId"));
        assertEquals("第三页的图表怎么读？", text(row(answers, 0), R.id.tv_question));
        // Clicking the row itself opens the detail for q1.
        row(answers, 0).performClick();

        // The detail is built from the intent the list started, so it gets exactly the item the
        // list passed.
        ActivityPPTCourseQADetail detail = open(ActivityPPTCourseQADetail.class, started(manage, ActivityPPTCourseQADetail.class));
        RecyclerView list = rows(detail, 3);
        Map<String, String> asked = backend.requests("/app/commentList").get(0).params;
        // The comments are keyed by the answer id, with commentType 4 and the course.
        assertEquals("a1 4 c9", asked.get("typeId") + " " + asked.get("commentType") + " " + asked.get("courseId"));
        assertEquals("第三页的图表怎么读？", text(row(list, 0), R.id.tv_question));
        assertEquals("先看横轴", text(row(list, 1), R.id.tv_answer));
        assertEquals("评论 1", text(row(list, 1), R.id.tv_comment));
        assertEquals("讲得清楚", text(row(list, 2), R.id.inspiration_context));
        // This control on the answer row opens the answer editor.
        row(list, 1).findViewById(R.id.tv_finsh_answer).performClick();

        Intent editing = started(detail, ActivityEditAnswer.class);
        ActivityEditAnswer edit = open(ActivityEditAnswer.class, editing);
        ((EditText) edit.findViewById(R.id.et_answer)).setText("先看横轴，再比较两条曲线");
        edit.findViewById(R.id.tv_save).performClick();
        Env.waitFor("saved", edit::isFinishing);
        BackendServer.Request sent = backend.requests("/app/perfectAnswer").get(0);
        assertEquals("POST", sent.method);
        // The ids come from the item, and userId 1001 comes from the logged-in session.
        assertEquals("q1 a1 c9 1001", sent.params.get("questionId") + " " + sent.params.get("answerId") + " "
                + sent.params.get("courseId") + " " + sent.params.get("userId"));
        assertEquals("先看横轴，再比较两条曲线", sent.params.get("teacherAnswerText"));
        assertEquals(Activity.RESULT_OK, shadowOf(edit).getResultCode());

        // the detail shows the saved answer and tells the list to reload
        shadowOf(detail).receiveResult(editing, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        Env.waitFor("reloaded", () -> backend.requests("/app/commentList").size() == 2);
        // The answer row shows the saved text once the reload is done.
        Env.waitFor("the saved answer", () -> "先看横轴，再比较两条曲线".equals(text(row(list, 1), R.id.tv_answer)));
        detail.findViewById(R.id.ll_back).performClick();
        // Leaving with RESULT_OK tells the list to reload.
        assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
    }

    @Test
    public void teacherDeletesAnAnswerFromTheList() {
        ActivityManageAnswer manage = open(ActivityManageAnswer.class, new Intent().putExtra("courseId", "c9"));
        RecyclerView answers = rows(manage, 2);
        // The row's tip icon opens a menu dialog; its delete option opens a confirm dialog, and
        // confirming sends the delete request.
        row(answers, 0).findViewById(R.id.iv_question_tip).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delect).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure).performClick();
        // The list drops to one row after the delete succeeds.
        rows(manage, 1);
        assertEquals("a1", backend.requests("/app/deleteAnswer").get(0).params.get("answerId"));
        // The remaining row is the former second item.
        assertEquals("第五页的图表怎么读？", text(row(answers, 0), R.id.tv_question));
        manage.findViewById(R.id.ll_back).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(manage).getResultCode());
    }

    @Test
    public void teacherEditsTheQuestionOfAnAnswer() {
        // The editor is opened directly with the item, as the detail would open it.
        ActivityEditAnswer edit = open(ActivityEditAnswer.class, new Intent().putExtra("qaDetail", qa()).putExtra("courseId", "c9"));
        edit.findViewById(R.id.tv_edit_question).performClick();
        Intent editing = started(edit, ActivityEditQuestion.class);
        // The current question text is passed to the question editor under the key "text".
        assertEquals("第三页的图表怎么读？", editing.getStringExtra("text"));
        ActivityEditQuestion question = open(ActivityEditQuestion.class, editing);
        EditText field = question.findViewById(R.id.et_text);
        assertEquals("第三页的图表怎么读？", field.getText().toString());

        // an empty question is refused
        field.setText("  ");
        question.findViewById(R.id.tv_next).performClick();
        assertTrue(ShadowToast.showedToast("问题不能为空"));
        assertFalse(question.isFinishing());

        field.setText("第三页的折线图怎么读？");
        question.findViewById(R.id.tv_next).performClick();
        // The question editor finishes at once, without a request; the change is saved only later
        // with the answer.
        assertTrue(question.isFinishing());
        shadowOf(edit).receiveResult(editing, Activity.RESULT_OK, shadowOf(question).getResultIntent());
        // The answer editor shows the returned question text.
        assertEquals("第三页的折线图怎么读？", text(edit.getWindow().getDecorView(), R.id.tv_question));
        edit.findViewById(R.id.tv_save).performClick();
        Env.waitFor("saved", edit::isFinishing);
        // The edited question goes out in the answer request.
        assertEquals("第三页的折线图怎么读？", backend.requests("/app/perfectAnswer").get(0).params.get("studentQuestionText"));
    }

    @Test
    public void teacherCreatesAQuestionWithItsPicture() throws Exception {
        // A raw body with no .json suffix; the studentQuestionImage expected below is the path
        // part of it.
        Env.write(data, "app/uploadImage", "12/img/pick.png");
        ActivityTeacherCreateQuestion create = open(ActivityTeacherCreateQuestion.class, new Intent().putExtra("courseId", "c9"));
        ((EditText) create.findViewById(R.id.et_question)).setText("怎样读折线图？");
        ((EditText) create.findViewById(R.id.et_answer)).setText("先看横轴");
        // Tapping the question picture opens the image chooser dialog that pickFromAlbum works
        // through.
        create.findViewById(R.id.iv_question).performClick();
        pickFromAlbum(create, temp.newFile("pick.png"));
        // The delete icon appears once the picked picture is uploaded, so saving after this
        // includes its path.
        Env.waitFor("the uploaded picture", () -> create.findViewById(R.id.iv_q_delect).getVisibility() == View.VISIBLE);
        create.findViewById(R.id.tv_save).performClick();
        Env.waitFor("created", create::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(create).getResultCode());
        Map<String, String> sent = backend.requests("/app/perfectAnswer").get(0).params;
        assertEquals("怎样读折线图？ /img/pick.png 先看横轴 c9", sent.get("studentQuestionText") + " "
                + sent.get("studentQuestionImage") + " " + sent.get("teacherAnswerText") + " " + sent.get("courseId"));
        // No ids are sent, so the server creates a new question and answer.
        assertNull(sent.get("questionId"));
        assertNull(sent.get("answerId"));
        // No answer picture was picked, so none is sent.
        assertNull(sent.get("teacherAnswerImage"));
    }

    @Test
    public void questionTextAnswerAndQuestionPictureAreRequired() {
        ActivityTeacherCreateQuestion create = open(ActivityTeacherCreateQuestion.class, new Intent().putExtra("courseId", "c9"));
        View save = create.findViewById(R.id.tv_save);
        // Checks run in order: the question text, then the answer, then the question picture; each
        // save shows only the first thing missing.
        save.performClick();
        assertEquals("未输入问题", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_question)).setText("怎样读折线图？");
        save.performClick();
        assertEquals("未输入解答", ShadowToast.getTextOfLatestToast());
        ((EditText) create.findViewById(R.id.et_answer)).setText("先看横轴");
        save.performClick();
        assertEquals("未输入问题图片", ShadowToast.getTextOfLatestToast());
        // None of the three refusals sent a request.
        assertTrue(backend.requests().isEmpty());
        assertFalse(create.isFinishing());
    }

    /** upuniversity.md §6.3: a question without a picture showed the answer's picture in its place. */
    @Test
    public void editAnswerDoesNotShowTheAnswerPictureAsTheQuestionPicture() throws Exception {
        new File(data, "img").mkdirs();
        // The 8 by 4 answer picture is served from the data folder under img/, while the
        // question's picture stays empty.
        ImageIO.write(new BufferedImage(8, 4, BufferedImage.TYPE_INT_RGB), "png", new File(data, "img/answer.png"));
        BeanPPTQA.Entity.QAitem item = qa();
        // An absolute address on the local backend, built from the system property online.server.
        item.teacherAnswerImage = System.getProperty("online.server") + "img/answer.png";
        ActivityEditAnswer edit = open(ActivityEditAnswer.class, new Intent().putExtra("qaDetail", item).putExtra("courseId", "c9"));
        ImageView answer = edit.findViewById(R.id.iv_answer);
        ImageView question = edit.findViewById(R.id.iv_question);
        // Glide keeps the view's request as its tag; the test waits until the answer bitmap is
        // shown and the question's load has stopped running.
        Env.waitFor("the pictures", () -> answer.getDrawable() instanceof BitmapDrawable
                && !((Request) question.getTag()).isRunning());
        // The question view must not show a bitmap, so the answer's picture did not fill the empty
        // question picture.
        assertFalse(question.getDrawable() instanceof BitmapDrawable);
    }
}
