/*
 * Shows the order screen for one mall item: initData reads the MicroMallItemBean from the
 * "commodityItem" extra and shows its name and its price followed by the coin unit string, then
 * shows the user's coin count from the "coin" extra.
 */
package cc.evrotra.online.upmall;

import android.view.View;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TitleBaseActivity;
import cc.evrotra.online.upmall.bean.MicroMallItemBean;

/**
 * 商品订单：商品 commodityItem 的名称和价格，以及用户的诚直币 coin（可能没有）
 */
public class MicroMallOrderActivity extends TitleBaseActivity {

    @Override
    protected void initTitle() {
        setTitleText(getString(R.string.micromall_order_title));
    }

    @Override
    protected View initContentView() {
        return View.inflate(context, R.layout.activity_micromall_order, null);
    }

    @Override
    protected void initData() {
        MicroMallItemBean item = (MicroMallItemBean) getIntent().getSerializableExtra("commodityItem");
        ((TextView) findViewById(R.id.tv_goods_name)).setText(item.item_name);
        ((TextView) findViewById(R.id.tv_goods_coin)).setText(item.price + getString(R.string.czb));
        // A missing "coin" extra is shown as "0" rather than the text "null".
        String coin = getIntent().getStringExtra("coin");
        ((TextView) findViewById(R.id.tv_coin_number)).setText(getString(R.string.micromall_my_coin) + (coin == null ? "0" : coin));
    }
}
