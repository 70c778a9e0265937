/*
 * Drives a student's money detail and its filter against the CHART answer. setUp builds the screen
 * and waits for option row 2, so every test starts after exactly one incomeChart call. choose
 * clicks a filter view and returns the single new request it caused. One test walks outlay, the
 * one-month preset and the all preset, checking detailType, querytype and ym of each. The other
 * sets dates through the picker dialog: an end before the start is refused with a toast and no
 * call, and a valid pair sends a one-year ym with querytype 0.
 */
package cc.evrotra.online.user.wallet.student;

import static org.junit.Assert.assertEquals;

import android.app.Dialog;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.time.LocalDate;

import backend.BackendServer;
import cc.evrotra.online.R;
import cc.evrotra.online.user.wallet.WalletData;
import cc.evrotra.online.utils.StringUtil;
import support.Env;
import support.LiveEnv;

/** A student's money detail and its filter (income or outlay, preset ranges, custom dates). */
@RunWith(RobolectricTestRunner.class)
public class ActivityStudentMoneyDetailTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    private ActivityStudentMoneyDetail detail;
    /**
     * Captured once per test instance, in the same short format the screen puts into ym.
     */
    private final String today = StringUtil.getStringDateShort();

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        LiveEnv.reset();
        LiveEnv.login();
        Env.write(data, "app/incomeChart.json", WalletData.CHART);
        detail = Robolectric.buildActivity(ActivityStudentMoneyDetail.class).setup().get();
        Env.waitFor("the first answer", () -> ((LinearLayout) detail.findViewById(R.id.ll_options)).findViewById(2) != null);
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    private BackendServer.Request choose(int id) {
        // The count before the click makes get(before) the request this click caused, even with
        // the setUp call already recorded.
        int before = backend.requests("/app/incomeChart").size();
        detail.findViewById(id).performClick();
        // Waits for exactly one new call, so a click that searched twice would time out instead of
        // passing.
        Env.waitFor("the search", () -> backend.requests("/app/incomeChart").size() == before + 1);
        return backend.requests("/app/incomeChart").get(before);
    }

    @Test
    public void choicesAskForTheirRanges() throws Exception {
        BackendServer.Request outlay = choose(R.id.type_outlay);
        assertEquals("1", outlay.params.get("detailType"));
        assertEquals("2015-01-01:" + today, outlay.params.get("ym"));
        LinearLayout options = (LinearLayout) detail.findViewById(R.id.ll_options);
        // Outlay rows include id 7, so waiting for it proves the outlay answer has replaced the
        // income rows.
        Env.waitFor("the outlay rows", () -> options.findViewById(7) != null);
        // Option 6 opens nothing and only shows the not-yet-available toast.
        options.findViewById(6).performClick();
        assertEquals("该功能暂未开通,敬请期待!", ShadowToast.getTextOfLatestToast());

        // LocalDate.parse needs today in ISO year-month-day form, and minusMonths clamps the day
        // when the earlier month is shorter.
        String monthAgo = LocalDate.parse(today).minusMonths(1).toString();
        BackendServer.Request oneMonth = choose(R.id.time_onemonth);
        assertEquals(monthAgo + ":" + today, oneMonth.params.get("ym"));
        assertEquals("2", oneMonth.params.get("querytype"));
        // detailType stays 1, so the outlay choice survives picking a time preset.
        assertEquals("1", oneMonth.params.get("detailType"));

        // 全部 asks for the same range as the first search
        BackendServer.Request all = choose(R.id.time_all);
        assertEquals("2015-01-01:" + today, all.params.get("ym"));
        assertEquals("0", all.params.get("querytype"));
    }

    /**
     * Opens the picker for a date field, moves its year back by yearsBack and confirms; 0 keeps
     * the picker's default year.
     */
    private void pickDate(int field, int yearsBack) {
        detail.findViewById(field).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        NumberPicker year = (NumberPicker) picker.findViewById(R.id.year);
        year.setValue(year.getValue() - yearsBack);
        picker.findViewById(R.id.btn_pos).performClick();
    }

    @Test
    public void customDatesMustStartBeforeTheyEnd() throws Exception {
        pickDate(R.id.tv_starttime, 0);
        // The end is now a year before the start, which the search must refuse.
        pickDate(R.id.tv_endtime, 1);
        detail.findViewById(R.id.btn_search).performClick();
        assertEquals("结束时间不能早于起始时间哦", ShadowToast.getTextOfLatestToast());
        // Still only the setUp call: the refused search must not reach the backend.
        assertEquals(1, backend.requests("/app/incomeChart").size());

        pickDate(R.id.tv_starttime, 1);
        pickDate(R.id.tv_endtime, 0);
        BackendServer.Request custom = choose(R.id.btn_search);
        // Only the year part changes: a today in year Y gives Y - 1 with the same month and day.
        String yearAgo = (Integer.parseInt(today.substring(0, 4)) - 1) + today.substring(4);
        assertEquals(yearAgo + ":" + today, custom.params.get("ym"));
        assertEquals("0", custom.params.get("querytype"));
    }
}
