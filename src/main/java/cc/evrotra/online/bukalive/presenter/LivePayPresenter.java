/*
 * Decides how a live course may be watched, runs its trial countdown and takes payment for it, for
 * the live screen of ScreenPublishActivity. The constructor reads the launch Uri: a paid course
 * starts the player at once, while an unpaid one starts a trial through TrailSeeUtil or shows the
 * buy button. When the trial ends, a dialog leads to buyCourse. That method fetches the wallet and
 * shows a payment dialog that splits the price between coins, account balance and an outside
 * payment method. Confirming sends an order request and, when needed, a check-order request and a
 * third-party payment, each of which ends in paySuccess. The fields isok, totleMoney,
 * newTotleMoney, useCoin and useMoney are shared by all these steps.
 */
package cc.evrotra.online.bukalive.presenter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cc.evrotra.online.R;
import cc.evrotra.online.bukalive.activity.ScreenPublishActivity;
import cc.evrotra.online.function.bean.CheckOrderBean;
import cc.evrotra.online.function.bean.ConfirmOrderBean;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.PaySuccessCallBack;
import cc.evrotra.online.interfaces.TelecastTrailCallBack;
import cc.evrotra.online.live.bean.UploadFreeTimeBean;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.user.bean.BeanMyWallet;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.LogUtils;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.utils.ThirdpartyPaymentUtil;
import cc.evrotra.online.utils.TrailSeeUtil;
import cc.evrotra.online.utils.UserStateUtil;

import java.text.DecimalFormat;
import java.util.Map;

public class LivePayPresenter implements View.OnClickListener {
    private static final String TAG = "LivePayPresenter";

    private RelativeLayout ll_aliPay, ll_weixin,ll_unionpay;
    
    private RadioButton rb_aliPay, rb_weixin,rb_unionpay; 
    private CheckBox cb_choose_czb;
    private TextView tv_pay, tv_paygcoin, tv_paymoney, tv_real_pay, tv_course_price;
    private ImageView iv_cencal;
    private View view;
    /**
     * Stays "ALIPAY" until the user picks another radio button; ConfrimOrder overwrites it with
     * "OTHER" when nothing is left to pay externally.
     */
    private String choosePayment = "ALIPAY"; //ALIPAY="支付宝",WEIXIN="微信",OTHER="其他"
    /**
     * Course price from the Uri "price" parameter, set on each buyCourse call.
     */
    private double totleMoney = 0;
    /**
     * Amount still owed after coin and balance deductions, which is what the chosen payment method
     * must cover.
     */
    private double newTotleMoney = 0;
    
    /**
     * Wallet coin and balance as strings from the wallet response; coin becomes "0" when the
     * response has none, while money may stay empty.
     */
    public String coin;
    public String money;
    /**
     * Amounts taken from the balance and from coins; ConfrimOrder sends them as the order's money
     * and coin values.
     */
    public double useMoney;
    public double useCoin;

    Dialog dialog; // 试看结束提示
    Dialog payDialog; // 对话框
    Dialog loadingDialog;
    ThirdpartyPaymentUtil thirdpartyPaymentUtil;
    ScreenPublishActivity activity;
    TrailSeeUtil mTrailSeeUtil;
    TextView tv_czbtotal;
    Uri paramsUri;
    /**
     * True once the course is paid or the Uri says it is; the payment dialog's dismiss listener
     * checks it to choose between paySuccess and resuming the trial.
     */
    boolean isok = false;

    /**
     * Builds the payment helper and runs playerBefore at once, so the activity's ivBuy, llDaojishi
     * and tvTime views must already exist.
     */
    public LivePayPresenter(ScreenPublishActivity activity, Uri paramsUri) {
        this.activity = activity;
        this.paramsUri = paramsUri;
        thirdpartyPaymentUtil = ThirdpartyPaymentUtil.getInstence(activity);
        playerBefore();
    }

