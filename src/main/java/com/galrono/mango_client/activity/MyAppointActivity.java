/*
 * Shows two record lists as fragments in one container, switched by a tab bar whose index 0 or 1
 * picks the fragment. showTab hides each fragment already created and then adds the chosen one on
 * first use or shows it again, all in one transaction, so only one is visible. The first tab is
 * shown when the views are built.
 */
package com.galrono.mango_client.activity;

import android.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;

import com.galrono.mango_client.BaseActivity;
import com.galrono.mango_client.R;
import com.galrono.mango_client.fragment.YudingRecordFragment;
import com.galrono.mango_client.fragment.YuyueRecordFragment;
import com.galrono.mango_client.widget.TitleBarLayout;
import com.galrono.mango_client.widget.TitleChooseLayout;

/**
 * 我的预约
 */
public class MyAppointActivity extends BaseActivity {
    private ImageView backButton;
    private TitleChooseLayout titleChooseLayout;
    private YuyueRecordFragment yuyueRecordFragment;
    private YudingRecordFragment yudingRecordFragment;

    @Override
    protected int getLayoutId() {
        // Clears the base class's statusBarEnabled flag as part of supplying the layout id.
        statusBarEnabled = false;
        return R.layout.activity_myappoint;
    }

    @Override
    protected void setupTitleBar(TitleBarLayout layout) {
        // The layout argument is not used; this screen uses its own back button and tab bar from
        // its layout.
        initViews();
    }

    // 初始化视图
    private void initViews() {
        backButton = (ImageView) findViewById(R.id.iv_back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        titleChooseLayout = (TitleChooseLayout) findViewById(R.id.titleChooseLayout);
        // Three titles with an empty middle one; only indexes 0 and 1 are handled, and any other
        // index is ignored.
        titleChooseLayout.setTitles("预约记录", "", "预订记录");
        titleChooseLayout.setChooseTabInterface(new TitleChooseLayout.ChooseTabInterface() {
            @Override
            public void choiceTab(int index) {
                switch (index) {
                    case 0:
                        showTab(0);
                        break;
                    case 1:
                        showTab(1);
                        break;
                }
            }
        });
        // After recreation the fragment manager has restored the tabs: they are found by tag, so
        // none is added twice.
        yuyueRecordFragment = (YuyueRecordFragment) getFragmentManager().findFragmentByTag("yuyue");
        yudingRecordFragment = (YudingRecordFragment) getFragmentManager().findFragmentByTag("yuding");
        showTab(0);
    }

    // 展示标签页
    private void showTab(int index) {
        FragmentTransaction fragmentTransaction = this.getFragmentManager().beginTransaction();
        // Hiding first keeps one fragment visible: switching from 0 to 1 the first time hides the
        // yuyue fragment, then creates and adds the yuding one.
        hideFragments(fragmentTransaction);
        switch (index) {
            case 0:
                if (yuyueRecordFragment == null) { // 预约记录
                    yuyueRecordFragment = new YuyueRecordFragment();
                    // The tag matches the findFragmentByTag lookup in initViews.
                    fragmentTransaction.add(R.id.fragment_container, yuyueRecordFragment, "yuyue");
                } else {
                    fragmentTransaction.show(yuyueRecordFragment);
                }
                break;
            case 1:
                if (yudingRecordFragment == null) {
                    yudingRecordFragment = new YudingRecordFragment();
                    fragmentTransaction.add(R.id.fragment_container, yudingRecordFragment, "yuding");
                } else {
                    fragmentTransaction.show(yudingRecordFragment);
                }
                break;
        }
        // Hides, adds and shows take effect together when this transaction is committed.
        fragmentTransaction.commit();
    }

    // 隐藏标签页
    private void hideFragments(FragmentTransaction fragmentTransaction) {
        if (yuyueRecordFragment != null) {
            fragmentTransaction.hide(yuyueRecordFragment);
        }
        if (yudingRecordFragment != null) {
            fragmentTransaction.hide(yudingRecordFragment);
        }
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
        // An empty array: no event type names are given to the base class.
        return new String[0];
    }
}
