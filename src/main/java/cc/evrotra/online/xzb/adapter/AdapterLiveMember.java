/*
 * Reuses the live-course member list adapter. Its constructor accepts a list of any SchoolmateItem
 * subtype, such as SchoolMateBean.Entity.ClassmateList, by casting it to the parent's element type
 * without a check.
 */
package cc.evrotra.online.xzb.adapter;

import android.content.Context;

import java.util.List;

import cc.evrotra.online.schoolmate.bean.SchoolmateOfCourseBean;

/**
 * 直播成员列表，与直播课的成员列表相同
 */
public class AdapterLiveMember extends cc.evrotra.online.bukalive.adapter.AdapterLiveMember {

    @SuppressWarnings("unchecked")
    public AdapterLiveMember(Context context, List<? extends SchoolmateOfCourseBean.SchoolmateItem> list) {
        super(context, (List<SchoolmateOfCourseBean.SchoolmateItem>) list);
    }
}
