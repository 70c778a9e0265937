/*
 * Builds a tabbed screen of the user's courses. setupViewPager returns four fragments keyed by tab
 * title in a LinkedHashMap, which keeps the order in which they are put. Each fragment gets the
 * activity's TAG in its arguments under the key TAG. initTitle sets the title and, for user type 1
 * only, adds a right-hand text button that opens ActivityTeacherCourse.
 */
package cc.evrotra.online.user;

import android.content.Intent;
import android.view.View;

import cc.evrotra.online.base.BaseFragment;
import cc.evrotra.online.base.TabsBaseActivity;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.utils.CommonUtil;
import cc.evrotra.online.utils.UserStateUtil;

import java.util.LinkedHashMap;

/**
 * 我的课程
 */
public class ActivityMyCourseV2 extends TabsBaseActivity {

    @Override
    public LinkedHashMap<String, BaseFragment> setupViewPager() {
        // A LinkedHashMap rather than a HashMap keeps the four titles in the order they are put.
        LinkedHashMap<String, BaseFragment> list = new LinkedHashMap<String, BaseFragment>();
        list.put("大咖直播",
                CommonUtil.addBundleString(new FragmentMyLiveCourse(), "TAG", TAG));
        list.put("精品直播",
                CommonUtil.addBundleString(new FragmentMyTelecastCourse(), "TAG", TAG));
        list.put("线下课程",
                CommonUtil.addBundleString(new FragmentMyPptCourse(), "TAG", TAG));
        list.put("精品课程",
                CommonUtil.addBundleString(new FragmentMyCourse(), "TAG", TAG));
        return list;
    }

    @Override
    protected void initTitle() {
        setTitleText("我的课程");
        // Other user types get no right-hand button at all.
        if("1".equals(UserStateUtil.getUserType())){
            setRightText("主讲课程", new OnClickMyListener(){
                public void onClick(View v) {
                    Intent intent = new Intent(ActivityMyCourseV2.this, ActivityTeacherCourse.class);
                    startActivity(intent);
                }

            });
        }
    }
}
