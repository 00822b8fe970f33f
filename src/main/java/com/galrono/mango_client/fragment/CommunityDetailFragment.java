/*
 * Shows a community's introduction, surroundings and traffic text, with a small map preview that
 * opens a full map when tapped. onCreateView gets the AMap from the TextureMapView and turns off
 * its zoom controls and zoom gestures. The lifecycle overrides pass resume, pause, destroy and
 * state saving on to that view. showCommunity fills the text views and centres the map on the
 * parsed coordinates with one orange marker. Three seconds later it asks for a screenshot, which
 * the two-argument callback puts on the map button. The values kept in latitude and longitude are
 * what that button hands to the map screen.
 */
package com.galrono.mango_client.fragment;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.amap.api.maps.AMap;
import com.amap.api.maps.CameraUpdateFactory;
import com.amap.api.maps.TextureMapView;
import com.amap.api.maps.model.BitmapDescriptorFactory;
import com.amap.api.maps.model.CameraPosition;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.galrono.mango_client.BaseFragment;
import com.galrono.mango_client.R;
import com.galrono.mango_client.entity.CommunityInfo;
import com.galrono.mango_client.service.ActivityNavigator;
import com.galrono.mango_client.utils.LogUtils;

public class CommunityDetailFragment extends BaseFragment implements View.OnClickListener, AMap.OnMapScreenShotListener {

    private TextView summaryText;
    private TextView roundText;
    private TextView trafficText;
    private RelativeLayout mapContainer;
    private ImageView mapButton;
    private TextureMapView mapView = null;
    private AMap aMap;
    private String communityName;
    /**
     * These keep the last parsed values, 0.0 before any, and onClick passes them on whatever the
     * map container's visibility.
     */
    public double latitude;
    public double longitude;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_community_dec, null);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        summaryText = findView(R.id.tv_summarize);
        roundText = findView(R.id.tv_round);
        trafficText = findView(R.id.tv_traffic);
        mapContainer = findView(R.id.rl_map);
        mapButton = findView(R.id.bt_map);
        mapButton.setOnClickListener(this);
    }

    /**
     * Needs the view to exist, because aMap is set only in onCreateView and nulled in
     * onDestroyView. A null info does nothing. An empty text field leaves whatever its view showed
     * before rather than clearing it.
     */
    public void showCommunity(CommunityInfo info) {
        if (info != null) {
            communityName = info.getName();
            String introduction = info.getIntro();
            if (!TextUtils.isEmpty(introduction)) {
                summaryText.setText(introduction);
            }

            String nearbyIntroduction = info.getNearby_intro();
            if (!TextUtils.isEmpty(nearbyIntroduction)) {
                roundText.setText(nearbyIntroduction);
            }

            String trafficIntroduction = info.getTraffic_intro();
            if (!TextUtils.isEmpty(trafficIntroduction)) {
                trafficText.setText(trafficIntroduction);
            }
            String latStr = info.getLatitude();
            String lngStr = info.getLongitude();
            // Both strings must be non-empty for the map to show; otherwise the container is
            // hidden.
            if (!TextUtils.isEmpty(latStr) && !TextUtils.isEmpty(lngStr)) {
                try {
                    mapContainer.setVisibility(View.VISIBLE);
                    // A string that is not a number, such as "abc", makes Double.valueOf throw,
                    // and the catch below hides the map container.
                    latitude = Double.valueOf(latStr);
                    longitude = Double.valueOf(lngStr);
                    LatLng latLng = new LatLng(this.latitude, this.longitude);
                    LogUtils.logDebug("kk", "mLatitude:" + latitude + ";" + longitude);
                    // CameraPosition takes the target, zoom 18, tilt 30 and bearing 30. The
                    // zoomTo(12) that follows replaces only the zoom, so the preview ends at zoom
                    // 12 with that tilt and bearing.
                    aMap.moveCamera(CameraUpdateFactory.newCameraPosition(new CameraPosition(latLng, 18, 30, 30)));
                    aMap.moveCamera(CameraUpdateFactory.zoomTo(12));
                    // Clearing first means a repeated call leaves only the one marker added here.
                    aMap.clear();
                    aMap.addMarker(new MarkerOptions().position(latLng).icon(BitmapDescriptorFactory.defaultMarker(BitmapDescriptorFactory.HUE_ORANGE)));

                    // new Handler() binds to the calling thread's looper. The screenshot request
                    // runs 3000 ms later and its result arrives in the two-argument
                    // onMapScreenShot.
                    final Handler handler = new Handler();
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            // The view may be gone by now: its map is released at onDestroyView.
                            if (aMap != null) {
                                aMap.getMapScreenShot(CommunityDetailFragment.this);
                            }
                        }
                    }, 3000);

                } catch (Exception e) {
                    e.printStackTrace();
                    LogUtils.logDebug("kk", "获取坐标异常:" + e.toString());
                    mapContainer.setVisibility(View.GONE);
                }
            } else {
                mapContainer.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mapView = findView(R.id.map);
        // Starts the map view's own lifecycle with the saved state, matching the onResume,
        // onPause, onDestroy and onSaveInstanceState forwards below.
        mapView.onCreate(savedInstanceState);
        // aMap is null on first creation and after onDestroyView, so each new view fetches its map
        // and disables zooming. The preview stays at the zoom that showCommunity sets.
        if (aMap == null) {
            aMap = mapView.getMap();
            aMap.getUiSettings().setZoomControlsEnabled(false);
            aMap.getUiSettings().setZoomGesturesEnabled(false);
        }
        return rootView;
    }

    @Override
    protected void release() {

    }

    @Override
    protected void onVisibilityChanged(Boolean visible) {

    }

    @Override
    public void onMapScreenShot(Bitmap bitmap) {
    }

    /**
     * 对地图截屏回调。
     *
     * @param bitmap 截屏返回的bitmap数据
     */
    @Override
    public void onMapScreenShot(Bitmap bitmap, int i) {
        // A null bitmap keeps the button's current image.
        if (bitmap != null) {
            mapButton.setImageBitmap(bitmap);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        mapView.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
        mapView.onPause();

    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        mapView.onDestroy();
        // A new view gets a new map in onCreateView.
        aMap = null;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        mapView.onSaveInstanceState(outState);
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.bt_map:
                // Sends the name from the latest non-null info and the coordinates last parsed.
                ActivityNavigator.navigateToMap(activity,communityName,latitude,longitude);
                break;
        }
    }
}
