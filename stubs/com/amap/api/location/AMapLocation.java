/*
 * Carries one point with its province and address, all fixed when it is built.
 */
package com.amap.api.location;

/** Stand-in for AMap's location fix: a point with its province and address. */
public class AMapLocation {
    private final double latitude, longitude;
    private final String province, address;

    public AMapLocation(double latitude, double longitude, String province, String address) {
        this.latitude = latitude;
        this.longitude = longitude;
        this.province = province;
        this.address = address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public String getProvince() {
        return province;
    }

    public String getAddress() {
        return address;
    }
}
