/*
 * Opens the article preview with the extras the editor passes and checks what a tap on tv_nextstep
 * sends. A new article goes through /app/createArticle and then /app/saveImageText with the
 * returned id. An article with an id goes to /app/editHandout instead. An unchanged one sends
 * nothing and is shared only when cb_share is checked. Platform.shared is a static list of
 * recorded shares, cleared in setUp so each test starts with none.
 */
package cc.evrotra.online.teacher;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.widget.TextView;

import org.json.JSONArray;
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
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import backend.BackendServer;
import cc.evrotra.online.R;
import cc.evrotra.online.upuniversity.pptcourse.bean.BeanImageTextItem;
import cc.evrotra.online.utils.ConstantsOnline;
import cn.sharesdk.framework.Platform;
import cn.sharesdk.wechat.moments.WechatMoments;
import support.Env;
import support.LiveEnv;

/** The preview of an article publishes it, as a new article or as an edit. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTeacherArticleScanTest {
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
        Platform.shared.clear();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * Builds one article item. Null fields stay unset, and the edit request turns them into
     * defaults.
     */
    private static BeanImageTextItem item(String id, String type, String image, String text, String isOpen) {
        BeanImageTextItem item = new BeanImageTextItem();
        item.offlineCourseId = id;
        item.offlineCourseType = type;
        item.offlineCourseImage = image;
        item.offlineCourseText = text;
        item.isOpen = isOpen;
        return item;
    }

    /** The preview as the editor opens it. */
    private ActivityTeacherArticleScan preview(String articleId, boolean changed, BeanImageTextItem... items) {
        ArrayList<BeanImageTextItem> list = new ArrayList<>();
        java.util.Collections.addAll(list, items);
        // The items travel as a serializable ArrayList under articleData, and isChange says
        // whether the editor saw any edit.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ActivityTeacherArticleScan.class)
                .putExtra("isChange", changed).putExtra("articleData", list)
                .putExtra("articlePic", "/img/cover.jpg").putExtra("articleName", "倾听的力量");
        // A new article has no articleId extra at all, and that routes the publish through
        // createArticle.
        if (articleId != null) {
            intent.putExtra("articleId", articleId);
        }
        return Robolectric.buildActivity(ActivityTeacherArticleScan.class, intent).setup().get();
    }

    @Test
    public void newArticleIsCreatedThenItsItemsSaved() throws Exception {
        Env.write(data, "app/createArticle.json", "{\"success\":\"true\",\"entity\":{\"articleId\":\"a9\"}}");
        Env.write(data, "app/saveImageText.json", "{\"success\":\"true\"}");
        ActivityTeacherArticleScan scan = preview(null, true,
                item(null, "1", "/img/p1.png", null, null), item(null, "2", null, "先听完再说", null));
        assertEquals("倾听的力量", ((TextView) scan.findViewById(R.id.tv_article_name)).getText().toString());
        assertEquals("Lin", ((TextView) scan.findViewById(R.id.tv_name)).getText().toString());
        assertEquals(View.VISIBLE, scan.findViewById(R.id.wv).getVisibility());

        scan.findViewById(R.id.tv_nextstep).performClick();
        Env.waitFor("the save", scan::isFinishing);
        // The create request carries the logged-in user id, and its reply's articleId a9 becomes
        // the courseId of the save.
        assertEquals("1001", backend.requests("/app/createArticle").get(0).params.get("userId"));
        BackendServer.Request saved = backend.requests("/app/saveImageText").get(0);
        assertEquals("POST", saved.method);
        assertEquals("a9", saved.params.get("courseId"));
        // The save sends type 8, the same value the editor uses when it loads the items.
        assertEquals("8", saved.params.get("type"));
        assertEquals("/img/cover.jpg", saved.params.get("articleImageUrl"));
        assertEquals("倾听的力量", saved.params.get("articleTitle"));
        // Items go out as one JSON array in list order, so index 0 is the photo and index 1 the
        // text.
        JSONArray items = new JSONArray(saved.params.get("offlineCourse"));
        assertEquals(2, items.length());
        assertEquals("/img/p1.png", items.getJSONObject(0).getString("offlineCourseImage"));
        assertEquals("先听完再说", items.getJSONObject(1).getString("offlineCourseText"));
        assertEquals("创建成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
        // Nothing is shared, because cb_share was never tapped.
        assertTrue(Platform.shared.isEmpty());
    }

    @Test
    public void editedArticleIsSentAsNumberedHandouts() throws Exception {
        Env.write(data, "app/editHandout.json", "{\"success\":\"true\"}");
        ActivityTeacherArticleScan scan = preview("a7", true,
                item("i2", "2", null, "先听，再问", "0"), item(null, "1", "/img/p3.png", null, null));
        scan.findViewById(R.id.tv_nextstep).performClick();
        Env.waitFor("the save", scan::isFinishing);
        assertTrue(backend.requests("/app/createArticle").isEmpty());
        BackendServer.Request sent = backend.requests("/app/editHandout").get(0);
        assertEquals("POST", sent.method);
        assertEquals("a7", sent.params.get("courseId"));
        assertEquals("倾听的力量", sent.params.get("articleName"));
        assertEquals("/img/cover.jpg", sent.params.get("articleImage"));
        // Each handout's number is its position in the list, 0 then 1, so the server receives the
        // preview's order.
        JSONArray list = new JSONArray(sent.params.get("uploadingList"));
        JSONObject text = list.getJSONObject(0);
        assertEquals("0", text.getString("number"));
        assertEquals("i2", text.getString("contentId"));
        assertEquals("2", text.getString("offlineCourseType"));
        assertEquals("先听，再问", text.getString("annotation"));
        // openType copies the item's isOpen, here 0.
        assertEquals("0", text.getString("openType"));
        // a new photo: no id yet, an empty note and open by default
        JSONObject photo = list.getJSONObject(1);
        assertEquals("1", photo.getString("number"));
        // contentId is left out, rather than sent empty, when the item has no offlineCourseId.
        assertFalse(photo.has("contentId"));
        assertEquals("/img/p3.png", photo.getString("offlineCourseImage"));
        assertEquals("", photo.getString("annotation"));
        // An isOpen of null gives openType 1, and a null text gives an empty annotation.
        assertEquals("1", photo.getString("openType"));
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());
        assertEquals(Activity.RESULT_OK, shadowOf(scan).getResultCode());
    }

    @Test
    public void aRefusedSaveKeepsTheNewArticleSoTheRetryEditsIt() throws Exception {
        Env.write(data, "app/createArticle.json", "{\"success\":\"true\",\"entity\":{\"articleId\":\"a9\"}}");
        // The create succeeds but the save is refused, and a third reply is ready for the retry.
        Env.write(data, "app/saveImageText.json", "{\"success\":\"false\",\"message\":\"内容过长\"}");
        Env.write(data, "app/editHandout.json", "{\"success\":\"true\"}");
        ActivityTeacherArticleScan scan = preview(null, true, item(null, "2", null, "先听完再说", null));
        scan.findViewById(R.id.tv_nextstep).performClick();
        Env.waitFor("the refusal", () -> "内容过长".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(scan.isFinishing());
        // The progress dialog is closed on refusal, so the screen can be tapped again.
        assertFalse(scan.dialog.isShowing());

        scan.findViewById(R.id.tv_nextstep).performClick();
        Env.waitFor("the retry", scan::isFinishing);
        // The second tap reuses a9 from the first create: one create, then an edit on a9.
        assertEquals(1, backend.requests("/app/createArticle").size());
        assertEquals("a9", backend.requests("/app/editHandout").get(0).params.get("courseId"));
    }

    @Test
    public void aRefusedCreateShowsTheServersMessageAndSavesNothing() throws Exception {
        Env.write(data, "app/createArticle.json", "{\"success\":\"false\",\"message\":\"不是导师\"}");
        ActivityTeacherArticleScan scan = preview(null, true, item(null, "2", null, "先听完再说", null));
        scan.findViewById(R.id.tv_nextstep).performClick();
        Env.waitFor("the refusal", () -> "不是导师".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(scan.isFinishing());
        assertFalse(scan.dialog.isShowing());
        // A refused create stops the chain before saveImageText.
        assertTrue(backend.requests("/app/saveImageText").isEmpty());
    }

    @Test
    public void unchangedArticleIsOnlySharedWhenAsked() {
        ActivityTeacherArticleScan quiet = preview("a7", false, item("i1", "1", "/img/i1.png", null, "1"));
        quiet.findViewById(R.id.tv_nextstep).performClick();
        // With isChange false and no share, the screen only shows the no-new-send toast and closes
        // with RESULT_CANCELED.
        assertEquals(quiet.getString(R.string.no_new_send), ShadowToast.getTextOfLatestToast());
        assertTrue(quiet.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(quiet).getResultCode());

        PackageInfo weixin = new PackageInfo();
        weixin.packageName = "com.tencent.mm";
        // The second preview opens with the package installed in the shadow package manager, and
        // cb_share is checked before the tap.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
        ActivityTeacherArticleScan shared = preview("a7", false, item("i1", "1", "/img/i1.png", null, "1"));
        shared.findViewById(R.id.cb_share).performClick();
        shared.findViewById(R.id.tv_nextstep).performClick();
        assertTrue(shared.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(shared).getResultCode());
        // Sharing an unchanged article makes no backend request, yet the result is RESULT_OK.
        assertTrue(backend.requests().isEmpty());
        Platform.ShareParams share = Platform.shared.get(0);
        assertEquals(WechatMoments.NAME, share.platform);
        assertEquals("倾听的力量", share.title);
        // The share text is the article name, a newline and the teacher's name after a label.
        // imageUrl is the cover path placed behind the static host.
        assertEquals("倾听的力量\n导师: Lin", share.text);
        assertEquals("http://static.coursehost.example/img/cover.jpg", share.imageUrl);
        assertEquals(ConstantsOnline.SHAR_PPT_COURSE, share.url);
        assertEquals(Platform.SHARE_WEBPAGE, share.shareType);
    }
}
