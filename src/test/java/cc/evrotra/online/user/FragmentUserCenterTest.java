/*
 * Exercises the user centre tab of the main screen with a logged-in user and a local backend.
 * openUserTab builds the main activity, taps the fourth bottom indicator and polls until the item
 * container exists. text reads a view's text, and opened gives the simple class name of the next
 * started activity. The tests check the header's name, signature and gender icon, and that every
 * header button and item row starts its screen. They also check that pause and resume re-read the
 * stored gender and signature, and that an emptied uid turns the entries into login prompts.
 */
package cc.evrotra.online.user;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import cc.evrotra.online.MainActivityV2;
import cc.evrotra.online.R;
import cc.evrotra.online.function.LoginActivity;
import cc.evrotra.online.setting.SettingActivity;
import cc.evrotra.online.user.info.ActivityUserSetting;
import cc.evrotra.online.utils.SharedPreferencesUtil;
import cc.evrotra.online.view.masterindicatorview.MasterIndicatorView;
import support.Env;
import support.LiveEnv;

/** The user centre, tab 3 of the main screen after a login: the header, and the entries opening their screens. */
@RunWith(RobolectricTestRunner.class)
public class FragmentUserCenterTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private BackendServer backend;
    /**
     * Kept so a test can pause and resume the same main activity that openUserTab built.
     */
    private ActivityController<MainActivityV2> controller;
    private MainActivityV2 main;

    @Before
    public void setUp() throws Exception {
        backend = Env.startBackend(temp.newFolder("data"));
        LiveEnv.reset();
        LiveEnv.login();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    private View openUserTab() {
        controller = Robolectric.buildActivity(MainActivityV2.class).setup();
        main = controller.get();
        ((MasterIndicatorView) main.findViewById(R.id.miv_bottom)).getChildAt(3).performClick();
        // Polled rather than read at once, since the item container need not exist right after the
        // click.
        Env.waitFor("the user centre", () -> main.findViewById(R.id.ll_item) != null);
        return main.findViewById(R.id.ll_item);
    }

    private String text(int id) {
        return ((TextView) main.findViewById(id)).getText().toString();
    }

    private String opened() {
        Intent next = shadowOf(main).getNextStartedActivity();
        // Strips everything up to the last dot, so a full class name becomes its simple name; if
        // nothing was started the call fails with a NullPointerException.
        return next.getComponent().getClassName().replaceAll(".*\\.", "");
    }

    @Test
    public void headerShowsTheUserAndEveryEntryOpensItsScreen() {
        // Signature and gender are stored before the tab opens; gender 2 selects the nv drawable
        // asserted below.
        SharedPreferencesUtil.getInstance().editPutString("userInfo", "每天进步一点");
        SharedPreferencesUtil.getInstance().editPutString("gender", "2");
        View rows = openUserTab();
        // The name is not written in this test; it comes from the logged-in state set up before.
        assertEquals("Lin", text(R.id.tv_name));
        assertEquals("每天进步一点", text(R.id.tv_qian));
        assertEquals(R.drawable.nv, shadowOf(((android.widget.ImageView) main.findViewById(R.id.iv_sex)).getDrawable()).getCreatedFromResId());

        List<String> screens = new ArrayList<>();
        // The three header shortcuts, card, collect and cart, account for the first three names in
        // the expected list.
        for (int id : new int[]{R.id.tv_card, R.id.tv_collect, R.id.tv_buy_car}) {
            main.findViewById(id).performClick();
            screens.add(opened());
        }
        // Item rows use their index as view id; indices 4, 8 and 11 are not clicked, and each
        // index is paired in order with the remaining expected names.
        for (int row : new int[]{0, 1, 2, 3, 5, 6, 7, 9, 10, 12, 13, 14}) {
            rows.findViewById(row).performClick();
            screens.add(opened());
        }
        assertEquals("[ActivityUserSetting, ActivityMyCollect, ActivityMyShoppingTrolley, ActivityMyCourseV2, ActivityMyNote, "
                + "ActivityMyAnswerList, ActivityMyRepresent, ActivityMySport, ActivityMySchoolmate, ActivityMyCoupon, "
                + "ActivityMyWallet, ActivityMyOrder, ActivityMyReceivingAddress, MyMessageActivity, ActivityInvoiceIssue]",
                screens.toString());
        // Row 9 opens the wallet; its label lives in the row's text child.
        assertEquals("我的钱包", ((TextView) rows.findViewById(9).findViewById(R.id.text)).getText().toString());

        main.findViewById(R.id.iv_user_image).performClick();
        Intent card = shadowOf(main).getNextStartedActivity();
        assertEquals(ActivityUserSetting.class.getName(), card.getComponent().getClassName());
        // The avatar hands the logged-in user's id 1001 to the profile card as userId.
        assertEquals("1001", card.getStringExtra("userId"));
        main.findViewById(R.id.iv_setting).performClick();
        assertEquals(SettingActivity.class.getSimpleName(), opened());
    }

    @Test
    public void returningRestoresTheGenderIconAndTheSignatureColour() {
        openUserTab();
        // With no stored gender the icon is hidden and the placeholder signature is shown.
        assertEquals(View.GONE, main.findViewById(R.id.iv_sex).getVisibility());
        assertEquals("暂无个性签名", text(R.id.tv_qian));
        // the profile card saved a gender and a signature; the user comes back to the tab
        SharedPreferencesUtil.getInstance().editPutString("gender", "1");
        SharedPreferencesUtil.getInstance().editPutString("userInfo", "每天进步一点");
        // Only pause and resume run, with no rebuild, so the new gender and signature must be
        // picked up on resume.
        controller.pause().resume();
        assertEquals(View.VISIBLE, main.findViewById(R.id.iv_sex).getVisibility());
        assertEquals("每天进步一点", text(R.id.tv_qian));
        // The stored signature is drawn in the white colour resource.
        assertEquals(main.getResources().getColor(R.color.white), ((TextView) main.findViewById(R.id.tv_qian)).getCurrentTextColor());
    }

    @Test
    public void withoutTheStoredUserTheEntriesLeadToTheLogin() {
        View rows = openUserTab();
        // the stored user is gone while the tab is shown
        SharedPreferencesUtil.getInstance().editPutString("uid", "");
        main.findViewById(R.id.iv_user_image).performClick();
        // The avatar goes straight to the login screen, with no dialog.
        assertEquals(LoginActivity.class.getSimpleName(), opened());

        rows.findViewById(0).performClick();
        // An item row instead shows a dialog, and starts nothing until its confirm button is
        // pressed.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您还没有登录,请先登录.", ((TextView) dialog.findViewById(R.id.textmessage)).getText().toString());
        assertEquals(null, shadowOf(main).getNextStartedActivity());
        dialog.findViewById(R.id.dialogbtnsure).performClick();
        assertEquals(LoginActivity.class.getSimpleName(), opened());
    }
}
