/*
 * Tests the detail screen of one activity with the user logged in. Each open sends
 * /app/sportDetail twice: once for the detail and once for the members. The numbered answers 1, 3
 * and 5 are details, and 2, 4 and 6 are member lists. detail builds an answer from an isjoin flag,
 * an organiser uid and an end time, and members builds three members with isFriend codes. open
 * waits for four rows, the header plus the three members. setUp clears Platform.shared so the
 * share checks count only the current test's shares.
 */
package cc.evrotra.online.sport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.GridView;
import android.widget.ListView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Arrays;

import backend.BackendServer;
import cc.evrotra.live.file.view.pullrefreshrecyclerview.PullLoadMoreRecyclerView;
import cc.evrotra.online.R;
import cc.evrotra.online.function.ImageActivity;
import cc.evrotra.online.user.Rows;
import cc.evrotra.online.user.info.ActivityUserShow;
import cn.sharesdk.framework.Platform;
import support.Env;
import support.LiveEnv;

/** One activity's detail (extras id and image from the list, or a link with aid): header, members with follow, sign-up, collect, share. */
@RunWith(RobolectricTestRunner.class)
public class SportDetailActivityTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    private SportDetailActivity screen;
    private RecyclerView rows;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        // the header's background comes from a fixed image host
        backend.actAsProxy();
        LiveEnv.reset();
        LiveEnv.login();
        Platform.shared.clear();
        // The default answers are a not-joined detail whose organiser is 2001 and whose end time
        // is still to come, the member list, and a follow answer with isFriend 0.
        Env.write(data, "app/sportDetail.1.json", detail("0", "2001", "2099-12-20 17:00:00"));
        Env.write(data, "app/sportDetail.2.json", members());
        Env.write(data, "app/attention.json", "{\"success\":\"true\",\"entity\":{\"isFriend\":\"0\"}}");
    }

    private static String members() {
        return "{\"success\":\"true\",\"entity\":{\"totalPage\":\"1\",\"joinUserList\":["
                + member("3001", "张一", "0") + "," + member("3002", "李二", "3") + "," + member("3003", "赵三", "0") + "]}}";
    }

    /**
     * ucompany is left empty, which the header shows as 公司未公开.
     */
    private static String detail(String isjoin, String organiser, String end) {
        return "{\"success\":\"true\",\"entity\":{\"iscollected\":\"0\",\"isjoin\":\"" + isjoin + "\",\"activityInfo\":{"
                + "\"uid\":\"" + organiser + "\",\"logo\":\"/img/s501.png\",\"title\":\"读书会\",\"startDt\":\"2099-12-20 14:00:00\",\"endDt\":\"" + end + "\","
                + "\"address\":\"上海图书馆\",\"browseNum\":\"230\",\"shareNum\":\"18\",\"joinNum\":\"12\",\"content\":\"一起读《高效能人士的七个习惯》\","
                + "\"uname\":\"王老师\",\"uposition\":\"讲师\",\"ucompany\":\"\",\"avatar\":\"/img/u2001.png\","
                + "\"picList\":[{\"picPath\":\"/img/p1.png\"},{\"picPath\":\"/img/p2.png\"}],"
                + "\"contactList\":[{\"contact\":\"王老师\",\"mobile\":\"13900000000\",\"email\":\"wang@example.cn\"}]}}}";
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    private static String member(String uid, String name, String isFriend) {
        return "{\"uid\":\"" + uid + "\",\"uname\":\"" + name + "\",\"isFriend\":\"" + isFriend + "\",\"ucompany\":\"成长吧\",\"uposition\":\"经理\"}";
    }

    private void open(Intent intent) {
        screen = Robolectric.buildActivity(SportDetailActivity.class, intent).setup().get();
        rows = ((PullLoadMoreRecyclerView) screen.findViewById(R.id.pullLoadMoreRecyclerView)).recyclerView;
        // The count of four waits for both answers. Each open builds a new screen and uses the
        // next pair of numbered answers.
        Env.waitFor("the members", () -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == 4);
    }

    @Test
    public void headerMembersSignUpCollectAndShare() throws Exception {
        Env.write(data, "app/joinSport.json", "{\"success\":\"true\",\"message\":\"报名成功\"}");
        Env.write(data, "app/collectSport.json", "{\"success\":\"true\"}");
        open(new Intent().putExtra("id", "501").putExtra("image", "/img/s501.png").putExtra("startDt", "2099-12-20 14:00:00"));
        BackendServer.Request detail = backend.requests("/app/sportDetail").get(0);
        assertEquals("501", detail.params.get("aid"));
        // uid carries the logged-in user's id.
        assertEquals("1001", detail.params.get("uid"));
        assertEquals("1", backend.requests("/app/sportDetail").get(1).params.get("currentPage"));

        View header = Rows.row(rows, 0);
        assertEquals("读书会", Rows.text(header, R.id.tv_sport_title));
        // The counts are shown with a label in front of each number.
        assertEquals("浏览：230", Rows.text(header, R.id.tv_browse));
        assertEquals("分享：18", Rows.text(header, R.id.tv_share));
        assertEquals("报名：12", Rows.text(header, R.id.tv_apply));
        assertEquals("上海图书馆", Rows.text(header, R.id.tv_sport_address));
        assertEquals("王老师", Rows.text(header, R.id.note_user_name));
        assertEquals("公司未公开", Rows.text(header, R.id.note_content));
        assertEquals(1, ((ListView) header.findViewById(R.id.lv_contact)).getAdapter().getCount());
        GridView photos = (GridView) header.findViewById(R.id.gv_photo);
        // Clicking photo 1 passes the whole picPath list together with the tapped position.
        photos.getAdapter().getView(1, null, photos).findViewById(R.id.ib_zhiku_item).performClick();
        Intent image = shadowOf(screen).getNextStartedActivity();
        assertEquals(ImageActivity.class.getName(), image.getComponent().getClassName());
        assertEquals(Arrays.asList("/img/p1.png", "/img/p2.png"), image.getSerializableExtra("image_list"));
        assertEquals(1, image.getIntExtra("image_position", -1));
        header.findViewById(R.id.note_user_image).performClick();
        // The organiser's avatar opens the profile of uid 2001.
        assertEquals("2001", shadowOf(screen).getNextStartedActivity().getStringExtra("userId"));
        // Row 2 is the second member, because row 0 is the header.
        assertEquals("李二", Rows.text(Rows.row(rows, 2), R.id.teacher_name));

        assertEquals(screen.getString(R.string.sport_sign_up), Rows.text(header, R.id.tv_baoming));
        header.findViewById(R.id.tv_baoming).performClick();
        // After a successful join, the button reads 已报名, the join count goes from 12 to 13, and
        // the server's message appears as a toast.
        Env.waitFor("the sign-up", () -> "已报名".equals(Rows.text(header, R.id.tv_baoming)));
        assertEquals("报名：13", Rows.text(header, R.id.tv_apply));
        assertEquals("报名成功", ShadowToast.getTextOfLatestToast());
        assertEquals("501", backend.requests("/app/joinSport").get(0).params.get("aid"));

        screen.findViewById(R.id.ibtn_right).performClick();
        Env.waitFor("the collect", () -> ShadowToast.showedToast("收藏成功"));
        assertEquals("501", backend.requests("/app/collectSport").get(0).params.get("aid"));
        // A second tap on collect sends no second request.
        screen.findViewById(R.id.ibtn_right).performClick();
        assertEquals(1, backend.requests("/app/collectSport").size());

        screen.findViewById(R.id.ibtn_right2).performClick();
        assertEquals(1, Platform.shared.size());
        assertEquals("读书会", Platform.shared.get(0).title);
        // The share records the title, a url ending in the aid, and a text of the title, address
        // and start time on three lines.
        assertTrue(Platform.shared.get(0).url.endsWith("aid=501"));
        assertEquals("活动: 读书会\n地址: 上海图书馆\n时间: 2099-12-20 14:00:00", Platform.shared.get(0).text);
    }

    @Test
    public void followingAMemberKeepsItsRowAndTheProfileGetsTheSchoolmateCode() throws Exception {
        open(new Intent().putExtra("id", "501").putExtra("image", "/img/s501.png"));
        // the user page reads the schoolmate lists' code: "2" not followed
        Rows.row(rows, 1).findViewById(R.id.teacher_image).performClick();
        // Row 1 is the first member, uid 3001, whose isFriend is 0.
        Intent profile = shadowOf(screen).getNextStartedActivity();
        assertEquals(ActivityUserShow.class.getName(), profile.getComponent().getClassName());
        assertEquals("3001", profile.getStringExtra("userId"));
        assertEquals("2", profile.getStringExtra("attention"));

        Rows.row(rows, 3).findViewById(R.id.tv_attention).performClick();
        // Following row 3 sends fid 3003. The wait also needs the button to be enabled again,
        // which shows that the answer has been handled.
        Env.waitFor("the follow", () -> backend.requests("/app/attention").size() == 1 && Rows.row(rows, 3).findViewById(R.id.tv_attention).isEnabled());
        assertEquals("3003", backend.requests("/app/attention").get(0).params.get("fid"));
        Rows.row(rows, 1).findViewById(R.id.tv_attention).performClick();
        Env.waitFor("the second follow", () -> backend.requests("/app/attention").size() == 2 && Rows.row(rows, 1).findViewById(R.id.tv_attention).isEnabled());
        // After the two follows, the members keep their rows and their order.
        assertEquals("张一", Rows.text(Rows.row(rows, 1), R.id.teacher_name));
        assertEquals("李二", Rows.text(Rows.row(rows, 2), R.id.teacher_name));
        assertEquals("赵三", Rows.text(Rows.row(rows, 3), R.id.teacher_name));
        // followed now: a tap only says where to unfollow
        Rows.row(rows, 1).findViewById(R.id.tv_attention).performClick();
        assertEquals("请在我的关注中，取消对其关注", ShadowToast.getTextOfLatestToast());
        // The tap on an already followed member sends no third request.
        assertEquals(2, backend.requests("/app/attention").size());
    }

    @Test
    public void signUpIsClosedWhenJoinedEndedOrOwn() throws Exception {
        // The three opens use pairs 1/2, 3/4 and 5/6. The first pair's members come from setUp's
        // file 2.
        Env.write(data, "app/sportDetail.1.json", detail("1", "2001", "2099-12-20 17:00:00"));
        Env.write(data, "app/sportDetail.3.json", detail("0", "2001", "2020-01-01 17:00:00"));
        Env.write(data, "app/sportDetail.5.json", detail("0", "1001", "2099-12-20 17:00:00"));
        Env.write(data, "app/sportDetail.4.json", members());
        Env.write(data, "app/sportDetail.6.json", members());
        Intent intent = new Intent().putExtra("id", "501").putExtra("image", "/img/s501.png");
        open(intent);
        // isjoin 1 shows 已报名.
        assertEquals("已报名", Rows.text(Rows.row(rows, 0), R.id.tv_baoming));
        open(intent);
        // An end time in the past shows 已结束.
        assertEquals("已结束", Rows.text(Rows.row(rows, 0), R.id.tv_baoming));
        open(intent);
        // When the organiser uid is the logged-in user's, the whole sign-up section is hidden.
        assertEquals(View.GONE, Rows.row(rows, 0).findViewById(R.id.ll_baoming).getVisibility());
    }

    @Test
    public void aLinkOpensTheDetailOfItsAid() throws Exception {
        // A VIEW intent with an aid query takes the place of the id extra, and both requests carry
        // aid 777.
        open(new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.example.cn/sport?aid=777")));
        assertEquals("777", backend.requests("/app/sportDetail").get(0).params.get("aid"));
        assertEquals("777", backend.requests("/app/sportDetail").get(1).params.get("aid"));
        assertEquals("读书会", Rows.text(Rows.row(rows, 0), R.id.tv_sport_title));
        // the image for the share came with the detail
        screen.findViewById(R.id.ibtn_right2).performClick();
        assertEquals(1, Platform.shared.size());
    }
}
