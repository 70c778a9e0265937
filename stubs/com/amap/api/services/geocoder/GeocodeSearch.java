package com.amap.api.services.geocoder;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Stand-in for AMap's geocoder. A reverse geocode answers from the settings of the location
 * client: the address is that of the known place nearest the point asked, the fix
 * ({@code amap.province} + {@code amap.address}) or a place of {@code amap.pois} (entries
 * {@code title,address,latitude,longitude} separated by ';'), and the places are those within the
 * query's radius, nearest first. The answer comes on the main thread with code 1000 (success).
 */
public class GeocodeSearch {
    public static final String AMAP = "autonavi";

    public interface OnGeocodeSearchListener {
        void onRegeocodeSearched(RegeocodeResult result, int rCode);

        void onGeocodeSearched(GeocodeResult result, int rCode);
    }

    private static final String POIS = "劳动人民文化宫,东城区东长安街,39.9085,116.3980;"
            + "南池子大街,东城区南池子大街,39.9093,116.3995;天安门东,东城区东长安街,39.9078,116.3960";

    private final Handler handler = new Handler(Looper.getMainLooper());
    private OnGeocodeSearchListener listener;

    public GeocodeSearch(Context context) {
    }

    public void setOnGeocodeSearchListener(OnGeocodeSearchListener listener) {
        this.listener = listener;
    }

    public void getFromLocationAsyn(final RegeocodeQuery query) {
        AMapLocation fix = AMapLocationClient.fix();
        final List<PoiItem> pois = new ArrayList<>();
        final LatLonPoint p = query.getPoint();
        String address = fix.getProvince() + fix.getAddress();
        double nearest = metres(p, new LatLonPoint(fix.getLatitude(), fix.getLongitude()));
        int n = 0;
        for (String entry : System.getProperty("amap.pois", POIS).split(";")) {
            String[] f = entry.split(",");
            if (f.length == 4) {
                LatLonPoint point = new LatLonPoint(Double.parseDouble(f[2].trim()), Double.parseDouble(f[3].trim()));
                double d = metres(p, point);
                if (d < nearest) {
                    nearest = d;
                    address = f[1].trim();
                }
                if (d <= query.getRadius()) {
                    pois.add(new PoiItem(String.valueOf(n), point, f[0].trim(), f[1].trim()));
                }
            }
            n++;
        }
        Collections.sort(pois, new Comparator<PoiItem>() {
            @Override
            public int compare(PoiItem a, PoiItem b) {
                return Double.compare(metres(p, a.getLatLonPoint()), metres(p, b.getLatLonPoint()));
            }
        });
        final RegeocodeResult result = new RegeocodeResult(
                new RegeocodeAddress(address, pois));
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (listener != null) {
                    listener.onRegeocodeSearched(result, 1000);
                }
            }
        });
    }

    /** The distance of two near points, on a flat earth. */
    static double metres(LatLonPoint a, LatLonPoint b) {
        double dy = (a.getLatitude() - b.getLatitude()) * 111320;
        double dx = (a.getLongitude() - b.getLongitude()) * 111320 * Math.cos(Math.toRadians(a.getLatitude()));
        return Math.sqrt(dx * dx + dy * dy);
    }
}
