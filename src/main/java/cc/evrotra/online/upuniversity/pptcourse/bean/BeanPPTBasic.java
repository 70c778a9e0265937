/*
 * Holds the basic information of an offline course, submitted as the JSON that toString produces
 * with Gson from the public fields.
 */
package cc.evrotra.online.upuniversity.pptcourse.bean;

import com.google.gson.Gson;

/**
 * 创建或编辑线下课时提交的基本信息
 */
public class BeanPPTBasic {
    public String userId;
    public String courseId;
    public String logo;
    public String courseName;
    public String coursePrice;
    public String courseStartTime;
    public String courseAddress;
    public String suitStudentDes;

    //提交时用作 JSON
    @Override
    public String toString() {
        // With Gson's defaults, null fields are not written, so only the fields that were set get
        // submitted.
        return new Gson().toJson(this);
    }
}
