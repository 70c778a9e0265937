/*
 * Lets a viewer watch a course live stream only once the course is bought, and runs the trial and
 * the purchase flow otherwise. If the course is already bought, the constructor starts the live at
 * once. If not, a TrailSeeUtil countdown runs; when it ends, a prompt offers to buy. Buying stops
 * the live and the trial, fetches the wallet and opens a payment dialog, where balance and,
 * optionally, coins are taken off the price. Confirming the order either marks the course bought
 * right away or goes through a check request to third-party payment. isok, newTotleMoney, useCoin,
 * useMoney and choosePayment are shared across these callbacks, and paySuccess is the common exit
 * that restarts the live.
 */
package cc.evrotra.online.xzb.presenter;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import cc.evrotra.online.function.bean.CheckOrderBean;
import cc.evrotra.online.function.bean.ConfirmOrderBean;
import cc.evrotra.online.function.bean.OrderQueryBean;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.PaySuccessCallBack;
import cc.evrotra.online.interfaces.TelecastTrailCallBack;
import cc.evrotra.online.live.bean.UploadFreeTimeBean;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.user.bean.BeanMyWallet;
import cc.evrotra.online.utils.CommonUtil;
import cc.evrotra.online.utils.ConstantsOnline;
import cc.evrotra.online.utils.LogUtils;
import cc.evrotra.online.utils.ShowUtils;
import cc.evrotra.online.utils.StringUtil;
import cc.evrotra.online.utils.ThirdpartyPaymentUtil;
import cc.evrotra.online.utils.TrailSeeUtil;
import cc.evrotra.online.utils.UserStateUtil;
import cc.evrotra.xiaozhibo.common.activity.TCBaseActivity;

import java.text.DecimalFormat;
import java.util.Map;

/**
 * Listens for clicks on the payment dialog's controls that buyCourse registers; the trial-end
 * prompt uses its own anonymous listeners.
 */
public class XzbLivePayPresenter implements View.OnClickListener {

    private String courseId;
    TCBaseActivity activity;
    public static final String TAG = "LivePayPresenter";
    ImageView ivBuy;
    Dialog loadingDialog,dialog;
    LinearLayout llDaojishi;
    TextView tvTime;
    TrailSeeUtil mTrailSeeUtil;
    /**
     * Purchased flag; read by both dismiss listeners to decide between restarting the live and
     * resuming the trial or leaving.
     */
    boolean isok;
    /**
     * Trial value from the caller; the countdown text starts at 300 minus it, so "60" shows 240,
     * and an empty value counts as 0.
     */
    private final String freeTime;
    private final LinearLayout daojishiRoot;
    Dialog payDialog;
    private View view;
    private RelativeLayout ll_aliPay,ll_weixin,ll_unionpay;
    private RadioButton rb_aliPay;
    private RadioButton rb_weixin;
    private RadioButton rb_unionpay;
    private CheckBox cb_choose_czb;
    private TextView tv_real_pay;
    private ImageView iv_cencal;
    private TextView tv_pay;
    private TextView tv_course_price,tv_paygcoin,tv_paymoney;
    TextView tv_czbtotal;
    /**
     * Holds "ALIPAY", "WEIXIN" or "OTHER"; "OTHER" is set only by ConfrimOrder when nothing
     * remains to pay.
     */
    private String choosePayment = "ALIPAY";//支付方式
    private double totleMoney = 0.00;//实际课程价格
    private double newTotleMoney = 0.00;//省币，省钱，抵扣后课程价格
    /**
     * Wallet coin and balance arrive as strings from getCoinNumber and are parsed with
     * Double.valueOf wherever they are used.
     */
    public String coin;
    public double useCoin;
    public String money;
    public double useMoney;
    CheckOrderBean checkOrderBean;
    ThirdpartyPaymentUtil thirdpartyPaymentUtil;
    /**
     * True while a third-party payment is in progress; it is cleared by either payment callback.
     */
    public boolean isGoToPay;

