/*
 * Lets the user pick a place to send. On start it takes one device fix, centres the map on it with
 * markers, and reverse geocodes it to fill an address label and a list of nearby places. After
 * that first fix, each settled camera move geocodes the new centre, and tapping a listed place
 * recentres on it. The send button stays hidden while a fix is pending or the map moves, and
 * returns when a fix or geocode succeeds. Sending puts the marker position, the address, the zoom
 * and a static map link into the activity result and passes them to the static callback.
 */
package com.netease.nim.demo.location.activity;

import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.UiSettings;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.geocoder.GeocodeResult;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.amap.api.services.geocoder.RegeocodeQuery;
import com.amap.api.services.geocoder.RegeocodeResult;
import com.netease.nim.demo.R;
import com.netease.nim.demo.location.adapter.AddressAdapter;
import com.netease.nim.uikit.LocationProvider;
import cc.evrotra.online.interfaces.OnClickMyListener;
import cc.evrotra.online.base.TitleBaseActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * 发送位置界面。<br>
 */
public class LocationMapActivity extends TitleBaseActivity implements AMap.OnCameraChangeListener, GeocodeSearch.OnGeocodeSearchListener {

    private MapView mapView;
    private AMap amap;
    /**
     * The label marker from the latest fix; sendLocation and the static map link both read its
     * position.
     */
    private Marker marker;
    private Button btnMyLocation;
    /**
     * Set true only after the first successful fix, so until then both camera callbacks do
     * nothing. This is separate from Activity.isFinishing(), which onDestroy uses.
     */
    private boolean isFinishing;
    private TextView tv_address;;
    private GeocodeSearch geocoderSearch;
    private AMapLocationClient locationClient = null;
    private AMapLocationClientOption locationOption = null;

    private static LocationProvider.Callback callback;

    /**
     * The address text that sendLocation sends. It is set from a fix or a tapped place, or from
     * the geocoded map centre when addressPoint is null.
     */
    String addressInfo;
    // the fix or chosen nearby place that addressInfo names; null once the map is moved away,
    // and then addressInfo is the address found for the centre
    private LatLng addressPoint;
    private RecyclerView rc_address;
    /**
     * Holds the nearby places from the latest geocode that had a non-empty POI list. The adapter
     * shares this list, so it is changed in place and the adapter is then notified.
     */
    List<PoiItem> list = new ArrayList<>();
    private AddressAdapter adapter;
    MarkerOptions markerOption;

    /**
     * The callback is static, so it is shared by all instances; each call replaces it and it is
     * cleared when the activity finishes.
     */
    public static void start(Context context, LocationProvider.Callback _callback) {
        callback = _callback;
        Intent intent = new Intent(context, LocationMapActivity.class);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // mapView is assigned in initContentView, so that method must have run during
        // super.onCreate, or this call fails on null.
        super.onCreate(savedInstanceState);
        mapView.onCreate(savedInstanceState); // 此方法必须重写
    }

