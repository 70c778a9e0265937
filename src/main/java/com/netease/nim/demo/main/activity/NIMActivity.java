/*
 * A title-only screen on TitleBaseActivity: it sets the title "消息", returns no content view and
 * loads no data.
 */
package com.netease.nim.demo.main.activity;

import android.view.View;

import cc.evrotra.online.base.TitleBaseActivity;

/**
 * 消息（即时通讯）入口，只有标题
 */
public class NIMActivity extends TitleBaseActivity {

    @Override
    protected void initTitle() {
        setTitleText("消息");
    }

    @Override
    protected View initContentView() {
        return null;
    }

    @Override
    protected void initData() {
    }
}
