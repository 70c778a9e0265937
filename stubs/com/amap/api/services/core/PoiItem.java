package com.amap.api.services.core;

/** Stand-in for AMap's point of interest: its title, its address (snippet) and its point. */
public class PoiItem {
    private final String id, title, snippet;
    private final LatLonPoint point;

    public PoiItem(String id, LatLonPoint point, String title, String snippet) {
        this.id = id;
        this.point = point;
        this.title = title;
        this.snippet = snippet;
    }

    public String getPoiId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getSnippet() {
        return snippet;
    }

    public LatLonPoint getLatLonPoint() {
        return point;
    }
}
