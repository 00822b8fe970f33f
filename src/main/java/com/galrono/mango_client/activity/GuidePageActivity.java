/*
 * Shows four swipeable intro pages, each inflated from one layout with a background, a left image
 * and a right image, and keeps a dot indicator in step with the selected page. currentPage is the
 * shared state: the page listener sets it, then updateIndicator recolours the dots and swaps them
 * for the start button on the last page, and playAnimations restarts the scale animations on that
 * page's three images. The back key is swallowed, so the skip and start buttons, both of which
 * just finish, are the only ways out.
 */
package com.galrono.mango_client.activity;

import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galrono.mango_client.BaseActivity;
import com.galrono.mango_client.R;
import com.galrono.mango_client.adapter.GuidePagerAdapter;
import com.galrono.mango_client.widget.TitleBarLayout;

import java.util.ArrayList;

/**
 * 引导页面界面
 */
@SuppressWarnings("all")
public class GuidePageActivity extends BaseActivity {

    private ViewPager viewPager;
    private GuidePagerAdapter pagerAdapter;
    /**
     * Inflated pages in order, index 0 to 3; the list is given to the adapter before any page is
     * added.
     */
    private ArrayList<View> pageViews = new ArrayList<View>();

    /**
     * Loaded on first use and then shared by every page, one Animation per image role.
     */
    private Animation bgAnimation;
    private Animation leftAnimation;
    private Animation rightAnimation;

    /**
     * 当前页面
     */
    private int currentPage = 0;
    /**
     * 页面指引的点
     */
    private ArrayList<ImageView> dotViews = new ArrayList<ImageView>();
    /**
     * Parallel to pageViews and dotViews: index i holds the background, left and right image of
     * page i, which is how playAnimations finds the views to animate.
     */
    private ArrayList<ImageView> bgImages = new ArrayList<ImageView>();
    private ArrayList<ImageView> leftImages = new ArrayList<ImageView>();
    private ArrayList<ImageView> rightImages = new ArrayList<ImageView>();
    /**
     * 点的父类布局
     */
    private LinearLayout indicatorGroup;
    private ImageView startButton;
    private ImageView skipButton;

    @Override
    protected int getLayoutId() {
        // Turns off BaseActivity's tintEnabled flag for this screen; LoginActivity sets the same
        // flag to true.
        tintEnabled = false;
        return R.layout.activity_guide_page;
    }

    @Override
    protected void setupTitleBar(TitleBarLayout titleBarLayout) {
        initViews();
        bindListeners();
    }

    @Override
    protected void reload() {
    }

    @Override
    protected void release() {
    }


    private void initViews() {
        indicatorGroup = findView(R.id.ll_indication_group);
        startButton = findView(R.id.iv_start);
        skipButton = findView(R.id.iv_skip);
        // Four dots for four pages; the page loop below, the last-page check against 3 and the
        // animation loop all depend on these counts matching.
        dotViews.add(findView(R.id.first_image));
        dotViews.add(findView(R.id.second_image));
        dotViews.add(findView(R.id.three_image));
        dotViews.add(findView(R.id.four_image));
        viewPager = findView(R.id.viewpager);
        pagerAdapter = new GuidePagerAdapter(pageViews);
        LayoutInflater layoutInflater = LayoutInflater.from(this);

        for (int i = 0; i < 4; i++) {
            // Each page is a fresh inflation of the same item layout, so the images looked up
            // below belong to this page only.
            View view = layoutInflater.inflate(R.layout.guide_pager_item, null);
            ImageView iv_bg = (ImageView) view.findViewById(R.id.iv_bg);
            ImageView iv_left = (ImageView) view.findViewById(R.id.iv_left);
            ImageView iv_right = (ImageView) view.findViewById(R.id.iv_right);
            bgImages.add(iv_bg);
            leftImages.add(iv_left);
            rightImages.add(iv_right);
            switch (i) {
                case 0:
                    iv_bg.setImageResource(R.mipmap.guide_bg_1);
                    iv_left.setImageResource(R.mipmap.guidepage_1_left);
                    iv_right.setImageResource(R.mipmap.guidepage_1_right);
                    break;
                case 1:
                    iv_bg.setImageResource(R.mipmap.guide_bg_2);
                    iv_left.setImageResource(R.mipmap.guidepage_2_left);
                    iv_right.setImageResource(R.mipmap.guidepage_2_right);
                    break;
                case 2:
                    iv_bg.setImageResource(R.mipmap.guide_bg_3);
                    iv_left.setImageResource(R.mipmap.guidepage_3_left);
                    iv_right.setImageResource(R.mipmap.guidepage_3_right);
                    break;
                case 3:
                    iv_bg.setImageResource(R.mipmap.guide_bg_4);
                    iv_left.setImageResource(R.mipmap.guidepage_4_left);
                    iv_right.setImageResource(R.mipmap.guidepage_4_right);
                    break;
            }
            pageViews.add(view);
        }
        // The adapter is attached only after all four pages are in pageViews.
        viewPager.setAdapter(pagerAdapter);
        // updateIndicator is not called here, so until the first page change the dots keep
        // whatever images the layout gives them.
        viewPager.setCurrentItem(currentPage);
    }

