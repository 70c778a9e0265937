/*
 * Single-method click callback that receives the clicked View.
 */
package com.netease.nim.uikit.common.activity;

import android.view.View;

public interface OnClickMyListener {
    public void onClick(View v);
}
