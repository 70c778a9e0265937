/*
 * Checks the main screen's bottom bar with no backend: its four labelled entries, switching tab on
 * a tap, and the login prompt that a logged-out tap on the user tab raises instead of switching.
 */
package cc.evrotra.online;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import cc.evrotra.online.function.LoginActivity;
import cc.evrotra.online.utils.SharedPreferencesUtil;
import cc.evrotra.online.view.masterindicatorview.MasterIndicatorView;
import support.Env;

@RunWith(RobolectricTestRunner.class)
public class MainActivityV2Test {

    @Before
    public void setUp() {
        // Clears SharedPreferencesUtil's instance so preferences from an earlier test in the same
        // process don't carry over. The user-tab test needs no one logged in.
        Env.clear(SharedPreferencesUtil.class, "instance");
    }

    @Test
    public void bottomBarShowsFourEntriesAndSwitchesTabs() {
        MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        MasterIndicatorView bar = (MasterIndicatorView) main.findViewById(R.id.miv_bottom);
        assertEquals(4, bar.getChildCount());
        String[] texts = {"首页", "课程", "直播", "我的"};
        for (int i = 0; i < 4; i++) {
            assertEquals(texts[i], ((TextView) bar.getChildAt(i).findViewById(R.id.tv_doc)).getText().toString());
        }
        // Entries are children of the bar in tab order, so child 1 is the courses tab.
        bar.getChildAt(1).performClick();
        assertEquals(1, bar.getCurrectIndex());
        assertTrue(((RadioButton) bar.getChildAt(1).findViewById(R.id.rb_tab)).isChecked());
        assertFalse(((RadioButton) bar.getChildAt(0).findViewById(R.id.rb_tab)).isChecked());
    }

    @Test
    public void userTabWithoutLoginAsksToLogIn() {
        MainActivityV2 main = Robolectric.buildActivity(MainActivityV2.class).setup().get();
        MasterIndicatorView bar = (MasterIndicatorView) main.findViewById(R.id.miv_bottom);
        bar.getChildAt(3).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您还没有登录,请先登录.", ((TextView) dialog.findViewById(R.id.textmessage)).getText().toString());
        // The index stays 0: without a login the tap raises the dialog and leaves the home tab
        // selected.
        assertEquals(0, bar.getCurrectIndex());
        dialog.findViewById(R.id.dialogbtnsure).performClick();
        // Confirming the dialog starts the login screen from the main screen.
        Intent started = shadowOf(main).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), started.getComponent().getClassName());
    }
}
