package cc.evrotra.online.utils;

/**
 * 判断微信、QQ、新浪微博客户端是否安装，方法都在 OneKeyShareUtil
 */
public class WeixinQQUtil extends OneKeyShareUtil {
}
