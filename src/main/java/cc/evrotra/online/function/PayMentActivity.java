/*
 * Shows the course price from the intent and fetches the user's coin balance from MY_WALLET. The
 * user can tick coin deduction and choose Alipay or WeChat for the rest, and the coin and
 * amount-due labels update on each change. The pay button posts CONFIRM_ORDER; if the order comes
 * back as paid, the page finishes at once. Otherwise the payment data is requested from
 * CHECK_ORDER, and unless that already reports success, ThirdpartyPaymentUtil runs the payment.
 * Every success path goes through paid, which shows a message and finishes with RESULT_OK.
 */
package cc.evrotra.online.function;

import android.view.View;
import android.widget.CheckBox;
import android.widget.RadioButton;
import android.widget.TextView;

import java.util.Map;

import cc.evrotra.online.R;
import cc.evrotra.online.base.TitleBaseActivity;
import cc.evrotra.online.function.bean.CheckOrderBean;
import cc.evrotra.online.function.bean.ConfirmOrderBean;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.PaySuccessCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.user.bean.BeanMyWallet;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.utils.ThirdpartyPaymentUtil;
import cc.evrotra.online.utils.UserStateUtil;

/**
 * 购买课程：可用省币抵扣，余下的用支付宝或微信支付。
 * 确认订单（CONFIRM_ORDER）后，未付清的取支付信息（CHECK_ORDER）再交第三方支付
 */
public class PayMentActivity extends TitleBaseActivity {
    private String courseId;
    private double price;
    /**
     * Stays 0 until the wallet response arrives, so useCoin deducts nothing before then.
     */
    private double coin;
    /**
     * Alipay is the default, matching rbAliPay being checked in initContentView.
     */
    private String payType = ThirdpartyPaymentUtil.ALIPAY;
    private CheckBox cbCoin;
    private RadioButton rbAliPay, rbWeixin;
    private TextView tvCoin, tvPayCoin, tvRealPay;

    @Override
    protected void initTitle() {
        setTitleText(getIntent().getStringExtra("courseName"));
    }

    @Override
    protected View initContentView() {
        View view = View.inflate(this, R.layout.layout_payment_dialog, null);
        courseId = getIntent().getStringExtra("courseId");
        String coursePrice = getIntent().getStringExtra("coursePrice");
        // A missing or empty price counts as 0. Text that is not a number makes Double.valueOf
        // throw NumberFormatException.
        price = StringUtil.isEmpty(coursePrice) ? 0 : Double.valueOf(coursePrice);
        ((TextView) view.findViewById(R.id.tv_course_price)).setText("¥" + price);
        tvCoin = (TextView) view.findViewById(R.id.tv_czbtotal);
        tvPayCoin = (TextView) view.findViewById(R.id.tv_paygcoin);
        tvRealPay = (TextView) view.findViewById(R.id.tv_real_pay);
        cbCoin = (CheckBox) view.findViewById(R.id.cb_choose_czb);
        rbAliPay = (RadioButton) view.findViewById(R.id.rb_aliPay);
        rbWeixin = (RadioButton) view.findViewById(R.id.rb_weixin);
        rbAliPay.setChecked(true);
        // One click handler serves the coin checkbox, both payment buttons, the pay button and the
        // close icon.
        for (int id : new int[]{R.id.cb_choose_czb, R.id.rb_aliPay, R.id.rb_weixin, R.id.tv_pay, R.id.iv_cencal}) {
            view.findViewById(id).setOnClickListener(this);
        }
        return view;
    }

    @Override
    protected void initData() {
        // The amounts are drawn once with no coin, so the labels are filled while the wallet
        // request is pending.
        showAmount();
        NetUtil.getInstance().requestData(new RequestVO(ConstantsOnline.MY_WALLET, this, ParamsMapUtil.getUserId(),
                new MyBaseParser(BeanMyWallet.class), TAG), new DataCallBack<BeanMyWallet>() {
            @Override
            public void onSuccess(BeanMyWallet bean) {
                if ("true".equals(bean.success) && bean.entity != null && !StringUtil.isEmpty(bean.entity.coin)) {
                    // After the balance is stored, showAmount redraws the labels with the new
                    // deduction.
                    coin = Double.valueOf(bean.entity.coin);
                    tvCoin.setText(bean.entity.coin);
                    showAmount();
                }
            }
        });
    }

