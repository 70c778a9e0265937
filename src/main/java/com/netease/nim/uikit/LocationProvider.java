/*
 * Declares only a nested Callback that receives a chosen location.
 */
package com.netease.nim.uikit;

/**
 * 位置提供者：选好的位置交给 Callback
 */
public interface LocationProvider {
    interface Callback {
        /**
         * Longitude comes before latitude.
         */
        void onSuccess(double longitude, double latitude, String address);
    }
}
