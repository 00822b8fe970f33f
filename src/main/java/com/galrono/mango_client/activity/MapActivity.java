/*
 * Shows one place on an AMap map: the name and coordinates come from the starting intent, a single
 * marker is placed there, and the title bar's right text hands a geo URI to any app that can view
 * it. setupTitleBar reads the extras, and onCreate needs them already filled when it builds the
 * marker position after super.onCreate. Tapping the marker replays a bounce drop from 100 pixels
 * above its spot. The MapView must receive the activity's lifecycle calls, so onResume, onPause,
 * onDestroy and onSaveInstanceState each forward to it.
 */
package com.galrono.mango_client.activity;

import android.content.Intent;
import android.graphics.Point;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.annotation.Nullable;
import android.view.View;
import android.view.animation.BounceInterpolator;
import android.view.animation.Interpolator;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.MapView;
import com.amap.api.maps.Projection;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.Marker;
import com.amap.api.maps.model.MarkerOptions;
import com.galrono.mango_client.BaseActivity;
import com.galrono.mango_client.R;
import com.galrono.mango_client.utils.LogUtils;
import com.galrono.mango_client.utils.ToastUtils;
import com.galrono.mango_client.widget.TitleBarLayout;

public class MapActivity extends BaseActivity implements View.OnClickListener, AMap
        .OnMarkerClickListener {
    private MapView mapView = null;
    private AMap aMap;
    /**
     * Boxed Doubles that onCreate unboxes, so they must be set before it builds its LatLng.
     */
    private Double latitude;
    private Double longitude;
    private String address;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_map;
    }

    @Override
    protected void setupTitleBar(TitleBarLayout titleBar) {
        address = getIntent().getStringExtra("name");
        // A missing extra defaults to 0.0, which places the marker at latitude 0, longitude 0.
        latitude = getIntent().getDoubleExtra("latitude", 0.0);
        longitude = getIntent().getDoubleExtra("longitude", 0.0);
        if (null != titleBar) {
            titleBar.setTitleText("社区地址");
            titleBar.setRightText("导航");
            titleBar.setRightTextColor(getResources().getColor(R.color.color_ff8a00));
            titleBar.setRightOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    try {
                        // Builds a URI such as "geo:31.2,121.4?q=name". The address is appended
                        // encoded, and a missing "name" extra becomes the text null.
                        String uri = "geo:" + String.valueOf(latitude) + "," + String.valueOf(longitude) + "?q=" + Uri.encode(address);
                        Intent intent = new
                                Intent(Intent.ACTION_VIEW, Uri.parse(uri));
                        activity.startActivity(intent);
                    } catch (Exception e) {
                        // Reached when no installed app handles the geo URI; only a toast is
                        // shown.
                        ToastUtils.showToast(activity, "无可用地图应用!");
                    }
                }
            });
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mapView = (MapView) findViewById(R.id.map);
        //在activity执行onCreate时执行mapView.onCreate(savedInstanceState)，创建地图
        mapView.onCreate(savedInstanceState);
        aMap = mapView.getMap();
        LatLng latLng = new LatLng(latitude, longitude);
        LogUtils.logWarning("kk", "latitude:" + latitude + ";longitude:" + longitude);

        aMap.setOnMarkerClickListener(this);
        //设置中心点和缩放比例
        aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 18, 30, 30)));
        // Replaces the zoom of 18 set just before while keeping the target, tilt 30 and bearing
        // 30, so the map opens at zoom 12.
        aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
        // Clearing first leaves this marker as the only overlay on the map.
        aMap.clear();
        // Hue 30 tints the default pin, and the info window with the app name and address is
        // opened at once.
        aMap.addMarker(new MarkerOptions()
                .position(latLng)
                .title(activity.getResources().getString(R.string.app_name))
                .snippet(address)
                .icon(BitmapDescriptorFactory
                        .defaultMarker(30)))
                .showInfoWindow();
    }

    @Override
    protected void reload() {

    }

    @Override
    protected void release() {

    }

    @Override
    protected void onMessage(String message) {

    }

    @Override
    protected String[] getEventTypes() {
        return new String[0];
    }

    @Override
    public void onClick(View v) {

    }


    @Override
    public boolean onMarkerClick(Marker marker) {
        if (aMap != null) {
            animateMarkerToTop(marker);
        }
        // Returning true marks the click as handled by this listener.
        return true;

    }

    public void animateMarkerToTop(final Marker marker) {
        final Handler handler = new Handler();
        final long start = SystemClock.uptimeMillis();
        Projection proj = aMap.getProjection();
        // The marker's home is where onCreate placed it, not where a running bounce has it now.
        final LatLng markerLatLng = new LatLng(latitude, longitude);
        // Screen y grows downward, so an offset of -100 moves the point 100 pixels up.
        Point startPoint = proj.toScreenLocation(markerLatLng);
        startPoint.offset(0, -100);
        //动画起点：标记上方100像素处
        final LatLng targetLatLng = proj.fromScreenLocation(startPoint);
        final long duration = 1500;

        final Interpolator interpolator = new BounceInterpolator();
        handler.post(new Runnable() {
            @Override
            public void run() {
                long elapsed = SystemClock.uptimeMillis() - start;
                // The input runs from 0 at start to 1 after 1500 ms, for example 0.5 at 750 ms,
                // before the bounce curve reshapes it.
                float t = interpolator.getInterpolation(elapsed / (float) duration);
                // At t = 0 the marker sits at the raised target and at t = 1 back at its home, so
                // it seems to fall and bounce into place.
                double lng = t * markerLatLng.longitude + (1 - t) * targetLatLng.longitude;
                double lat = t * markerLatLng.latitude + (1 - t) * targetLatLng.latitude;
                //重新设置Marker动画后的目标位置
                marker.setPosition(new LatLng(lat, lng));
                //动画未结束时继续下一帧
                if (t < 1.0) {
                    // About 60 frames per second; no further frame is posted once t reaches 1.
                    handler.postDelayed(this, 16);
                }
            }
        });
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onResume() {
        super.onResume();
        // Forwarded after super so the map follows the activity's own state.
        mapView.onResume();
    }

    /**
     * 方法必须重写
     */
    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();

    }


    /**
     * 方法必须重写
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        mapView.onDestroy();
    }

    /**
     * 方法必须重写
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);

    }
}
