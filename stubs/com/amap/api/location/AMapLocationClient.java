package com.amap.api.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

/**
 * Stand-in for AMap's location client. There is no positioning here: the fix is the one the
 * settings give (Java system properties, read at each fix): {@code amap.latitude},
 * {@code amap.longitude}, {@code amap.province} and {@code amap.address}. It is reported on the
 * main thread, once per start with the once option, else every interval until stopped.
 */
public class AMapLocationClient {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private AMapLocationClientOption option = new AMapLocationClientOption();
    private AMapLocationListener listener;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!option.isOnceLocation()) {
                handler.postDelayed(this, option.getInterval());
            }
            if (listener != null) {
                listener.onLocationChanged(fix());
            }
        }
    };

    public AMapLocationClient(Context context) {
    }

    /** The point and address of the settings. */
    public static AMapLocation fix() {
        return new AMapLocation(Double.parseDouble(System.getProperty("amap.latitude", "39.9087")),
                Double.parseDouble(System.getProperty("amap.longitude", "116.3975")),
                System.getProperty("amap.province", "北京市"),
                System.getProperty("amap.address", "东城区东长安街"));
    }

    public void setLocationOption(AMapLocationClientOption option) {
        this.option = option;
    }

    public void setLocationListener(AMapLocationListener listener) {
        this.listener = listener;
    }

    public void startLocation() {
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public void stopLocation() {
        handler.removeCallbacks(report);
    }

    public void onDestroy() {
        stopLocation();
        listener = null;
    }
}