    @Override
    protected void initTitle() {
        setRightText(getString(R.string.send), new OnClickMyListener() {

            @Override
            public void onClick(View v) {
                sendLocation();
                finish();
            }
        });
        // Send stays hidden until a fix or geocode succeeds; after that, updateSendStatus switches
        // it between GONE and VISIBLE.
        tv_right.setVisibility(View.INVISIBLE);
        setLeftButton(new OnClickMyListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    protected View initContentView() {
        View contentView = View.inflate(this, R.layout.location_activiyt_layout, null);

        initView(contentView);

        initAmap();

        // Runs after initAmap because the location listener uses amap and the geocoder as soon as
        // a fix arrives.
        initLocation();

        updateSendStatus(false);

        return contentView;
    }

    private void initView(View v) {
        isFinishing = false;
        btnMyLocation = (Button) v.findViewById(R.id.my_location);
        mapView = (MapView) v.findViewById(R.id.map_view);
        tv_address = (TextView) v.findViewById(R.id.tv_address);
        rc_address = (RecyclerView) v.findViewById(R.id.rc_address);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        rc_address.setLayoutManager(layoutManager);
        adapter = new AddressAdapter(this,list);
        rc_address.setAdapter(adapter);
        adapter.setOnItemClickLitener(new AddressAdapter.OnItemClickLitener()
        {
            @Override
            public void onItemClick(View view, int position)
            {
                // The address sent is this POI's title plus snippet. The geocode of its point
                // below only changes the label and the list.
                addressInfo = list.get(position).getTitle() + list.get(position).getSnippet();
                // Example: the title "Park" and the snippet "Gate 2" give the address "ParkGate
                // 2", because no separator is added. Storing this point in addressPoint lets
                // onCameraChangeFinish keep that text when the camera settles on it.
                LatLng mLAtLng = new LatLng(list.get(position).getLatLonPoint().getLatitude(),list.get(position).getLatLonPoint().getLongitude());
                addressPoint = mLAtLng;
                amap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(mLAtLng, 18, 0, 0)));
                getAddress(new LatLonPoint(mLAtLng.latitude, mLAtLng.longitude));
            }
        });

        btnMyLocation.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // Asks for one new fix, since the option is once-only. On success the listener
                // rebuilds the markers and shows send again; on failure it only toasts, which
                // leaves send hidden.
                locationClient.startLocation(); // 主动定位
                updateSendStatus(false);
            }
        });
    }

    private void initAmap() {
        amap = mapView.getMap();
        amap.setOnCameraChangeListener(this);

        UiSettings settings = amap.getUiSettings();

        settings.setZoomControlsEnabled(true);

        settings.setMyLocationButtonEnabled(false);

        geocoderSearch = new GeocodeSearch(this);
        geocoderSearch.setOnGeocodeSearchListener(this);

        amap.setOnMapTouchListener(new AMap.OnMapTouchListener() {
            @Override
            public void onTouch(MotionEvent motionEvent) {
            }
        });

        amap.setOnMapLongClickListener(new AMap.OnMapLongClickListener() {
            @Override
            public void onMapLongClick(LatLng latLng) {
            }
        });
    }

    @Override
    public void onCameraChange(CameraPosition cameraPosition) {
        // While the map is moving, the label is hidden and send is removed, so the address of the
        // previous centre cannot be sent mid-move.
        if (isFinishing) {
            tv_address.setVisibility(View.INVISIBLE);
            updateSendStatus(false);
        }
    }

    public void onCameraChangeFinish(CameraPosition cameraPosition) {
        // Each pan or zoom that settles reverse geocodes the new centre. That refreshes the label
        // and replaces the POI list; a centre away from the named point takes the address found.
        if (isFinishing) {
            tv_address.setVisibility(View.VISIBLE);
            // LatLng.equals compares exact coordinates, so any settled offset from the named point
            // counts as moving away from it.
            if (!cameraPosition.target.equals(addressPoint)) {
                addressPoint = null;
            }
            getAddress(new LatLonPoint(cameraPosition.target.latitude, cameraPosition.target.longitude));
        }

    }

    private void initLocation() {
        //初始化定位
        locationClient = new AMapLocationClient(getApplicationContext());
        //设置定位参数和定位回调监听
        locationClient.setLocationOption(getDefaultOption());
        // The listener is set before startLocation so that the first fix reaches it.
        locationClient.setLocationListener(locationListener);
        locationClient.startLocation();
    }

    /**
     * A null or failed location (reported at 0,0) only shows a toast. Either way the client is
     * stopped, so the callback runs once per startLocation.
     */
    AMapLocationListener locationListener = new AMapLocationListener() {
        @Override
        public void onLocationChanged(AMapLocation location) {
            if (location != null && (location.getLatitude() != 0 || location.getLongitude() != 0)) {
                //定位成功回调信息，设置相关消息
                amap.clear();
                addressInfo = location.getProvince() + location.getAddress();
                LatLng mLAtLng = new LatLng(location.getLatitude(),location.getLongitude());
                addressPoint = mLAtLng;
                // The icon is a snapshot of tv_address as it is drawn now, so it shows the label's
                // current text, not the address this fix will geocode to.
                markerOption = new MarkerOptions()
                        .icon(BitmapDescriptorFactory.fromView(tv_address))
                        .snippet(addressInfo).position(mLAtLng).anchor(0.5f, 0.5f)
                        .draggable(true);
                amap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(mLAtLng, 18, 0, 0)));

                marker = amap.addMarker(markerOption);

                // Adds a second, flat marker with the location icon at the same point; the marker
                // field keeps only the label marker.
                setLocationFinish(mLAtLng);
                // Converts the fix to screen pixels after the camera has moved, then pins the
                // label marker to that pixel and makes the pixel the map centre.
                Point mPoint = amap.getProjection().toScreenLocation(mLAtLng);//获取当前点的屏幕坐标
                marker.setPositionByPixels(mPoint.x, mPoint.y);
                amap.setPointToCenter(mPoint.x,mPoint.y);
                marker.setToTop();//置于上方

                marker.setClickable(false);
                getAddress(new LatLonPoint(mLAtLng.latitude, mLAtLng.longitude));

                // Set after the first geocode has been requested; from here on, camera moves
                // control the label and the send button.
                isFinishing = true;
                updateSendStatus(true);
            }else {
                Toast.makeText(LocationMapActivity.this, "定位失败", Toast.LENGTH_SHORT).show();
            }
            locationClient.stopLocation();
        }
    };

    /**
     * 定位完成后在当前位置添加定位图标
     */
    public void setLocationFinish(LatLng latLng) {
        MarkerOptions markerOption = new MarkerOptions()
                .icon(BitmapDescriptorFactory.fromBitmap(BitmapFactory.decodeResource(
                        getResources(), R.drawable.location_marker)))
                .position(latLng).anchor(0.5f, 0.5f).draggable(true).setFlat(true);

        amap.addMarker(markerOption);
    }

    private AMapLocationClientOption getDefaultOption(){
        locationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式
        locationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置GPS优先
        locationOption.setGpsFirst(true);
        //设置网络请求超时时间
        locationOption.setHttpTimeOut(30000);
        //设置定位间隔
        locationOption.setInterval(2000);
        //设置是否返回地址信息
        locationOption.setNeedAddress(true);
        //设置是否只定位一次
        locationOption.setOnceLocation(true);
        locationOption.setOnceLocationLatest(true);
        //设置定位请求协议
        locationOption.setLocationProtocol(AMapLocationClientOption.AMapLocationProtocol.HTTP);
        //关闭传感器
        locationOption.setSensorEnable(false);
        return locationOption;
    }

    public void getAddress(final LatLonPoint latLonPoint) {
        // Each call starts an asynchronous lookup that is answered in onRegeocodeSearched; nothing
        // here cancels an earlier lookup.
        RegeocodeQuery query = new RegeocodeQuery(latLonPoint, 200,
                GeocodeSearch.AMAP);// 第一个参数表示一个Latlng，第二参数表示范围多少米，第三个参数表示是火系坐标系还是GPS原生坐标系
        geocoderSearch.getFromLocationAsyn(query);// 设置异步逆地理编码请求
    }

    @Override
    public void onRegeocodeSearched(RegeocodeResult result, int rCode) {
        // Only code 1000 is handled as success. Any other code shows a toast with the code
        // appended and leaves send as it was, so after a move it stays hidden.
        if (rCode == 1000) {
            if (result != null && result.getRegeocodeAddress() != null
                    && result.getRegeocodeAddress().getFormatAddress() != null) {
                // An empty POI list keeps the previous places, so the list can still show places
                // near an earlier point.
                if (result.getRegeocodeAddress().getPois().size()!=0){
                    list.clear();
                    list.addAll(result.getRegeocodeAddress().getPois());
                    adapter.notifyDataSetChanged();
                }

                tv_address.setVisibility(View.VISIBLE);
                tv_address.setText(result.getRegeocodeAddress().getFormatAddress());
                // A null addressPoint means the centre has moved off the fix or the tapped place,
                // so the formatted address becomes the text to send.
                if (addressPoint == null) {
                    addressInfo = result.getRegeocodeAddress().getFormatAddress();
                }
                updateSendStatus(true);

            } else {
                Toast.makeText(this, "对不起，没有相关的位置信息", Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(this, "对不起，获取位置信息失败" + rCode, Toast.LENGTH_SHORT).show();
        }

    }

    @Override
    public void onGeocodeSearched(GeocodeResult geocodeResult, int i) {
    }

    /**
     * Switches the title between my-location and loading, and shows or removes the send button.
     * Callers pass false while a fix or move is pending and true once one succeeds.
     */
    final void updateSendStatus(boolean canSend) {
        if (canSend) {
            setTitleTextById(R.string.my_location);
            tv_right.setVisibility(View.VISIBLE);
        } else {
            setTitleTextById(R.string.location_loading);
            tv_right.setVisibility(View.GONE);
        }
    }


    final void sendLocation() {
        Intent data = new Intent();
        // The coordinates come from the label marker placed by the location listener; send only
        // becomes visible after such a fix.
        data.putExtra("latitude", marker.getPosition().latitude);
        data.putExtra("longitude", marker.getPosition().longitude);

        // A null or empty address is replaced by the unknown-address string in both the result and
        // the callback.
        addressInfo = TextUtils.isEmpty(addressInfo) ? getString(R.string.location_address_unkown) : addressInfo;
        data.putExtra("address", addressInfo);
        data.putExtra("zoom_level", amap.getCameraPosition().zoom);
        // The static map link uses the marker position with a fixed size and zoom, independent of
        // the on-screen zoom sent just above.
        data.putExtra("img_url", getStaticMapUrl());

        setResult(RESULT_OK, data);
        if(callback!=null){
            // The callback takes longitude before latitude, the reverse of the extras above.
            callback.onSuccess(marker.getPosition().longitude,marker.getPosition().latitude,addressInfo);
        }
    }

    // 必须重写以下方法
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // This is Activity.isFinishing(), not the field. The shared callback is cleared only when
        // the activity really ends, not when it is destroyed to be recreated.
        if (isFinishing()) {
            callback = null;
        }
        destroyLocation();
        mapView.onDestroy();

    }

    /**
     * 销毁定位
     */
    private void destroyLocation(){
        if (null != locationClient) {
            /**
             * 如果AMapLocationClient是在当前Activity实例化的，
             * 在Activity的onDestroy中一定要执行AMapLocationClient的onDestroy
             */
            locationClient.onDestroy();
            // Nulling both fields makes a second destroyLocation call do nothing.
            locationClient = null;
            locationOption = null;
        }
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


    /**
     * 根据标记位置动态生成静态地图URL。静态图采用google接口
     *
     * @return 静态图链接
     */
    private String getStaticMapUrl() {
        StringBuilder url = new StringBuilder(
                "http://maps.google.cn/maps/api/staticmap?size=200x100&zoom=13&markers=color:red|label:YourPosition|");
        url.append(marker.getPosition().latitude).append(",").append(marker.getPosition().longitude);
        url.append("&maptype=roadmap&sensor=false&format=jpg");
        return url.toString();
    }
}