    public void bindListeners() {
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            // 页面滚动事件
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Stores the page before both refreshes, since each reads currentPage. Swiping to
                // index 3, for example, highlights the fourth dot, hides the dot row and shows the
                // start button.
                currentPage = position;
                updateIndicator();
                playAnimations();
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
        // onPageSelected fires only on later page changes, so the first page's animations are
        // started directly.
        playAnimations();
        skipButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        startButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    private void playAnimations() {
        for (int i = 0; i < dotViews.size(); i++) {
            // Only the page at currentPage is animated; the loop bound is the dot count, which
            // equals the page count.
            if (i == currentPage) {
                if (bgAnimation == null) {
                    if (bgAnimation == null) {
                        bgAnimation = AnimationUtils.loadAnimation(GuidePageActivity.this,
                                R.anim.guide_bg_scale);
                    }
                    // setFillAfter(true) keeps each image at the animation's end state instead of
                    // snapping back when it finishes.
                    bgAnimation.setFillAfter(true);
                }
                // Starting the shared Animation on this page's view runs it again from the
                // beginning for the newly selected page.
                bgImages.get(i).startAnimation(bgAnimation);
                if (leftAnimation == null) {
                    if (leftAnimation == null) {
                        leftAnimation = AnimationUtils.loadAnimation(GuidePageActivity.this,
                                R.anim.guide_left_scale);
                    }
                    leftAnimation.setFillAfter(true);
                }
                leftImages.get(i).startAnimation(leftAnimation);
                if (rightAnimation == null) {
                    if (rightAnimation == null) {
                        rightAnimation = AnimationUtils.loadAnimation(GuidePageActivity.this,
                                R.anim.guide_right_scale);
                    }
                    rightAnimation.setFillAfter(true);
                }
                rightImages.get(i).startAnimation(rightAnimation);

            }
        }
    }

    // 当前页面的点位置状态
    public void updateIndicator() {
        for (int i = 0; i < dotViews.size(); i++) {
            if (i == currentPage) {
                // 当前页面点状态
                dotViews.get(i).setImageResource(R.drawable.dot_orange);
            } else {
                // 未选中页面点状态
                dotViews.get(i).setImageResource(R.drawable.dot_withe);
            }
        }
        // Index 3 is the last of the four pages, so only there does the start button replace the
        // dot row.
        if (currentPage == 3) { // 是最后一页
            indicatorGroup.setVisibility(View.GONE);
            startButton.setVisibility(View.VISIBLE);
        } else {
            indicatorGroup.setVisibility(View.VISIBLE);
            startButton.setVisibility(View.GONE);
        }
    }


    @Override
    protected void onMessage(String type) {

    }

    @Override
    protected String[] getEventTypes() {
        return new String[0];
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Returning true stops the base class from handling back, so the key does nothing on any
        // page.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
