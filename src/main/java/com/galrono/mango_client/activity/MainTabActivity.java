/*
 * Runs the app's main screen: three fragments in a pager whose pages are switched through a
 * radio-button tab bar, plus relaying of app events to those fragments and a delayed update check.
 * Radio checks and page selections both lead into selectTab, which keeps currentTabIndex, the
 * pager page, the tab icons and text colours and the checked button in step. onMessage handles the
 * event types that getEventTypes lists, mostly by calling into the smart-tab fragment, several of
 * them after a half-second delay and only while resumed. Back must be pressed twice within two
 * seconds to leave the screen.
 */
package com.galrono.mango_client.activity;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.PersistableBundle;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.galrono.mango_client.BaseActivity;
import com.galrono.mango_client.MangoApplication;
import com.galrono.mango_client.R;
import com.galrono.mango_client.adapter.FragmentListPagerAdapter;
import com.galrono.mango_client.fragment.HomeFragment;
import com.galrono.mango_client.fragment.MineFragment;
import com.galrono.mango_client.fragment.SmartTabFragment;
import com.galrono.mango_client.listener.VersionCheckListener;
import com.galrono.mango_client.utils.AppUtils;
import com.galrono.mango_client.utils.LogUtils;
import com.galrono.mango_client.widget.CustomViewPager;
import com.galrono.mango_client.widget.TitleBarLayout;
import com.galrono.mango_client.widget.VersionUpdateDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Listens to its own pager, its radio group and the version check, so all three kinds of callback
 * arrive on this activity.
 */
public class MainTabActivity extends BaseActivity implements ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener, VersionCheckListener {

    private RadioGroup radioGroup;
    private CustomViewPager viewPager;
    private VersionUpdateDialog versionUpdateDialog;


    /**
     * secondFragment and fourthFragment are kept as typed fields so onMessage can call their own
     * methods; the list below only feeds the adapter.
     */
    private HomeFragment firstFragment;
    private SmartTabFragment secondFragment;
    private MineFragment fourthFragment;

    /**
     * Indexed by tab position in the same order as fragments and the radio buttons: 0 home, 1
     * smart tab, 2 mine. Both icon arrays need an entry for every child of radioGroup.
     */
    private int[] tabNormalIcons = {
            R.mipmap.btn_tab_first,
            R.mipmap.btn_tab_second,
            R.mipmap.btn_tab_four};

    private int[] tabSelectedIcons = {
            R.mipmap.btn_tab_first_over,
            R.mipmap.btn_tab_second_over,
            R.mipmap.btn_tab_four_over};

    private List<Fragment> fragments = new ArrayList<>();

    /**
     * -1 means no tab is chosen yet, so the first selectTab(0) passes the inequality guard.
     */
    private int currentTabIndex = -1;

    @Override
    public void onSaveInstanceState(Bundle outState, PersistableBundle outPersistentState) {
    }

    @Override
    protected int getLayoutId() {
        tintEnabled = false;
        return R.layout.activity_main_tab;
    }

    @Override
    protected void setupTitleBar(TitleBarLayout titleBar) {
        // Order matters. The fragments must exist before initViews builds the adapter from the
        // list, and the views must exist before selectTab touches radioGroup and viewPager.
        initFragments();
        initViews();
        //默认选中第一个标签
        selectTab(0);
        checkAppVersion();
    }


    /**
     * The add order fixes each fragment's page index, which must match the icon arrays and the
     * button ids in onCheckedChanged.
     */
    protected void initFragments() {
        firstFragment = new HomeFragment();
        secondFragment = new SmartTabFragment();
        fourthFragment = new MineFragment();
        fragments.add(firstFragment);
        fragments.add(secondFragment);
        fragments.add(fourthFragment);
    }

    private void initViews() {
        radioGroup = (RadioGroup) findViewById(R.id.radioGroup);

        viewPager = (CustomViewPager) findViewById(R.id.viewPager);
        //取消过度滑动
        viewPager.setCanScroll(false);
        viewPager.setOverScrollMode(View.OVER_SCROLL_NEVER);
        radioGroup.setOnCheckedChangeListener(this);

        FragmentListPagerAdapter adapter = new FragmentListPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(adapter);
        selectTab(currentTabIndex);
        viewPager.addOnPageChangeListener(this);
        // Keeps one page on each side of the current one alive; with three pages, the third may
        // not be attached while the first tab is shown.
        viewPager.setOffscreenPageLimit(1);
    }

