/*
 * Exercises the coupon screen against a local backend. The unused and expired lists are shown as
 * one RecyclerView with a title row before each section, discount values are split into a whole
 * part and a fractional suffix, and row backgrounds mark each row's section. The title button
 * depends on the stored userType: one type opens an instructions dialog, another asks the backend
 * for a share link and shares it. With the hasResult extra the screen acts as a picker that
 * returns a discount coupon to its caller. Small JSON helpers build the fixtures, and setUp
 * empties the share recorder so each test sees only its own shares.
 */
package cc.evrotra.online.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.BackendServer;
import cc.evrotra.online.R;
import cc.evrotra.online.utils.SharedPreferencesUtil;
import cn.sharesdk.framework.Platform;
import support.Env;
import support.LiveEnv;

/** My coupons: the unused and expired sections, the instructions, the agents' share, the picker. */
@RunWith(RobolectricTestRunner.class)
public class ActivityMyCouponTest {
    /**
     * Expected ARGB colours of a coupon row's content background in the unused and the expired
     * section, compared against ColorDrawable.getColor().
     */
    static final int UNUSED = 0xFFFF5252, EXPIRED = 0xFFBDBDBD;
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private File data;
    private BackendServer backend;
    private ActivityMyCoupon screen;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        data = temp.newFolder("data");
        backend = Env.startBackend(data);
        LiveEnv.reset();
        LiveEnv.login();
        // Platform.shared is a static recorder of share parameters, so it is cleared before each
        // test to keep earlier shares out of the checks.
        Platform.shared.clear();
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * A limited-free coupon, couponType 1, tied to course c3, with saleNum 0.
     */
    static String limitedFree(String id) {
        return "{\"couponId\":\"" + id + "\",\"couponType\":\"1\",\"courseId\":\"c3\",\"courseNam\":\"高效沟通\",\"saleNum\":\"0\","
                + "\"startDate\":\"2026-12-01\",\"endDate\":\"2026-12-31\"}";
    }

    /**
     * A discount coupon, couponType 2, with no course; saleNum is the discount, so 8.5 should show
     * as 8 in tv_discount and .5折 in the suffix.
     */
    static String discount(String id, String saleNum) {
        return "{\"couponId\":\"" + id + "\",\"couponType\":\"2\",\"courseId\":\"\",\"courseNam\":\"\",\"saleNum\":\"" + saleNum + "\","
                + "\"startDate\":\"2026-11-01\",\"endDate\":\"2027-01-31\"}";
    }

    /**
     * Wraps the two comma-joined lists in a success response; the stale list feeds the expired
     * section, and an empty argument gives an empty JSON array.
     */
    static String coupons(String unused, String stale) {
        return "{\"success\":\"true\",\"message\":\"\",\"entity\":{\"useNum\":\"0\",\"notUsedList\":[" + unused + "],\"staleList\":[" + stale + "]}}";
    }

    /**
     * A null intent opens the screen without extras; the awaited count includes one title row per
     * section as well as the coupons.
     */
    private void open(Intent intent, int rows) {
        screen = Robolectric.buildActivity(ActivityMyCoupon.class, intent).setup().get();
        list = Rows.waitRows(screen.getWindow().getDecorView(), rows);
    }

    /**
     * Assumes the content layout's background is a plain ColorDrawable; any other drawable would
     * fail the cast.
     */
    private static int background(View row) {
        return ((ColorDrawable) row.findViewById(R.id.layout_coupon_content).getBackground()).getColor();
    }

    @Test
    public void bothSectionsAndTheInstructions() throws Exception {
        // userType 3 puts the title button on the help path instead of sharing.
        SharedPreferencesUtil.getInstance().editPutString("userType", "3");
        Env.write(data, "app/myCoupon.json", coupons(limitedFree("k1") + "," + discount("k2", "8.5"), discount("k3", "9")));
        // Five rows: the unused title, k1, k2, the expired title and k3.
        open(null, 5);
        BackendServer.Request sent = backend.requests("/app/myCoupon").get(0);
        // The request carries the logged-in user's id and asks for the first page.
        assertEquals("1001", sent.params.get("userId"));
        assertEquals("1", sent.params.get("currentPage"));
        assertEquals("未使用(2)", Rows.text(Rows.row(list, 0), R.id.tv_coupon_title));
        View free = Rows.row(list, 1);
        assertEquals("限时免费", Rows.text(free, R.id.tv_discount));
        assertEquals("高效沟通", Rows.text(free, R.id.tv_coupon_name));
        assertEquals("2026-12-01 - 2026-12-31", Rows.text(free, R.id.tv_termofvalidity));
        View sale = Rows.row(list, 2);
        // 8.5 is split at the point, the whole part 8 going to tv_discount and the rest, .5 plus
        // 折, to the suffix.
        assertEquals("8", Rows.text(sale, R.id.tv_discount));
        assertEquals(".5折", Rows.text(sale, R.id.tv_discount_suffix));
        assertEquals(UNUSED, background(sale));
        assertEquals("已过期(1)", Rows.text(Rows.row(list, 3), R.id.tv_coupon_title));
        View old = Rows.row(list, 4);
        // A whole saleNum of 9 still gets a fractional suffix, giving .0折.
        assertEquals(".0折", Rows.text(old, R.id.tv_discount_suffix));
        assertEquals(EXPIRED, background(old));

        // a student's title button is the help
        screen.findViewById(R.id.ibtn_right).performClick();
        Dialog help = ShadowDialog.getLatestDialog();
        assertTrue(help.isShowing());
        assertEquals("使用说明", Rows.text(help.findViewById(android.R.id.content), R.id.texttitles));
        help.findViewById(R.id.dialogbtnsure).performClick();
        assertFalse(help.isShowing());
        // The help path sends no share request.
        assertTrue(backend.requests("/app/shareMyCoupon").isEmpty());
    }

