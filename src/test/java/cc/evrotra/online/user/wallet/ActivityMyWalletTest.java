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

import backend.BackendServer;
import cc.evrotra.online.R;
import cc.evrotra.online.user.wallet.student.ActivityAgentMoneyDetail;
import cc.evrotra.online.user.wallet.student.ActivityStevardMoneyDetail;
import cc.evrotra.online.user.wallet.student.ActivityStudentMoneyDetail;
import cc.evrotra.online.user.wallet.teacher.ActivityTeacherMoneyDetail;
import cc.evrotra.online.utils.SharedPreferencesUtil;
import support.Env;
import support.LiveEnv;

/** Issue 11 job 7: the wallet (user centre row 9) shows the balance and opens the money detail of the user's type. */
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
        LiveEnv.reset();
        LiveEnv.login();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void balanceAndTheDetailOfEachUserType() throws Exception {
        Env.write(data, "app/myWallet.json", "{\"success\":\"true\",\"entity\":{\"money\":\"128.50\",\"coin\":\"20\"}}");
        ActivityMyWallet wallet = Robolectric.buildActivity(ActivityMyWallet.class).setup().get();
        TextView money = (TextView) wallet.findViewById(R.id.tv_money);
        Env.waitFor("the balance", () -> "¥128.50".equals(money.getText().toString()));
        assertEquals("20", ((TextView) wallet.findViewById(R.id.tv_coin)).getText().toString());
        assertEquals("1001", backend.requests("/app/myWallet").get(0).params.get("userId"));
        String[][] types = {{"1", ActivityTeacherMoneyDetail.class.getName()}, {"2", ActivityStudentMoneyDetail.class.getName()},
                {"3", ActivityAgentMoneyDetail.class.getName()}, {"4", ActivityStevardMoneyDetail.class.getName()}};
        for (String[] type : types) {
            SharedPreferencesUtil.getInstance().editPutString("userType", type[0]);
            wallet.findViewById(R.id.tv_detail).performClick();
            assertEquals(type[1], shadowOf(wallet).getNextStartedActivity().getComponent().getClassName());
        }
    }
}
