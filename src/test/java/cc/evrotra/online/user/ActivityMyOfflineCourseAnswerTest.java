/*
 * Opens the offline course answers screen directly with courseId o1 and type 1, then checks that
 * its FragmentMyTextAnswer lists both question and answer pairs from the backend in response order
 * and that the first page was requested for that course.
 */
package cc.evrotra.online.user;

import static org.junit.Assert.assertEquals;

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

import java.io.File;

import backend.BackendServer;
import cc.evrotra.online.R;
import support.Env;
import support.LiveEnv;

/** A course's text answers, opened from the offline tab of my answers with the course and its identity. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMyOfflineCourseAnswerTest {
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
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void showsTheCoursesQuestionsWithTheirAnswers() throws Exception {
        Env.write(data, "app/courseTextAnswer.json", "{\"success\":\"true\",\"message\":\"\",\"entity\":{\"totalPage\":\"1\",\"qaWordsList\":["
                + "{\"questionId\":\"q1\",\"studentQuestionText\":\"沙盘第三轮怎么分工？\",\"teacherAnswerText\":\"按职能分成四组。\","
                + "\"studentName\":\"孙同学\",\"time\":\"2026-12-16 20:10\"},"
                + "{\"questionId\":\"q2\",\"studentQuestionText\":\"现金流表怎么填？\",\"teacherAnswerText\":\"先填经营活动一栏。\","
                + "\"studentName\":\"李同学\",\"time\":\"2026-12-17 08:30\"}]}}");
        // Both extras are strings; the courseId reaches the request, as the checks below show.
        Intent intent = new Intent().putExtra("courseId", "o1").putExtra("type", "1");
        ActivityMyOfflineCourseAnswer screen = Robolectric.buildActivity(ActivityMyOfflineCourseAnswer.class, intent).setup().get();
        // Waits until the fragment's list holds two rows, one per entry of qaWordsList.
        RecyclerView list = UserLists.rows(screen, FragmentMyTextAnswer.class, 2);
        // Row 1 holds the second entry, q2, so the list keeps the response's order.
        View second = Rows.row(list, 1);
        assertEquals("现金流表怎么填？", ((TextView) second.findViewById(R.id.tv_question)).getText().toString());
        assertEquals("先填经营活动一栏。", ((TextView) second.findViewById(R.id.tv_answer)).getText().toString());
        BackendServer.Request sent = backend.requests("/app/courseTextAnswer").get(0);
        assertEquals("o1", sent.params.get("courseId"));
        // The first load asks for page 1 of this course's answers.
        assertEquals("1", sent.params.get("currentPage"));
    }
}
