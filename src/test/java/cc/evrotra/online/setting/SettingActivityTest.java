/*
 * Tests the settings screen reached through UserLists.fromUserCentre with the settings icon. setUp
 * logs the user in, and the backend answers from files in the data folder. The update test uses
 * numbered answer files, so its two taps get a newer version and then an equal one. The password
 * test checks the empty-field guard before any request is sent, then checks the server's refusal.
 * The two text helpers read a TextView either by id in an activity or from a view already found.
 */
package cc.evrotra.online.setting;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.BackendServer;
import cc.evrotra.online.R;
import cc.evrotra.online.service.DownloadService;
import cc.evrotra.online.user.UserLists;
import support.Env;
import support.LiveEnv;

/** Settings from the user centre's settings icon: the about page, the update check and the password. */
@RunWith(RobolectricTestRunner.class)
public class SettingActivityTest {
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

    private static String text(android.app.Activity activity, int id) {
        return text(activity.findViewById(id));
    }

    private static String text(android.view.View view) {
        // Casts to TextView, so a view of any other kind throws ClassCastException.
        return ((TextView) view).getText().toString();
    }

    @Test
    public void userCentreSettingsIconOpensSettingsThenAbout() {
        SettingActivity setting = UserLists.fromUserCentre(R.id.iv_setting, SettingActivity.class);
        assertEquals("设置", text(setting, R.id.tv_title_2));
        setting.findViewById(R.id.tv_about).performClick();
        Intent aboutIntent = shadowOf(setting).getNextStartedActivity();
        assertEquals(AboutActivity.class.getName(), aboutIntent.getComponent().getClassName());

        AboutActivity about = Robolectric.buildActivity(AboutActivity.class, aboutIntent).setup().get();
        assertEquals("关于成长吧", text(about, R.id.tv_title_2));
    }

    @Test
    public void aNewerVersionIsDownloadedAfterTheConfirmAndTheSameVersionIsUpToDate() throws Exception {
        // the app is 1.0: 1.10 is newer, 1.0.0 is the same
        Env.write(data, "app/updataApp.1.json", "{\"success\":\"true\",\"entity\":{\"versionNo\":\"1.10\",\"depict\":\"课程下载更快\","
                + "\"downloadUrl\":\"http://download.example/online-1.10.apk\"}}");
        // The second answer gives 1.0.0, which the check has to treat as equal to the app's 1.0.
        Env.write(data, "app/updataApp.2.json", "{\"success\":\"true\",\"entity\":{\"versionNo\":\"1.0.0\"}}");
        SettingActivity setting = UserLists.fromUserCentre(R.id.iv_setting, SettingActivity.class);
        setting.findViewById(R.id.tv_update).performClick();
        // The check answers asynchronously, so the test waits for the dialog to be showing.
        Env.waitFor("the new version", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        // The update request names the platform through kType.
        assertEquals("Android", backend.requests("/app/updataApp").get(0).params.get("kType"));
        assertEquals("课程下载更快", text(ShadowDialog.getLatestDialog().findViewById(R.id.textmessage)));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure).performClick();
        // Confirming the dialog starts DownloadService, with the downloadUrl passed as the url
        // extra.
        Intent download = shadowOf(setting).getNextStartedService();
        assertEquals(DownloadService.class.getName(), download.getComponent().getClassName());
        assertEquals("http://download.example/online-1.10.apk", download.getStringExtra("url"));

        // The second tap gets the equal version and shows only the up-to-date toast.
        setting.findViewById(R.id.tv_update).performClick();
        Env.waitFor("up to date", () -> ShadowToast.showedToast("已是最新版本"));
    }

    @Test
    public void anEmptyPasswordIsRefusedAndTheServersAnswerIsShown() throws Exception {
        Env.write(data, "app/alterPassword.json", "{\"success\":\"false\",\"message\":\"新密码不能与原密码相同\"}");
        SettingActivity setting = UserLists.fromUserCentre(R.id.iv_setting, SettingActivity.class);
        setting.findViewById(R.id.tv_alter_password).performClick();
        // An empty new password is refused with a toast, and no request is sent; the later count
        // of exactly one request confirms this.
        assertEquals("请输入新密码", ShadowToast.getTextOfLatestToast());
        ((TextView) setting.findViewById(R.id.et_new_password)).setText("n3w-pass");
        setting.findViewById(R.id.tv_alter_password).performClick();
        Env.waitFor("the answer", () -> ShadowToast.showedToast("新密码不能与原密码相同"));
        assertEquals(1, backend.requests("/app/alterPassword").size());
        // The typed password is sent unchanged as newPwd.
        assertEquals("n3w-pass", backend.requests("/app/alterPassword").get(0).params.get("newPwd"));
    }
}
