package com.mob;

import android.content.Context;

/** Stand-in for MobSDK, the share SDK's init (the shares themselves go to {@code cn.sharesdk.*}). */
public class MobSDK {
    private static Context context;

    public static void init(Context context) {
        MobSDK.context = context;
    }
}
