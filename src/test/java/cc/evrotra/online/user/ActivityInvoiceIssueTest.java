/*
 * Exercises the invoice request screen from start to end. It loads the user's orders, lets orders
 * be ticked, checks the title, opens the address picker for a result, confirms in a dialog, posts
 * the request and then reloads the orders. Order and address JSON is built here and staged before
 * the screen opens, since the screen fetches orders on creation. The picker is built from the
 * intent the screen started, and its result is handed back by hand through the shadow activity.
 * Other tests cover validation, ticks kept across scrolling, failed loads and an order's detail
 * page.
 */
package cc.evrotra.online.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.BackendServer;
import cc.evrotra.online.R;
import support.Env;
import support.LiveEnv;

/** Invoices: pick orders, the title, the address picker's result, the request; an order's detail. */
@RunWith(RobolectricTestRunner.class)
public class ActivityInvoiceIssueTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    private ActivityInvoiceIssue screen;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        LiveEnv.reset();
        LiveEnv.login();
        // Two addresses, so the picker has rows 0 and 1; tests pick a1 or a2 by position.
        Env.write(data, "app/myAddress.json", "{\"success\":\"true\",\"message\":\"\",\"entity\":{\"addressList\":["
                + "{\"addressId\":\"a1\",\"provinceText\":\"北京市\",\"cityText\":\"北京市\",\"areaText\":\"海淀区\",\"address\":\"中关村大街1号\",\"mobile\":\"13800000000\",\"personName\":\"林\"},"
                + "{\"addressId\":\"a2\",\"provinceText\":\"广东省\",\"cityText\":\"深圳市\",\"areaText\":\"南山区\",\"address\":\"科技园路2号\",\"mobile\":\"13900000000\",\"personName\":\"林\"}]}}");
        // A plain success reply for the invoice request, used by every test that confirms.
        Env.write(data, "app/requestInvoice.json", "{\"success\":\"true\",\"message\":\"\"}");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * Every field derives from id. trxorderId is id, requestId ends in id, the amounts are id plus
     * .5, and the course id and name end in id. So order 13 shows 13.5 and a course name ending in
     * 13. The day is id % 9 + 1, which keeps it a single digit from 1 to 9.
     */
    static String order(int id) {
        return "{\"trxorderId\":" + id + ",\"requestId\":\"R2026121" + id + "\",\"trxStatus\":\"SUCCESS\",\"payType\":\"ALIPAY\",\"amount\":" + id + ".5,"
                + "\"couponAmount\":0,\"couponCodeId\":0,\"orderAmount\":" + id + ".5,\"payTime\":\"2026-12-0" + (id % 9 + 1) + " 10:00:00\","
                + "\"createTime\":\"2026-12-0" + (id % 9 + 1) + " 09:58:00\",\"version\":1,\"trxorderDetailList\":["
                + "{\"type\":\"COURSE\",\"courseId\":30" + id + ",\"courseName\":\"高效沟通" + id + "\",\"courseTitle\":\"沟通入门\",\"currentPrice\":\"" + id + ".5\","
                + "\"lessionNum\":\"12课时\",\"courseImgUrl\":\"/img/c" + id + ".png\"}]}";
    }

    /**
     * Lists count consecutive orders starting at from, with a comma before every row but the
     * first. For example, orders(12, 3) gives ids 12, 13 and 14, and a count of 0 gives an empty
     * orderList.
     */
    static String orders(int from, int count) {
        StringBuilder rows = new StringBuilder();
        for (int i = from; i < from + count; i++) {
            rows.append(i > from ? "," : "").append(order(i));
        }
        return "{\"success\":\"true\",\"message\":\"\",\"entity\":{\"title\":\"\",\"orderList\":[" + rows + "]}}";
    }

    /** Opens the invoice request as the user centre's last row does (no extras) and waits for the orders. */
    private void open(int rows) {
        screen = Robolectric.buildActivity(ActivityInvoiceIssue.class).setup().get();
        // Waiting for the expected number of rows also means the order request has finished.
        list = Rows.waitRows(screen.getWindow().getDecorView(), rows);
    }

    /**
     * Clicks the checkbox as a user would, so the screen's own listener records the tick.
     */
    private void check(int position) {
        ((CheckBox) Rows.row(list, position).findViewById(R.id.cb_choose)).performClick();
    }

    /**
     * A refused submit starts nothing and null is returned. Otherwise the started activity must
     * carry the address-choosing request code, and its intent is returned.
     */
    private Intent submit(String title) {
        ((EditText) screen.findViewById(R.id.et_invoice)).setText(title);
        screen.findViewById(R.id.tv_invoice).performClick();
        ShadowActivity.IntentForResult started = shadowOf(screen).getNextStartedActivityForResult();
        if (started == null) {
            return null;
        }
        assertEquals(ActivityInvoiceIssue.REQUEST_CHOOSEADDRESS, started.requestCode);
        return started.intent;
    }

    /** The address picker the submit opened: the user taps one of the addresses, and its result comes back. */
    private void pickAddress(Intent picker, int position) {
        assertEquals(ActivityMyReceivingAddress.class.getName(), picker.getComponent().getClassName());
        // Built from the very intent the screen started, so extras such as hasResultBack reach the
        // picker.
        ActivityMyReceivingAddress addresses = Robolectric.buildActivity(ActivityMyReceivingAddress.class, picker).setup().get();
        Rows.row(Rows.waitRows(addresses.getWindow().getDecorView(), 2), position).performClick();
        // In result mode, tapping an address must finish the picker.
        assertTrue(addresses.isFinishing());
        // Delivers the picker's result code and data to the invoice screen as a returned result.
        shadowOf(screen).receiveResult(picker, shadowOf(addresses).getResultCode(), shadowOf(addresses).getResultIntent());
    }

    @Test
    public void companyInvoiceForThePickedOrdersGoesToThePickedAddress() throws Exception {
        Env.write(data, "app/requestOrder.json", orders(12, 3));
        open(3);
        assertEquals(0, Rows.showingDialogs());
        BackendServer.Request asked = backend.requests("/app/requestOrder").get(0);
        assertEquals("1001", asked.params.get("userId"));
        // The first page, with up to 50 orders.
        assertEquals("1", asked.params.get("currentPage"));
        assertEquals("50", asked.params.get("pageSize"));
        // Row 2 of orders 12 to 14 shows trxorderId 14.
        assertEquals("14", Rows.text(Rows.row(list, 2), R.id.tv_order_number));
        assertEquals("公司", Rows.text(screen.getWindow().getDecorView(), R.id.tv_type_name));
        // Ticking rows 0 and 2 picks orders 12 and 14, which become the orderArray sent below.
        check(0);
        check(2);
        Intent picker = submit("成长科技有限公司");
        assertTrue(picker.getBooleanExtra("hasResultBack", false));
        pickAddress(picker, 1);

        View message = ShadowDialog.getLatestDialog().findViewById(android.R.id.content);
        assertEquals("成长科技有限公司", Rows.text(message, R.id.tv_invoiceheader));
        // The confirm dialog joins province, city, area and street, then the phone and the
        // receiver.
        assertEquals("广东省深圳市南山区科技园路2号, 电话: 13900000000, 林 收", Rows.text(message, R.id.tv_address));
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure).performClick();
        // After success the screen asks for the orders again, so a second order request marks the
        // end of the flow.
        Env.waitFor("the reload", () -> backend.requests("/app/requestOrder").size() == 2);
        BackendServer.Request sent = backend.requests("/app/requestInvoice").get(0);
        assertEquals("12,14", sent.params.get("orderArray"));
        assertEquals("a2", sent.params.get("addressId"));
        assertEquals("成长科技有限公司", sent.params.get("title"));
        // The default company type is sent as COMPANY.
        assertEquals("COMPANY", sent.params.get("type"));
        assertEquals("1001", sent.params.get("userId"));
        assertEquals("索要发票成功,正在刷新数据,请稍等片刻!", ShadowToast.getTextOfLatestToast());
        Env.waitFor("the loading dialog closes", () -> Rows.showingDialogs() == 0);
    }

    @Test
    public void submitNeedsATitleAndAnOrderAndAPersonalTitleSendsNoType() throws Exception {
        Env.write(data, "app/requestOrder.json", orders(12, 2));
        open(2);
        // An empty title is refused first, even before any order is ticked.
        assertEquals(null, submit(""));
        assertEquals("发票抬头不能为空,请填写后再开具发票!", ShadowToast.getTextOfLatestToast());
        assertEquals(null, submit("林"));
        assertEquals("请先选择至少一个订单,再开具发票!", ShadowToast.getTextOfLatestToast());
        // The type switch flips to a personal title, and a personal title sends no type parameter.
        screen.findViewById(R.id.iv_type).performClick();
        assertEquals("个人", Rows.text(screen.getWindow().getDecorView(), R.id.tv_type_name));
        check(1);
        // Row 1 is order 13, and address position 0 is a1.
        pickAddress(submit("林"), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure).performClick();
        Env.waitFor("the request", () -> !backend.requests("/app/requestInvoice").isEmpty());
        BackendServer.Request sent = backend.requests("/app/requestInvoice").get(0);
        assertEquals("13", sent.params.get("orderArray"));
        assertEquals("a1", sent.params.get("addressId"));
        assertFalse(sent.params.containsKey("type"));
    }

    @Test
    public void ordersCheckedBeforeScrollingStayPicked() throws Exception {
        Env.write(data, "app/requestOrder.json", orders(10, 20));
        open(20);
        check(0);
        check(1);
        // Fetching row 19 scrolls the list, so the views of the first rows can be reused for other
        // rows.
        Rows.row(list, 19);
        check(19);
        assertTrue(((CheckBox) Rows.row(list, 0).findViewById(R.id.cb_choose)).isChecked());
        // Row 2 was never ticked, so a reused view must not carry another row's tick.
        assertFalse(((CheckBox) Rows.row(list, 2).findViewById(R.id.cb_choose)).isChecked());
        pickAddress(submit("林"), 0);
        ShadowDialog.getLatestDialog().findViewById(R.id.dialogbtnsure).performClick();
        Env.waitFor("the request", () -> !backend.requests("/app/requestInvoice").isEmpty());
        // The ids run from 10 to 29, so rows 0, 1 and 19 are orders 10, 11 and 29, joined in row
        // order.
        assertEquals("10,11,29", backend.requests("/app/requestInvoice").get(0).params.get("orderArray"));
    }

    @Test
    public void failedOrRefusedOrdersCloseTheLoadingDialog() throws Exception {
        // No order reply is staged yet, so this first load fails.
        Robolectric.buildActivity(ActivityInvoiceIssue.class).setup();
        Env.waitFor("the failure", () -> backend.requests("/app/requestOrder").size() == 1 && Rows.showingDialogs() == 0);
        // The second opening gets a refusal, whose message is shown as a toast.
        Env.write(data, "app/requestOrder.2.json", "{\"success\":\"false\",\"message\":\"登录已过期\"}");
        screen = Robolectric.buildActivity(ActivityInvoiceIssue.class).setup().get();
        Env.waitFor("the refusal", () -> "登录已过期".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, Rows.showingDialogs());
        // With no orders loaded, the invoice button stays hidden.
        assertFalse(screen.findViewById(R.id.tv_invoice).isShown());
    }

    @Test
    public void anOrderOpensItsDetail() throws Exception {
        Env.write(data, "app/requestOrder.json", orders(12, 2));
        open(2);
        // Row 1 is order 13, whose requestId, amount and single course line the detail page shows.
        Rows.row(list, 1).performClick();
        Intent detail = shadowOf(screen).getNextStartedActivity();
        assertEquals(BillOrderDetailActivity.class.getName(), detail.getComponent().getClassName());
        BillOrderDetailActivity bill = Robolectric.buildActivity(BillOrderDetailActivity.class, detail).setup().get();
        View shown = bill.getWindow().getDecorView();
        assertEquals("R202612113", Rows.text(shown, R.id.tv_orderNumber));
        assertEquals("13.5", Rows.text(shown, R.id.tv_payNum));
        assertEquals("ALIPAY", Rows.text(shown, R.id.tv_payWay));
        android.widget.ListView lines = bill.findViewById(R.id.bill_listView);
        assertEquals(1, lines.getAdapter().getCount());
        View line = lines.getAdapter().getView(0, null, lines);
        assertEquals("高效沟通13", Rows.text(line, R.id.tv_courseName));
        assertEquals("12课时", Rows.text(line, R.id.tv_lessonTime));
    }
}
