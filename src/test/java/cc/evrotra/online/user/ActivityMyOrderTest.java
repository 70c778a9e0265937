/*
 * Drives the order history screen, reached through the user centre, against a local backend that
 * answers from JSON files in a temporary folder. Setup starts that backend, resets the shared live
 * state and logs in, and teardown stops the backend. The one test writes three page answers and
 * waits until two rows have loaded. It then checks the paging parameters and how each order is
 * rendered, and pulls to refresh into a refusal that must leave the rows in place.
 */
package cc.evrotra.online.user;

import static org.junit.Assert.assertEquals;

import android.support.v7.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.BackendServer;
import cc.evrotra.online.R;
import support.Env;
import support.LiveEnv;

/** The purchase records from the user centre's 购买记录 row: one order a page, every page shown. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMyOrderTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    /**
     * Folder the backend answers from; each response must be written here before the screen asks
     * for it.
     */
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
    public void eachPagesOrderIsListedWithItsCourses() throws Exception {
        // Each successful page reports totalPageSize 2 and carries orderList as a single object
        // rather than an array, yet still becomes one row.
        Env.write(data, "app/myOrder.1.json", "{\"success\":\"true\",\"entity\":{\"totalPageSize\":\"2\",\"orderList\":{\"requestId\":\"R12\","
                + "\"createTime\":\"2026-12-04 09:58:00\",\"orderAmount\":\"99.00\",\"trxStatus\":\"SUCCESS\","
                + "\"trxorderDetailList\":[{\"courseName\":\"高效沟通\"}]}}}");
        Env.write(data, "app/myOrder.2.json", "{\"success\":\"true\",\"entity\":{\"totalPageSize\":\"2\",\"orderList\":{\"requestId\":\"R13\","
                + "\"createTime\":\"2026-12-05 09:58:00\",\"orderAmount\":\"2028.00\",\"trxStatus\":\"INIT\","
                + "\"trxorderDetailList\":[{\"courseName\":\"高效汇报\"},{\"courseName\":\"沙盘演练\"}]}}}");
        // This refusal's message is the toast the pull below waits for.
        Env.write(data, "app/myOrder.3.json", "{\"success\":\"false\",\"message\":\"订单服务维护中\"}");
        // 10 is used directly as a view id: the user centre's item rows carry their index as id,
        // and index 10 opens this screen.
        ActivityMyOrder screen = UserLists.fromUserCentre(10, ActivityMyOrder.class);
        // Exactly two rows means both pages were fetched, one order each, before anything is
        // asserted.
        RecyclerView rows = Rows.waitRows(screen.getWindow().getDecorView(), 2);
        BackendServer.Request second = backend.requests("/app/myOrder").get(1);
        // The second request asks for page 2 with page size 1 for the logged-in user 1001, so
        // orders arrive one per request.
        assertEquals("2/1/1001", second.params.get("currentPage") + "/" + second.params.get("pageSize") + "/" + second.params.get("userId"));
        assertEquals("R13", Rows.text(Rows.row(rows, 1), R.id.tv_title));
        // The info line joins time, ¥-prefixed amount, status text and course names separated by
        // 、, with two spaces between parts; trxStatus INIT shows as 未支付.
        assertEquals("2026-12-05 09:58:00  ¥2028.00  未支付  高效汇报、沙盘演练", Rows.text(Rows.row(rows, 1), R.id.tv_info));
        // Row 0 holds the first page's order, with SUCCESS shown as 已支付, so rows keep page order.
        assertEquals("2026-12-04 09:58:00  ¥99.00  已支付  高效沟通", Rows.text(Rows.row(rows, 0), R.id.tv_info));

        Rows.pull(screen.getWindow().getDecorView());
        Env.waitFor("the refusal", () -> ShadowToast.showedToast("订单服务维护中"));
        // The failed refresh keeps both rows already shown.
        assertEquals(2, rows.getAdapter().getItemCount());
    }
}
