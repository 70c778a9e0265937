/*
 * Opens the video course intro with a courseId extra against a local backend serving the
 * introduction and an empty assessment page, then checks the id it asked for and the title and
 * teacher line it shows. No login is done, so the screen runs as a logged-out user; tearDown stops
 * the backend each test started.
 */
package cc.evrotra.online.upuniversity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.support.design.widget.TabLayout;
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

import java.io.File;

import backend.BackendServer;
import cc.evrotra.online.R;
import support.Env;
import support.LiveEnv;

/** The video course's intro: the PPT course's intro screen on a course of its own. */
@RunWith(RobolectricTestRunner.class)
public class CourseIntroduceActivityTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;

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

    @Test
    public void opensTheVideoCourseWithItsContent() throws Exception {
        // The course is not bought (isok false) and has one teacher, whose name the teacher line
        // shows after its label.
        Env.write(data, "app/courseIntroduce.json", "{\"success\":\"true\",\"entity\":{\"isok\":\"false\",\"iscollected\":\"false\","
                + "\"course\":{\"courseId\":\"v7\",\"name\":\"财务报表速读\",\"courseLogo\":\"/img/v7.png\",\"lessontimes\":\"60\","
                + "\"currentPrice\":\"29.0\",\"freeurl\":\"/video/v7-free.mp4\",\"videotype\":\"mp4\",\"teacherList\":[{\"id\":\"t5\",\"name\":\"孙悦\"}]}}}");
        Env.write(data, "app/courseAssess.json", "{\"success\":\"true\",\"entity\":{\"totalPage\":\"1\",\"assessList\":[]}}");
        CourseIntroduceActivity intro = Robolectric.buildActivity(CourseIntroduceActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), CourseIntroduceActivity.class).putExtra("courseId", "v7")).setup().get();
        TabLayout tabs = intro.findViewById(R.id.tabs);
        // Two tabs mean the answer has been applied; reading the views earlier could find them
        // empty.
        Env.waitFor("the introduction", () -> tabs.getTabCount() == 2);
        assertEquals("v7", backend.requests("/app/courseIntroduce").get(0).params.get("courseId"));
        assertEquals("财务报表速读", ((TextView) intro.findViewById(R.id.tv_title_2)).getText().toString());
        assertEquals("导师: 孙悦", ((TextView) intro.findViewById(R.id.tv_teacher_name)).getText().toString());
    }
}
