/*
 * An overlay that covers content while data loads and stays hidden until one of its state methods
 * is called. loading() shows an animated icon with loading text, loadingSuccess() stops the
 * animation and hides the overlay, and the loadingFail overloads show a failure icon and message.
 * Two of those overloads also attach a retry listener to the icon and the text.
 */
package com.galrono.mango_client.widget;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrono.mango_client.R;

/**
 * 加载的状态布局,加载数据前先开启该布局，加载后刷新ui后隐藏该布局即可
 *
 */
public class LoadStateLayout extends RelativeLayout {
    private Context mCtx;
    private ImageView iv_icon;
    private TextView tv_tips;
    private AnimationDrawable mAnimationDrawable;

    public LoadStateLayout(Context context) {
        this(context, null);
        mCtx = context;
    }

    public LoadStateLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mCtx = context;
    }

    public LoadStateLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mCtx = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflating with this as the root attaches the state views directly inside this layout.
        // The icon and text views are looked up only here, so the state methods depend on the
        // layout having been inflated from XML.
        RelativeLayout rl = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_load_state, this);
        iv_icon = rl.findViewById(R.id.iv_logo_icon);
        tv_tips = rl.findViewById(R.id.tv_tips);
        // Starts hidden, so placing it in a layout shows nothing until loading() or loadingFail is
        // called.
        setVisibility(View.GONE);
    }

    /**
     * 加载中
     */
    public void loading() {
        iv_icon.setBackgroundResource(R.drawable.white_loading);
        // The cast requires white_loading to be an animation drawable. The first background
        // obtained is cached and started on later calls.
        if (mAnimationDrawable == null) {
            mAnimationDrawable = (AnimationDrawable) iv_icon.getBackground();
        }
        if (mAnimationDrawable != null) {
            mAnimationDrawable.start();
        }

        tv_tips.setText("加载中...");
        // Clears retry listeners a previous loadingFail may have attached, so taps during loading
        // do nothing.
        tv_tips.setOnClickListener(null);
        iv_icon.setOnClickListener(null);
        setVisibility(View.VISIBLE);
    }

    /**
     * 加载成功
     */
    public void loadingSuccess() {
        if (mAnimationDrawable != null && mAnimationDrawable.isRunning()) {
            mAnimationDrawable.stop();
        }
        this.setVisibility(View.GONE);
    }

    /**
     * 加载失败
     */
    public void loadingFail(int logoImg, String tips) {
        setVisibility(View.VISIBLE);
        // -1 means no custom icon, which falls back to load_network_fail.
        if (logoImg != -1) {
            iv_icon.setBackgroundResource(logoImg);
        } else {
            iv_icon.setBackgroundResource(R.drawable.load_network_fail);
        }
        if (TextUtils.isEmpty(tips)) {
            tv_tips.setText("无数据!");
        } else {
            tv_tips.setText(tips);
        }

        // 拦截点击，避免穿透到下层视图
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }

    /**
     * The listener is attached only when a tip resource is given; with -1 the default "no data"
     * text shows and no new listener is set.
     */
    public void loadingFail(int logoImg, int tipResId, OnClickListener listener) {
        setVisibility(View.VISIBLE);
        if (logoImg != -1) {
            iv_icon.setBackgroundResource(logoImg);
        } else {
            iv_icon.setBackgroundResource(R.drawable.load_network_fail);
        }
        if (tipResId == -1) {
            tv_tips.setText("无数据!");
        } else {
            tv_tips.setText(tipResId);
            tv_tips.setOnClickListener(listener);
            iv_icon.setOnClickListener(listener);
        }
    }

    /**
     * A null or empty tips string shows the default "no data" text and attaches no listener;
     * otherwise a tap on the text or icon calls listener.
     */
    public void loadingFail(int logoImg, String tips, OnClickListener listener) {
        setVisibility(View.VISIBLE);
        if (logoImg != -1) {
            iv_icon.setBackgroundResource(logoImg);
        } else {
            iv_icon.setBackgroundResource(R.drawable.load_network_fail);
        }
        if (TextUtils.isEmpty(tips)) {
            tv_tips.setText("无数据!");
        } else {
            tv_tips.setText(tips);
            tv_tips.setOnClickListener(listener);
            iv_icon.setOnClickListener(listener);
        }
    }

}
