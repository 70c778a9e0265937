/*
 * Drives ActivityBKTelecastHome under Robolectric against a local BackendServer that answers from
 * JSON files each test writes into a temporary folder, and feeds the room's signalling by pushing
 * JSON through ShadowSignalJNI. Each test opens the room through open(), which builds the intent
 * extras the activity reads, then waits on the backend's recorded requests or on views, because
 * the room's work finishes asynchronously. The student run checks the SDK login, the teacher's
 * stream filling the video frame and the four tabs, and the teacher run checks the stream creation
 * and the recording calls. trial() sets up an unbought course, so the countdown, the offer to buy
 * and the upload of the watched time can be checked.
 */
package cc.evrotra.online.live;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.design.widget.TabLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.google.gson.Gson;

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
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;

import backend.BackendServer;
import buka.tv.bean.RoomLoginInfo;
import cc.evrotra.online.R;
import cc.evrotra.online.live.bean.BeanLiveStudy;
import cc.evrotra.online.upuniversity.bean.CourseIntroduceBean;
import cc.evrotra.online.user.ActivityMyShoppingTrolley;
import cc.evrotra.online.utils.SharedPreferencesUtil;
import support.Env;
import support.LiveEnv;
import support.RoomEnv;
import tv.buka.sdk.entity.Stream;
import tv.buka.sdk.entity.block.StreamBlock;
import tv.buka.sdk.jni.signal.ShadowSignalJNI;

/** The Buka telecast room: joining, playing or publishing, its tabs, the trial and the watched time. */
@RunWith(RobolectricTestRunner.class)
public class ActivityBKTelecastHomeTest {
    /**
     * Deserialised into the course extra; its courseId c1 is what the classmate request, the
     * trial's study check, the watched-time upload and the cart's stored id are expected to carry.
     */
    private static final String COURSE = "{\"courseId\":\"c1\",\"name\":\"职场沟通\",\"courseLogo\":\"/img/c1.png\",\"lessontimes\":\"60\","
            + "\"currentPrice\":\"9.9\",\"teacherList\":[{\"id\":\"t1\",\"name\":\"王老师\",\"honors\":\"金牌讲师\",\"career\":\"十年\"}]}";
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * Fresh per test; each answer is written here as <request path>.json, e.g. app/attention.json
     * for the /app/attention request.
     */
    private File data;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        backend.actAsProxy();
        // Both environments are reset before the login so nothing from an earlier test carries
        // over; RoomEnv is given this test's backend and folder.
        LiveEnv.reset();
        RoomEnv.reset(backend, data);
        LiveEnv.login();
        // Default answers for calls every room run makes; a test writes its own extra answers
        // before opening the room.
        Env.write(data, "app/playerTimes.json", "{\"success\":\"true\"}");
        Env.write(data, "rpc/broadcast.json", "{\"Code\":0}");
        Env.write(data, "chat/broadcast.json", "{\"Code\":0}");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /** Opens a live room (type 3) with the extras the room reads: the room login, token, user, course and watch state. */
    private ActivityBKTelecastHome open(int role, String isok, String liveTime) {
        // role is sent to the SDK login as user_role (2 for the student runs, 1 for the teacher);
        // isok and liveTime become the study entity of mBeanLiveStudy, so a false isok with
        // watched seconds puts the room into the trial.
        RoomLoginInfo room = new RoomLoginInfo();
        room.room_id = 1001;
        room.room_type = 3;
        room.role = role;
        room.user_id = 7;
        room.room_ban_json = "{\"room_speak\":false}";
        // The userid 1001 is expected back as room_id and user_name in the SDK login and as userId
        // in the study check.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityBKTelecastHome.class)
                .putExtra("roomInfo", room).putExtra("token", "tk-9").putExtra("userid", "1001").putExtra("nickname", "Lin")
                .putExtra("course", new Gson().fromJson(COURSE, CourseIntroduceBean.Entity.Course.class))
                .putExtra("mBeanLiveStudy", new Gson().fromJson("{\"success\":\"true\",\"entity\":{\"isok\":\"" + isok
                        + "\",\"liveTime\":\"" + liveTime + "\"}}", BeanLiveStudy.class));
        // setup() runs create, start and resume, so the join is already under way when this
        // returns; callers wait for its requests.
        return Robolectric.buildActivity(ActivityBKTelecastHome.class, intent).setup().get();
    }

