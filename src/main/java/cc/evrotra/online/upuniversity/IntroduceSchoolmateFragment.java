package cc.evrotra.online.upuniversity;

import cc.evrotra.online.live.FragmentTelecastSchoolmate;

/**
 * 课程介绍页的学友 tab：与直播课的成员列表相同（参数 "courseId"，可按行业或城市筛选）
 */
public class IntroduceSchoolmateFragment extends FragmentTelecastSchoolmate {
}