    /**
     * Does nothing when the index is already current. The field is updated before setCurrentItem
     * and setChecked because both can fire onPageSelected or onCheckedChanged, which call back in
     * with the same index and stop at this guard instead of recursing.
     */
    private void selectTab(int currentTabIndex) {
        if (this.currentTabIndex != currentTabIndex) {
            this.currentTabIndex = currentTabIndex;
            // First resets every button to its normal icon and grey text; only the chosen button
            // then gets the selected icon, orange text and the check.
            for (int i = 0; i < radioGroup.getChildCount(); i++) {
                Drawable itemIcon = getResources().getDrawable(tabNormalIcons[i]);
                // Icons are drawn at two thirds of their natural size using integer division, so a
                // 100 by 100 image becomes 66 by 66.
                itemIcon.setBounds(0, 0, itemIcon.getMinimumWidth() * 2 / 3, itemIcon.getMinimumHeight() * 2 / 3);
                RadioButton itemButton = (RadioButton) radioGroup.getChildAt(i);
                itemButton.setCompoundDrawables(null, itemIcon, null, null);
                itemButton.setTextColor(getResources().getColor(R.color.text_666666));
            }
            viewPager.setCurrentItem(this.currentTabIndex, false);
            Drawable itemIcon = getResources().getDrawable(tabSelectedIcons[this.currentTabIndex]);
            itemIcon.setBounds(0, 0, itemIcon.getMinimumWidth() * 2 / 3, itemIcon.getMinimumHeight() * 2 / 3);
            RadioButton itemButton = (RadioButton) radioGroup.getChildAt(this.currentTabIndex);
            itemButton.setCompoundDrawables(null, itemIcon, null, null);
            itemButton.setTextColor(getResources().getColor(R.color.color_ff8a00));
            itemButton.setChecked(true);
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Maps each button id to its page index; a check on any other id is ignored.
        switch (checkedId) {
            case R.id.btn_first:
                selectTab(0);
                break;
            case R.id.btn_second:
                selectTab(1);
                break;
            case R.id.btn_four:
                selectTab(2);
                break;
            default:
                break;
        }

    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Also receives the echo of selectTab's own setCurrentItem, which the guard there absorbs.
        selectTab(position);
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    protected void reload() {

    }

    @Override
    protected void release() {
        // The dialog is dropped only while still on screen; otherwise the reference is kept.
        if (versionUpdateDialog != null && versionUpdateDialog.isShowing()) {
            versionUpdateDialog.dismiss();
            versionUpdateDialog = null;
        }
    }

    @Override
    protected void onMessage(final String message) {
        LogUtils.logWarning("kk", "onChange:" + message);
        //更新用户信息
        if (TextUtils.equals(message, "flag_update_account")) {
            // Runs 500 ms later (1000 / 2) on the looper of the thread calling onMessage.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // A Mine tab never shown yet is not attached; it loads the account when shown.
                    if (fourthFragment.activity != null) {
                        fourthFragment.refreshUserInfo(true);
                    }
                }
            }, 1000 / 2);
        } else if (TextUtils.equals(message, "action_verify_show_zj_pwd")) {
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // If the activity is not resumed when the delay ends, the event is simply
                    // dropped and not retried.
                    if (resumed) {
                        MangoApplication.getInstance().setPwdVerified(true);
                        MangoApplication.getInstance().setPwdShown(true);
                        secondFragment.refreshLoginState();
                    }
                }
            }, 1000 / 2);
            //更新用户房间列表信息
        } else if (TextUtils.equals("flag_update_room_list_info", message)) {
            // This branch and the next two act at once, with no delay and no resumed check.
            secondFragment.loadHouseList();
            //更新房间详细信息
        } else if (TextUtils.equals("flag_update_room_info", message)) {
            secondFragment.loadHouseDetail();
        } else if (TextUtils.equals("flag_exit_login", message)) {
            //刷新登录状态
            secondFragment.refreshLoginState();
        } else {
            // Every message not matched above ends up here with its full text, including the types
            // ending in an underscore. The verified flag is set before verifyAndRun.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (resumed) {
                        MangoApplication.getInstance().setPwdVerified(true);
                        secondFragment.verifyAndRun(message);
                    }
                }
            }, 1000 / 2);
        }
    }

    @Override
    protected String[] getEventTypes() {
        // The three types ending in an underscore have no branch of their own in onMessage and are
        // handled by its final branch.
        return new String[]{
                "flag_update_account",
                "action_verify_show_zj_pwd",
                "action_verify_update_zj_pwd_",
                "action_verify_auto_zj_pwd_",
                "action_verify_lock_record_",
                //更新房间信息
                "flag_update_room_info",
                //更新房间列表信息
                "flag_update_room_list_info",
                //退出登录
                "flag_exit_login"
        };
    }

    /**
     * Time of the back press that last showed the exit toast; starting at 0 makes the first press
     * always show the toast.
     */
    long lastBackPressedTime;

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            long timeout = 2000;
            // Example: a toast at 0 ms, then a press at 1500 ms finishes; a press at 2500 ms
            // instead shows the toast again and restarts the two-second window.
            if ((System.currentTimeMillis() - lastBackPressedTime) > timeout) {
                Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
                lastBackPressedTime = System.currentTimeMillis();
            } else {
                // Both application-wide password flags are reset before the activity finishes.
                MangoApplication.getInstance().setPwdShown(false);
                MangoApplication.getInstance().setPwdVerified(false);
                finish();
            }

            // Returning true consumes back in both cases, so the default back handling never runs
            // for this key.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 检查版本升级
     */
    private void checkAppVersion() {
        // Queries 1000 ms after setup; the result arrives in onOptionalUpdate or onForcedUpdate.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                presenter.checkVersion(activity, MainTabActivity.this);
            }
        }, 1000);
    }

    /**
     * 检查到有最新版本
     */
    @Override
    public void onOptionalUpdate(String versionName, String body, String downloadUrl) {
        // false makes the dialog optional, where onForcedUpdate passes true; the returned dialog
        // is kept so release can dismiss it.
        versionUpdateDialog = AppUtils.showVersionUpdateDialog(activity, false, versionName, body, downloadUrl);
    }

    /**
     * 显示版本升级对话框
     */
    @Override
    public void onForcedUpdate(String versionName, String body, String downloadUrl) {
        versionUpdateDialog = AppUtils.showVersionUpdateDialog(activity, true, versionName, body, downloadUrl);
    }

    @Override
    public void onNoUpdate() {

    }
}
