package cc.evrotra.online.interfaces;

/**
 * 云课同学的【同校同学】和【讲师】列表
 */
public abstract class StudySchoolmateItemMenuCallBack {

    /**- 回调数据
     * @param click_item 点击位置 */
    public abstract void onCallBack(int click_item);
}
