/*
 * Checks the wallet screen against a local backend that starts on a fresh temporary data folder
 * for each test, after a reset and a login. The test writes the myWallet answer and builds the
 * activity. It waits for the formatted balance and checks the coin count and the userId the call
 * carried. It then sets userType to 1, 2, 3 and 4 in shared preferences, clicking the detail view
 * after each, so the expected list ties type 1 to the teacher detail and type 4 to the steward
 * detail.
 */
package cc.evrotra.online.user.wallet;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import backend.BackendServer;
import cc.evrotra.online.R;
import cc.evrotra.online.utils.SharedPreferencesUtil;
import support.Env;
import support.LiveEnv;

/** The wallet (the user centre's row 9): the balance, and the money detail of the user's type. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMyWalletTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        // Reset comes before login so each test starts from the same stored state and no earlier
        // login leaks in.
        LiveEnv.reset();
        LiveEnv.login();
    }

    @After
    public void tearDown() throws Exception {
        // Each test starts its own backend, so it must be shut down here or the next test's
        // backend would start alongside it.
        backend.shutdown();
    }

    @Test
    public void showsTheBalanceAndOpensTheDetailOfTheUsersType() throws Exception {
        Env.write(data, "app/myWallet.json", "{\"success\":\"true\",\"message\":\"\",\"entity\":{\"money\":\"128.50\",\"coin\":\"40\"}}");
        ActivityMyWallet wallet = Robolectric.buildActivity(ActivityMyWallet.class).setup().get();
        TextView money = wallet.findViewById(R.id.tv_money);
        // The raw money "128.50" must appear with a yen sign in front, and the wait covers the
        // call finishing after setup returns.
        Env.waitFor("the balance", () -> money.getText().toString().equals("¥128.50"));
        assertEquals("40", ((TextView) wallet.findViewById(R.id.tv_coin)).getText().toString());
        // Only the first myWallet call is checked, and it must carry the logged-in user's id.
        assertEquals("1001", backend.requests("/app/myWallet").get(0).params.get("userId"));

        List<String> opened = new ArrayList<>();
        for (String type : new String[]{"1", "2", "3", "4"}) {
            // The type is written before each click, so the screen must read it at click time and
            // not once at creation.
            SharedPreferencesUtil.getInstance().editPutString("userType", type);
            wallet.findViewById(R.id.tv_detail).performClick();
            // getNextStartedActivity hands back the intent this click started, and the regex
            // strips everything up to the last dot, leaving the simple class name.
            opened.add(shadowOf(wallet).getNextStartedActivity().getComponent().getClassName().replaceAll(".*\\.", ""));
        }
        assertEquals("[ActivityTeacherMoneyDetail, ActivityStudentMoneyDetail, ActivityAgentMoneyDetail, ActivityStevardMoneyDetail]",
                opened.toString());
    }
}
