package com.netease.nim.demo.location.activity;

/**
 * 位置界面的标记接口
 */
public interface LocationExtras {
}
