/*
 * Plain mutable holder for one phone contact: name, number, avatar bitmap, a sort key and whether
 * the contact was already entered. Each field is read and written only through its getter and
 * setter.
 */
package cc.evrotra.online.upuniversity.pptcourse.bean;

import android.graphics.Bitmap;

/**
 * 手机通讯录里的一个联系人；imgPath 存的是头像图
 */
public class ContactsBean {
    private String name;
    private String phoneNumber;
    private Bitmap imgPath;
    private String sortKey;
    //是否已录入
    private boolean input;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoneNumber() {
        return phoneNumber;
    }

    public void setPhoneNumber(String phoneNumber) {
        this.phoneNumber = phoneNumber;
    }

    public Bitmap getImgPath() {
        return imgPath;
    }

    public void setImgPath(Bitmap imgPath) {
        this.imgPath = imgPath;
    }

    public String getSortKey() {
        return sortKey;
    }

    public void setSortKey(String sortKey) {
        this.sortKey = sortKey;
    }

    public boolean isInput() {
        return input;
    }

    public void setInput(boolean input) {
        this.input = input;
    }
}
