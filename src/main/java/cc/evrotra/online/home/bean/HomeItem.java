/*
 * Base for the entries of the home list: one shared set of server fields (course, teacher, view
 * count, price, collect state) read through getters, plus two ints that place the item in the
 * list. It is Serializable, so an item can be passed whole in an Intent or Bundle. Among the
 * server fields only iscollected has a setter, so a collect toggle can be shown by changing the
 * same object instead of refetching.
 */
package cc.evrotra.online.home.bean;

import android.content.Context;
import android.view.View;

import java.io.Serializable;

/**
 * 首页列表的一项；viewType、indexType 由 HomeAdapter 填写
 */
public abstract class HomeItem implements Serializable {
    private String courseId;
    private String name;
    private String logo;
    private String teacherName;
    private String teacherIcon;
    private String viewCount;
    //"1" 仅五分校用户可看
    private String classification;
    private String liveIntro;
    private String addtime;
    private String iscollected;
    private String type;
    private String coursePrice;

    //列表中的类型
    private int viewType;
    //所在栏目中的序号
    private int indexType;

    /**
     * Gives the click listener for the row built from this item; the four subclasses in this
     * package return null here.
     */
    public abstract View.OnClickListener getItemListener(Context context);

    public int getViewType() {
        return viewType;
    }

    public void setViewType(int viewType) {
        this.viewType = viewType;
    }

    public int getIndexType() {
        return indexType;
    }

    public void setIndexType(int indexType) {
        this.indexType = indexType;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getName() {
        return name;
    }

    public String getLogo() {
        return logo;
    }

    public String getTeacherName() {
        return teacherName;
    }

    public String getTeacherIcon() {
        return teacherIcon;
    }

    public String getViewCount() {
        return viewCount;
    }

    public String getClassification() {
        return classification;
    }

    public String getLiveIntro() {
        return liveIntro;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getIscollected() {
        return iscollected;
    }

    public void setIscollected(String iscollected) {
        this.iscollected = iscollected;
    }

    public String getType() {
        return type;
    }

    public String getCoursePrice() {
        return coursePrice;
    }
}
