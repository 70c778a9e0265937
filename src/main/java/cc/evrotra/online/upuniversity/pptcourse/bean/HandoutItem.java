/*
 * Holds one handout entry that is submitted when handouts are saved. toString returns the Gson
 * JSON of all six public fields.
 */
package cc.evrotra.online.upuniversity.pptcourse.bean;

import com.google.gson.Gson;

/**
 * 保存讲义时提交的一项
 */
public class HandoutItem {
    public String number;
    public String contentId;
    public String offlineCourseType;
    public String offlineCourseImage;
    public String annotation;
    public String openType;

    //提交时用作 JSON
    @Override
    public String toString() {
        // Builds a new Gson on each call, and Gson's default settings leave null fields out of the
        // JSON.
        return new Gson().toJson(this);
    }
}
