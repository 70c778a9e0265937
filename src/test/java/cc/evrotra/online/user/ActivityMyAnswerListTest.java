/*
 * Checks the my-answers screen. Its two tabs each hold a fragment that lists the user's courses
 * from the same staged reply. Two course requests are made, one with course type 1 and one with
 * type 2, and they may arrive in either order, so they are sorted before comparing. Tapping a
 * course starts an answers screen chosen by the tab and the course type, and passes the course id;
 * the text-answers screen also gets the course's identity type.
 */
package cc.evrotra.online.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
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
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import cc.evrotra.online.R;
import support.Env;
import support.LiveEnv;

/** My answers (the user centre's row 2): the two tabs' courses, and a tap opening the course's answers. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMyAnswerListTest {
    /**
     * Two courses: a PPT course with identity 0 and an offline course o1 with identity 1. Each tab
     * lists both, so row 0 is the PPT course and row 1 is o1.
     */
    static final String COURSES = "{\"success\":\"true\",\"message\":\"\",\"entity\":["
            + "{\"courseId\":\"p2\",\"courseType\":\"PPT\",\"identityType\":\"0\",\"name\":\"高效汇报\",\"title\":\"十讲\",\"joinNum\":\"12\","
            + "\"coursePrice\":\"0\",\"teacherName\":{\"name\":\"周老师\",\"id\":\"t3\"}},"
            + "{\"courseId\":\"o1\",\"courseType\":\"OFFLINE\",\"identityType\":\"1\",\"name\":\"沙盘演练\",\"courseAddress\":\"漕溪北路88号\","
            + "\"joinNum\":\"30\",\"coursePrice\":\"1999.00\",\"teacherName\":{\"name\":\"王老师\",\"id\":\"t4\"}}]}";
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
    public void bothTabsListTheCoursesAndATapOpensTheirAnswers() throws Exception {
        Env.write(data, "app/myCourse.json", COURSES);
        ActivityMyAnswerList screen = Robolectric.buildActivity(ActivityMyAnswerList.class).setup().get();
        // Waits for each fragment's list to show both courses before anything is clicked.
        RecyclerView online = UserLists.rows(screen, FragmentCourseAnswerList.class, 2);
        RecyclerView offline = UserLists.rows(screen, FragmentOfflineCourseAnswerList.class, 2);
        List<String> types = new ArrayList<>();
        for (BackendServer.Request sent : backend.requests("/app/myCourse")) {
            types.add(sent.params.get("courseType"));
        }
        // Sorted in natural order, because the requests may finish in either order.
        types.sort(null);
        assertEquals("[1, 2]", types.toString());
        assertEquals("沙盘演练", ((TextView) Rows.row(offline, 1).findViewById(R.id.tv_course_name)).getText().toString());
        assertEquals("漕溪北路88号", ((TextView) Rows.row(offline, 1).findViewById(R.id.tv_course_info)).getText().toString());

        // In the online tab, row 1 is o1, and it opens the study answers with o1's id.
        Rows.row(online, 1).performClick();
        Intent studyAnswer = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityMyStudyAnswer.class.getName(), studyAnswer.getComponent().getClassName());
        assertEquals("o1", studyAnswer.getStringExtra("courseId"));
        // the offline tab opens a PPT course's Q&A, and any other course's text answers with its identity
        Rows.row(offline, 0).performClick();
        assertEquals(ActivityMyStudyAnswer.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // Row 1 is o1, whose identity 1 comes back as the type extra.
        Rows.row(offline, 1).performClick();
        Intent textAnswers = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityMyOfflineCourseAnswer.class.getName(), textAnswers.getComponent().getClassName());
        assertEquals("o1", textAnswers.getStringExtra("courseId"));
        assertEquals("1", textAnswers.getStringExtra("type"));
    }
}
