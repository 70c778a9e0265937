/*
 * Holds the banner list for the top of the mall screen. Unlike the other response beans here,
 * success is a real boolean, and the entity wraps ShopCenterBanner entries that each carry only an
 * image URL.
 */
package cc.evrotra.online.upmall.bean;

import java.util.List;

/**
 * 商城头部的轮播图（HOME_ROLLVIEW，keyword shopCenterBanner）
 */
public class AdRollViewBean {
    private boolean success;
    private String message;
    private Entity entity;

    public boolean getSuccess() {
        return success;
    }

    public String getMessage() {
        return message;
    }

    public Entity getEntity() {
        return entity;
    }

    public static class Entity {
        private List<ShopCenterBanner> shopCenterBanner;

        public List<ShopCenterBanner> getShopCenterBanner() {
            return shopCenterBanner;
        }
    }

    public static class ShopCenterBanner {
        private String imagesUrl;

        public String getImagesUrl() {
            return imagesUrl;
        }
    }
}
