/*
 * These tests cover the form that collects a title, price, cover, orientation and agreement before
 * launching the publisher. Each test starts a fresh proxying backend and clears the file
 * uploader's cached instance. In the cover test, the picture dialog opens the album with request
 * code 10001 and then a crop with code 10003 that writes to an output file; the crop's bytes are
 * uploaded and their address becomes imageUrl. Publishing then starts the publisher with the form
 * as extras. The second test walks through the order in which the form's rules refuse it.
 */
package cc.evrotra.online.xzb.activity;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.evrotra.filetransfer.utils.FileUploader;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.BackendServer;
import cc.evrotra.online.R;
import support.Env;
import support.LiveEnv;

@RunWith(RobolectricTestRunner.class)
public class XzbPublishSettingActivityTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    private ActivityController<XzbPublishSettingActivity> controller;
    private XzbPublishSettingActivity activity;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        // The backend acts as a proxy here, and the uploaded cover is later read back from its
        // file store.
        backend.actAsProxy();
        LiveEnv.reset();
        // Clears the uploader's cached singleton, so no uploader state carries over from an
        // earlier test.
        Env.clear(FileUploader.class, "instance");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    private void start() {
        controller = Robolectric.buildActivity(XzbPublishSettingActivity.class).setup();
        activity = controller.get();
    }

    private void grantPermissions() {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    private void fill(String title, String price) {
        ((EditText) activity.findViewById(R.id.et_live_title)).setText(title);
        ((EditText) activity.findViewById(R.id.et_price)).setText(price);
    }

    /**
     * Returns null when the form is refused, because nothing was started.
     */
    private Intent publish() {
        activity.findViewById(R.id.btn_start).performClick();
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void albumCoverIsUploadedAndThePublisherStartsWithTheForm() throws Exception {
        grantPermissions();
        LiveEnv.login();
        // The upload-token answer is copied from a sample file kept with the stubs.
        Env.write(data, "eus/v1/uptoken.json", new String(Files.readAllBytes(new File("stubs/data/sample/eus/v1/uptoken.json").toPath()), "UTF-8"));
        start();
        activity.findViewById(R.id.iv_live_pic).performClick();
        // The picture dialog's tv_delect option is the one that opens the album pick.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delect).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        assertEquals(10001, pick.requestCode);
        shadowOf(activity).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        ShadowActivity.IntentForResult crop = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(10003, crop.requestCode);
        // The crop works on the same image URI the pick returned.
        assertEquals(Uri.parse("content://media/external/images/media/7"), crop.intent.getData());
        Uri output = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        byte[] cover = "cropped cover".getBytes();
        // The cropped bytes must be in the output file before the result is delivered, because the
        // activity uploads that file.
        Files.write(new File(output.getPath()).toPath(), cover);
        shadowOf(activity).receiveResult(crop.intent, Activity.RESULT_OK, null);
        Env.waitFor("the cover", () -> activity.imageUrl != null);
        assertTrue(activity.imageUrl, activity.imageUrl.startsWith("http://files.example/"));
        // The bytes stored under the key after the host prefix must equal what was written to the
        // crop output.
        assertArrayEquals(cover, backend.qiniu().file(activity.imageUrl.substring("http://files.example/".length())));
        assertEquals("ch1", backend.requests("/eus/v1/uptoken").get(0).params.get("channelId"));

        // The price is left empty, and the publisher receives "0" for it.
        fill("职场沟通", "");
        ((CheckBox) activity.findViewById(R.id.cb_agree)).setChecked(true);
        Intent started = publish();
        assertEquals(XzbLivePulisherActivity.class.getName(), started.getComponent().getClassName());
        assertEquals("职场沟通", started.getStringExtra("room_title"));
        assertEquals("a13800000000", started.getStringExtra("user_id"));
        assertEquals("Lin", started.getStringExtra("user_nick"));
        assertEquals("/img/lin.png", started.getStringExtra("user_headpic"));
        assertEquals(activity.imageUrl, started.getStringExtra("cover_pic"));
        assertEquals(activity.imageUrl, started.getStringExtra("CourseImage"));
        // The location extra is the string resource for location turned off.
        assertEquals(activity.getString(R.string.text_live_close_lbs), started.getStringExtra("user_location"));
        assertFalse(started.getStringExtra("time").isEmpty());
        // Without choosing a mode, screentype is "0". Tapping rb_port_mode changes it to "1".
        assertEquals("0", started.getStringExtra("screentype"));
        assertEquals("0", started.getStringExtra("price"));

        // back from the publisher
        controller.pause().resume();
        fill("职场沟通", "12.345");
        // The price field keeps at most two decimals: typing 12.345 leaves 12.34.
        assertEquals("12.34", ((EditText) activity.findViewById(R.id.et_price)).getText().toString());
        activity.findViewById(R.id.rb_port_mode).performClick();
        started = publish();
        assertEquals("1", started.getStringExtra("screentype"));
        assertEquals("12.34", started.getStringExtra("price"));
    }

    @Test
    public void formIsRefusedUntilEveryRuleHolds() {
        start();
        activity.findViewById(R.id.iv_live_pic).performClick();
        // Without storage permission, tapping the cover only toasts and opens no dialog.
        assertEquals(activity.getString(R.string.no_file_permissions), ShadowToast.getTextOfLatestToast());
        assertNull(ShadowDialog.getLatestDialog());
        // Clears anything started so far, so each null from publish() below means a refusal.
        shadowOf(activity).clearNextStartedActivities();

        fill("职场沟通", "");
        assertNull(publish());
        // The agreement is checked before login, which is checked before the title.
        assertEquals(activity.getString(R.string.sign_agreement_create_live), ShadowToast.getTextOfLatestToast());
        ((CheckBox) activity.findViewById(R.id.cb_agree)).setChecked(true);
        assertNull(publish());
        assertEquals("直播登录失效!请重新登录", ShadowToast.getTextOfLatestToast());

        LiveEnv.login();
        // A title of a single space counts as empty.
        fill(" ", "");
        assertNull(publish());
        assertEquals(activity.getString(R.string.text_xzbname_input_notentity), ShadowToast.getTextOfLatestToast());
        // Sixteen characters exceed the limit. The next title has exactly fifteen, passes, and
        // reaches the missing-cover check.
        fill("一二三四五六七八九十一二三四五六", "");
        assertNull(publish());
        assertEquals("直播标题不能超过15个字", ShadowToast.getTextOfLatestToast());
        fill("一二三四五六七八九十一二三四五", "");
        assertNull(publish());
        assertEquals(activity.getString(R.string.publish_needimg), ShadowToast.getTextOfLatestToast());
    }
}
