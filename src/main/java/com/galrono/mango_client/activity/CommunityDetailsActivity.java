/*
 * Shows one community's details: a banner carousel, its name, address and price range, and two
 * pager tabs for room types and a community summary, plus a title-bar popup for switching
 * communities. setupTitleBar reads the community id and home-page data from the intent extras,
 * builds the tabs, then posts loadCommunityDetail. A response with err_no 0 runs showCommunity,
 * which fills the header views and both fragments, while a network failure empties the page
 * through showEmptyState; both of these paths rebind the popup. Choosing a popup item changes
 * communityId and repeats the load. The loaded community and its rooms live in static fields,
 * exposed through findRoomById and getRoomList until release clears them.
 */
package com.galrono.mango_client.activity;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.design.widget.AppBarLayout;
import android.support.design.widget.CollapsingToolbarLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.facebook.drawee.drawable.ScalingUtils;
import com.facebook.drawee.generic.GenericDraweeHierarchy;
import com.facebook.drawee.generic.GenericDraweeHierarchyBuilder;
import com.facebook.drawee.view.SimpleDraweeView;
import com.flyco.tablayout.CommonTabLayout;
import com.flyco.tablayout.listener.CustomTabEntity;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.library.network.other.ErrorObject;
import com.library.network.other.HttpListener;
import com.galrono.mango_client.BaseActivity;
import com.galrono.mango_client.R;
import com.galrono.mango_client.adapter.PagerFragmentAdapter;
import com.galrono.mango_client.entity.CommunityInfo;
import com.galrono.mango_client.entity.DataWrapEntity;
import com.galrono.mango_client.entity.HeadInfo;
import com.galrono.mango_client.entity.HomePageInfo;
import com.galrono.mango_client.entity.RequestWrapEntityV2;
import com.galrono.mango_client.entity.RoomInfo;
import com.galrono.mango_client.entity.TabEntity;
import com.galrono.mango_client.fragment.CommunityDetailFragment;
import com.galrono.mango_client.fragment.RoomListFragment;
import com.galrono.mango_client.service.ActivityNavigator;
import com.galrono.mango_client.service.ImageLoader;
import com.galrono.mango_client.utils.AppUtils;
import com.galrono.mango_client.utils.DecimalUtils;
import com.galrono.mango_client.utils.ObjectCacheUtils;
import com.galrono.mango_client.utils.ScreenUtils;
import com.galrono.mango_client.utils.ToastUtils;
import com.galrono.mango_client.widget.CommunityPopupWindow;
import com.galrono.mango_client.widget.ImageCycleViewV2;
import com.galrono.mango_client.widget.TitleBarLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * 社区详情
 */
public class CommunityDetailsActivity extends BaseActivity implements View.OnClickListener, ImageCycleViewV2.OnPageClickListener {
    private TitleBarLayout titleBar;
    private TextView nameView;
    private TextView addressView;
    private TextView priceView;
    private TextView callView;
    private TextView appointmentView;
    private ImageCycleViewV2 bannerView;
    private CommunityPopupWindow popupWindow;

    /**
     * Id of the community on screen; it comes from the intent extra and is replaced whenever a
     * popup item is chosen, so later loads and the appointment button use the new value.
     */
    private int communityId;
    private String communityName;
    private String contactPhone;
    /**
     * Home-page data passed in the intent; bindPopupItems falls back to it only when the object
     * cache has no "sHomePage" entry.
     */
    private HomePageInfo homePage;
    private RoomListFragment roomListFragment;
    private CommunityDetailFragment communityFragment;

    /**
     * Public and static, so it outlives this instance; showCommunity sets it and release sets it
     * back to null.
     */
    public static CommunityInfo currentCommunity;
    /**
     * Static and shared by every instance; showCommunity only replaces its contents, so the list
     * object handed out by getRoomList stays the same one, and release empties it.
     */
    private static List<RoomInfo> roomList = new ArrayList<>();
    /**
     * Backing list for the banner view; it is cleared and refilled in place, never replaced.
     */
    ArrayList<HeadInfo> bannerList = new ArrayList<>();

    private ViewPager viewPager;
    private CommonTabLayout tabLayout;
    private CollapsingToolbarLayout collapsingToolbar;