    /**
     * isok and totleMoney arrive as strings: an empty value keeps false or 0.00, Boolean.valueOf
     * gives true only for "true" in any case, and a non-numeric price throws
     * NumberFormatException. All views must already be non-null, because playerBefore runs here.
     */
    public XzbLivePayPresenter(TCBaseActivity activity, ImageView ivBuy, LinearLayout daojishiRoot, LinearLayout llDaojishi, TextView tvTime, String isok, String totleMoney, String courseId, boolean isGoToPay,String freeTime) {
        this.ivBuy = ivBuy;
        this.llDaojishi = llDaojishi;
        this.tvTime = tvTime;
        this.courseId = courseId;
        this.isGoToPay = isGoToPay;
        this.activity = activity;
        this.daojishiRoot = daojishiRoot;
        this.freeTime = freeTime;
        if(!TextUtils.isEmpty(isok)){
            this.isok = Boolean.valueOf(isok);
        }
        if(!TextUtils.isEmpty(totleMoney)){
            this.totleMoney = Double.valueOf(totleMoney);
        }
        thirdpartyPaymentUtil = ThirdpartyPaymentUtil.getInstence(activity);
        playerBefore();
    }

    /**
     * The loading dialog is created here, once, so every later show or dismiss on it relies on the
     * constructor having run.
     */
    private void playerBefore() {
        if(loadingDialog == null){
            loadingDialog = ShowUtils.createLoadingDialog(activity, true);
        }
        if(isok){//已经购买直接让直播开始，隐藏倒计时和购买图标
            ivBuy.setVisibility(View.GONE);
            llDaojishi.setVisibility(View.GONE);
            activity.startLive();
        }else {//没有购买让用户试看，默认5分钟
            daojishiRoot.setVisibility(View.VISIBLE);
            int trailTime = 0;
            if(!TextUtils.isEmpty(freeTime)){
                // A non-numeric freeTime throws NumberFormatException here.
                trailTime = Integer.valueOf(freeTime);
            }
            mTrailSeeUtil = new TrailSeeUtil(activity, trailTime);
            // When the trial is used up, only the buy icon is shown and the live is not started.
            if (mTrailSeeUtil.canTrailSee()) {
                tvTime.setText(String.valueOf(300 - trailTime));
                startLiveFree();
            }else{
                ivBuy.setVisibility(View.VISIBLE);
            }
        }
    }

    public boolean getIsok(){
        return isok;
    }

