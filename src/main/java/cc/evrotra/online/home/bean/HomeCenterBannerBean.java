/*
 * Carries a banner response for several screens: message and success strings plus an Entity with
 * twelve CenterBannerItem lists, one per screen or list header. Unlike the home bean, it is not
 * Serializable and does no merging, so callers read whichever list they need straight from the
 * Entity. Entity is a non-static inner class, so each instance is created through an enclosing
 * HomeCenterBannerBean and is tied to it.
 */
package cc.evrotra.online.home.bean;

import cc.evrotra.online.base.CenterBannerItem;

import java.util.List;

/**- 所有中心的HeaderBanner */
public class HomeCenterBannerBean {

	/**
	 * Null until set, and getEntity hands back the same reference, so callers must null-check it
	 * before reading any banner list.
	 */
	private Entity entity;
	private String message;
	/**
	 * Kept as the raw String received, not parsed into a boolean.
	 */
	private String success;
	
	public Entity getEntity() {
		return entity;
	}

	public void setEntity(Entity entity) {
		this.entity = entity;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}

	public String getSuccess() {
		return success;
	}

	public void setSuccess(String success) {
		this.success = success;
	}

	@Override
	public String toString() {
		// Output is labelled RecmdCourseBean rather than this class name, so log searches should
		// use that text; the entity part comes from Entity.toString.
		return "RecmdCourseBean [entity=" + entity + ", message=" + message
				+ ", success=" + success + "]";
	}

	/**
	 * All twelve fields share the CenterBannerItem type, so code that renders one screen's banners
	 * can render any other's. None is given a default, so each may be null.
	 */
	public class Entity {
		private List<CenterBannerItem> indexCenterBanner;//首页中心banner
		private List<CenterBannerItem> courseCenterBanner;
		private List<CenterBannerItem> liveCenterBanner;
		private List<CenterBannerItem> activityCenterBanner;
		private List<CenterBannerItem> shopCenterBanner;
		private List<CenterBannerItem> tvCenterBanner;
        private List<CenterBannerItem> wsoupCourseBanner;
        private List<CenterBannerItem> wsoupLiveBanner;
        private List<CenterBannerItem> newHomePageBanner;
		private List<CenterBannerItem> cloudCollegeBanner;
		private List<CenterBannerItem> voiceListBanner;//智慧之声顶部banner
        private List<CenterBannerItem> celebrityListBanner;//大咖讲坛顶部banner

		/**
		 * Each getter returns the stored list without copying it, so changes made through it
		 * change this entity; a list that was never set comes back null.
		 */
		public List<CenterBannerItem> getIndexCenterBanner() {
			return indexCenterBanner;
		}

		public void setIndexCenterBanner(List<CenterBannerItem> indexCenterBanner) {
			this.indexCenterBanner = indexCenterBanner;
		}

		public List<CenterBannerItem> getCourseCenterBanner() {
			return courseCenterBanner;
		}

		public void setCourseCenterBanner(List<CenterBannerItem> courseCenterBanner) {
			this.courseCenterBanner = courseCenterBanner;
		}

		public List<CenterBannerItem> getLiveCenterBanner() {
			return liveCenterBanner;
		}

		public void setLiveCenterBanner(List<CenterBannerItem> liveCenterBanner) {
			this.liveCenterBanner = liveCenterBanner;
		}

		public List<CenterBannerItem> getActivityCenterBanner() {
			return activityCenterBanner;
		}

		public void setActivityCenterBanner(List<CenterBannerItem> activityCenterBanner) {
			this.activityCenterBanner = activityCenterBanner;
		}

		public List<CenterBannerItem> getShopCenterBanner() {
			return shopCenterBanner;
		}

		public void setShopCenterBanner(List<CenterBannerItem> shopCenterBanner) {
			this.shopCenterBanner = shopCenterBanner;
		}

		public List<CenterBannerItem> getTvCenterBanner() {
			return tvCenterBanner;
		}

		public void setTvCenterBanner(List<CenterBannerItem> tvCenterBanner) {
			this.tvCenterBanner = tvCenterBanner;
		}

        public List<CenterBannerItem> getWsoupCourseBanner() {
            return wsoupCourseBanner;
        }

        public void setWsoupCourseBanner(List<CenterBannerItem> wsoupCourseBanner) {
            this.wsoupCourseBanner = wsoupCourseBanner;
        }

        public List<CenterBannerItem> getWsoupLiveBanner() {
            return wsoupLiveBanner;
        }

        public void setWsoupLiveBanner(List<CenterBannerItem> wsoupLiveBanner) {
            this.wsoupLiveBanner = wsoupLiveBanner;
        }

        public List<CenterBannerItem> getNewHomePageBanner() {
            return newHomePageBanner;
        }

        public void setNewHomePageBanner(List<CenterBannerItem> newHomePageBanner) {
            this.newHomePageBanner = newHomePageBanner;
        }

        public List<CenterBannerItem> getCloudCollegeBanner() {
			return cloudCollegeBanner;
		}

		public void setCloudCollegeBanner(List<CenterBannerItem> cloudCollegeBanner) {
			this.cloudCollegeBanner = cloudCollegeBanner;
		}

		public List<CenterBannerItem> getVoiceListBanner() {
			return voiceListBanner;
		}

		public void setVoiceListBanner(List<CenterBannerItem> voiceListBanner) {
			this.voiceListBanner = voiceListBanner;
		}

		public List<CenterBannerItem> getCelebrityListBanner() {
			return celebrityListBanner;
		}

		public void setCelebrityListBanner(List<CenterBannerItem> celebrityListBanner) {
			this.celebrityListBanner = celebrityListBanner;
		}

		@Override
		public String toString() {
			// Prints all twelve lists in declaration order using each element's toString. An unset
			// list prints as null, which tells it apart from an empty one shown as [].
			return "Entity{" +
					"indexCenterBanner=" + indexCenterBanner +
					", courseCenterBanner=" + courseCenterBanner +
					", liveCenterBanner=" + liveCenterBanner +
					", activityCenterBanner=" + activityCenterBanner +
					", shopCenterBanner=" + shopCenterBanner +
					", tvCenterBanner=" + tvCenterBanner +
					", wsoupCourseBanner=" + wsoupCourseBanner +
					", wsoupLiveBanner=" + wsoupLiveBanner +
					", newHomePageBanner=" + newHomePageBanner +
					", cloudCollegeBanner=" + cloudCollegeBanner +
					", voiceListBanner=" + voiceListBanner +
					", celebrityListBanner=" + celebrityListBanner +
					'}';
		}
	}
}
