/*
 * Tests the profile card screen opened with a userId, against a local server whose card load and
 * save answers are written in setup. Setup clears Platform.shared, writes both answers, builds the
 * activity and waits until its entity field is set, so every test starts from a loaded card. The
 * tests cover a saved and a refused signature edit, and an avatar that is picked, cropped and
 * uploaded before the save. They also cover choosing a card picture as the banner, both share
 * choices, and closing with and without unsaved changes.
 */
package cc.evrotra.online.user.info;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;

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
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Arrays;

import javax.imageio.ImageIO;

import backend.BackendServer;
import cc.evrotra.online.R;
import cc.evrotra.online.function.ShareQRCodeActivity;
import cc.evrotra.online.utils.SharedPreferencesUtil;
import cc.evrotra.online.view.HorizontalListView;
import cn.sharesdk.framework.Platform;
import support.Env;
import support.LiveEnv;

/** The profile card, as the user centre's avatar opens it (extra userId). */
@RunWith(RobolectricTestRunner.class)
public class ActivityUserSettingTest {
    /**
     * Card answer with a signature, an avatar, a banner and two card pictures; the save answer
     * below is the same with the signature replaced.
     */
    private static final String CARD = "{\"success\":\"true\",\"entity\":{\"userInfo\":{\"name\":\"Lin\",\"intro\":\"终身学习\","
            + "\"avatar\":\"/img/lin.png\",\"bannerUrl\":\"/img/bg0.png\",\"cardPicList\":[\"/img/bg1.png\",\"/img/bg2.png\"]}}}";
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    private ActivityUserSetting card;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        LiveEnv.reset();
        LiveEnv.login();
        // Platform.shared is static, so shares left by an earlier test would break the count of
        // one asserted in the share test.
        Platform.shared.clear();
        Env.write(data, "app/userCard.json", CARD);
        Env.write(data, "app/alterUserCard.json", CARD.replace("终身学习", "每天进步"));
        card = Robolectric.buildActivity(ActivityUserSetting.class,
                new Intent(RuntimeEnvironment.getApplication(), ActivityUserSetting.class).putExtra("userId", "1001")).setup().get();
        // Every test relies on the loaded card, so setup waits until entity is set.
        Env.waitFor("the card", () -> card.entity != null);
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    private EditText signature() {
        return (EditText) card.findViewById(R.id.et_signature);
    }

    @Test
    public void editedSignatureIsSavedAndCached() throws Exception {
        // The load sends the extra's userId as a request parameter.
        assertEquals("1001", backend.requests("/app/userCard").get(0).params.get("userId"));
        assertEquals("终身学习", signature().getText().toString());
        signature().setText("每天进步");
        card.findViewById(R.id.tv_next).performClick();
        Env.waitFor("the save", () -> "保存个人信息成功".equals(ShadowToast.getTextOfLatestToast()));
        // The save posts the card as a JSON string in the userInfo parameter, with userId and the
        // edited intro inside.
        JSONObject sent = new JSONObject(backend.requests("/app/alterUserCard").get(0).params.get("userInfo"));
        assertEquals("1001", sent.getString("userId"));
        assertEquals("每天进步", sent.getString("intro"));
        // On success the signature is also cached under userInfo, the key the user centre's header
        // reads.
        assertEquals("每天进步", SharedPreferencesUtil.getInstance().spGetString("userInfo"));
        // The loading dialog opened for the save is closed again.
        assertFalse(card.saveDialog.isShowing());
    }

    @Test
    public void refusedSaveSaysSoAndClosesTheLoadingDialog() throws Exception {
        // Overwrites the save answer with a refusal before the edit is made.
        Env.write(data, "app/alterUserCard.json", "{\"success\":\"false\",\"message\":\"签名含敏感词\"}");
        signature().setText("每天进步");
        card.findViewById(R.id.tv_next).performClick();
        // The toast is matched by its prefix alone.
        Env.waitFor("the refusal", () -> ShadowToast.getTextOfLatestToast() != null
                && ShadowToast.getTextOfLatestToast().startsWith("保存个人信息失败"));
        assertFalse(card.saveDialog.isShowing());
        // A refused save leaves the cached signature empty.
        assertEquals("", SharedPreferencesUtil.getInstance().spGetString("userInfo"));
    }

