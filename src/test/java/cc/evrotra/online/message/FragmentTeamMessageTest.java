/*
 * Drives the offline course study screen and checks the discussion-group fragment inside it.
 * Responses come from a local backend that serves JSON files from a per-test folder, and teams
 * come from NIMClient's TeamService. Each test first registers or removes a team there. It then
 * opens the screen through group() and checks the tip, a failure toast or the sent-message list.
 * setUp must run before group(), because group() writes into the data folder and needs the backend
 * and signed-in state that setUp prepares.
 */
package cc.evrotra.online.message;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.auth.AuthService;
import com.netease.nimlib.sdk.team.TeamService;
import com.netease.nimlib.sdk.team.constant.TeamTypeEnum;
import com.netease.nimlib.sdk.team.model.Team;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.BackendServer;
import cc.evrotra.online.R;
import cc.evrotra.online.function.LoginActivity;
import cc.evrotra.online.upuniversity.pptcourse.ActivityPPTCourseStudy;
import support.Env;
import support.LiveEnv;

/** The course's discussion group in the offline course study screen: whom the team tip is shown to, and a team that can't be had. */
@RunWith(RobolectricTestRunner.class)
public class FragmentTeamMessageTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        // A fresh folder per test keeps one test's response files from being served to another.
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        LiveEnv.reset();
        LiveEnv.login();
        // Signs the IM client in as 1001. The login test first calls login with empty strings
        // before doing its own sign-in.
        NIMClient.getService(AuthService.class).login("1001", "");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * Builds a Team that answers only its id, its type and whether the current user belongs to it.
     * Any other Team method keeps Team's own behaviour.
     */
    private static Team team(String id, TeamTypeEnum type, boolean mine) {
        return new Team() {
            public String getId() {
                return id;
            }

            public TeamTypeEnum getType() {
                return type;
            }

            public boolean isMyTeam() {
                return mine;
            }
        };
    }

    /** Opens the study screen of a course whose group is groupId, on its 讨论组 tab. */
    private View group(String groupId) throws Exception {
        // The groupId written here ties the opened course to the team the test registered. The
        // catalog has one chapter with one open slide so that the course loads.
        Env.write(data, "app/offlineCourseStudy.json", "{\"success\":\"true\",\"entity\":{\"groupId\":\"" + groupId + "\",\"courseLogo\":\"/img/o2.png\","
                + "\"catalogList\":[{\"id\":\"ch1\",\"chaptersName\":\"开场\",\"courseContentList\":[{\"imageId\":\"s1\",\"image\":\"/slides/1.png\",\"isOpen\":\"1\"}]}]}}");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityPPTCourseStudy.class)
                .putExtra("type", 0).putExtra("courseId", "o2").putExtra("courseName", "团队管理").putExtra("iscollected", "false");
        ActivityPPTCourseStudy study = Robolectric.buildActivity(ActivityPPTCourseStudy.class, intent).setup().get();
        TabLayout tabs = study.findViewById(R.id.tabs);
        // Tabs are filled in only after the course response arrives, so selecting index 4 earlier
        // would find no such tab.
        Env.waitFor("the course", () -> tabs.getTabCount() == 5);
        tabs.getTabAt(4).select();
        // Idling the main looper runs the pending fragment work, so the selected tab's fragment
        // has a view to search.
        shadowOf(Looper.getMainLooper()).idle();
        for (Fragment f : study.getSupportFragmentManager().getFragments()) {
            if (f instanceof FragmentTeamMessage) {
                return f.getView();
            }
        }
        throw new AssertionError("no discussion group");
    }

    @Test
    public void nonMemberSeesTheTipUntilAdmitted() throws Exception {
        // The team is registered before the screen opens, so the fragment finds a Normal team the
        // user is not in when it loads.
        NIMClient.getService(TeamService.class).updateTeam(team("g2", TeamTypeEnum.Normal, false));
        View group = group("g2");
        View tip = group.findViewById(R.id.invalid_team_tip);
        assertEquals(View.VISIBLE, tip.getVisibility());
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.normal_team_invalid_tip),
                ((TextView) group.findViewById(R.id.invalid_team_text)).getText().toString());
        // The same id pushed again as an Advanced team the user belongs to; once the looper
        // delivers it, the tip must hide.
        NIMClient.getService(TeamService.class).updateTeam(team("g2", TeamTypeEnum.Advanced, true));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, tip.getVisibility());
    }

    @Test
    public void teamThatCannotBeLoadedSurvivesARemoval() throws Exception {
        // No team g9 was registered, so fetching its info fails and the fragment shows the failure
        // toast.
        View group = group("g9");
        assertTrue(ShadowToast.showedToast("获取群组信息失败!"));
        // the team's removal is pushed before its info was ever loaded (slip 8)
        NIMClient.getService(TeamService.class).removeTeam(team("g9", TeamTypeEnum.Normal, false));
        shadowOf(Looper.getMainLooper()).idle();
        // The removal of a team whose info never loaded must leave the tip hidden.
        assertEquals(View.GONE, group.findViewById(R.id.invalid_team_tip).getVisibility());
    }

    @Test
    public void userJustLoggedInSendsToTheGroup() throws Exception {
        // the app started signed out; the user signs in on the login screen
        NIMClient.getService(AuthService.class).login("", "");
        // The login response gives uid 1002, which later prefixes the sent message.
        Env.write(data, "app/login.json", "{\"success\":\"true\",\"entity\":{\"uid\":\"1002\",\"zxbUserId\":\"a1002\"}}");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        ((EditText) login.findViewById(R.id.et_account)).setText("li");
        ((EditText) login.findViewById(R.id.et_password)).setText("secret");
        login.findViewById(R.id.btn_login).performClick();
        // LoginActivity finishing is taken as the sign-in being complete.
        Env.waitFor("login", login::isFinishing);
        NIMClient.getService(TeamService.class).updateTeam(team("g3", TeamTypeEnum.Advanced, true));
        View group = group("g3");
        ((EditText) group.findViewById(R.id.message_edit)).setText("大家好");
        group.findViewById(R.id.message_send).performClick();
        ListView messages = group.findViewById(R.id.message_list);
        assertEquals(1, messages.getCount());
        // A row reads as sender uid, a full-width colon, then the text, e.g. uid 1002 and the
        // typed greeting.
        assertEquals("1002：大家好", messages.getItemAtPosition(0));
    }
}
