package cc.evrotra.xiaozhibo.bean;

import android.upedu.netutil.base.BaseBeanV2;

/**
 * 小直播接口返回的公共部分：success、message
 */
public class BaseBean extends BaseBeanV2 {
}