    /** The server announces the teacher's stream. */
    private static void teacherStream() throws Exception {
        // The 21 in this stream is the value the student's UDP subscription is expected to send as
        // aid.
        Stream stream = new Stream(1, 1, "d", "os", "x7", "7", "7", 1, "王老师", null, 21, 22, 320, 180,
                100, 300, 100, 300, 10, 2, 1, 0, 3, "127.0.0.1", 1, true, null);
        // The block's JSON gets a server_group field before it is pushed under code 0x14.
        ShadowSignalJNI.push(0x14, new StreamBlock(stream).json().put("server_group", "g1").toString());
    }

    @Test
    public void studentWatchesTheTeacherAndUsesTheTabs() throws Exception {
        // Two classmates with different isFriend values; the member list should show both rows.
        Env.write(data, "eus/v1/getClassMateList.json", "{\"success\":\"true\",\"entity\":{\"totalPage\":\"1\",\"classmateList\":["
                + "{\"name\":\"李同学\",\"uid\":\"1002\",\"city\":\"上海\",\"isFriend\":\"2\"},"
                + "{\"name\":\"赵同学\",\"uid\":\"1003\",\"city\":\"北京\",\"isFriend\":\"0\"}]}}");
        Env.write(data, "app/attention.json", "{\"success\":\"true\",\"entity\":{\"isFriend\":\"0\"}}");
        // Role 2 with a bought course (isok true), so no trial bar or countdown takes part.
        ActivityBKTelecastHome home = open(2, "true", "0");
        // The SDK login request is read only after the first room broadcast has been recorded.
        Env.waitFor("joined", () -> !backend.requests("/rpc/broadcast").isEmpty());
        JSONObject login = new JSONObject(backend.requests("/sdk/login").get(0).body);
        assertEquals("1001", login.getString("room_id"));
        assertEquals("1001", login.getString("user_name"));
        assertEquals(2, login.getInt("user_role"));
        // The join's broadcast is expected with type 4013; the leaving test expects 1020 for the
        // second one.
        assertEquals(4013, new JSONObject(backend.requests("/rpc/broadcast").get(0).body).getInt("type"));
        teacherStream();
        FrameLayout video = home.findViewById(R.id.video_content);
        // One child in the video frame is the teacher's picture, and the leave notice must stay
        // hidden while it plays.
        Env.waitFor("the teacher's picture", () -> video.getChildCount() == 1);
        assertEquals(View.GONE, home.findViewById(R.id.tv_teacher_leave).getVisibility());
        assertEquals(21, new JSONObject(backend.requests("/sdk/udp_sub").get(0).body).getInt("aid"));

        TabLayout tabs = home.findViewById(R.id.tabs);
        // The titles are checked in order, so indexes 2 and 3 below select the member list and the
        // group chat.
        assertEquals(4, tabs.getTabCount());
        String[] titles = {"介绍", "导师", "成员", "群聊"};
        for (int i = 0; i < 4; i++) {
            assertEquals(titles[i], tabs.getTabAt(i).getText().toString());
        }

        // 成员: the course's classmates, and following one of them
        tabs.getTabAt(2).select();
        // The adapter is null or empty until the classmates arrive, hence the wait on its item
        // count.
        RecyclerView members = list(home, FragmentTelecastSchoolmate.class);
        Env.waitFor("the classmates", () -> members.getAdapter() != null && members.getAdapter().getItemCount() == 2);
        assertEquals("c1", backend.requests("/eus/v1/getClassMateList").get(0).params.get("courseId"));
        // Idling the main looper lays the list out, so row 0 has a view holder to read.
        shadowOf(Looper.getMainLooper()).idle();
        View first = members.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("李同学", ((TextView) first.findViewById(R.id.teacher_name)).getText().toString());
        View follow = first.findViewById(R.id.tv_attention);
        // Following the first classmate is expected to send its uid 1002 as fid and to swap the
        // button's background drawable.
        follow.performClick();
        Env.waitFor("followed", () -> R.drawable.attention_already == shadowOf(follow.getBackground()).getCreatedFromResId());
        assertEquals("1002", backend.requests("/app/attention").get(0).params.get("fid"));

        // 群聊: the message goes to the room, and the room's chats are listed
        tabs.getTabAt(3).select();
        EditText input = home.findViewById(R.id.chat_edittext);
        input.setText("大家好");
        home.findViewById(R.id.chat_sendmsg).performClick();
        // The input is cleared as soon as the message is sent, before the chat broadcast shows up
        // in the backend's log.
        assertEquals("", input.getText().toString());
        Env.waitFor("sent", () -> !backend.requests("/chat/broadcast").isEmpty());
        assertEquals("大家好", new JSONObject(backend.requests("/chat/broadcast").get(0).body).getString("message"));
        // A chat from user 7, the teacher's session x7, pushed under code 0x11.
        ShadowSignalJNI.push(0x11, "{\"user_id\":\"7\",\"session_id\":\"x7\",\"send_id\":\"x7\",\"role\":1,"
                + "\"user_nickname\":\"王老师\",\"timestamp\":1,\"message\":\"欢迎\"}");
        RecyclerView chats = list(home, FragmentBKTelecastChat.class);
        Env.waitFor("the chat", () -> chats.getAdapter() != null && chats.getAdapter().getItemCount() == 1);
        shadowOf(Looper.getMainLooper()).idle();
        View row = chats.findViewHolderForAdapterPosition(0).itemView;
        assertEquals("欢迎", ((TextView) row.findViewById(R.id.tv_content)).getText().toString());
        // The sender's name is shown with a full-width colon appended.
        assertEquals("王老师：", ((TextView) row.findViewById(R.id.tv_chat_user_name)).getText().toString());
    }

