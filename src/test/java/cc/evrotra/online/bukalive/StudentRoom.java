/*
 * Builds the launch Intent for ScreenPublishActivity as a student of room 1001 would get it, and
 * writes the app server's answers that the room asks for as it opens. intent() starts from a fixed
 * launch Uri and replaces selected query pairs before attaching it with the login extras.
 * answers() writes those replies as files under the given data folder.
 */
package cc.evrotra.online.bukalive;

import android.content.Intent;
import android.net.Uri;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;

import buka.tv.bean.RoomLoginInfo;
import cc.evrotra.online.bukalive.activity.ScreenPublishActivity;
import support.Env;

/** The room screen as EnterRoomPresenter opens it for student 2002 in the live room of course c9. */
public final class StudentRoom {
    /**
     * Every query pair ends at '&' or at the end of the string, which the replacement pattern in
     * intent() relies on; here isOK is false and freeLiveTime is 120.
     */
    private static final String URI = "http://www.liveapp.example?room_id=1001&role=2&liveType=2&nickname=Ann&token=123"
            + "&login_id=2002&courseId=c9&courseImg=&courseTitle=职场沟通&price=9.9&teaherName=王老师&teacherInfo=讲师"
            + "&teacherUid=1001&isOK=false&freeLiveTime=120";

    private StudentRoom() {
    }

    /** The room's Intent; each change replaces a query pair of the launch Uri, e.g. "isOK=true". */
    public static Intent intent(String... changes) {
        String uri = URI;
        for (String change : changes) {
            // The key keeps its '=', so the change "isOK=true" gives the key "isOK=" and the
            // pattern "([?&])isOK=[^&]*". That pattern matches "&isOK=false" and rewrites it as
            // "&isOK=true", with "$1" keeping the separator. A key absent from the Uri matches
            // nothing and leaves it unchanged.
            String key = change.substring(0, change.indexOf('=') + 1);
            uri = uri.replaceFirst("([?&])" + key + "[^&]*", "$1" + change);
        }
        // The same room (1001, room_type 3) and role 2 that the launch Uri names, with room speech
        // not banned.
        RoomLoginInfo info = new RoomLoginInfo();
        info.role = 2;
        info.room_type = 3;
        info.room_id = 1001;
        info.room_ban_json = "{\"room_speak\":false}";
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ScreenPublishActivity.class);
        intent.putExtra("token", "123");
        intent.putExtra("userid", "2002");
        intent.putExtra("nickname", "Ann");
        intent.putExtra("roomInfo", info);
        intent.putExtra("params_uri", Uri.parse(uri));
        return intent;
    }

    /** The app server's answers the room asks for as it opens: learning record, classmates, teacher, trial time. */
    public static void answers(File data) throws IOException {
        // Each path names the reply file for one server call, written under data.
        Env.write(data, "app/playerTimes.json", "{\"success\":\"true\"}");
        Env.write(data, "app/uploadFreeTime.json", "{\"success\":\"true\"}");
        Env.write(data, "eus/v1/getClassMateList.json", "{\"success\":\"true\",\"entity\":{\"totalPage\":\"1\",\"classmateList\":["
                + "{\"name\":\"李同学\",\"uid\":\"1002\",\"avatar\":\"\",\"isFriend\":\"2\"},"
                + "{\"name\":\"赵同学\",\"uid\":\"1003\",\"avatar\":\"\",\"isFriend\":\"0\"},"
                + "{\"name\":\"孙同学\",\"uid\":\"1004\",\"avatar\":\"\",\"isFriend\":\"1\"}]}}");
        Env.write(data, "app/getUserInfo.json", "{\"success\":\"true\",\"entity\":{\"teacherAvatar\":\"\",\"articleNum\":\"12\","
                + "\"lessonNum\":\"5\",\"introduct\":\"<p>职场沟通讲师</p>\",\"isFriend\":\"2\"}}");
    }
}