    /**
     * 播放之前数据处理
     */
    private void playerBefore() {
        if (loadingDialog == null) {
            loadingDialog = ShowUtils.createLoadingDialog(activity, true);
        }
        if (paramsUri != null) {
            // "isOK" is parsed with Boolean.valueOf, so only a case-insensitive "true" counts as
            // paid; a missing parameter gives false.
            isok = Boolean.valueOf(paramsUri.getQueryParameter("isOK"));
            if (Boolean.valueOf(isok)) {
                activity.ivBuy.setVisibility(View.GONE);
                activity.llDaojishi.setVisibility(View.GONE);
                activity.initBuKaPlayer();
            } else {
                // A missing or empty "freeLiveTime" counts as zero; a non-numeric value would
                // throw from Integer.valueOf.
                int freeTime = 0;
                if (!StringUtil.isEmpty(paramsUri.getQueryParameter("freeLiveTime"))) {
                    freeTime = Integer.valueOf(paramsUri.getQueryParameter("freeLiveTime"));
                }
                mTrailSeeUtil = new TrailSeeUtil(activity, freeTime);
                if (mTrailSeeUtil.canTrailSee()) {
                    // The countdown shows 300 minus the free time already used, for example
                    // freeLiveTime=120 shows 180.
                    activity.tvTime.setText(String.valueOf(300 - freeTime));
                    startLiveFree();
                }else{
                    // Trial not allowed: only the buy button is shown and the player is not
                    // started.
                    activity.ivBuy.setVisibility(View.VISIBLE);
                }
            }
        } else {
            // Without a Uri there is nothing to decide on, so the user is asked to leave the room.
            dataError();
        }
    }

    /**
     * Lets the activity ask whether the course is paid or allowed.
     */
    public boolean getIsok() {
        return isok;
    }