    /**
     * 购买
     */
    public void buyCourse() {
        // The loading dialog stays up until the wallet response arrives. stopTrailSee also uploads
        // the trial time watched so far.
        loadingDialog.show();
        activity.stopLive();
        stopTrailSee();
        // The dialog is built once and reused; paySuccess nulls payDialog, so the next purchase
        // rebuilds it.
        if(view==null || payDialog==null){
            view = View.inflate(activity, R.layout.layout_payment_dialog,null);
            tv_czbtotal = (TextView) view.findViewById(R.id.tv_czbtotal);
            ll_aliPay = (RelativeLayout) view.findViewById(R.id.ll_aliPay);
            rb_aliPay = (RadioButton) view.findViewById(R.id.rb_aliPay);
            ll_weixin = (RelativeLayout) view.findViewById(R.id.ll_weixin);
            rb_weixin = (RadioButton) view.findViewById(R.id.rb_weixin);
            ll_unionpay = (RelativeLayout) view.findViewById(R.id.ll_unionpay);
            rb_unionpay = (RadioButton)view.findViewById(R.id.rb_unionpay);
            cb_choose_czb = (CheckBox) view.findViewById(R.id.cb_choose_czb);
            tv_real_pay = (TextView) view.findViewById(R.id.tv_real_pay);
            iv_cencal = (ImageView) view.findViewById(R.id.iv_cencal);
            tv_pay = (TextView) view.findViewById(R.id.tv_pay);
            tv_course_price = (TextView)view.findViewById(R.id.tv_course_price);
            tv_paygcoin = (TextView) view.findViewById(R.id.tv_paygcoin);
            tv_paymoney = (TextView) view.findViewById(R.id.tv_paymoney);
            payDialog = ShowUtils.createViewDialog(activity, view);
            Window window = payDialog.getWindow();
            window.setFormat(PixelFormat.TRANSLUCENT);
            WindowManager.LayoutParams params = window.getAttributes();
            // Immersive fullscreen flags keep the system bars hidden while the dialog covers the
            // player, and the dialog height is fixed at 300dp.
            int uiOptions = View.SYSTEM_UI_FLAG_IMMERSIVE | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
            params.systemUiVisibility =uiOptions;
            params.height = CommonUtil.dip2px(activity, 300);
            window.setAttributes(params);
            window.setFlags(
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,
                    WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
            rb_aliPay.setOnClickListener(this);
            rb_weixin.setOnClickListener(this);
            rb_unionpay.setOnClickListener(this);
            tv_pay.setOnClickListener(this);
            iv_cencal.setOnClickListener(this);
            // Checking the box applies coins only when the wallet holds more than 0.01 coin;
            // unchecking goes back to a balance-only price. coin must already hold the wallet
            // value when this runs.
            cb_choose_czb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView, boolean isCheck) {
                    if(isCheck){
                        if(Double.valueOf(coin)>0.01){//有省币才可以点击
                            calculateDiscount();
                        }
                    }else{
                        setOnlyUseMoney();
                    }
                }
            });
            // Runs on any dismissal, including cancel: if bought, the live restarts; otherwise the
            // trial resumes only while it still has time left.
            payDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void  onDismiss(DialogInterface dialogInterface) {
                    if(isok){//已经购买直接让直播开始，隐藏倒计时和购买图标
                        paySuccess();
                    }else{//没有购买，还能试看则继续试看
                        if(mTrailSeeUtil.canTrailSee()) {
                            startLiveFree();
                            activity.startLive();
                        }
                    }
                }
            });
        }
        // Resetting the box fires the listener when it was checked before, which recomputes from
        // the previous wallet values until the new response arrives.
        cb_choose_czb.setChecked(false);
        newTotleMoney = totleMoney;
        tv_course_price.setText("¥"+totleMoney);
        tv_real_pay.setText(String.valueOf(newTotleMoney)+activity.getString(R.string.name_yuan));
        // The payment dialog is shown only from the wallet response, not here.
        getCoinNumber();
    }

    /**
     * 计算优惠
     */
    public void calculateDiscount() {
        ShowUtils.showMsg(activity, activity.getString(R.string.coin_only_use_coin));
        if(Double.valueOf(coin)>=totleMoney){
            // Coins cover the price only in whole units, so the fraction is left for the balance
            // or for payment.
            useCoin = Math.floor(totleMoney);
            newTotleMoney = totleMoney-useCoin;
        }else{
            useCoin = Double.valueOf(coin);
            newTotleMoney = totleMoney-Double.valueOf(coin);
        }

        // When the balance covers the rest, newTotleMoney is set to exactly 0, which ConfrimOrder
        // checks with ==.
        if(Double.valueOf(money)>=newTotleMoney){//余额可以抵扣掉
            useMoney = newTotleMoney;
            newTotleMoney = 0;
        }else{//余额不可以抵扣掉,继续用刚才得出的总价减去用户余额,得出的结果为需要支付价格
            useMoney = Double.valueOf(money);
            newTotleMoney = newTotleMoney-Double.valueOf(money);
        }
        tv_paygcoin.setText("-"+getGcoinText());
        tv_paymoney.setText("-"+getMoneytext(useMoney));
        tv_real_pay.setText(getMoneytext(newTotleMoney)+activity.getString(R.string.name_yuan));
    }
    /**
     * Shows both the buy icon and the countdown during the trial, so the viewer can buy before it
     * ends.
     */
    public void startLiveFree() {
        activity.startLive();
        ivBuy.setVisibility(View.VISIBLE);
        llDaojishi.setVisibility(View.VISIBLE);
        startTrail();
    }

    /**
     * Does nothing once mTrailSeeUtil is null, that is after paySuccess or when the course was
     * bought from the start.
     */
    public void startTrail() {
        if (mTrailSeeUtil != null) {
            mTrailSeeUtil.startTrailSee(new TelecastTrailCallBack() {
                @Override
                public void onTrail(int trailTime) {
                    tvTime.setText(String.valueOf(trailTime));
                }
                @Override
                public void onTrailEnd() {
                    ivBuy.setVisibility(View.VISIBLE);
                    llDaojishi.setVisibility(View.GONE);
                    stopTrailSee();
                    showBuyCourseDialog();//到点弹出是否购买对话框
                }
            });
        }
    }

    /**
     * Fetches the user's wallet; on success it fills the coin total and the balance-only price,
     * then swaps the loading dialog for the payment dialog.
     */
    private void getCoinNumber() {
        NetUtil.getInstance().requestData(new RequestVO(ConstantsOnline.MY_WALLET
                ,activity, ParamsMapUtil.getUserId()
                ,new MyBaseParser(BeanMyWallet.class),TAG), new DataCallBack<BeanMyWallet>() {

            @Override
            public void onSuccess(BeanMyWallet bean) {
                // buyCourse has already stopped the live and the trial, so a wallet failure
                // resumes the trial if the course is not bought and time remains.
                if("false".equals(bean.success)){
                    ShowUtils.showMsg(activity,bean.message);
                    if((loadingDialog!=null)&&(loadingDialog.isShowing())){
                        loadingDialog.dismiss();
                    }
                    if(!isok && mTrailSeeUtil!=null && mTrailSeeUtil.canTrailSee()){
                        startLiveFree();
                    }
                    return;
                }
                // An empty coin value becomes "0", so later Double.valueOf(coin) calls get a
                // number; money is stored as-is.
                if(StringUtil.isEmpty(bean.entity.coin)){
                    coin = "0";
                }else{
                    coin = bean.entity.coin;
                }
                tv_czbtotal.setText(coin);//显示总省币数
                money = bean.entity.money;//存储传回的钱
                setOnlyUseMoney();
                if((loadingDialog!=null)&&(loadingDialog.isShowing())){
                    loadingDialog.dismiss();
                }
                payDialog.show();//显示付款对话框
            }
        });
    }

    /**
     * Balance-only price. With price 99.5 and money "120", useMoney is 99.5 and 0 is left to pay;
     * with money "20", 79.5 is left; with empty money, the full price is due. If the box is still
     * checked and coins exist, calculateDiscount then overwrites all three values.
     */
    final void setOnlyUseMoney(){
        useCoin = 0;
        if(StringUtil.isEmpty(money)){
            useMoney = 0;
            newTotleMoney = totleMoney;
        }else{
            if(Double.valueOf(money)>=totleMoney){
                useMoney = totleMoney;
                newTotleMoney = 0;
            }else{
                useMoney = Double.valueOf(money);
                newTotleMoney = totleMoney-useMoney;
            }
        }
        tv_paymoney.setText("-"+getMoneytext(useMoney));//当前选择是否使用省币使用多少钱
        tv_paygcoin.setText("-"+0);//0个优币;
        tv_real_pay.setText(getMoneytext(newTotleMoney)+activity.getString(R.string.name_yuan));//实际要支付的多少钱
        if(cb_choose_czb.isChecked()&&Double.valueOf(coin)>0.01){//如果有省币,并且复选框被选中的时候,重新计算
            calculateDiscount();
        }
    }

    /**
     * Cuts the fraction off the coin count for display and for the order request, so 99.0 becomes
     * "99" and 12.7 becomes "12".
     */
    private String getGcoinText() {
        String useCoinText = String.valueOf(useCoin);
        int indexOf = useCoinText.indexOf(".");
        if(indexOf!=-1){
            useCoinText = useCoinText.substring(0, indexOf);
        }
        return useCoinText;
    }
    /**
     * Formats to exactly two decimals with at least one integer digit, so 0.5 becomes "0.50" and
     * 49.5 becomes "49.50".
     */
    public String getMoneytext(Object o) {
        DecimalFormat format = new DecimalFormat("########0.00");
        String text = format.format(o);
        return text;
    }
    @Override
    public void onClick(View v) {
        switch(v.getId()){
            case R.id.rb_weixin:
            case R.id.ll_weixin:
                // After a zero-total confirm left choosePayment as "OTHER", picking a method is
                // refused while nothing remains to pay.
                if("OTHER".equals(choosePayment)&&newTotleMoney<0.01f){
                    ShowUtils.showMsg(activity, "全部抵扣无需选择支付方式");
                    rb_weixin.setChecked(false);
                    break;
                }
                choosePayment = "WEIXIN";
                rb_weixin.setChecked(true);
                rb_aliPay.setChecked(false);
                rb_unionpay.setChecked(false);
                break;
            case R.id.tv_pay:
                loadingDialog.show();
                // The loading dialog is dismissed by every path in ConfrimOrder except the one
                // that goes on to payOrder.
                ConfrimOrder();
                break;
            case R.id.ll_aliPay:
            case R.id.rb_aliPay:
                if("OTHER".equals(choosePayment)&&newTotleMoney<0.01f){
                    ShowUtils.showMsg(activity, "全部抵扣无需选择支付方式");
                    rb_aliPay.setChecked(false);
                    break;
                }
                choosePayment = "ALIPAY";
                rb_aliPay.setChecked(true);
                rb_weixin.setChecked(false);
                rb_unionpay.setChecked(false);
                break;
            case R.id.iv_cencal:
                if(payDialog!=null){
                    // cancel fires the dismiss listener, which either restarts the live or resumes
                    // the trial.
                    payDialog.cancel();
                }
                break;
        }
    }

    /**
     * 确认订单
     */
    private void ConfrimOrder() {
        if(("OTHER".equals(choosePayment))&&newTotleMoney>0){
            if(loadingDialog.isShowing()){
                loadingDialog.dismiss();
            }
            ShowUtils.showMsg(activity, "请选择支付方式!");
        }else{
            if(newTotleMoney==0){
                choosePayment = "OTHER";
            }
            Map<String, String> confrimMap = ParamsMapUtil.confrimOrder(courseId ,choosePayment ,getGcoinText() ,getMoneytext(useMoney) ,"");//可用金币数,可用账户余额,可用教学币
            RequestVO o = new RequestVO(ConstantsOnline.CONFIRM_ORDER, activity, confrimMap, new MyBaseParser(ConfirmOrderBean.class), TAG);
            NetUtil.getInstance().requestData(o, new DataCallBack<ConfirmOrderBean>() {

                @Override
                public void onSuccess(ConfirmOrderBean bean) {
                    if(loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                    // A successful confirm can already be fully paid by coins and balance
                    // (isPayed); if not, the returned order id and pay type go to the check
                    // request.
                    if(Boolean.valueOf(bean.success)){//确认订单成功还需要通过判断是否有isPayed属性,为true的话则显示支付成功
                        if(bean.entity!=null){
                            if(Boolean.valueOf(bean.entity.isPayed)){
                                ShowUtils.showMsg(activity, "恭喜您课程购买成功,正在加入,请稍候!");
                                isok = true;
                                paySuccess();
                            }else{
                                payOrder(bean.entity.orderInfo.trxorderId, bean.entity.orderInfo.payType);
                            }
                        }else{
                            ShowUtils.showMsg(activity, "确认订单失败，请稍后重试");
                        }
                    }else{
                        ShowUtils.showMsg(activity, bean.message);//返回失败,则显示失败信息
                    }
                }
                @Override
                public void onFail() {
                    if(loadingDialog.isShowing()){
                        loadingDialog.dismiss();
                    }
                    ShowUtils.showMsg(activity, "确认订单失败，请稍后重试");
                }
            });

        }
    }

    /**
     * Common exit after purchase: it closes both dialogs, drops the trial util so startTrail and
     * uploadMillims do nothing later, and restarts the live with the buy and countdown views
     * hidden.
     */
    final void paySuccess(){
        if(dialog!=null){
            dialog.cancel();
        }
        if(payDialog!=null){
            payDialog.cancel();
            // Nulling payDialog makes buyCourse rebuild the payment dialog if it is called again.
            payDialog = null;
        }
        if(mTrailSeeUtil != null){
            mTrailSeeUtil.remove();
            mTrailSeeUtil = null;
        }
        activity.startLive();
        ivBuy.setVisibility(View.GONE);
        llDaojishi.setVisibility(View.GONE);
    }
    /**
     * Checks the order again with the user id; success means it is paid, otherwise a non-null
     * entity is passed to third-party payment.
     */
    final void payOrder(final String trxorderId, final String payType) {
        // 二次支付
        Map<String, String> checkOrderMap = ParamsMapUtil.checkOrder(UserStateUtil.getUserId(), trxorderId, payType);
        RequestVO secondOrder = new RequestVO(ConstantsOnline.CHECK_ORDER, activity, checkOrderMap, new MyBaseParser(CheckOrderBean.class), TAG);
        NetUtil.getInstance().requestData(secondOrder,new DataCallBack<CheckOrderBean>() {
            @Override
            public void onSuccess(CheckOrderBean bean) {
                // Stored before the branch; checkOrderState reads its entity.orderId, so it needs
                // a prior check response with a non-null entity.
                checkOrderBean = bean;
                if ("true".equals(bean.success)) {
                    ShowUtils.showMsg(activity, "恭喜您课程购买成功,正在加入,请稍候!");
                    isok = true;
                    paySuccess();
                } else {
                    if (bean.entity == null) {
                        ShowUtils.showMsg(activity, "获取数据失败，请稍后重试");
                    } else {
                        // 支付
                        isGoToPay = true;
                        Log.e("TAG", "onSuccess: " + bean.toString());
                        // isok is set only by onPaySuccess; a failure just clears isGoToPay and
                        // leaves the dialogs as they are.
                        thirdpartyPaymentUtil.pay(bean, new PaySuccessCallBack() {
                            @Override
                            public void onPaySuccess() {
                                isok = true;
                                isGoToPay = false;
                                ShowUtils.showMsg(activity, "恭喜您课程购买成功,正在加入,请稍候!");
                                paySuccess();
                            }
                            @Override
                            public void onFail() {
                                isGoToPay = false;
                            }
                        });
                    }
                }
            }
        });
    }

    /**
     * Uploads before stopping, so the current trial time is reported before the util halts.
     */
    public void stopTrailSee() {
        uploadMillims();
        if(mTrailSeeUtil != null){
            mTrailSeeUtil.stop();
        }
    }
    /**
     * Skipped when courseId is empty or there is no trial util; the server result is only logged.
     */
    private void uploadMillims() {
        if(!StringUtil.isEmpty(courseId)&&mTrailSeeUtil!=null){
            Map<String, String> map = ParamsMapUtil.getUploadTimeMap(courseId, String.valueOf(mTrailSeeUtil.getCurrentTrailTime()));
            RequestVO uploadRequest = new RequestVO(ConstantsOnline.UPLOAD_FREE_TIME, activity, map, new MyBaseParser(UploadFreeTimeBean.class), TAG);
            NetUtil.getInstance().requestData(uploadRequest, new  DataCallBack<UploadFreeTimeBean>() {
                @Override
                public void onSuccess(UploadFreeTimeBean bean) {
                    if(bean!=null && "true".equals(bean.success)){
                        LogUtils.d(">>", bean.message);
                    }else {
                        LogUtils.d(">>", "UploadFreeTime  fail");
                    }
                }
            });
        }
    }

    private void dataError() {
        // Confirming finishes the activity and so leaves the live room.
        ShowUtils.showDiaLog(activity, "温馨提示", "数据错误,请反馈信息,谢谢!是否退出直播间?"
                ,new ShowUtils.ConfirmBackCall(){

                    @Override
                    public void confirmOperation() {
                        activity.finish();
                    }
                });
    }

    /**
     * Trial-end prompt: confirming opens the purchase flow on top of it. Cancelling dismisses it,
     * and the dismiss listener then finishes the activity unless the course was bought.
     */
    public void showBuyCourseDialog(){
        activity.stopLive();
        View view = LayoutInflater.from(activity).inflate(R.layout.dialog_show, null);
        WindowManager wm = (WindowManager) activity.getSystemService(Context.WINDOW_SERVICE);
        // Integer division comes first, so a width of 1000 gives 333*2=666, and 1080 gives 720.
        int twoThirdScreenWidth = wm.getDefaultDisplay().getWidth()/3*2;
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.width = twoThirdScreenWidth;
        view.setLayoutParams(layoutParams);
        dialog = new Dialog(activity, R.style.custom_dialog);
        dialog.setContentView(view);
        // Not cancelable, so the back key cannot skip the buy-or-leave choice.
        dialog.setCancelable(false);
        dialog.show();
        Button dialogbtnsure = (Button) view.findViewById(R.id.dialogbtnsure);
        TextView textmessage = (TextView) view.findViewById(R.id.textmessage);
        textmessage.setText("试看已结束，是否购买？");
        TextView texttitles = (TextView) view.findViewById(R.id.texttitles);
        texttitles.setText("提示");
        dialogbtnsure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                buyCourse();
            }
        });
        Button dialogbtncancle = (Button) view.findViewById(R.id.dialogbtncancle);
        dialogbtncancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.cancel();//直接退出直播间
            }
        });
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                if(isok){//已经购买直接让直播开始，隐藏倒计时和购买图标
                    paySuccess();
                }else{//没有购买则退出直播间
                    activity.finish();
                }
               }
        });
    }

    /**
     * True when there is no trial util (bought, or cleared by paySuccess) or when the util still
     * allows viewing.
     */
    public boolean isCanTrailSee(){
        return (mTrailSeeUtil == null) || (mTrailSeeUtil != null && mTrailSeeUtil.canTrailSee());
    }

    /**
     * Polls the order status; only success together with paySuccess "1" marks the course bought,
     * and any other answer changes nothing.
     */
    public void checkOrderState(){
        Map<String, String> map = ParamsMapUtil.orderQuery(checkOrderBean.entity.orderId);
        NetUtil.getInstance().requestData(new RequestVO(ConstantsOnline.ORDER_QUERY
                ,activity, map
                ,new MyBaseParser(OrderQueryBean.class),TAG), new DataCallBack<OrderQueryBean>() {
            @Override
            public void onSuccess(OrderQueryBean bean) {
                if("true".equals(bean.success)&&"1".equals(bean.entity.paySuccess)){
                    isok = true;
                    paySuccess();
                }
            }
        });
    }

    /**
     * True while either the payment dialog or the trial-end prompt is on screen.
     */
    public boolean dialogIsShow(){
        boolean payDialogShow = false;
        if(payDialog!=null){
            payDialogShow = payDialog.isShowing();
        }
        boolean dialogShow = false;
        if(dialog!=null){
            dialogShow = dialog.isShowing();
        }
        return payDialogShow || dialogShow;
    }

}
