package com.netease.nim.uikit.cache;

/**
 * The result of a cache fetch.
 */
public interface SimpleCallback<T> {
    void onResult(boolean success, T result);
}
