package com.amap.api.services.geocoder;

import com.amap.api.services.core.PoiItem;

import java.util.List;

/** Stand-in for AMap's reverse-geocoded address: the whole address and the places near it. */
public class RegeocodeAddress {
    private final String formatAddress;
    private final List<PoiItem> pois;

    RegeocodeAddress(String formatAddress, List<PoiItem> pois) {
        this.formatAddress = formatAddress;
        this.pois = pois;
    }

    public String getFormatAddress() {
        return formatAddress;
    }

    public List<PoiItem> getPois() {
        return pois;
    }
}
