/*
 * Tests a teacher's money detail, userType 1, with the CHART answer; setUp waits for option 4, so
 * each test starts after one incomeChart call. open clicks an option row and returns the intent it
 * started. One test walks income rows 4, 5, 2 and 1, switches to outlay and walks 7 and 8, each
 * through WalletData.checkList on one backend. Another picks the one-year preset and opens both
 * rankings from the top-right menu with that preset's filter. The last checks that a total-only
 * answer still builds five legend rows.
 */
package cc.evrotra.online.user.wallet.teacher;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

import backend.BackendServer;
import cc.evrotra.online.R;
import cc.evrotra.online.user.Rows;
import cc.evrotra.online.user.wallet.WalletData;
import cc.evrotra.online.user.wallet.function.ActivityCourseAgent;
import cc.evrotra.online.user.wallet.function.ActivityCourseOutlay;
import cc.evrotra.online.user.wallet.function.ActivityCourseRefund;
import cc.evrotra.online.user.wallet.function.ActivityRecharge;
import cc.evrotra.online.user.wallet.function.ActivityStudentRefund;
import cc.evrotra.online.utils.SharedPreferencesUtil;
import cc.evrotra.online.utils.StringUtil;
import support.Env;
import support.LiveEnv;

/** A teacher's money detail, its option rows into the record lists, and the rankings menu. */
@RunWith(RobolectricTestRunner.class)
public class ActivityTeacherMoneyDetailTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    private ActivityTeacherMoneyDetail detail;
    private LinearLayout options;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        LiveEnv.reset();
        LiveEnv.login();
        SharedPreferencesUtil.getInstance().editPutString("userType", "1");
        Env.write(data, "app/incomeChart.json", WalletData.CHART);
        detail = Robolectric.buildActivity(ActivityTeacherMoneyDetail.class).setup().get();
        options = (LinearLayout) detail.findViewById(R.id.ll_options);
        Env.waitFor("the income rows", () -> options.findViewById(4) != null);
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * getNextStartedActivity returns the intent started by this click, so each call of open
     * returns only its own intent.
     */
    private Intent open(int option) {
        options.findViewById(option).performClick();
        return shadowOf(detail).getNextStartedActivity();
    }

    @Test
    public void optionRowsOpenTheirPagedRecordLists() throws Exception {
        // The first search covers the full range ending today, and option rows pass it on as
        // dateSection.
        String all = "2015-01-01:" + StringUtil.getStringDateShort();
        Intent income = open(4);
        assertEquals(all, income.getStringExtra("dateSection"));
        // For each row the list type sent equals the option's view id, here 4.
        WalletData.checkList(data, backend, income, ActivityCourseIncome.class, "4",
                new String[]{"+50", "学员购买《沟通的艺术》¥ 99"}, new String[]{"+0", "无"});
        WalletData.checkList(data, backend, open(5), ActivityCourseAgent.class, "5",
                new String[]{"+50", "学员购课－《沟通的艺术》¥ 99"}, new String[]{"+0", "无"});
        // The recharge detail is built from bonus alone, hence "50" in the text.
        WalletData.checkList(data, backend, open(2), ActivityRecharge.class, "2",
                new String[]{"+50", "成功充值金额50元"}, new String[]{"+0", "无"});
        // Refund amounts carry a minus sign, even on the empty row as -0.
        WalletData.checkList(data, backend, open(1), ActivityStudentRefund.class, "1",
                new String[]{"-50", "学员退课－《沟通的艺术》¥ 99"}, new String[]{"-0", "无"});

        // The outlay switch triggers a new search, and its answer rebuilds the rows with ids 7 and
        // 8.
        detail.findViewById(R.id.type_outlay).performClick();
        Env.waitFor("the outlay rows", () -> options.findViewById(7) != null);
        // Outlay rows take the amount from moneyNum (99), not bonus.
        WalletData.checkList(data, backend, open(7), ActivityCourseOutlay.class, "7",
                new String[]{"-99", "成功购课－《沟通的艺术》¥ 99"}, new String[]{"-0", "无"});
        WalletData.checkList(data, backend, open(8), ActivityCourseRefund.class, "8",
                new String[]{"+99", "成功退课《沟通的艺术》¥ 99"}, new String[]{"+0", "无"});
    }

    @Test
    public void menuOpensTheRankingsWithTheFilter() throws Exception {
        detail.findViewById(R.id.time_oneyear).performClick();
        // Two calls means the setUp search plus the one-year search, so index 1 below is the
        // one-year call.
        Env.waitFor("the one-year answer", () -> backend.requests("/app/incomeChart").size() == 2);
        String[] expected = {ActivityRankingCourse.class.getName(), ActivityRankingStudent.class.getName()};
        for (int i = 0; i < 2; i++) {
            detail.findViewById(R.id.ibtn_right).performClick();
            // The menu is the application's latest popup window, opened fresh on each pass.
            PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            // Item 0 opens the course ranking and item 1 the student ranking, matching the order
            // of expected.
            shadowOf((ListView) menu.getContentView()).performItemClick(i);
            Intent ranking = shadowOf(detail).getNextStartedActivity();
            assertEquals(expected[i], ranking.getComponent().getClassName());
            // The one-year preset is passed on as querytype 5, and both rankings must get it.
            assertEquals("5", ranking.getStringExtra("querytype"));
            assertEquals("0", ranking.getStringExtra("detailType"));
            assertEquals(backend.requests("/app/incomeChart").get(1).params.get("ym"), ranking.getStringExtra("dateSection"));
        }
    }

    @Test
    public void aTotalWithoutSlicesShowsTheTotalAndZeroSlices() throws Exception {
        // An answer with a total but no pielist, to check the missing slices are filled in.
        Env.write(data, "app/incomeChart.json", "{\"success\":\"true\",\"entity\":{\"total\":\"350\"}}");
        detail.findViewById(R.id.time_oneyear).performClick();
        // Both conditions are needed: the second call was made and the rows were rebuilt from its
        // answer.
        Env.waitFor("the total-only answer", () -> backend.requests("/app/incomeChart").size() == 2 && options.findViewById(4) != null);
        LinearLayout legend = (LinearLayout) detail.findViewById(R.id.ll_default);
        // Five rows: the total, then the four slices, each shown as 0 when the answer has none.
        assertEquals(5, legend.getChildCount());
        assertEquals("累计收入 +350", Rows.text(legend.getChildAt(0), R.id.legend_title) + " " + Rows.text(legend.getChildAt(0), R.id.legend_money));
        for (int i = 1; i < 5; i++) {
            assertEquals("0", Rows.text(legend.getChildAt(i), R.id.legend_money));
        }
    }
}