    @Test
    public void teacherPublishesAndRecordsUntilLeaving() throws Exception {
        // Answers for the recording's start and stop; rec-1 must come back in the stop request.
        Env.write(data, "sig/v3/room/record/started.json", "{\"Code\":0,\"Data\":{\"record_id\":\"rec-1\"}}");
        Env.write(data, "sig/v3/room/record/stopped.json", "{\"Code\":0}");
        // a phone: the teacher publishes from the front camera, the second one
        Camera.CameraInfo front = new Camera.CameraInfo();
        front.facing = Camera.CameraInfo.CAMERA_FACING_FRONT;
        ShadowCamera.addCameraInfo(1, front);
        // Role 1 publishes instead of playing; recording starts without any tap, and recordId is
        // read straight from the activity's field.
        ActivityBKTelecastHome home = open(1, "true", "0");
        Env.waitFor("recording", () -> "rec-1".equals(home.recordId));
        // The stream creation is read only after the record id is set, so it is expected to have
        // been requested first.
        assertEquals("11_12", backend.requests("/stream/create").get(0).params.get("stream_id"));
        JSONObject started = new JSONObject(backend.requests("/sig/v3/room/record/started").get(0).body);
        assertEquals("1001", started.getString("room_id"));
        assertEquals(11, started.getLong("aid"));

        home.findViewById(R.id.ibtn_back).performClick();
        // Back finishes the activity at once, while the stop request reaches the backend later.
        assertTrue(home.isFinishing());
        Env.waitFor("recording stopped", () -> !backend.requests("/sig/v3/room/record/stopped").isEmpty());
        assertEquals("rec-1", new JSONObject(backend.requests("/sig/v3/room/record/stopped").get(0).body).getString("record_id"));
    }

