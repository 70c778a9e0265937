/*
 * Carries a home-screen server response: message and success strings plus an Entity holding five
 * typed item lists. Entity.integrationData turns four of those lists into display sections. It
 * appends one List<HomeItem> per section to the caller's list and adds the matching title to a
 * parallel titles list, so section i is labelled by titles.get(i). Entity is a non-static inner
 * class, so each instance is created through a HomeBean and keeps a reference to it.
 */
package cc.evrotra.online.home.bean;

import cc.evrotra.online.home.CelebrityLiveItem;
import cc.evrotra.online.home.ExcellentArticleItem;
import cc.evrotra.online.home.ExcellentCourseItem;
import cc.evrotra.online.home.ExcellentLiveItem;
import cc.evrotra.online.home.WisdomVoiceItem;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * - 首页Bean
 */
public class HomeBean implements Serializable {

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
        return "HomeBean [entity=" + entity + ", message=" + message + ", success=" + success + "]";
    }

    /**
     * Each item type must be assignable to HomeItem, since integrationData adds these lists into
     * List<HomeItem> sections.
     */
    public class Entity implements Serializable {

        private List<ExcellentCourseItem> excellentCourseList;
        private List<ExcellentLiveItem> excellentLiveList;
        private List<CelebrityLiveItem> celebrityLiveList;//大咖直播
        /**
         * Stored and printed by toString, but integrationData does not turn it into a section.
         */
        private List<WisdomVoiceItem> wisdomVoiceList;//智慧之声
        private List<ExcellentArticleItem> excellentArticleList;//精彩文章

        /**
         * - 整合数据
         *
         * @param homeItems 存放所欲数据
         * @param titles    存放所欲标题
         */
        public void integrationData(List<List<HomeItem>> homeItems, List<String> titles) {
            // Only titles is cleared; homeItems is appended to, so the caller must pass an empty
            // homeItems for section indexes to line up with titles. Calling twice on the same
            // homeItems leaves eight sections against four titles.
            titles.clear();

            // ---------------------精品课程--------------------
            List<HomeItem> homeItems_Course = new ArrayList<>();
            // A null list still produces a section, just an empty one: with excellentCourseList
            // null and excellentLiveList holding 3 items, homeItems becomes [[], [3 items], ...]
            // and all four titles are still added.
            if (excellentCourseList != null) homeItems_Course.addAll(excellentCourseList);
            // Order is fixed: course at index 0, live at 1, celebrity at 2, article at 3, and
            // anything reading sections by position depends on it.
            homeItems.add(homeItems_Course);
            titles.add("精品课程");

            // ---------------------精品直播-------------------
            List<HomeItem> homeItems_Live = new ArrayList<>();
            // addAll copies the item references into a new list, so adding to or removing from a
            // section leaves the entity's own list unchanged.
            if (excellentLiveList != null) homeItems_Live.addAll(excellentLiveList);
            homeItems.add(homeItems_Live);
            titles.add("精品直播");

            // ---------------------大咖直播--------------------
            List<HomeItem> homeItems_Celebrit = new ArrayList<>();
            if (celebrityLiveList != null) homeItems_Celebrit.addAll(celebrityLiveList);
            homeItems.add(homeItems_Celebrit);
            titles.add("大咖直播");

            // -------------------精彩文章---------------------
            List<HomeItem> homeItems_Article = new ArrayList<>();
            if (excellentArticleList != null) homeItems_Article.addAll(excellentArticleList);
            homeItems.add(homeItems_Article);
            titles.add("精彩文章");
        }

        /**
         * Getters return the stored list itself, or null if it was never set.
         */
        public List<ExcellentCourseItem> getExcellentCourseList() {
            return excellentCourseList;
        }

        public void setExcellentCourseList(List<ExcellentCourseItem> excellentCourseList) {
            this.excellentCourseList = excellentCourseList;
        }

        public List<ExcellentLiveItem> getExcellentLiveList() {
            return excellentLiveList;
        }

        public void setExcellentLiveList(List<ExcellentLiveItem> excellentLiveList) {
            this.excellentLiveList = excellentLiveList;
        }

        public List<CelebrityLiveItem> getCelebrityLiveList() {
            return celebrityLiveList;
        }

        public void setCelebrityLiveList(List<CelebrityLiveItem> celebrityLiveList) {
            this.celebrityLiveList = celebrityLiveList;
        }

        public List<WisdomVoiceItem> getWisdomVoiceList() {
            return wisdomVoiceList;
        }

        public void setWisdomVoiceList(List<WisdomVoiceItem> wisdomVoiceList) {
            this.wisdomVoiceList = wisdomVoiceList;
        }

        public List<ExcellentArticleItem> getExcellentArticleList() {
            return excellentArticleList;
        }

        public void setExcellentArticleList(List<ExcellentArticleItem> excellentArticleList) {
            this.excellentArticleList = excellentArticleList;
        }

        @Override
        public String toString() {
            return "Entity{" +
                    "excellentCourseList=" + excellentCourseList +
                    ", excellentLiveList=" + excellentLiveList +
                    ", celebrityLiveList=" + celebrityLiveList +
                    ", wisdomVoiceList=" + wisdomVoiceList +
                    ", excellentArticleList=" + excellentArticleList +
                    '}';
        }
    }
}
