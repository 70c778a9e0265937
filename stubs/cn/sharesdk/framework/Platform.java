package cn.sharesdk.framework;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for a ShareSDK share platform (the social apps and their SDKs can't be had here). A
 * share is not sent anywhere; it is kept in {@link #shared}, so a run can see what would have gone
 * out.
 */
public class Platform {
    public static final int SHARE_WEBPAGE = 4;
    public static final List<ShareParams> shared = new ArrayList<>();
    private final String name;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void share(ShareParams params) {
        params.platform = name;
        shared.add(params);
    }

    public static class ShareParams {
        public String platform, title, text, imageUrl, url, site, titleUrl;
        public int shareType;

        public void setTitle(String title) {
            this.title = title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setImageUrl(String imageUrl) {
            this.imageUrl = imageUrl;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setSite(String site) {
            this.site = site;
        }

        public void setTitleUrl(String titleUrl) {
            this.titleUrl = titleUrl;
        }

        public void setShareType(int shareType) {
            this.shareType = shareType;
        }
    }
}