    @Test
    public void agentSharesACouponLink() throws Exception {
        // userType 2 puts the title button on the share path.
        SharedPreferencesUtil.getInstance().editPutString("userType", "2");
        Env.write(data, "app/myCoupon.json", coupons(discount("k2", "8.5"), ""));
        Env.write(data, "app/shareMyCoupon.json", "{\"success\":\"true\",\"message\":\"\",\"entity\":{\"couponParam\":\"cp77\"}}");
        // Three rows for one unused coupon and no expired ones, so the expired section's title row
        // still appears with an empty list.
        open(null, 3);
        screen.findViewById(R.id.ibtn_right).performClick();
        // The share follows a backend request, so the test polls until the recorder holds a share.
        Env.waitFor("the share", () -> !Platform.shared.isEmpty());
        BackendServer.Request sent = backend.requests("/app/shareMyCoupon").get(0);
        assertEquals("2", sent.params.get("userType"));
        assertEquals("1001", sent.params.get("userId"));
        Platform.ShareParams share = Platform.shared.get(0);
        // The link is the server address from the online.server property, then share/coupon/, the
        // couponParam from the response, then the user id 1001.
        assertEquals(System.getProperty("online.server") + "share/coupon/cp77/1001", share.url);
        assertEquals("只提供最有价值的课程", share.title);
        assertEquals("把优惠券分享给好友吧", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void pickerReturnsADiscountCouponButNotALimitedFreeOne() throws Exception {
        Env.write(data, "app/myCoupon.json", coupons(limitedFree("k1") + "," + discount("k2", "8.5"), discount("k3", "9")));
        // The hasResult extra set to true turns row taps into a pick.
        open(new Intent(RuntimeEnvironment.getApplication(), ActivityMyCoupon.class).putExtra("hasResult", true), 5);
        // Row 1 is the limited-free k1, refused with a toast and no result.
        Rows.row(list, 1).performClick();
        assertEquals("限时优惠券不能在订单中使用!", ShadowToast.getTextOfLatestToast());
        // an expired one picks nothing
        Rows.row(list, 4).performClick();
        assertFalse(screen.isFinishing());
        // Row 2 is the unused discount k2, which finishes the screen with its id and saleNum in
        // the result intent.
        Rows.row(list, 2).performClick();
        assertTrue(screen.isFinishing());
        assertEquals(ActivityMyCoupon.RESULTCODE_COUPON, shadowOf(screen).getResultCode());
        Intent result = shadowOf(screen).getResultIntent();
        assertEquals("k2", result.getStringExtra("couponId"));
        assertEquals("8.5", result.getStringExtra("saleNum"));
    }

    @Test
    public void pullShowsTheNewCouponsAndScrolledRowsKeepTheirSection() throws Exception {
        // The first load has one unused coupon and no expired ones, giving three rows.
        Env.write(data, "app/myCoupon.1.json", coupons(discount("k2", "8.5"), ""));
        StringBuilder unused = new StringBuilder(), stale = new StringBuilder();
        for (int i = 0; i < 12; i++) {
            unused.append(i > 0 ? "," : "").append(discount("n" + i, "8"));
            stale.append(i > 0 ? "," : "").append(discount("s" + i, "9"));
        }
        // The second response holds twelve unused and twelve expired discount coupons, so with two
        // title rows the list grows to 26.
        Env.write(data, "app/myCoupon.2.json", coupons(unused.toString(), stale.toString()));
        open(null, 3);
        Rows.pull(screen.getWindow().getDecorView());
        Env.waitFor("the new coupons", () -> list.getAdapter().getItemCount() == 26);
        assertEquals("未使用(12)", Rows.text(Rows.row(list, 0), R.id.tv_coupon_title));
        // Row 25 is the last expired coupon, below twelve unused rows, the expired title and
        // eleven more expired rows.
        assertEquals(EXPIRED, background(Rows.row(list, 25)));
        // the rows scrolled back to are the unused ones again, whatever row they showed before
        for (int position = 1; position <= 12; position++) {
            // Each of rows 1 to 12 must carry the unused colour even where its view earlier showed
            // another row.
            assertEquals("row " + position, UNUSED, background(Rows.row(list, position)));
        }
    }
}
