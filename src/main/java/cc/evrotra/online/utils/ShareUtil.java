/*
 * Builds a ready-to-show OnekeyShare for one of five share kinds. showShare picks the link base by
 * kind and can append the sharer's user id. It then fills the title, text, image and link from its
 * arguments and takes the site name from the app name string. The lazily created singleton holds
 * no state of its own.
 */
package cc.evrotra.online.utils;

import cc.evrotra.online.OnlineApp;
import cc.evrotra.online.R;

import cn.sharesdk.onekeyshare.OnekeyShare;

/**
 * 一键分享：按分享种类拼出链接，填好标题、内容和图片，调用者再 show()
 */
public class ShareUtil {
    //课程
    public static final int SHARE_COURSE = 2;
    //直播课
    public static final int SHARE_LIVE = 3;
    //名片
    public static final int SHARE_CARD = 1;
    //优惠券（链接带分享参数）
    public static final int SHARE_COUPON = 8;

    private static ShareUtil instance;

    public static ShareUtil getInstance() {
        if (instance == null) {
            instance = new ShareUtil();
        }
        return instance;
    }

    /**
     * @param kind     分享种类：1 名片，2 课程，3 直播课，4 活动，8 优惠券
     * @param id       课程ID
     * @param imageUrl 服务器上的图片路径
     * @param isOk     已购买时链接带上分享者的用户ID
     * @param param    附加参数（直播课不用）
     * @return 没有对应链接的种类返回 null
     */
    public OnekeyShare showShare(int kind, String id, String title, String imageUrl, boolean isOk,
                                 String param, String text) {
        String url;
        switch (kind) {
            case SHARE_COURSE:
                url = ConstantsOnline.SHARE_COURSE + id;
                break;
            case SHARE_LIVE:
                url = ConstantsOnline.SHAR_LIVE + id;
                break;
            case SHARE_CARD:
                url = ConstantsOnline.SHARE_CARD + id;
                break;
            case 4: // 活动：链接带 aid，SportDetailActivity 从链接读它
                url = ConstantsOnline.SERVER_URL + "share/sport?aid=" + id;
                break;
            case SHARE_COUPON:
                // Coupon links end with param, not with id.
                url = ConstantsOnline.SHARE_COUPON + param;
                break;
            default:
                return null;
        }
        // Example: kind 2, id "15" and isOk true give SHARE_COURSE + "15/" + the user id. Activity
        // links (kind 4) never get this suffix, but coupon links do.
        if (isOk && kind != 4) {
            url = url + "/" + UserStateUtil.getUserId();
        }
        OnekeyShare oks = new OnekeyShare();
        oks.setTitle(title);
        oks.setTitleUrl(url);
        oks.setText(text);
        // imageUrl is a server path appended to a fixed static host prefix.
        oks.setImageUrl("http://static.example" + imageUrl);
        oks.setUrl(url);
        oks.setSite(OnlineApp.myApp.context.getString(R.string.app_name));
        return oks;
    }
}
