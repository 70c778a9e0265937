/*
 * Shows a received location. The destination comes from the intent's latitude and longitude extras
 * and is reverse geocoded; on success the map is cleared, recentred on the destination at the
 * current zoom, and given a marker drawn from the address label. movingToDestination marks the
 * camera move this code makes itself, so the callbacks from that move neither clear the map nor
 * start another lookup. Any other move clears the overlays and hides the label. When that move
 * settles, the zoom is kept and the destination is looked up again, which brings the view back to
 * it at the user's zoom.
 */
package com.netease.nim.demo.location.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.netease.nim.demo.R;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.base.TitleBaseActivity;

/**
 * 查看位置界面。<br>
 */
public class NavigationMapActivity extends TitleBaseActivity implements AMap.OnCameraChangeListener,
        GeocodeSearch.OnGeocodeSearchListener, LocationExtras {

    private MapView mapView;
    private AMap amap;
    private Marker marker;
    private View center_view;
    private MarkerOptions markerOption;
    private GeocodeSearch geocoderSearch;
    /**
     * True from the recentre in onRegeocodeSearched until the next camera finish, which resets it.
     */
    private boolean movingToDestination = false;

    private LatLng desLatLng;
    /**
     * The zoom used for each recentre; it starts at 18 and then follows the zoom of the last
     * settled camera.
     */
    private float zoom_level = 18;
    private String desAddressInfo;
    private TextView tv_des_address;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView.onCreate(savedInstanceState); // 此方法必须重写
    }

    @Override
    protected void initTitle() {
        setRightText(getString(R.string.location_navigate), new OnClickMyListener() {

            @Override
            public void onClick(View v) {
            }
        });
    }

    @Override
    protected View initContentView() {
        View contentView = View.inflate(this, R.layout.activity_navigation_map, null);

        mapView = (MapView) contentView.findViewById(R.id.mapview_navigation);
        center_view = contentView.findViewById(R.id.location_center);
        tv_des_address = (TextView) contentView.findViewById(R.id.tv_des_address);

        initAmap();

        return contentView;
    }

    private void initAmap() {
        amap = mapView.getMap();
        amap.setOnCameraChangeListener(this);

        Intent intent = getIntent();
        // Missing extras default to -100, which is outside the valid latitude range, and the
        // lookup still runs with that point.
        double latitude = intent.getDoubleExtra("latitude",-100);
        double longitude = intent.getDoubleExtra("longitude",-100);
        desLatLng = new LatLng(latitude,longitude);

        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);

        markerOption = new MarkerOptions();

        getAddress(new LatLonPoint(desLatLng.latitude, desLatLng.longitude));
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
            // Every camera move other than the recentre on the destination removes all overlays
            // and hides the label. Both are rebuilt when the address result comes back.
            if (movingToDestination) {
                return;
            }
            amap.clear();
            tv_des_address.setVisibility(View.INVISIBLE);
    }

    public void onCameraChangeFinish(CameraPosition cameraPosition) {

        zoom_level = cameraPosition.zoom;
        if (movingToDestination) {
            movingToDestination = false;
            return;
        }
        // Looks up the destination, not the new centre. Its result moves the camera back, so the
        // user can change the zoom but a pan does not last.
        getAddress(new LatLonPoint(desLatLng.latitude, desLatLng.longitude));
    }

    public void getAddress(final LatLonPoint latLonPoint) {
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {

                // Clearing before adding leaves a single marker. The flag is set before moveCamera
                // so that this move's callbacks are skipped.
                amap.clear();
                movingToDestination = true;
                amap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(desLatLng, zoom_level, 0,
                        0)));
                showAddressInfo(desLatLng,result.getRegeocodeAddress().getFormatAddress());
                updateSendStatus(true);
            } else {
                Toast.makeText(this, getResources().getString(R.string.location_address_unkown), Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, getResources().getString(R.string.location_address_fail) + rCode, Toast.LENGTH_SHORT).show();
        }
    }

    public void showAddressInfo(LatLng desLatLng,String address){
        tv_des_address.setVisibility(View.VISIBLE);
        tv_des_address.setText(address);
        // markerOption is reused for every result, and its icon is a snapshot of the label just
        // filled, so the marker shows the address text.
        markerOption.icon(BitmapDescriptorFactory.fromView(tv_des_address))
                .position(desLatLng);
        marker = amap.addMarker(markerOption);
        marker.showInfoWindow();
    }

    @Override
    public void onGeocodeSearched(GeocodeResult result, int rCode) {
    }

    /**
     * The right button is hidden in both states; only the title changes.
     */
    private void updateSendStatus(boolean canSend) {
        if (canSend) {
            setTitleTextById(R.string.location_map);
        } else {
            setTitleTextById(R.string.location_loading);
        }
        tv_right.setVisibility(View.GONE);
    }

    // 必须重写以下方法
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    @Override
    protected void onResume() {
        super.onResume();
        mapView.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
        mapView.onPause();

    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Passes the map view's state into the bundle that onCreate later hands back to
        // mapView.onCreate.
        mapView.onSaveInstanceState(outState);
    }


}
