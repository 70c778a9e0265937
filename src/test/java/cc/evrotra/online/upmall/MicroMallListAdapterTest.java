/*
 * Tests the mall list adapter hosted in a RecyclerView on a plain activity. show() builds the
 * host, gives the adapter two goods and a coin value, and waits until position 2 is bound; row 0
 * is the coin and banner header and rows 1 and 2 are the goods. The first test buys as a signed-in
 * user and follows the order intent into MicroMallOrderActivity; the second stays signed out and
 * follows the login prompt.
 */
package cc.evrotra.online.upmall;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import backend.BackendServer;
import cc.evrotra.online.R;
import cc.evrotra.online.function.LoginActivity;
import cc.evrotra.online.upmall.bean.MicroMallItemBean;
import support.Env;
import support.LiveEnv;

/**
 * The mall list: coin header, banner and goods rows; buying opens the order screen. Nothing in the
 * program hosts the adapter, so the test puts it in a RecyclerView of a plain activity.
 */
@RunWith(RobolectricTestRunner.class)
public class MicroMallListAdapterTest {
    @Rule
    public TemporaryFolder temp = new TemporaryFolder();
    private BackendServer backend;
    private Activity host;
    private RecyclerView list;

    @Before
    public void setUp() throws Exception {
        File data = temp.newFolder("data");
        backend = Env.startBackend(data);
        LiveEnv.reset();
        // Two banner images answer the rollView request the header makes.
        Env.write(data, "app/rollView.json", "{\"success\":\"true\",\"message\":\"\",\"entity\":{\"shopCenterBanner\":["
                + "{\"imagesUrl\":\"/img/mall1.png\"},{\"imagesUrl\":\"/img/mall2.png\"}]}}");
    }

    @After
    public void tearDown() throws Exception {
        backend.shutdown();
    }

    /**
     * Builds a goods item with one image whose path is derived from the price, e.g. price "30"
     * gives "/img/30.png".
     */
    private static MicroMallItemBean goods(String name, String price) {
        MicroMallItemBean item = new MicroMallItemBean();
        item.imgs = Collections.singletonList("/img/" + price + ".png");
        item.item_name = name;
        item.price = price;
        return item;
    }

    private void show(String coin) {
        host = Robolectric.buildActivity(Activity.class).setup().get();
        List<MicroMallItemBean> items = new ArrayList<>();
        items.add(goods("职场沟通笔记本", "30"));
        items.add(goods("成长吧保温杯", "88"));
        MicroMallListAdapter adapter = new MicroMallListAdapter(host, items, "mall");
        // The coin is set before the adapter is attached, so the header binds with it; null is
        // passed through as given.
        adapter.setCoin(coin);
        list = new RecyclerView(host);
        list.setLayoutManager(new LinearLayoutManager(host));
        list.setAdapter(adapter);
        host.setContentView(list);
        // Position 2 being bound means the header and both goods rows are laid out.
        Env.waitFor("the rows", () -> list.findViewHolderForAdapterPosition(2) != null);
    }

    private String text(int position, int id) {
        return ((TextView) list.findViewHolderForAdapterPosition(position).itemView.findViewById(id)).getText().toString();
    }

    @Test
    public void headerRowsAndBuyingOpenTheOrderScreen() {
        LiveEnv.login();
        show("120");
        assertEquals("120", text(0, R.id.tv_coin_number));
        // The banner request is made once, with keyword "shopCenterBanner".
        Env.waitFor("the banner", () -> backend.requests("/app/rollView").size() == 1);
        assertEquals("shopCenterBanner", backend.requests("/app/rollView").get(0).params.get("keyword"));
        assertEquals("职场沟通笔记本", text(1, R.id.tv_goods_name));
        // The price shows with the coin suffix, e.g. "30" becomes "30诚直币".
        assertEquals("30诚直币", text(1, R.id.tv_goods_coin));
        assertEquals("成长吧保温杯", text(2, R.id.tv_goods_name));

        // Buys the second goods row; its item and the coin value travel to the order screen.
        list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.tv_add_shopcar).performClick();
        Intent order = shadowOf(host).getNextStartedActivity();
        assertEquals(MicroMallOrderActivity.class.getName(), order.getComponent().getClassName());
        // The order screen is built from the started intent, so the assertions below check what
        // the intent carried.
        MicroMallOrderActivity screen = Robolectric.buildActivity(MicroMallOrderActivity.class, order).setup().get();
        assertEquals("成长吧保温杯", ((TextView) screen.findViewById(R.id.tv_goods_name)).getText().toString());
        assertEquals("88诚直币", ((TextView) screen.findViewById(R.id.tv_goods_coin)).getText().toString());
        // The coin value set on the adapter reaches the order screen with its label.
        assertEquals("我的诚直币：120", ((TextView) screen.findViewById(R.id.tv_coin_number)).getText().toString());
    }

    @Test
    public void loggedOutBuyerIsAskedToLogInAndNoCoinsShowAsZero() {
        show(null);
        // A null coin shows as "0" in the header.
        assertEquals("0", text(0, R.id.tv_coin_number));
        list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tv_add_shopcar).performClick();
        // Signed out, the buy button shows the login dialog instead of starting the order screen.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("您还没有登录,请先登录.", ((TextView) dialog.findViewById(R.id.textmessage)).getText().toString());
        // Confirming the dialog opens LoginActivity.
        dialog.findViewById(R.id.dialogbtnsure).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(host).getNextStartedActivity().getComponent().getClassName());
    }
}