    /** A student of an unbought course who has watched the given seconds of the live. */
    private ActivityBKTelecastHome trial(String watched) throws Exception {
        // The study check served here repeats the trial state; its courseId and userId are
        // asserted below.
        Env.write(data, "app/liveStudyBuka.json", "{\"success\":\"true\",\"entity\":{\"isok\":\"false\",\"liveTime\":\"" + watched + "\"}}");
        Env.write(data, "app/uploadFreeTime.json", "{\"success\":\"true\"}");
        // isok false with the watched seconds puts the room into the trial and shows rl_try_watch.
        ActivityBKTelecastHome home = open(2, "false", watched);
        Env.waitFor("the trial state", () -> home.findViewById(R.id.rl_try_watch).getVisibility() == View.VISIBLE);
        BackendServer.Request study = backend.requests("/app/liveStudyBuka").get(0);
        assertEquals("c1", study.params.get("courseId"));
        assertEquals("1001", study.params.get("userId"));
        // The teacher's stream is pushed after the join, as in the student run, and the helper
        // returns once the picture is shown.
        Env.waitFor("joined", () -> !backend.requests("/rpc/broadcast").isEmpty());
        teacherStream();
        FrameLayout video = home.findViewById(R.id.video_content);
        Env.waitFor("the teacher's picture", () -> video.getChildCount() == 1);
        return home;
    }

    @Test
    public void trialEndsInTheOfferToBuyThatOpensTheCart() throws Exception {
        // With 298 seconds watched, about two remain: the countdown is expected to read 1 when the
        // buy offer replaces the trial bar, and the upload to report 298 + 2 = 300.
        ActivityBKTelecastHome home = trial("298");
        TextView left = home.findViewById(R.id.tv_time);
        Env.waitFor("the trial's end", () -> home.findViewById(R.id.rl_not_buy).getVisibility() == View.VISIBLE);
        assertEquals("1", left.getText().toString());
        assertEquals(View.GONE, home.findViewById(R.id.rl_try_watch).getVisibility());
        Env.waitFor("the watched time", () -> !backend.requests("/app/uploadFreeTime").isEmpty());
        assertEquals("300", backend.requests("/app/uploadFreeTime").get(0).params.get("liveTime"));

        // Confirming the offer starts the cart and stores c1 under the ShoopingCourseId
        // preference.
        Dialog offer = ShadowDialog.getLatestDialog();
        assertEquals("试看已结束，是否购买？", ((TextView) offer.findViewById(R.id.textmessage)).getText().toString());
        offer.findViewById(R.id.dialogbtnsure).performClick();
        Intent cart = shadowOf(home).getNextStartedActivity();
        assertEquals(ActivityMyShoppingTrolley.class.getName(), cart.getComponent().getClassName());
        assertEquals("c1", SharedPreferencesUtil.getInstance().spGetString("ShoopingCourseId"));
    }

    @Test
    public void leavingUploadsTheWatchedTime() throws Exception {
        // 120 watched leaves 180 on the countdown, so reading 178 means two more seconds have
        // passed and the upload on leaving must report at least 120 + 2 = 122.
        ActivityBKTelecastHome home = trial("120");
        TextView left = home.findViewById(R.id.tv_time);
        Env.waitFor("two seconds watched", () -> "178".equals(left.getText().toString()));
        home.findViewById(R.id.ibtn_back).performClick();
        assertTrue(home.isFinishing());
        Env.waitFor("the watched time", () -> !backend.requests("/app/uploadFreeTime").isEmpty());
        BackendServer.Request upload = backend.requests("/app/uploadFreeTime").get(0);
        assertEquals("c1", upload.params.get("liveCourseId"));
        // The uploaded value is the assertion's message, so a failure shows it.
        assertTrue(upload.params.get("liveTime"), Integer.parseInt(upload.params.get("liveTime")) >= 122);
        // Leaving sends a second room broadcast after the join's, of type 1020.
        Env.waitFor("left the room", () -> backend.requests("/rpc/broadcast").size() == 2);
        assertEquals(1020, new JSONObject(backend.requests("/rpc/broadcast").get(1).body).getInt("type"));
    }

    /** The list of the tab's fragment. */
    private static RecyclerView list(ActivityBKTelecastHome home, Class<?> fragment) {
        // Returns the first RecyclerView inside the first added fragment of the class; a fragment
        // with no view gives null, and no such fragment fails the test with the class name.
        for (Fragment f : home.getSupportFragmentManager().getFragments()) {
            if (fragment.isInstance(f)) {
                return find(f.getView());
            }
        }
        throw new AssertionError(fragment.getName());
    }

    /**
     * Depth-first from view, returning the first RecyclerView met, or null for a null view or a
     * tree without one.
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
}
