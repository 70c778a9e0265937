/*
 * Holds one image-text item. It is Serializable so it can be passed whole, and its toString
 * serializes the public fields to JSON with Gson.
 */
package cc.evrotra.online.upuniversity.pptcourse.bean;

import com.google.gson.Gson;

import java.io.Serializable;

/**
 * 图文的一项；offlineCourseType："1" 图片，"2" 文字，"3" 图文
 */
public class BeanImageTextItem implements Serializable {
    public String offlineCourseId;
    public String offlineCourseType;
    public String offlineCourseImage;
    public String offlineCourseText;
    //"0" 未开启，"1" 已开启
    public String isOpen;
    public String number;

    /**
     * Setting text marks the item as type "2". If setImageUrl ran first, the image URL stays but
     * the type ends up as "2", not "3".
     */
    public void setText(String text) {
        offlineCourseText = text;
        offlineCourseType = "2";
    }

    public void setImageUrl(String imageUrl) {
        offlineCourseImage = imageUrl;
        offlineCourseType = "1";
    }

    //提交时用作 JSON
    @Override
    public String toString() {
        // Gson omits null fields by default, so unset fields are left out of the submitted JSON.
        return new Gson().toJson(this);
    }
}