    private ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Titles in pager order: index 0 is the room list and index 1 the community summary, matching
     * the order in which initTabs adds the fragments.
     */
    private String[] tabTitles = {"查看房型", "社区概述"};
    private ArrayList<CustomTabEntity> tabEntities = new ArrayList<>();

    /**
     * List shown in the popup, refilled in place each time bindPopupItems finds a community list.
     */
    private List<CommunityInfo> communityList = new ArrayList<>();

    @Override
    protected int getLayoutId() {
        // Sets the inherited tintEnabled flag to false as a side effect of supplying the layout
        // id.
        tintEnabled = false;
        return R.layout.activity_community_details;
    }

    @Override
    protected void setupTitleBar(TitleBarLayout layout) {
        titleBar = layout;
        titleBar.setRightRes(R.mipmap.search, (int) ScreenUtils.scaleWidth(activity, 50), (int) ScreenUtils.scaleWidth(activity, 50));
        titleBar.setRightOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.showPop(titleBar, 350, (int)ScreenUtils.scaleWidth(activity, 30), (int) ScreenUtils.scaleHeight(activity, 10));
            }
        });
        viewPager = findView(R.id.vp_fragments);
        tabLayout = findView(R.id.tl_tabs);
        initCollapsingToolbar();
        // The intent must carry extras that include community_id; homePageInfo may be absent, in
        // which case homePage stays null.
        Bundle bundle = getIntent().getExtras();
        communityId = bundle.getInt("community_id");
        homePage = (HomePageInfo) bundle.getSerializable("homePageInfo");

        // Only -1 is rejected here; the activity closes without looking up the detail views or
        // creating the popup.
        if (communityId == -1) {
            ToastUtils.showToast(activity, "社区id错误!");
            finish();
        } else {
            nameView = findView(R.id.tv_name);
            addressView = findView(R.id.tv_address);
            priceView = findView(R.id.tv_money);
            bannerView = findView(R.id.layout_banner);
            callView = findView(R.id.tv_call);
            callView.setOnClickListener(this);
            appointmentView = findView(R.id.tv_appointment);
            appointmentView.setOnClickListener(this);
            popupWindow = new CommunityPopupWindow(activity);
            // The tabs must exist before loading, because showCommunity writes straight into
            // roomListFragment and communityFragment. Their views come with the pager's first
            // layout, so the load starts once the pager is attached.
            initTabs();
            showLoadState();
            viewPager.post(new Runnable() {
                @Override
                public void run() {
                    loadCommunityDetail();
                }
            });
        }
    }

    private void initTabs() {
        roomListFragment=new RoomListFragment();
        communityFragment = new CommunityDetailFragment();
        fragments.add(roomListFragment);
        fragments.add(communityFragment);

        // One tab entity per title, so the tab bar and the pager both have two entries.
        for (int i=0;i<tabTitles.length;i++) {
            tabEntities.add(new TabEntity(tabTitles[i],0,0));
        }

        PagerFragmentAdapter adapter = new PagerFragmentAdapter(getSupportFragmentManager(), fragments, tabTitles);
        viewPager.setAdapter(adapter);
        tabLayout.setTabData(tabEntities);
        // Tab clicks move the pager, and the page listener below moves the tab, so the two stay in
        // step whichever one the user touches.
        tabLayout.setOnTabSelectListener(new OnTabSelectListener() {
            @Override
            public void onTabSelect(int position) {
                viewPager.setCurrentItem(position);
            }

            @Override
            public void onTabReselect(int position) {

            }
        });

        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                tabLayout.setCurrentTab(position);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        viewPager.setCurrentItem(0);
    }

    private void initCollapsingToolbar() {
        collapsingToolbar = (CollapsingToolbarLayout) findViewById(R.id.collapsing_toolbar_layout);
        // The expanded title is transparent, so the name appears only as the collapsed title that
        // the offset listener sets.
        collapsingToolbar.setExpandedTitleColor(Color.TRANSPARENT);
        collapsingToolbar.setCollapsedTitleTextColor(Color.WHITE);

        AppBarLayout appBarLayout = (AppBarLayout) findViewById(R.id.app_bar);
        appBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener() {
            @Override
            public void onOffsetChanged(AppBarLayout appBarLayout, int verticalOffset) {
                // Show the title only once the header is almost fully collapsed
                if (appBarLayout.getTotalScrollRange() - Math.abs(verticalOffset)>= ScreenUtils.scaleHeight(activity, 90)) {
                    // Example: with a total scroll range of 400 and scaleHeight returning 90,
                    // offsets from 0 to -310 leave at least 90 of range and clear the title; from
                    // -311 on, the name is shown.
                    collapsingToolbar.setTitle("");
                } else {
                    // communityName is null before the first load and empty after showEmptyState,
                    // so in those states the collapsed title is blank.
                    collapsingToolbar.setTitle(communityName);
                }
            }
        });
    }

    private void loadCommunityDetail() {
        // Called first from the posted runnable and again on each popup selection; each call
        // requests the current communityId.
        presenter.getCommunityDetail(communityId, new HttpListener() {
            @Override
            public void onFailure(Object object) {
                handleFailure((ErrorObject) object);
            }

            @Override
            public void onSuccess(Object object) {
                handleResponse((RequestWrapEntityV2) object);
            }

            @Override
            public void onStart() {

            }

            public void handleResponse(RequestWrapEntityV2 entity) {
                dismissLoading();
                DataWrapEntity wrapEntity = entity.getData();
                // On a non-zero err_no, the server's err_msg goes to both the fail state and a
                // toast, and the page, phone and popup keep their previous contents.
                if (entity.getErr_no() == 0) {
                    showLoadSuccess();
                    showCommunity(wrapEntity);
                } else {
                    showLoadFail(-1, entity.getErr_msg());
                    ToastUtils.showToast(activity, entity.getErr_msg());
                }
            }

            // On network failure the popup is still bound, so the user can switch to another
            // community, and the old banner and the old community's phone are cleared.
            public void handleFailure(ErrorObject errorObj) {
                dismissLoading();
                contactPhone = null;
                bindPopupItems();
                showEmptyState("社区信息异常!");
            }
        });

    }

    /**
     * Fills the header and both tabs from the response. A null wrapper leads to the empty state,
     * and a null community_info leaves every view untouched. A null banner list or product list
     * keeps the previous banner or rooms.
     */
    private void showCommunity(DataWrapEntity wrapEntity) {
        if (wrapEntity == null) {
            showEmptyState("无相关社区数据!");
        } else {
            showLoadSuccess();
            currentCommunity = wrapEntity.getCommunity_info();
            if (currentCommunity != null) {
                List<HeadInfo> bannerData = currentCommunity.getBanner_data();
                if (bannerData != null) {
                    bannerList.clear();
                    bannerList.addAll(bannerData);
                    bannerView.setOnPageClickListener(this);
                    bannerView.setShowBottomText(true);
                    bannerView.setShowBottomDot(false);
                    // The carousel height is scaleHeight of 330; createBannerImage uses the same
                    // height when resizing each image.
                    bannerView.loadData(true, (int) ScreenUtils.scaleHeight(activity, 330), bannerList, new ImageCycleViewV2.LoadImageCallBack() {
                        @Override
                        public ImageView loadAndDisplay(final HeadInfo imageInfo) {
                            return createBannerImage(imageInfo);
                        }
                    });
                }
                communityName = currentCommunity.getName();
                nameView.setText(communityName);
                titleBar.setTitleText(communityName);
                addressView.setText(currentCommunity.getAddress());
                priceView.setText(DecimalUtils.formatDecimal(currentCommunity.getPrice_min(), "###") + "~" + DecimalUtils.formatDecimal(currentCommunity.getPrice_max(), "###"));
                communityFragment.showCommunity(currentCommunity);
                // The phone is only replaced when community_info is present; handleFailure is the
                // path that clears it.
                contactPhone = currentCommunity.getContact_telephone();
                List<RoomInfo> roomInfos = wrapEntity.getProduct_list();
                if (roomInfos != null) {
                    roomList.clear();
                    roomList.addAll(roomInfos);
                    roomListFragment.updateRooms(communityName, communityId, roomList);
                }
            }
        }
        // Runs after both the null and the non-null branch, so the popup is bound even when no
        // data came back.
        bindPopupItems();
    }

    /**
     * 显示空界面
     */
    private void showEmptyState(String msg) {
        // Clearing the name blanks the collapsed title that the offset listener shows.
        communityName = "";
        showLoadFail(-1, msg);
        bannerList.clear();
        // Reloading the carousel with the emptied list is what removes the previous community's
        // banner pages.
        bannerView.loadData(true, (int) ScreenUtils.scaleHeight(activity, 330), bannerList, new ImageCycleViewV2.LoadImageCallBack() {
            @Override
            public ImageView loadAndDisplay(final HeadInfo imageInfo) {
                return createBannerImage(imageInfo);
            }
        });
    }

    private void bindPopupItems() {
        // The cached home page takes precedence, and the intent's copy is only the fallback.
        Object homePageObj = ObjectCacheUtils.loadObjectFromCache("sHomePage");
        if (homePageObj == null) {
            homePageObj = homePage;
        }
        // A cached object of another type fails the instanceof check, and then the popup is not
        // bound at all, even if homePage was set.
        if (homePageObj != null && homePageObj instanceof HomePageInfo) {
            List<CommunityInfo> communities = ((HomePageInfo) homePageObj).getCommunity_list();
            // A null community list keeps the previous popup entries.
            if (communities != null) {
                communityList.clear();
                communityList.addAll(communities);
            }
            // The listener is replaced on every bind. Picking an item switches communityId, shows
            // the loading dialog and starts a new load, whose result runs back through
            // showCommunity.
            popupWindow.bindItem(communityList, new CommunityPopupWindow.SelectPopItemListener() {
                @Override
                public void selectPop(CommunityInfo communityInfo) {
                    communityId = communityInfo.getId();
                    showLoading("加载中...");
                    loadCommunityDetail();
                    popupWindow.dismiss();
                }
            });
        }

    }

    /**
     * Builds one banner page: a Fresco view tagged with its HeadInfo that shows a center-cropped
     * default banner with a 300 ms fade. An empty URL leaves only the placeholder; otherwise the
     * image is requested resized to the full screen width by the scaled 330 height.
     */
    private ImageView createBannerImage(final HeadInfo imageInfo) {
        SimpleDraweeView draweeView = new SimpleDraweeView(activity);
        draweeView.setTag(imageInfo);
        GenericDraweeHierarchy hierarchy = new GenericDraweeHierarchyBuilder(getResources())
                .setFadeDuration(300)
                .setPlaceholderImage(R.mipmap.default_banner)
                .setPlaceholderImageScaleType(ScalingUtils.ScaleType.CENTER_CROP)
                .build();
        draweeView.setHierarchy(hierarchy);
        if (!TextUtils.isEmpty(imageInfo.getBanner_image_url())) {
            ImageLoader.loadImageResized(draweeView, Uri.parse(imageInfo.getBanner_image_url()),
                    ImageLoader.createResizeOptions(ScreenUtils.getScreenWidth(), (int)ScreenUtils.scaleHeight(activity, 330)));
        }
        return draweeView;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tv_call:
                // contactPhone is null until a community has loaded, and after a failed load.
                if (TextUtils.isEmpty(contactPhone)) {
                    ToastUtils.showToast(activity, "联系电话不可用!");
                } else {
                    AppUtils.callPhone(activity, contactPhone);
                }
                break;
            case R.id.tv_appointment:
                // The navigation is skipped when isLoggedIn returns false; otherwise 0 is passed
                // as the first argument, together with the current communityId.
                if (AppUtils.isLoggedIn(activity)) {
                    ActivityNavigator.navigateToAppointRoom(activity, 0, communityId);
                }
                break;

            default:
                break;
        }
    }

    @Override
    protected void reload() {

    }

    @Override
    protected void release() {
        // Clears the static state that is shared through currentCommunity, findRoomById and
        // getRoomList.
        currentCommunity = null;
        roomList.clear();
    }

    @Override
    protected void onMessage(String message) {

    }

    @Override
    protected String[] getEventTypes() {
        return new String[0];
    }

    @Override
    public void onClick(View view, HeadInfo imageInfo) {

    }

    /**
     * Scans the static room list in order and returns the first room whose id matches, or null if
     * none matches or no rooms have been loaded.
     */
    public static RoomInfo findRoomById(int roomId) {
        RoomInfo roomInfo = null;
        for (int i = 0; i < roomList.size(); i++) {
            if (roomId == roomList.get(i).getId()) {
                roomInfo = roomList.get(i);
                break;
            }
        }
        return roomInfo;
    }

    /**
     * Returns the live static list rather than a copy, so callers see later refills and the clear
     * done in release.
     */
    public static List<RoomInfo> getRoomList() {
        return roomList;
    }

}
