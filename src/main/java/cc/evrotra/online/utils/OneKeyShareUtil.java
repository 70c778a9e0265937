/*
 * Shares a web link through ShareSDK to one of four targets chosen by an int code, after checking
 * that the matching client app is installed. Each install check scans the full list of installed
 * packages for known package names. share then fills a ShareParams with the fields that target
 * uses and passes it to the platform returned by ShareSDK.getPlatform. When the client is missing,
 * a message from a string resource is shown through ShowUtils instead, and an unknown code does
 * nothing.
 */
package cc.evrotra.online.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import cc.evrotra.online.R;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.Platform.ShareParams;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import java.util.List;

public class OneKeyShareUtil {


	/**
	 * These are the values share accepts for platformToShare; any other value reaches the default
	 * branch and is ignored without feedback.
	 */
	public static final int SHARE_WEIXIN = 1;
	public static final int SHARE_QQ = 2;
	public static final int SHARE_WEIBO = 3;
	public static final int SHARE_WEIXIN_CIRCLE = 4;



	/**
	 * 判断微信是否是安装状态
	 * 
	 * @param context
	 * @return
	 */
	public static boolean isWeixinAvilible(Context context) {  
	    final PackageManager packageManager = context.getPackageManager();// 获取packagemanager  
	    // Flag 0 asks for no extra package details; the loop returns at the first matching name,
	    // and a null list counts as not installed.
	    List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息  
	    if (pinfo != null) {  
	        for (int i = 0; i < pinfo.size(); i++) {  
	            String pn = pinfo.get(i).packageName;  
	            if (pn.equals("com.tencent.mm")) {  
	                return true;  
	            }  
	        }  
	    }  
	  
	    return false;  
	}  
	
	
	/**
	 * 判断是否安装新浪微博客户端
	 * @param context
	 * @return
	 */
	public static boolean isSinaWeiBoAvilible(Context context) {
		final PackageManager packageManager = context.getPackageManager();// 获取packagemanager  
	    List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);// 获取所有已安装程序的包信息  
	    if (pinfo != null) {  
	        for (int i = 0; i < pinfo.size(); i++) {  
	            String pn = pinfo.get(i).packageName; 
	            if ("com.sina.weibo".equals(pn)) {
	                return true;  
	            }  
	        }  
	    }  
	    return false;  
	}
	
	/**
	 * 判断是否安装qq客户端
	 * @param context
	 * @return
	 */
	public static boolean isQQClientAvailable(Context context) {
	    final PackageManager packageManager = context.getPackageManager();
	    List<PackageInfo> pinfo = packageManager.getInstalledPackages(0);
	    if (pinfo != null) {  
	        for (int i = 0; i < pinfo.size(); i++) {  
	            String pn = pinfo.get(i).packageName; 
		        // Either of two package names counts as installed, compared ignoring case, unlike
		        // the exact matches in the other two checks.
		        if(pn.equalsIgnoreCase("com.tencent.qqlite") || pn.equalsIgnoreCase("com.tencent.mobileqq")){
		        	return true;
		        }
            }
        }
        return false;  
	}
	
	
	
	
	

	/**
	 * 分享功能
	 * 
	 * @param context
	 *            上下文
	 * @param platformToShare
	 *            平台
	 */
	// textShare（分享内容的文本）,imageUrlShare（分享内容的图片的网络路径）,urlShare（分享的链接）,
	// titleShare（标题）,titleUrlShare（标题的链接）,siteShare （分享的网站）
	@SuppressWarnings("deprecation")
	public static void share(Context context, int platformToShare,
			String urlShare, String textShare, String titleShare,
			String imageUrlShare, String titleUrlShare, String siteShare) {
		// Each case builds a new ShareParams and sets only the fields its target uses; the two
		// WeChat cases send the same web-page payload and differ only in which platform they
		// fetch.
		switch (platformToShare) {
		case SHARE_WEIXIN_CIRCLE:
			if (isWeixinAvilible(context)) {
				ShareParams sp = new ShareParams();
				sp.setTitle(titleShare);
				sp.setImageUrl(imageUrlShare);
				sp.setText(textShare);
				sp.setUrl(urlShare);
				sp.setSite(siteShare);
				sp.setShareType(Platform.SHARE_WEBPAGE);
				Platform wechatMoments = ShareSDK.getPlatform(WechatMoments.NAME);
				wechatMoments.share(sp);
			} else {
				// No share is attempted on this path, and since share returns nothing, callers
				// cannot tell this outcome from a successful hand-off.
				String no_check_weixin = context
						.getString(R.string.no_check_wechat);
				ShowUtils.showMsg(context, no_check_weixin);
			}
			break;
		case SHARE_WEIXIN:
			if (isWeixinAvilible(context)) {
				ShareParams sp = new ShareParams();
				sp.setTitle(titleShare);
				sp.setImageUrl(imageUrlShare);
				sp.setText(textShare);
				sp.setUrl(urlShare);
				sp.setSite(siteShare);
				sp.setShareType(Platform.SHARE_WEBPAGE);
				Platform wechat = ShareSDK.getPlatform(Wechat.NAME);
				wechat.share(sp);
			} else {
				String no_check_weixin = context
						.getString(R.string.no_check_wechat);
				ShowUtils.showMsg(context, no_check_weixin);
			}
			break;

		case SHARE_QQ:
			if (isQQClientAvailable(context)) {
				// The QQ payload links through setTitleUrl instead of setUrl and sets no share
				// type, so urlShare is unused on this path.
				ShareParams sp = new ShareParams();
				sp.setTitle(titleShare);
				sp.setImageUrl(imageUrlShare);
				sp.setText(textShare);
				sp.setSite(siteShare);
				sp.setTitleUrl(titleUrlShare);
				Platform qq = ShareSDK.getPlatform(QQ.NAME);
				qq.share(sp);
			} else {
				String no_check_qq = context.getString(R.string.no_check_qq);
				ShowUtils.showMsg(context, no_check_qq);
			}
			break;

		case SHARE_WEIBO:
			// 新浪微博
			if (isSinaWeiBoAvilible(context)) {
				// Weibo gets only title, text, image and title URL; urlShare and siteShare are not
				// passed on.
				ShareParams sp = new ShareParams();
				sp.setTitle(titleShare);
				sp.setText(textShare);
				sp.setImageUrl(imageUrlShare);
				sp.setTitleUrl(titleUrlShare);// 标题的连接
				sp.setTitleUrl(titleUrlShare); // 标题的连接
				Platform sinaWeibo = ShareSDK.getPlatform(SinaWeibo.NAME);
				sinaWeibo.share(sp);
			} else {
				String no_check_weibo = context
						.getString(R.string.no_check_weibo);
				ShowUtils.showMsg(context, no_check_weibo);
			}
			break;
		default:
			break;
		}
	}

}
