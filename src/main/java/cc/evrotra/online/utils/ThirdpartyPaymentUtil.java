/*
 * Starts a course purchase through BeeCloud with either Alipay or WeChat Pay, then reports a
 * successful payment to the server before telling the caller. A caller gets an instance from
 * getInstence, which registers the WeChat app ID first, and then calls pay, which stores the order
 * and the callback that the asynchronous result handler reads later. That handler moves to the UI
 * thread, shows a toast on cancel or failure, and on success posts the order to the pay-success
 * endpoint; onPaySuccess fires only if the server answers success.
 */
package cc.evrotra.online.utils;

import android.app.Activity;
import android.util.Log;
import android.widget.Toast;

import cc.evrotra.online.base.bean.BaseBean;
import cc.evrotra.online.function.bean.CheckOrderBean;
import cc.evrotra.online.interfaces.DataCallBack;
import cc.evrotra.online.interfaces.PaySuccessCallBack;
import cc.evrotra.online.net.MyBaseParser;
import cc.evrotra.online.net.NetUtil;
import cc.evrotra.online.net.ParamsMapUtil;
import cc.evrotra.online.net.RequestVO;
import cc.evrotra.online.xzb.activity.XzbLivePlayerActivity;

import cn.beecloud.BCPay;
import cn.beecloud.async.BCCallback;
import cn.beecloud.async.BCResult;
import cn.beecloud.entity.BCPayResult;

import java.util.Map;

/**
 * 第三方支付工具类
 */
public class ThirdpartyPaymentUtil {
	public static final String ALIPAY="ALIPAY" ;
	public static final String WEIXIN="WEIXIN";
	public static final String OTHER="OTHER";
	Activity activity;
	PaySuccessCallBack paySuccessCallBack;
	private CheckOrderBean bean;
	
	String TAG="ThirdpartyPaymentUtil";
	private ThirdpartyPaymentUtil(Activity activity){
		this.activity=activity;
	}
	
	/**
	 * Registers the WeChat app ID on every call, before any WeChat request can be made, then
	 * returns a new instance bound to the activity; nothing is cached.
	 */
	public static ThirdpartyPaymentUtil getInstence(Activity activity){
		// 微信支付商户应用ID必须进行初始化
		BCPay.initWechatPay(activity, "YOUR_WECHAT_APP_ID");
		ThirdpartyPaymentUtil thirdpartyPaymentUtil=new ThirdpartyPaymentUtil(activity);
		return thirdpartyPaymentUtil;
	}
	
	public void pay(CheckOrderBean bean,PaySuccessCallBack paySuccessCallBack){
		this.bean=bean;
		this.paySuccessCallBack =paySuccessCallBack;
		// 金额以分为单位
		String num=String.valueOf(Math.round(Float.valueOf(bean.entity.bankAmount)*100.0F));
		String payNum=bean.entity.orderNo;
		Log.e("TAG", "payNum: "+payNum);
		// Only ALIPAY and WEIXIN start a payment; any other payType, such as OTHER, returns with
		// no request, toast or callback.
		if (ALIPAY.equals(bean.entity.payType)) {
			BCPay.getInstance(activity).reqAliPaymentAsync("购买课程", num, payNum,null, getBCCallback());
		}else if(WEIXIN.equals(bean.entity.payType)){
			// 检查微信客户端是否安装
			if(BCPay.isWXAppInstalledAndSupported() && BCPay.isWXPaySupported()){
				Log.e("TAG", "pay: fadfas");
				BCPay.getInstance(activity).reqWXPaymentAsync("购买课程", num, payNum,null, getBCCallback());
			}else{
				Toast.makeText(activity, "未找到微信客户端，请下载安装", Toast.LENGTH_LONG).show();
			}
		}
	}
	
	private BCCallback getBCCallback() {
		BCCallback callback = new BCCallback() {    
	        @Override
	        public void done(final BCResult bcResult){    
	            // BeeCloud hands back a BCPayResult here, and the work is posted to the UI thread
	            // because Toast and the caller's callbacks touch the UI.
	            final BCPayResult bcPayResult = (BCPayResult) bcResult;   
	            Log.i(TAG, "done: ---"+bcPayResult.getErrMsg());
	            activity.runOnUiThread(new Runnable() { 
	                @Override      
	                public void run() {     
	                    // 根据BCPayResult中result结果标识进行相应操作     
	                    String result = bcPayResult.getResult();

	                    // Results other than these three are ignored, so the caller hears nothing
	                    // for them.
	                    switch (result) {         
	                        case "SUCCESS":                 
	                        	// Clears the player's pending-payment flag before the server
	                        	// report is sent.
	                        	if (activity instanceof XzbLivePlayerActivity) {
	                        		((XzbLivePlayerActivity)activity).isGoToPay=false ;
								}
	                        	 //记录支付成功之后的订单
	                        	onSuccessDataCallback();
	                            break;    
	                        case "CANCEL":   
	                        	paySuccessCallBack.onFail();
	                            Toast.makeText(activity, "取消支付", Toast.LENGTH_LONG).show();    
	                            break;    
	                        case "FAIL":  
	                        	paySuccessCallBack.onFail();
	                            Toast.makeText(activity,                  
	                                    "支付失败, 原因: " + bcPayResult.getErrMsg() +                          
	                                    ", " + bcPayResult.getDetailInfo(),
	                                    Toast.LENGTH_LONG).show();    
	                            break;    
	                        default:               
	                            break;         
	                    }     

	                }    
	            });    

	        }
	    };
	    return callback;

	}
	
	
	/**
	 * Needs pay to have run first, since it reads the stored order for the amount, order number
	 * and trade number. The caller hears onPaySuccess only when the server replies with success
	 * "true"; otherwise the server's message is shown with a request to contact support, and no
	 * failure callback runs.
	 */
	public void onSuccessDataCallback() {
		Map<String, String> params = ParamsMapUtil.paySuccess(UserStateUtil.getUserId(),bean.entity.bankAmount,bean.entity.orderNo,bean.entity.outTradeNo);
		RequestVO requestVo = new RequestVO(ConstantsOnline.PAY_SUCCESS, activity, params, new MyBaseParser<BaseBean>(BaseBean.class),TAG);
		NetUtil.getInstance().requestData(requestVo, new DataCallBack<BaseBean>() {

            @Override
            public void onSuccess(BaseBean bean) {
                if ("true".equals(bean.success)) {
	               paySuccessCallBack.onPaySuccess();
                }else{
                	ShowUtils.showMsg(activity, bean.message+",请联系客服");
                }
            }
           
        });
	}
}
