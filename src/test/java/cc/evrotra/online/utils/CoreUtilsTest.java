/*
 * Exercises the app's shared helpers in a Robolectric run against a local backend that serves
 * canned answers from a temporary data folder. The helpers covered are favouriting a course,
 * picking and uploading an image, sending a learning record, the trial countdown, the chat input
 * dialog, the update download service and the message broadcast. Each test writes the answers it
 * needs into the folder, drives the helper from the main activity, and then checks what the app
 * did on screen and which requests the backend recorded. Callbacks append to one shared event
 * list, so the order of outcomes is asserted through the list's text, and asynchronous steps are
 * awaited with Env.waitFor.
 */
package cc.evrotra.online.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Environment;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import backend.BackendServer;
import cc.evrotra.online.MainActivityV2;
import cc.evrotra.online.R;
import cc.evrotra.online.function.LoginActivity;
import cc.evrotra.online.interfaces.CollectSuccessCallBack;
import cc.evrotra.online.interfaces.ImageChooseDataCallBack;
import cc.evrotra.online.interfaces.TelecastTrailCallBack;
import cc.evrotra.online.service.DownloadService;
import support.Env;

/** The core utilities' jobs that the build holds now. */
@RunWith(RobolectricTestRunner.class)
public class CoreUtilsTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * Folder the backend reads its answers from; the TemporaryFolder rule gives a fresh one to
     * every test.
     */
    private File data;
    private BackendServer backend;
    private Activity main;
    /**
     * Outcomes from the callbacks, in arrival order; JUnit builds a new test instance per test, so
     * the list starts empty each time.
     */
    private final List<String> events = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Cleared before anything touches preferences, so the preferences singleton is built anew
        // for this test and the first collect call below finds no uid left over from another test.
        Env.clear(SharedPreferencesUtil.class, "instance");
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        // The built main activity is the context and host every helper below runs against.
        main = Robolectric.buildActivity(MainActivityV2.class).setup().get();
    }

    @After
    public void tearDown() throws Exception {
        // Stops this test's backend so no server is left running after the test.
        backend.shutdown();
    }

    /**
     * Shared by every collect call: success and failure each add exactly one entry, so the size of
     * the event list counts the answers that have arrived.
     */
    private final CollectSuccessCallBack collected = new CollectSuccessCallBack() {
        public void onCollectSuccess() {
            events.add("collected");
        }

        public void onFail() {
            events.add("failed");
        }
    };

    @Test
    public void collectSendsTheFavouriteOrAsksToLogIn() throws Exception {
        // With no uid stored, collect shows the login prompt instead of sending; confirming it
        // opens LoginActivity, and the backend must record no collect request.
        CollectUtil.getInstance().collect(main, CollectUtil.COLLECT_COURSE, "c1", collected, "t");
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        assertTrue(backend.requests("/app/collectCourse").isEmpty());

        // With a uid stored the call reaches the server; the two numbered answer files are
        // expected to be served to the first and second request, which gives one success followed
        // by one failure.
        SharedPreferencesUtil.getInstance().editPutString("uid", "u7");
        Env.write(data, "app/collectCourse.1.json", "{\"success\":\"true\"}");
        Env.write(data, "app/collectCourse.2.json", "{\"success\":\"false\",\"message\":\"已收藏\"}");
        CollectUtil.getInstance().collect(main, CollectUtil.COLLECT_COURSE, "c1", collected, "t");
        Env.waitFor("collected", () -> events.size() == 1);
        CollectUtil.getInstance().collect(main, CollectUtil.COLLECT_COURSE, "c1", collected, "t");
        Env.waitFor("refused", () -> events.size() == 2);
        assertEquals("[collected, failed]", events.toString());
        // Only the first request is inspected: the course id passed to collect goes out as
        // courseId, and the stored uid goes out as userId.
        BackendServer.Request sent = backend.requests("/app/collectCourse").get(0);
        assertEquals("c1", sent.params.get("courseId"));
        assertEquals("u7", sent.params.get("userId"));
    }

    @Test
    public void chosenImageIsUploadedAndItsServerPathReturned() throws Exception {
        File picture = temp.newFile("pick.png");
        // A real 4×4 PNG is written rather than an empty file, so the picked file holds an actual
        // image.
        ImageIO.write(new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB), "png", picture);
        // The callback receives only the part from "/img" onward, so this answer "12/img/pick.png"
        // arrives as "/img/pick.png".
        Env.write(data, "app/uploadImage", "12/img/pick.png");
        List<Intent> started = new ArrayList<>();
        // The launcher lambda records each intent the chooser would start, tagged with its request
        // code, instead of starting it.
        ImageChooseUtil chooser = ImageChooseUtil.getInstence(main, new ImageChooseDataCallBack() {
            public void onCallBack(Bitmap bitmap, String path) {
                events.add(path);
            }
        }, (intent, code) -> started.add(intent.putExtra("code", code)), "t", false);
        chooser.showChooseImageDialog();
        // Per the ACTION_PICK check that follows, this dialog entry is the one that leads to
        // picking from the gallery.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delect).performClick();
        assertEquals(Intent.ACTION_PICK, started.get(0).getAction());
        // Hands the picture back as if the gallery had returned it under request code 101, which
        // starts the upload.
        chooser.onImageChooseResult(101, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
        Env.waitFor("upload", () -> events.size() == 1);
        assertEquals("/img/pick.png", events.get(0));
        assertEquals("POST", backend.requests("/app/uploadImage").get(0).method);
    }

    @Test
    public void learningRecordIsSent() {
        // The three ids are expected as courseId, userId and kpointId of one playerTimes request.
        LearningRecordsUtils.addLearningRecords(main, "t", "c1", "u7", "k3");
        Env.waitFor("record", () -> backend.requests("/app/playerTimes").size() == 1);
        BackendServer.Request sent = backend.requests("/app/playerTimes").get(0);
        assertEquals("c1", sent.params.get("courseId"));
        assertEquals("u7", sent.params.get("userId"));
        assertEquals("k3", sent.params.get("kpointId"));
    }

    @Test
    public void trialTimerCountsDownAndEnds() {
        // Starting two below the maximum, one tick reports 1 left and the next ends the trial,
        // which gives "[left 1, end]"; after that canTrailSee must be false.
        TrailSeeUtil trial = new TrailSeeUtil(main, TrailSeeUtil.maxTrailTime - 2);
        trial.startTrailSee(new TelecastTrailCallBack() {
            public void onTrail(int time) {
                events.add("left " + time);
            }

            public void onTrailEnd() {
                events.add("end");
            }
        });
        Env.waitFor("trial end", () -> events.contains("end"));
        assertEquals("[left 1, end]", events.toString());
        assertFalse(trial.canTrailSee());
    }

    @Test
    public void chatInputDialogSendsTheTypedMessage() {
        // The send listener receives the text the send button sends, and onInputMessage receives
        // the text still in the field when the dialog is cancelled; onSendInputMessage is not the
        // path checked here.
        InputMessageDialogUtil input = new InputMessageDialogUtil(main, "发送", new InputMessageDialogUtil.MessageCallBack() {
            public void onInputMessage(String message) {
                events.add("kept " + message);
            }

            public void onSendInputMessage(String message) {
            }
        });
        input.setOnSendMessageListener(content -> events.add("sent " + content));
        input.show();
        ((EditText) input.findViewById(R.id.ed_chat_message)).setText("你好");
        input.findViewById(R.id.btn_send_message).performClick();
        ((EditText) input.findViewById(R.id.ed_chat_message)).setText("草稿");
        input.cancel();
        assertEquals("[sent 你好, kept 草稿]", events.toString());
    }

    @Test
    public void updateServiceDownloadsTheNewVersionOrSaysItFailed() throws Exception {
        // External storage is reported as mounted so the service can save the download there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        Env.write(data, "app/new.apk", "not really an apk");
        Context app = RuntimeEnvironment.getApplication();
        String url = backend.url() + "app/new.apk";
        // The file is expected under app/download, named by the URL-encoded download URL.
        Robolectric.buildService(DownloadService.class, new Intent().putExtra("url", url)).create().startCommand(0, 1);
        File saved = new File(Environment.getExternalStorageDirectory(), "app/download/" + URLEncoder.encode(url));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // 17 is the byte length of "not really an apk", so the check passes only once the whole
        // answer is on disk and the service's progress notification exists.
        Env.waitFor("download", () -> saved.length() == 17
                && shadowOf(notifications).getNotification(DownloadService.mNotificationId) != null);

        // No answer file exists for this path, so the download fails and the service shows its
        // failure toast.
        Robolectric.buildService(DownloadService.class, new Intent().putExtra("url", backend.url() + "app/missing.apk"))
                .create().startCommand(0, 2);
        Env.waitFor("failure", () -> "新版本下载失败，请稍后再试.".equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void messageBroadcastPostsANotification() {
        Context app = RuntimeEnvironment.getApplication();
        // Sends the package's RECEIVE_MSG action, restricted to this package.
        app.sendBroadcast(new Intent(app.getPackageName() + ".ACTION.RECEIVE_MSG").setPackage(app.getPackageName()));
        Env.waitFor("notification", () -> true);
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        // Notification id 0 must carry the message icon.
        assertEquals(R.drawable.ic_stat_notify_msg, shadowOf(notifications).getNotification(0).icon);
    }
}
