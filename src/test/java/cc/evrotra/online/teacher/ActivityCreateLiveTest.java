/*
 * Walks a teacher through the live-creation form against the backend: cover upload, title, price,
 * start time and agreement. It then checks the course request and the room screen that opens after
 * it. setUp resets the live and room environments on the same backend and data folder, logs in and
 * grants camera and audio permissions. The test writes every reply up front, because the cover
 * upload, /app/createLiveBuka, /room/info.do and the login callback all run during the one flow.
 */
package cc.evrotra.online.teacher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

import backend.BackendServer;
import buka.tv.bean.RoomLoginInfo;
import cc.evrotra.online.R;
import cc.evrotra.online.bukalive.activity.ScreenPublishActivity;
import support.Env;
import support.LiveEnv;
import support.RoomEnv;

/** A teacher creates a live: the form, the course on the app server, then the Buka room is joined. */
@RunWith(RobolectricTestRunner.class)
public class ActivityCreateLiveTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        LiveEnv.reset();
        RoomEnv.reset(backend, data);
        LiveEnv.login();
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO);
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void createdLiveOpensItsRoomAndClosesTheForm() throws Exception {
        // The upload reply has a leading segment before the path, and the form sends only
        // /img/cover.jpg as liveImg.
        Env.write(data, "app/uploadImage", "12/img/cover.jpg");
        Env.write(data, "app/createLiveBuka.json", "{\"success\":\"true\",\"entity\":{\"courseId\":\"c9\",\"liveRoomNumber\":\"1001\","
                + "\"teacherName\":\"王老师\",\"teacherIntro\":\"讲师\"}}");
        // The room and user ids match the liveRoomNumber and the logged-in user, and the
        // callback's role 1 is the role later checked on the room intent.
        Env.write(data, "room/info.do.json", "{\"room_id\":1001,\"user_id\":1001,\"room_encryption\":0,\"room_type\":3}");
        Env.write(data, "room/login/callback.do.json", "{\"room_id\":1001,\"room_type\":3,\"role\":1,\"login_id\":\"1001\"}");
        ActivityCreateLive form = Robolectric.buildActivity(ActivityCreateLive.class).setup().get();

        // the cover: picked from the album, cropped, uploaded
        form.findViewById(R.id.iv_live_pic).performClick();
        // tv_delect in the chooser dialog starts the album pick, so the next activity started for
        // a result is the picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delect).performClick();
        ShadowActivity.IntentForResult pick = shadowOf(form).getNextStartedActivityForResult();
        shadowOf(form).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/7")));
        ShadowActivity.IntentForResult crop = shadowOf(form).getNextStartedActivityForResult();
        Uri cropped = crop.intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop screen never runs here, so the test writes a PNG at its output path itself
        // before reporting success.
        ImageIO.write(new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB), "png", new File(cropped.getPath()));
        shadowOf(form).receiveResult(crop.intent, Activity.RESULT_OK, null);
        ImageView cover = form.findViewById(R.id.iv_live_pic);
        // The scale type turns to FIT_XY once the cover is shown, and the test takes that as the
        // end of the upload.
        Env.waitFor("cover", () -> cover.getScaleType() == ImageView.ScaleType.FIT_XY);

        ((EditText) form.findViewById(R.id.et_live_title)).setText("沟通课");
        ((EditText) form.findViewById(R.id.et_price)).setText("12.345");
        form.findViewById(R.id.tv_time).performClick();
        // btn_pos accepts the time picker's current value, which fills tv_time.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_pos).performClick();
        form.findViewById(R.id.rb_quan).performClick(); // no share: the room is joined at once
        form.findViewById(R.id.cb_agree).performClick();
        form.findViewById(R.id.btn_start).performClick();
        Env.waitFor("the room", form::isFinishing);

        BackendServer.Request created = backend.requests("/app/createLiveBuka").get(0);
        // The typed 12.345 is sent as 12.34, keeping two decimals.
        assertEquals("12.34", created.params.get("price"));
        assertEquals("/img/cover.jpg", created.params.get("liveImg"));
        assertEquals("沟通课", created.params.get("liveRoomName"));
        assertEquals("1", created.params.get("type"));
        // startTime carries the time shown in tv_time with ":00" appended.
        assertEquals(((TextView) form.findViewById(R.id.tv_time)).getText() + ":00", created.params.get("startTime"));
        // The room lookup posts a JSON body whose room_alias is the liveRoomNumber from the course
        // reply.
        assertEquals("1001", new JSONObject(backend.requests("/room/info.do").get(0).body).getString("room_alias"));
        Intent room = shadowOf(form).getNextStartedActivity();
        assertEquals(ScreenPublishActivity.class.getName(), room.getComponent().getClassName());
        assertEquals(1, ((RoomLoginInfo) room.getSerializableExtra("roomInfo")).role);
        assertEquals("1001", room.getStringExtra("userid"));
        assertEquals("Lin", room.getStringExtra("nickname"));
        // The course fields reach the room screen as query parameters of params_uri. teaherName is
        // spelled exactly as the key the intent carries.
        Uri uri = room.getParcelableExtra("params_uri");
        assertEquals("1", uri.getQueryParameter("role"));
        assertEquals("c9", uri.getQueryParameter("courseId"));
        assertEquals("沟通课", uri.getQueryParameter("courseTitle"));
        assertEquals("王老师", uri.getQueryParameter("teaherName"));
    }
}