    /**
     * 省币只抵扣整数部分
     */
    private int useCoin() {
        // Example: with price 99.5 and coin 120 ticked, min gives 99.5 and floor gives 99. With
        // coin 30.8, the deduction is 30. When unticked, the deduction is 0.
        return cbCoin.isChecked() ? (int) Math.floor(Math.min(coin, price)) : 0;
    }

    private void showAmount() {
        tvPayCoin.setText("-" + useCoin());
        // Continuing the first example, 99.5 minus 99 is shown as "0.50" followed by the yuan
        // string.
        tvRealPay.setText(String.format("%.2f", price - useCoin()) + getString(R.string.name_yuan));
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.cb_choose_czb) {
            showAmount();
        } else if (id == R.id.rb_aliPay || id == R.id.rb_weixin) {
            // Both buttons are set explicitly so that exactly one is checked after a tap.
            payType = id == R.id.rb_aliPay ? ThirdpartyPaymentUtil.ALIPAY : ThirdpartyPaymentUtil.WEIXIN;
            rbAliPay.setChecked(id == R.id.rb_aliPay);
            rbWeixin.setChecked(id == R.id.rb_weixin);
        } else if (id == R.id.tv_pay) {
            confirmOrder();
        } else if (id == R.id.iv_cencal) {
            finish();
        } else {
            // Clicks on any other view go to the base class.
            super.onClick(v);
        }
    }

    private void confirmOrder() {
        // If the coin covers the whole price, for example price 50 with 60 coin ticked, 50 minus
        // 50 is 0 and the order is sent with type OTHER. For price 99.5 with 120 coin, 0.5
        // remains, so payType is sent.
        String type = price - useCoin() > 0 ? payType : ThirdpartyPaymentUtil.OTHER;
        // The coin amount is sent as an integer string, for example "99".
        Map<String, String> map = ParamsMapUtil.confrimOrder(courseId, type, String.valueOf(useCoin()), "");
        NetUtil.getInstance().requestData(new RequestVO(ConstantsOnline.CONFIRM_ORDER, this, map,
                new MyBaseParser(ConfirmOrderBean.class), TAG), new DataCallBack<ConfirmOrderBean>() {
            @Override
            public void onSuccess(ConfirmOrderBean bean) {
                // Boolean.valueOf is true only for "true" in any letter case, and false for null.
                if (!Boolean.valueOf(bean.success) || bean.entity == null) {
                    ShowUtils.showMsg(PayMentActivity.this, bean.message);
                } else if (Boolean.valueOf(bean.entity.isPayed)) {
                    paid();
                } else {
                    // The order id and pay type come from the confirm response, not from the local
                    // radio choice.
                    checkOrder(bean.entity.orderInfo.trxorderId, bean.entity.orderInfo.payType);
                }
            }
        });
    }

    private void checkOrder(String orderId, String orderPayType) {
        Map<String, String> map = ParamsMapUtil.checkOrder(UserStateUtil.getUserId(), orderId, orderPayType);
        NetUtil.getInstance().requestData(new RequestVO(ConstantsOnline.CHECK_ORDER, this, map,
                new MyBaseParser(CheckOrderBean.class), TAG), new DataCallBack<CheckOrderBean>() {
            @Override
            public void onSuccess(CheckOrderBean bean) {
                // Here a "true" success already counts as paid. A failure that still carries an
                // entity is passed whole to the payment utility; a failure without an entity shows
                // the message.
                if ("true".equals(bean.success)) {
                    paid();
                } else if (bean.entity != null) {
                    ThirdpartyPaymentUtil.getInstence(PayMentActivity.this).pay(bean, new PaySuccessCallBack() {
                        @Override
                        public void onPaySuccess() {
                            paid();
                        }

                        @Override
                        public void onFail() {
                            // A failed payment only shows a message, and the page stays open for
                            // another try.
                            ShowUtils.showMsg(PayMentActivity.this, getString(R.string.pay_fail));
                        }
                    });
                } else {
                    ShowUtils.showMsg(PayMentActivity.this, bean.message);
                }
            }
        });
    }

    /**
     * Shared end for every success path: the message, RESULT_OK and finish run in that order.
     */
    private void paid() {
        ShowUtils.showMsg(this, getString(R.string.pay_success));
        setResult(RESULT_OK);
        finish();
    }
}