    /**
     * Stops the stream and the trial first, which also uploads the trial time, so playback is
     * paused while paying. The dialog itself appears only after getCoinNumber's wallet request
     * succeeds.
     */
    public void buyCourse() {
        totleMoney = Double.valueOf(paramsUri.getQueryParameter("price"));
        loadingDialog.show();
        activity.stopStrame();
        stopTrailSee();
        // The dialog is built once and reused; paySuccess sets payDialog to null, so the next call
        // builds it again.
        if (view == null || payDialog == null) {
            view = View.inflate(activity, R.layout.layout_payment_dialog, null);
            tv_czbtotal = (TextView) view.findViewById(R.id.tv_czbtotal); // 诚直币总余额
            ll_aliPay = (RelativeLayout) view.findViewById(R.id.ll_aliPay); // 支付宝布局
            rb_aliPay = (RadioButton) view.findViewById(R.id.rb_aliPay); // 支付宝按钮
            ll_weixin = (RelativeLayout) view.findViewById(R.id.ll_weixin); // 微信支付布局
            rb_weixin = (RadioButton) view.findViewById(R.id.rb_weixin); // 微信支付按钮
            ll_unionpay = (RelativeLayout) view.findViewById(R.id.ll_unionpay); // 银联支付布局
            rb_unionpay = (RadioButton) view.findViewById(R.id.rb_unionpay); // 银联支付按钮
            cb_choose_czb = (CheckBox) view.findViewById(R.id.cb_choose_czb); // 诚直币复选框
            
            tv_real_pay = (TextView) view.findViewById(R.id.tv_real_pay); // 实际支付
            iv_cencal = (ImageView) view.findViewById(R.id.iv_cencal); // 取消按钮
            tv_pay = (TextView) view.findViewById(R.id.tv_pay); // 确认支付
            tv_course_price = (TextView) view.findViewById(R.id.tv_course_price); // 课程需要支付金额
            tv_paygcoin = (TextView) view.findViewById(R.id.tv_paygcoin);
            tv_paymoney = (TextView) view.findViewById(R.id.tv_paymoney);
            payDialog = ShowUtils.createViewDialog(activity, view);

            rb_aliPay.setOnClickListener(this);
            rb_weixin.setOnClickListener(this);
            rb_unionpay.setOnClickListener(this);
            tv_pay.setOnClickListener(this);
            iv_cencal.setOnClickListener(this);
            cb_choose_czb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    // Ticking the box with 0.01 or fewer coins changes nothing, so the amounts
                    // stay at balance only.
                    if (isChecked && Double.valueOf(coin) > 0.01) {
                        calculateDiscount();
                    } else if (!isChecked) {
                        setOnlyUseMoney();
                    }
                }
            });

            // Closing the dialog either enters the paid course or resumes the trial if it is still
            // allowed.
            payDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

                @Override
                public void onDismiss(DialogInterface dialog) {
                    if (isok) {
                        paySuccess();
                    } else if (mTrailSeeUtil.canTrailSee()) {
                        startLiveFree();
                    }
                }
            });
        }
        // Resets to no coins for each new purchase before the wallet arrives; if the box was
        // ticked, its listener recalculates with balance only.
        cb_choose_czb.setChecked(false);
        newTotleMoney = totleMoney;
        tv_course_price.setText("¥" + totleMoney);
        tv_real_pay.setText(String.valueOf(newTotleMoney) + activity.getString(R.string.name_yuan));
        getCoinNumber();
    }

    /**
     * Coins are used first, then the balance. Example: price 99.5 with coin "120" gives useCoin =
     * floor(99.5) = 99 and 0.5 left; with money "0.3" that gives useMoney 0.3 and 0.2 left to pay.
     * With coin "30" instead, useCoin is 30 and 69.5 is left before the balance is applied.
     */
    public void calculateDiscount() {
        ShowUtils.showMsg(activity, activity.getString(R.string.coin_only_use_coin));
        if (Double.valueOf(coin) >= totleMoney) {
            useCoin = Math.floor(totleMoney);
            newTotleMoney = totleMoney - useCoin;// 计算折扣后金额
        } else {
            useCoin = Double.valueOf(coin);
            newTotleMoney = totleMoney - Double.valueOf(coin);// 计算折扣后金额
        }
        // An empty money string counts as zero balance.
        double balance = StringUtil.isEmpty(money) ? 0 : Double.valueOf(money);
        if (balance >= newTotleMoney) {
            useMoney = newTotleMoney;
            newTotleMoney = 0;
        } else {
            useMoney = balance;
            newTotleMoney = newTotleMoney - balance;// 计算折扣后金额
        }
        tv_paygcoin.setText("-" + getGcoinText());
        tv_paymoney.setText("-" + getMoneytext(useMoney));
        tv_real_pay.setText(getMoneytext(newTotleMoney) + activity.getString(R.string.name_yuan));
    }

    /**
     * Starts the player in trial mode, showing both the buy button and the countdown, then starts
     * counting.
     */
    public void startLiveFree() {
        //试听
        activity.initBuKaPlayer();
        activity.ivBuy.setVisibility(View.VISIBLE);
        activity.llDaojishi.setVisibility(View.VISIBLE);
        startTrail();
    }

    public void startTrail() {
        // No helper exists when the course was already paid at launch, so no trial runs.
        if(mTrailSeeUtil!=null){
            mTrailSeeUtil.startTrailSee(new TelecastTrailCallBack() {
    
                @Override
                public void onTrail(int time) {
                    activity.tvTime.setText(String.valueOf(time));
                }
    
                @Override
                public void onTrailEnd() {
                    activity.ivBuy.setVisibility(View.VISIBLE);
                    activity.llDaojishi.setVisibility(View.GONE);
                    stopTrailSee();
                    showBuyCourseDialog();
                }
            });
        }
    }
    
    /** 获取网上账户币和余额 然后执行setOnlyUseMoney */
    private void getCoinNumber() {
        RequestVO requestVO = new RequestVO(ConstantsOnline.MY_WALLET, activity, ParamsMapUtil.getUserId(), new MyBaseParser(
                BeanMyWallet.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<BeanMyWallet>() {
            @Override
            public void onSuccess(BeanMyWallet data) {
                if ("false".equals(data.success)) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    ShowUtils.showMsg(activity, data.message);
                } else {
                    if (StringUtil.isEmpty(data.entity.coin)) {
                        coin = "0";
                    } else {
                        coin = data.entity.coin;
                    }
                    tv_czbtotal.setText(coin);
                    money = data.entity.money;
                    setOnlyUseMoney();
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    payDialog.show();
                }
            }
        });
    }

    /** 刷新支付信息，设置只使用人名币时的支付信息 */
    final void setOnlyUseMoney() {
        useCoin = 0;
        if (StringUtil.isEmpty(money)) {
            useMoney = 0;
            newTotleMoney = totleMoney;
        } else if (Double.valueOf(money) >= totleMoney) {
            useMoney = totleMoney;
            newTotleMoney = 0;
        } else {
            useMoney = Double.valueOf(money);
            newTotleMoney = totleMoney - useMoney;
        }
        tv_paymoney.setText("-" + getMoneytext(useMoney));
        tv_paygcoin.setText("-0");
        tv_real_pay.setText(getMoneytext(newTotleMoney) + activity.getString(R.string.name_yuan));
        if (cb_choose_czb.isChecked() && Double.valueOf(coin) > 0.01) {
            calculateDiscount();
        }
    }

    /** 获取Coin可以使用值，将后面的.0去掉 */
    private String getGcoinText() {
        String useCoin2String = String.valueOf(useCoin);
        int index = useCoin2String.indexOf(".");
        if (index != -1) {
            return useCoin2String.substring(0, index);
        }
        return useCoin2String;
    }

    /** 获取money 转成字符串，并且保留两位小数 */
    public String getMoneytext(Object value) {
        String newdf = "########0.00";
        DecimalFormat df = new DecimalFormat(newdf);
        return df.format(value);
    }

    @Override
    public void onClick(View v) {
        // Each payment case clears the other radio buttons, so only one method stays selected.
        switch (v.getId()) {
        case R.id.rb_aliPay:
        case R.id.ll_aliPay:
            // Once ConfrimOrder has set "OTHER" because coins and balance cover the price,
            // choosing a method is refused and the button is unticked.
            if ("OTHER".equals(choosePayment) && newTotleMoney < 0.01f) {
                ShowUtils.showMsg(activity, "全部抵扣无需选择支付方式");
                rb_aliPay.setChecked(false);
            } else {
                choosePayment = "ALIPAY";
                rb_aliPay.setChecked(true);
                rb_weixin.setChecked(false);
                rb_unionpay.setChecked(false);
            }
            break;
        case R.id.rb_weixin:
        case R.id.ll_weixin:
            if ("OTHER".equals(choosePayment) && newTotleMoney < 0.01f) {
                ShowUtils.showMsg(activity, "全部抵扣无需选择支付方式");
                rb_weixin.setChecked(false);
            } else {
                choosePayment = "WEIXIN";
                rb_weixin.setChecked(true);
                rb_aliPay.setChecked(false);
                rb_unionpay.setChecked(false);
            }
            break;
        case R.id.tv_pay:
            loadingDialog.show();
            ConfrimOrder();
            break;
        case R.id.iv_cencal:
            if (payDialog != null) {
                // cancel also dismisses the dialog, so the dismiss listener then resumes the trial
                // or enters the course.
                payDialog.cancel();
            }
            break;
        default:
            break;
        }
    }

    /** 确认订单并支付 */
    private void ConfrimOrder() {
        // Blocks the order when "OTHER" is set but money is still owed.
        if ("OTHER".equals(choosePayment) && newTotleMoney > 0) {
            if (loadingDialog.isShowing()) loadingDialog.dismiss();
            ShowUtils.showMsg(activity, "请选择支付方式!");
            return;
        }
        // Exact zero means coins and balance cover the whole price, so no external method is
        // named.
        if (newTotleMoney == 0) {
            choosePayment = "OTHER"; // 设置为其他
        }
        Map<String, String> map = ParamsMapUtil.confrimOrder(paramsUri.getQueryParameter("courseId"), choosePayment, getGcoinText(),
                getMoneytext(useMoney), "");
        RequestVO requestVO = new RequestVO(ConstantsOnline.CONFIRM_ORDER, activity, map, new MyBaseParser(ConfirmOrderBean.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<ConfirmOrderBean>() {

            @Override
            public void onSuccess(ConfirmOrderBean data) {
                if (loadingDialog.isShowing()) loadingDialog.dismiss();
                if (Boolean.valueOf(data.success)) {
                    if (data.entity != null) {
                        if (Boolean.valueOf(data.entity.isPayed)) {
                            ShowUtils.showMsg(activity, "恭喜您课程购买成功,正在加入,请稍候!");
                            isok = true;
                            paySuccess();
                        } else {
                            payOrder(data.entity.orderInfo.trxorderId, data.entity.orderInfo.payType);
                        }
                    } else {
                        ShowUtils.showMsg(activity, "确认订单失败，请稍后重试");
                    }
                } else {
                    ShowUtils.showMsg(activity, data.message);
                }
            }

            @Override
            public void onFail() {
                if (loadingDialog.isShowing()) loadingDialog.dismiss();
                ShowUtils.showMsg(activity, "确认订单失败，请稍后重试");
            }
        });
    }

    /** 支付成功进入*/
    final void paySuccess() {
        if (dialog != null) dialog.cancel();
        if (payDialog != null) {
            payDialog.cancel();
            payDialog = null;
        }
        if (mTrailSeeUtil != null) {
            mTrailSeeUtil.remove();
            mTrailSeeUtil = null;
            activity.ivBuy.setVisibility(View.GONE);
            activity.llDaojishi.setVisibility(View.GONE);
        } else {
            activity.initBuKaPlayer();
        }
    }

    /**
     * Checks the order created by ConfrimOrder. A "true" success means it is already paid;
     * otherwise the returned data is passed to the third-party payment, whose failure callback
     * leaves everything unchanged.
     */
    final void payOrder(final String trxorderId, final String payType) {
        Map<String, String> checkOrderMap = ParamsMapUtil.checkOrder(UserStateUtil.getUserId(), trxorderId, payType);
        RequestVO requestVO = new RequestVO(ConstantsOnline.CHECK_ORDER, activity, checkOrderMap, new MyBaseParser(CheckOrderBean.class), TAG);
        NetUtil.getInstance().requestData(requestVO, new DataCallBack<CheckOrderBean>() {

            @Override
            public void onSuccess(CheckOrderBean data) {
                if ("true".equals(data.success)) {
                    ShowUtils.showMsg(activity, "恭喜您课程购买成功,正在加入,请稍候!");
                    isok = true;
                    paySuccess();
                } else if (data.entity == null) {
                    ShowUtils.showMsg(activity, "获取数据失败，请稍后重试");
                } else {
                    thirdpartyPaymentUtil.pay(data, new PaySuccessCallBack() {

                        @Override
                        public void onPaySuccess() {
                            isok = true;
                            ShowUtils.showMsg(activity, "恭喜您课程购买成功,正在加入,请稍候!");
                            paySuccess();
                        }

                        @Override
                        public void onFail() {
                        }
                    });
                }
            }
        });
    }

    /** 停止试看，上传试看时间 */
    public void stopTrailSee() {
        // Uploads before stopping, so the upload reads the helper's current trial time first.
        uploadMillims();
        if (mTrailSeeUtil != null) {
            mTrailSeeUtil.stop();
        }
    }

    /** 上传试看时间 */
    private void uploadMillims() {
        // Sends nothing without a courseId or a trial helper; the server's answer is only logged.
        if (!StringUtil.isEmpty(paramsUri.getQueryParameter("courseId")) && mTrailSeeUtil != null) {
            Map<String, String> mapParams = ParamsMapUtil.getUploadTimeMap(paramsUri.getQueryParameter("courseId"),
                    String.valueOf(mTrailSeeUtil.getCurrentTrailTime()));
            RequestVO requestVO = new RequestVO(ConstantsOnline.UPLOAD_FREE_TIME, activity, mapParams, new MyBaseParser(UploadFreeTimeBean.class), TAG);
            NetUtil.getInstance().requestData(requestVO, new DataCallBack<UploadFreeTimeBean>() {
                @Override
                public void onSuccess(UploadFreeTimeBean data) {
                    if (data != null && "true".equals(data.success)) {
                        LogUtils.d(">>", data.message);
                    } else {
                        LogUtils.d(">>", "UploadFreeTime  fail");
                    }
                }
            });
        }
    }

    /** 数据错误提示，确认后退出直播间 */
    private void dataError() {
        // Confirming closes the activity; declining leaves the user in the room.
        ShowUtils.showDiaLog(activity, "温馨提示", "数据错误,请反馈信息,谢谢!是否退出直播间?", new ShowUtils.ConfirmBackCall() {

            @Override
            public void confirmOperation() {
                activity.finish();
            }
        });
    }

    /**购买直播*/
    public void showBuyCourseDialog() {
        activity.stopStrame();
        View view_ = LayoutInflater.from(activity).inflate(R.layout.dialog_show, null);
        int width = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay()
                .getWidth();
        width = width / 3 * 2;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        layoutParams.width = width;
        view_.setLayoutParams(layoutParams);
        dialog = new Dialog(activity, R.style.custom_dialog);
        dialog.setContentView(view_);
        dialog.setCancelable(false);
        dialog.show();
        Button btn = (Button) view_.findViewById(R.id.dialogbtnsure);
        TextView text_message = (TextView) view_.findViewById(R.id.textmessage);
        TextView text_title = (TextView) view_.findViewById(R.id.texttitles);
        text_message.setText("试看已结束，是否购买？");
        text_title.setText("提示");
        // Buying opens the payment flow before this prompt closes.
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyCourse();
                dialog.cancel();
            }
        });
        btn = (Button) view_.findViewById(R.id.dialogbtncancle);
        btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Declining leaves the room and closes the activity.
                activity.exitRoom();
                activity.finish();
                dialog.cancel();
            }
        });
    }
}