    @Test
    public void pickedAvatarIsUploadedThenSaved() throws Exception {
        // Plain-text upload answer; for this answer 12/img/head.png, the avatar saved below is
        // /img/head.png.
        Env.write(data, "app/uploadImage", "12/img/head.png");
        card.findViewById(R.id.iv_avatar).performClick();
        // In the avatar dialog, tv_delect is the control that opens the album picker.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_delect).performClick();
        ShadowActivity shadow = shadowOf(card);
        Intent pick = shadow.getNextStartedActivity();
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        // The pick returns a new, empty file from the temporary folder, after which the screen
        // starts a crop.
        shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(temp.newFile("album.png"))));
        Intent crop = shadow.getNextStartedActivity();
        // No cropper runs, so the test writes a 16 by 9 PNG to the crop's output path before
        // returning RESULT_OK.
        File cropped = new File(((Uri) crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath());
        ImageIO.write(new BufferedImage(16, 9, BufferedImage.TYPE_INT_RGB), "png", cropped);
        shadow.receiveResult(crop, Activity.RESULT_OK, null);
        Env.waitFor("the save", () -> "保存个人信息成功".equals(ShadowToast.getTextOfLatestToast()));
        // Exactly one upload happens, and its path goes both into the card save and into
        // preferences under avatar.
        assertEquals(1, backend.requests("/app/uploadImage").size());
        JSONObject sent = new JSONObject(backend.requests("/app/alterUserCard").get(0).params.get("userInfo"));
        assertEquals("/img/head.png", sent.getString("avatar"));
        assertEquals("/img/head.png", SharedPreferencesUtil.getInstance().spGetString("avatar"));
    }

    @Test
    public void tappedCardPictureBecomesTheBackground() throws Exception {
        Env.write(data, "app/userCardBanner.json", "{\"success\":\"true\"}");
        ViewGroup pictures = (ViewGroup) card.findViewById(R.id.ll_card_pic);
        // One child for each cardPicList entry.
        assertEquals(2, pictures.getChildCount());
        pictures.getChildAt(1).performClick();
        Env.waitFor("the answer", () -> "保存个性背景成功".equals(ShadowToast.getTextOfLatestToast()));
        // Tapping the second picture sends its path as bannerUrl together with userId.
        assertEquals("/img/bg2.png", backend.requests("/app/userCardBanner").get(0).params.get("bannerUrl"));
        assertEquals("1001", backend.requests("/app/userCardBanner").get(0).params.get("userId"));
    }

    private void chooseShare(int position) {
        card.findViewById(R.id.tv_share_card).performClick();
        // The share dialog's list: position 0 leads to the QR background picker, position 1 shares
        // a link.
        ListView choices = (ListView) ShadowDialog.getLatestDialog().findViewById(R.id.listview);
        shadowOf(choices).performItemClick(position);
    }

    @Test
    public void shareCardMakesAQrPictureOrSharesTheLink() throws Exception {
        chooseShare(0);
        Intent toBg = shadowOf(card).getNextStartedActivity();
        assertEquals(ActivitySetQrBg.class.getName(), toBg.getComponent().getClassName());
        // not a teacher: the counselor card, with the card's own pictures first
        assertEquals(3, toBg.getIntExtra("type", 0));
        // peculiarPic carries cardPicList in its original order, and teacherId is the card's user
        // id.
        assertEquals(Arrays.asList("/img/bg1.png", "/img/bg2.png"), toBg.getStringArrayListExtra("peculiarPic"));
        assertEquals("1001", toBg.getStringExtra("teacherId"));

        ActivitySetQrBg picker = Robolectric.buildActivity(ActivitySetQrBg.class, toBg).setup().get();
        HorizontalListView list = (HorizontalListView) picker.findViewById(R.id.horizontal_listview);
        // The picker lists the two card pictures followed by nine more entries; position 2, the
        // first after them, maps to the up_counselor1 drawable with bgType 2.
        assertEquals(2 + 9, list.getAdapter().getCount());
        list.performItemClick(null, 2, 2);
        Intent qr = shadowOf(picker).getNextStartedActivity();
        assertEquals(ShareQRCodeActivity.class.getName(), qr.getComponent().getClassName());
        assertEquals(2, qr.getIntExtra("bgType", 0));
        assertEquals(R.drawable.up_counselor1, qr.getIntExtra("imageId", 0));
        assertEquals("Lin", qr.getStringExtra("teacherName"));
        // The picker finishes once it has started the QR screen.
        assertTrue(picker.isFinishing());

        chooseShare(1);
        // The link share records one entry whose title is the name plus 的名片 and whose url ends
        // with the user id.
        assertEquals(1, Platform.shared.size());
        assertEquals("Lin的名片", Platform.shared.get(0).title);
        assertTrue(Platform.shared.get(0).url.endsWith("1001"));
    }

    @Test
    public void unchangedCardClosesAtOnce() {
        // A back key press with nothing edited finishes at once, without a dialog.
        card.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertTrue(card.isFinishing());
    }

    @Test
    public void changedSignatureAsksBeforeClosing() {
        signature().setText("还没保存");
        // With the signature changed, the back view asks first instead of finishing.
        card.findViewById(R.id.ll_back).performClick();
        assertFalse(card.isFinishing());
        Dialog ask = ShadowDialog.getLatestDialog();
        ask.findViewById(R.id.dialogbtnsure).performClick();
        assertTrue(card.isFinishing());
        // Confirming closes without any save request reaching the server.
        assertTrue(backend.requests("/app/alterUserCard").isEmpty());
    }
}
