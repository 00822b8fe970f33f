/*
 * Builds the home tab, a banner carousel above a pager of communities, both filled from one
 * HomePageInfo. setupViews first shows the copy cached under "sHomePage". When the network is up,
 * it then starts an automatic refresh 500 ms later; the pull handler waits 1000 ms more before
 * calling requestData. A successful response is cached, kept as homePageInfo and copied into the
 * community and banner lists by updateUi. The loading flag stops a second request from starting
 * while one is running. Failure views appear only while no home data is held.
 */
package com.galrono.mango_client.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.facebook.drawee.controller.BaseControllerListener;
import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.common.ResizeOptions;
import com.library.network.other.ErrorObject;
import com.library.network.other.HttpListener;
import com.galrono.mango_client.BaseFragment;
import com.galrono.mango_client.R;
import com.galrono.mango_client.adapter.HousingPagerAdapter;
import com.galrono.mango_client.entity.CommunityInfo;
import com.galrono.mango_client.entity.HeadInfo;
import com.galrono.mango_client.entity.HomePageInfo;
import com.galrono.mango_client.entity.RequestWrapEntity;
import com.galrono.mango_client.service.ActivityNavigator;
import com.galrono.mango_client.service.ImageLoader;
import com.galrono.mango_client.service.RequestFactory;
import com.galrono.mango_client.utils.AppUtils;
import com.galrono.mango_client.utils.DisplayUtil;
import com.galrono.mango_client.utils.LogUtils;
import com.galrono.mango_client.utils.ObjectCacheUtils;
import com.galrono.mango_client.utils.ScreenUtils;
import com.galrono.mango_client.utils.ToastUtils;
import com.galrono.mango_client.widget.ImageCycleView;
import com.galrono.mangoc.ptr_libs.PtrClassicDefaultHeader;
import com.galrono.mangoc.ptr_libs.PtrDefaultHandler;
import com.galrono.mangoc.ptr_libs.PtrFrameLayout;
import com.galrono.mangoc.ptr_libs.PtrHandler;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BaseFragment implements ImageCycleView.OnPageClickListener {

    private ViewPager viewPager;
    private ImageCycleView bannerView;
    private PtrClassicDefaultHeader refreshHeader;
    private PtrFrameLayout refreshLayout;
    /**
     * This is the same list object given to HousingPagerAdapter in setupViews; updateUi refills it
     * in place instead of replacing it.
     */
    private List<CommunityInfo> communityList = new ArrayList<>();
    /**
     * Set in the listener's onStart and cleared on success or failure; requestData returns at once
     * while it is true.
     */
    private Boolean loading = false;
    private HousingPagerAdapter homePageAdapter;
    private ArrayList<HeadInfo> bannerList = new ArrayList<>();
    /**
     * Null until the cache or a response supplies data; while it is null, load failures replace
     * the content with an error view.
     */
    private HomePageInfo homePageInfo;
    private RequestFactory homePageApi;
    private RelativeLayout titleLayout;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_tab_first, null);
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        // titleBarLayout can be null, so the title and the hidden back button are set only when it
        // exists.
        if (titleBarLayout != null) {
            titleBarLayout.setTitleText(R.string.tab_home);
            titleBarLayout.setBackShowAndListener(false, null);
        }
        setupViews();
    }

    @Override
    protected void onVisibilityChanged(Boolean visible) {

    }

    private void setupViews() {
        titleLayout = findView(R.id.rl_title);
        setupTitleBar();
        bannerView = findView(R.id.layout_start_ads);
        refreshHeader = new PtrClassicDefaultHeader(activity);
        refreshHeader.setPadding(0, 10, 0, 0);
        refreshLayout = rootView.findViewById(R.id.content_left_refresh_layout);
        // Loading and closing the header each take at least 1000 ms. A pull past 1.1 times the
        // header height starts a refresh. The header is registered both as the header view and as
        // a UI handler.
        refreshLayout.setLoadingMinTime(1000);
        refreshLayout.setDurationToCloseHeader(1000);
        refreshLayout.setHeaderView(refreshHeader);
        refreshLayout.addPtrUIHandler(refreshHeader);
        refreshLayout.setRatioOfHeaderHeightToRefresh(1.1f);
        refreshLayout.setPtrHandler(new PullRefreshHandler());

        viewPager = findView(R.id.vp_housing);
        // Keeps two pages on each side of the current one alive.
        viewPager.setOffscreenPageLimit(2);
        homePageAdapter = new HousingPagerAdapter(activity, communityList);
        viewPager.setAdapter(homePageAdapter);
        // The cache is read before any request, so refreshIfNetworkAvailable can see whether
        // homePageInfo already holds data.
        loadLocalData();
        refreshIfNetworkAvailable();
    }

    private void refreshIfNetworkAvailable() {
        // Online, autoRefresh runs 500 ms later through a Handler on the calling thread. Offline
        // with cached data nothing changes. Offline without it, the content is hidden and a
        // network error shows with no retry action.
        if (AppUtils.isNetworkAvailable(activity)) {
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    refreshLayout.autoRefresh();
                }
            }, 500);
        } else {
            if (homePageInfo == null) {
                refreshLayout.setVisibility(View.GONE);
                showLoadFailWithRetry(-1, R.string.network_fail, null);
            }
        }
    }

    public void loadLocalData() {
        Object homePage = ObjectCacheUtils.loadObjectFromCache("sHomePage");
        // A missing entry or an object of another type counts as no cache: the content is hidden
        // and the loading state is shown until a request answers.
        if (homePage != null && homePage instanceof HomePageInfo) {
            homePageInfo = (HomePageInfo) homePage;
            LogUtils.logDebug("kk", "requestDataFromLocal:homePageInfo" + LogUtils.toDebugString(homePageInfo));
            updateUi();
        } else {
            LogUtils.logDebug("kk", "requestDataFromLocal:homePageInfo is null");
            refreshLayout.setVisibility(View.GONE);
            showLoadState();
        }
    }

    public void requestData() {
        // A call made while a request is running is dropped, not queued.
        if (loading) {
            return;
        }
        // One RequestFactory is created on first use and reused for every later request.
        if (homePageApi == null) {
            homePageApi = new RequestFactory();
        }
        homePageApi.getHomePage(new HttpListener() {
            @Override
            public void onFailure(Object object) {
                handleFailure((ErrorObject) object);
            }

            @Override
            public void onSuccess(Object object) {
                handleSuccess((RequestWrapEntity) object);
            }

            @Override
            public void onStart() {
                loading = true;
            }

            public void handleSuccess(RequestWrapEntity info) {
                // The pull header is closed and the success state shown before the body is
                // checked, so an error reply still ends the refresh.
                refreshLayout.refreshComplete();
                showLoadSuccess();
                loading = false;
                String data = info.getData();
                // Only err_no 0 with a non-empty data string is parsed, and if parsing gives null
                // nothing further changes. Any other reply shows err_msg as a toast and goes to
                // showLoadFailure.
                if (info.getErr_no() == 0 && !TextUtils.isEmpty(data)) {
                    HomePageInfo bean = info.getSingleBean(HomePageInfo.class);
                    if (bean != null) {
                        // The parsed bean is cached before the clone is taken for the screen, so
                        // the next loadLocalData starts from this response.
                        ObjectCacheUtils.saveObjectToCache("sHomePage", bean);
                        homePageInfo = bean.clone();
                        updateUi();
                    }
                } else {
                    ToastUtils.showToast(activity, info.getErr_msg());
                    showLoadFailure();
                }
            }

            public void handleFailure(ErrorObject object) {
                // Clearing loading here lets the retry button or the next pull send a new request.
                loading = false;
                refreshLayout.refreshComplete();
                showLoadFailure();
            }
        });

    }

    private void showLoadFailure() {
        // With data already held, a failure keeps it on screen. Only an empty screen gets the
        // retry view, whose click shows the loading state and calls requestData again.
        if (homePageInfo == null) {
            refreshLayout.setVisibility(View.GONE);
            showLoadFailWithRetry(-1, R.string.load_fail_click, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoadState();
                    requestData();
                }
            });
        }
    }

    private void updateUi() {
        if (homePageInfo != null) {
            refreshLayout.setVisibility(View.VISIBLE);
            List<HeadInfo> bannerData = homePageInfo.getBanner_data();
            // Each list is replaced only when the response holds items; an empty or missing list
            // keeps the previous banners or communities.
            if (bannerData != null && bannerData.size() > 0) {
                bannerList.clear();
                bannerList.addAll(bannerData);
            }
            List<CommunityInfo> communityData = homePageInfo.getCommunity_list();
            if (communityData != null && communityData.size() > 0) {
                communityList.clear();
                communityList.addAll(communityData);
            }
            // The adapter gets the whole info, then a change notice, after its list has been
            // refilled.
            homePageAdapter.setHomeInfo(homePageInfo);
            homePageAdapter.notifyDataSetChanged();
            setupBanner();
        } else {
            showLoadFailure();
        }
    }

    private void setupBanner() {
        bannerView.setOnPageClickListener(this);
        // The first argument is true only with three or more banners; for example, 2 banners give
        // false. Each page view comes from createBannerView.
        bannerView.loadData(bannerList.size() > 2, ScreenUtils.getScreenWidth(), bannerList, new ImageCycleView.LoadImageCallBack() {
            @Override
            public ImageView loadAndDisplay(HeadInfo bannerInfo) {
                return createBannerView(bannerInfo);
            }
        });
    }

    public void setupTitleBar() {
        int statusBarHeight = DisplayUtil.getStatusBarHeight(activity);
        // The height of 185 is applied only when no status bar height is reported, isStatusBarDark
        // returns true for colorAccent, and the title bar exists.
        if (statusBarHeight == 0) {
            Boolean statusBarDark = DisplayUtil.isStatusBarDark(activity, R.color.colorAccent);
            if (titleBarLayout != null && statusBarDark) {
                titleBarLayout.setTitleHeight(185);
            }
        }
    }

    private ImageView createBannerView(HeadInfo bannerInfo) {
        final SimpleDraweeView banner = new SimpleDraweeView(activity);
        banner.setTag(bannerInfo);
        // Images are requested resized to a square of the screen width, for example 1080 by 1080
        // on a screen 1080 pixels wide.
        final ResizeOptions resizeOptions = new ResizeOptions(ScreenUtils.getScreenWidth(), ScreenUtils.getScreenWidth());
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                .setFadeDuration(300)
                .setPlaceholderImage(R.mipmap.default_banner)
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .build();
        banner.setHierarchy(hierarchy);
        String headUrl = bannerInfo.getBanner_image_url();
        // An empty URL leaves only the placeholder. A failed download loads the same default
        // banner resource at the same size.
        if (!TextUtils.isEmpty(headUrl)) {
            ImageLoader.loadImageWithListener(banner, Uri.parse(headUrl), resizeOptions, new BaseControllerListener() {
                @Override
                public void onFailure(String id, Throwable throwable) {
                    ImageLoader.loadResourceResized(banner, R.mipmap.default_banner, resizeOptions);
                }
            });
        }
        return banner;
    }

    @Override
    protected void release() {
    }

    @Override
    public void onClick(View view, HeadInfo bannerInfo) {
        String url = bannerInfo.getBanner_jump_url();
        // Banners without a jump URL ignore taps.
        if (!TextUtils.isEmpty(url)) {
            ActivityNavigator.navigateToCommonWebView(activity, url);
        }
    }

    private class PullRefreshHandler implements PtrHandler {
        @Override
        public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
            // Manual pulls are allowed only when online, outside an automatic refresh, and with
            // the content scrolled to its top.
            return AppUtils.isNetworkAvailable(activity) && !refreshLayout.isAutoRefresh()
                    && PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
        }

        @Override
        public void onRefreshBegin(PtrFrameLayout frame) {
            // requestData runs 1000 ms after the refresh begins, the same length as the minimum
            // loading time set in setupViews.
            final Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    requestData();
                }
            }, 1000);
        }
    }

}
