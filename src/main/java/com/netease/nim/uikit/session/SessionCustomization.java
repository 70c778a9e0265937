package com.netease.nim.uikit.session;

import android.app.Activity;
import android.content.Intent;

import java.io.Serializable;

/**
 * What a chat screen adds to the plain one; the plain one adds nothing, so results of the
 * screens it would start are not handled.
 */
public class SessionCustomization implements Serializable {
    public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
    }
}
