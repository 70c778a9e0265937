package cn.sharesdk.onekeyshare;

import android.content.Context;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.wechat.friends.Wechat;

/**
 * Stand-in for ShareSDK's one-key share panel (the share SDK can't be had here). There is no
 * platform grid to pick from: show() shares the content to WeChat through the Platform stand-in,
 * where it is kept in {@link Platform#shared}.
 */
public class OnekeyShare {
    private final Platform.ShareParams params = new Platform.ShareParams();

    public void setTitle(String title) {
        params.setTitle(title);
    }

    public void setTitleUrl(String titleUrl) {
        params.setTitleUrl(titleUrl);
    }

    public void setText(String text) {
        params.setText(text);
    }

    public void setImageUrl(String imageUrl) {
        params.setImageUrl(imageUrl);
    }

    public void setUrl(String url) {
        params.setUrl(url);
    }

    public void setSite(String site) {
        params.setSite(site);
    }

    public void show(Context context) {
        params.setShareType(Platform.SHARE_WEBPAGE);
        ShareSDK.getPlatform(Wechat.NAME).share(params);
    }
}
