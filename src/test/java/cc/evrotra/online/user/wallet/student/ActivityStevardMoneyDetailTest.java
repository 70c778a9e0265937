/*
 * Checks that a steward's money detail, userType 4, passes its range on. After the CHART answer
 * builds the option rows, clicking option 3 must start the agent-income list. That intent must
 * carry the ym of the first incomeChart call as dateSection and type 3. It checks only the started
 * intent and does not open the list.
 */
package cc.evrotra.online.user.wallet.student;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;

import backend.BackendServer;
import cc.evrotra.online.R;
import cc.evrotra.online.user.wallet.WalletData;
import cc.evrotra.online.user.wallet.function.ActivityAgentIncome;
import cc.evrotra.online.utils.SharedPreferencesUtil;
import support.Env;
import support.LiveEnv;

/** A steward's money detail hands its range to the agent-income list. */
@RunWith(RobolectricTestRunner.class)
public class ActivityStevardMoneyDetailTest {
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
        // Set after login, so the detail screen sees type 4 when it is built.
        SharedPreferencesUtil.getInstance().editPutString("userType", "4");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void agentIncomeRowGetsTheChosenRange() throws Exception {
        Env.write(data, "app/incomeChart.json", WalletData.CHART);
        ActivityStevardMoneyDetail detail = Robolectric.buildActivity(ActivityStevardMoneyDetail.class).setup().get();
        LinearLayout options = (LinearLayout) detail.findViewById(R.id.ll_options);
        // Option 3 only exists once the first answer has been turned into rows, so clicking before
        // this wait would find nothing.
        Env.waitFor("the income rows", () -> options.findViewById(3) != null);
        options.findViewById(3).performClick();
        Intent agentIncome = shadowOf(detail).getNextStartedActivity();
        assertEquals(ActivityAgentIncome.class.getName(), agentIncome.getComponent().getClassName());
        // The comparison is against the ym actually sent, not a rebuilt string, so it holds for
        // whatever range the screen used.
        assertEquals(backend.requests("/app/incomeChart").get(0).params.get("ym"), agentIncome.getStringExtra("dateSection"));
        // The steward's row asks the agent-income list for the same type 3 as the agent's row.
        assertEquals("3", agentIncome.getStringExtra("type"));
    }
}
