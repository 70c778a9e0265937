package com.netease.nimlib.sdk;

import java.io.Serializable;

/**
 * Stand-in for the NetEase NIM SDK's observer of pushed changes.
 */
public interface Observer<T> extends Serializable {
    void onEvent(T t);
}
