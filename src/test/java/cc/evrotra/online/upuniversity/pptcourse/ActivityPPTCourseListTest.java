/*
 * Checks the list of the user's courses against a fixture of one offline course and one slide
 * course. The tests cover the list request, how each row formats its fields, where a row click
 * leads for each course type, creating a course, and deleting one. setUp waits until the adapter
 * holds both rows, then measures and lays out the RecyclerView so that view holders exist for both
 * positions before any test reads them.
 */
package cc.evrotra.online.upuniversity.pptcourse;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import backend.BackendServer;
import cc.evrotra.online.R;
import cc.evrotra.online.upuniversity.PptIntroduceActivity;
import support.Env;
import support.LiveEnv;

/** 我的线下课: the user's slide and offline courses, opening and deleting them, creating one. */
@RunWith(RobolectricTestRunner.class)
public class ActivityPPTCourseListTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    /**
     * The list screen and its RecyclerView, found once in setUp and used by every test.
     */
    private ActivityPPTCourseList screen;
    private RecyclerView rows;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        backend.actAsProxy();
        LiveEnv.reset();
        LiveEnv.login();
        // Row 0 is an OFFLINE course with identityType 1 and price "0". Row 1 is a PPT course with
        // empty time and address and price "99.00". The assertions depend on this order.
        Env.write(data, "app/myCourse.json", "{\"success\":\"true\",\"entity\":["
                + "{\"courseId\":\"o1\",\"courseType\":\"OFFLINE\",\"identityType\":\"1\",\"name\":\"沙盘演练\","
                + "\"courseTime\":\"2026-03-01 09:30:00\",\"courseAddress\":\"上海市徐汇区漕溪北路88号\",\"logo\":\"/img/o1.png\",\"coursePrice\":\"0\"},"
                + "{\"courseId\":\"p2\",\"courseType\":\"PPT\",\"identityType\":\"0\",\"name\":\"高效汇报\","
                + "\"courseTime\":\"\",\"courseAddress\":\"\",\"logo\":\"\",\"coursePrice\":\"99.00\"}]}");
        screen = Robolectric.buildActivity(ActivityPPTCourseList.class).setup().get();
        rows = find(screen.getWindow().getDecorView());
        // The adapter is attached only after the response arrives, so the check covers both a null
        // adapter and the row count.
        Env.waitFor("the courses", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 2);
        // A fixed 1080 by 4000 layout gives room to bind the holders at positions 0 and 1.
        rows.measure(0, 0);
        rows.layout(0, 0, 1080, 4000);
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * Depth-first search through the view tree. It returns the first RecyclerView met in child
     * order, or null when there is none.
     */
    private static RecyclerView find(View view) {
        if (view instanceof RecyclerView) {
            return (RecyclerView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                RecyclerView found = find(((ViewGroup) view).getChildAt(i));
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /**
     * findViewHolderForAdapterPosition gives null for a row that is not bound, so calling this
     * before layout would throw a NullPointerException.
     */
    private View row(int position) {
        return rows.findViewHolderForAdapterPosition(position).itemView;
    }

    private static String text(View row, int id) {
        return ((TextView) row.findViewById(id)).getText().toString();
    }

    @Test
    public void listsTheCoursesAndOpensEachKindsIntro() {
        BackendServer.Request sent = backend.requests("/app/myCourse").get(0);
        // The list request carries courseType 5 and the logged-in user's id, 1001.
        assertEquals("5", sent.params.get("courseType"));
        assertEquals("1001", sent.params.get("userId"));
        assertEquals("[ 沙盘演练 ]", text(row(0), R.id.note_user_name));
        assertEquals("2026-03-01 09:30", text(row(0), R.id.note_time));
        assertEquals("上海市徐汇区漕溪北路88号", text(row(0), R.id.note_content));
        // A price of "0" shows as 免费 and "99.00" shows as "¥ 99.00". An empty course time shows as
        // 无.
        assertEquals("免费", text(row(0), R.id.course_price));
        assertEquals("无", text(row(1), R.id.note_time));
        assertEquals("¥ 99.00", text(row(1), R.id.course_price));

        // The OFFLINE row opens the course intro with its id and passes its identityType as the
        // string type extra. The PPT row opens PptIntroduceActivity instead.
        row(0).performClick();
        Intent offline = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityPPTCourseIntro.class.getName(), offline.getComponent().getClassName());
        assertEquals("o1", offline.getStringExtra("courseId"));
        assertEquals("1", offline.getStringExtra("type"));
        row(1).performClick();
        Intent ppt = shadowOf(screen).getNextStartedActivity();
        assertEquals(PptIntroduceActivity.class.getName(), ppt.getComponent().getClassName());
        assertEquals("p2", ppt.getStringExtra("courseId"));

        // The title bar's tv_next leads to course creation.
        screen.findViewById(R.id.tv_next).performClick();
        assertEquals(ActivityPPTCourseCreate.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void deletingACourseRemovesItsRow() throws Exception {
        // The delete request sends the row's courseId, type "1" and userId. Only after the success
        // answer does the row disappear.
        Env.write(data, "app/deleteCourse.json", "{\"success\":\"true\",\"message\":\"\"}");
        row(0).findViewById(R.id.course_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure).performClick();
        Env.waitFor("the deletion", () -> rows.getAdapter().getItemCount() == 1);
        BackendServer.Request sent = backend.requests("/app/deleteCourse").get(0);
        assertEquals("o1", sent.params.get("courseId"));
        assertEquals("1", sent.params.get("type"));
        assertEquals("1001", sent.params.get("userId"));
        // The list is laid out again so that position 0 is bound to what was the second course.
        rows.layout(0, 0, 1080, 4000);
        assertEquals("[ 高效汇报 ]", text(row(0), R.id.note_user_name));
    }
}
