/*
 * Checks an agent's money detail, userType 3 set after login, against the shared CHART answer.
 * Once the option rows appear, the first incomeChart call must ask for the full range ending
 * today, with querytype, detailType and ymtype 0. The pie and legend must show the total followed
 * by only the four agent slices, in one order. Option 3 must then start the agent-income list with
 * the same range, which WalletData.checkList drives with type 3.
 */
package cc.evrotra.online.user.wallet.student;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.mikephil.charting.charts.PieChart;
import com.github.mikephil.charting.data.Entry;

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
import cc.evrotra.online.user.wallet.WalletData;
import cc.evrotra.online.user.wallet.function.ActivityAgentIncome;
import cc.evrotra.online.utils.SharedPreferencesUtil;
import cc.evrotra.online.utils.StringUtil;
import support.Env;
import support.LiveEnv;

/** An agent's money detail, its pie and legend, and the agent-income list. */
@RunWith(RobolectricTestRunner.class)
public class ActivityAgentMoneyDetailTest {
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
        SharedPreferencesUtil.getInstance().editPutString("userType", "3");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    @Test
    public void incomePieLegendAndAgentIncomeList() throws Exception {
        Env.write(data, "app/incomeChart.json", WalletData.CHART);
        ActivityAgentMoneyDetail detail = Robolectric.buildActivity(ActivityAgentMoneyDetail.class).setup().get();
        LinearLayout options = (LinearLayout) detail.findViewById(R.id.ll_options);
        // Option rows are added with plain numeric view ids, so a view with id 3 existing means
        // the first answer has been turned into rows.
        Env.waitFor("the income rows", () -> options.findViewById(3) != null);
        BackendServer.Request sent = backend.requests("/app/incomeChart").get(0);
        // The expected range is built from the same short date helper the screen uses, so the test
        // holds on any day.
        String all = "2015-01-01:" + StringUtil.getStringDateShort();
        assertEquals(all, sent.params.get("ym"));
        assertEquals("0", sent.params.get("querytype"));
        assertEquals("0", sent.params.get("detailType"));
        assertEquals("0", sent.params.get("ymtype"));

        List<Float> slices = new ArrayList<>();
        // CHART carries eight slices, but only four reach the pie, in the order the screen adds
        // them.
        for (Entry entry : ((PieChart) detail.findViewById(R.id.pie_chart)).getData().getDataSet().getYVals()) {
            slices.add(entry.getVal());
        }
        // development, agentincome, cashload, studentRefund
        assertEquals("[80.0, 120.0, 50.0, 20.0]", slices.toString());
        LinearLayout legend = (LinearLayout) detail.findViewById(R.id.ll_default);
        List<String> rows = new ArrayList<>();
        for (int i = 0; i < legend.getChildCount(); i++) {
            rows.add(((TextView) legend.getChildAt(i).findViewById(R.id.legend_title)).getText() + " "
                    + ((TextView) legend.getChildAt(i).findViewById(R.id.legend_money)).getText());
        }
        // The legend starts with the total, shown with a plus sign, followed by the four slices in
        // the same order as the pie.
        assertEquals("[累计收入 +350, 课程代理收入 80, 代理商收入 120, 充值 50, 学员退款 20]", rows.toString());

        options.findViewById(3).performClick();
        Intent agentIncome = shadowOf(detail).getNextStartedActivity();
        // The option row passes the range of the first search on as dateSection.
        assertEquals(all, agentIncome.getStringExtra("dateSection"));
        // The second page row has no amount or course, so it must render +0 and the fallback
        // detail text.
        WalletData.checkList(data, backend, agentIncome, ActivityAgentIncome.class, "3",
                new String[]{"+50", "课程代理－《沟通的艺术》¥ 99"}, new String[]{"+0", "无"});
    }
}
