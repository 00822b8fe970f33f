/*
 * Three-tab selector whose tabs are text views sharing the selected state. The left tab starts
 * selected, and a tap on an unselected tab selects only that tab and reports its position constant
 * through ChooseTabInterface. Taps are ignored while the loading flag is set, so a caller can
 * block switching until it clears the flag. The views are attached in onFinishInflate, so
 * setTitles works only after XML inflation.
 */
package com.galrono.mango_client.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrono.mango_client.R;

public class TitleChooseLayout extends RelativeLayout {

    private TextView mLeftView;
    private TextView mRightView;
    private TextView mMiddleView;

    /**
     * These are the position values passed to choiceTab for the left, right and middle tabs.
     */
    public static final int CHOOSE_LEFT = 0;
    public static final int CHOOSE_RIGHT = 1;
    public static final int CHOOSE_MIDDLE = 2;

    private ChooseTabInterface mChooseTabInterface;

    /**
     * While true, every tab tap is ignored, including the selection change itself.
     */
    private Boolean mIsLoading = false;

    public TitleChooseLayout(Context context) {
        super(context, null);
    }

    public TitleChooseLayout(Context context, AttributeSet attrs) {
        super(context, attrs, 0);
    }

    public TitleChooseLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.layout_titlechoose, this);
        mLeftView = view.findViewById(R.id.tv_titleLeft);
        mRightView = view.findViewById(R.id.tv_titleRight);
        mMiddleView = view.findViewById(R.id.tv_titleMiddle);
        // Left is the initial selection. No callback is sent for it, so the listener hears only
        // about later taps.
        mLeftView.setSelected(true);
        mLeftView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the tab that is already selected does nothing. Setting all three flags
                // together keeps exactly one tab selected.
                if (!mLeftView.isSelected() && !mIsLoading) {
                    mLeftView.setSelected(true);
                    mRightView.setSelected(false);
                    mMiddleView.setSelected(false);
                    if (mChooseTabInterface != null) {
                        mChooseTabInterface.choiceTab(CHOOSE_LEFT);
                    }
                }
            }
        });
        mRightView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mRightView.isSelected() && !mIsLoading) {
                    mLeftView.setSelected(false);
                    mRightView.setSelected(true);
                    mMiddleView.setSelected(false);
                    if (mChooseTabInterface != null) {
                        mChooseTabInterface.choiceTab(CHOOSE_RIGHT);
                    }
                }
            }
        });
        mMiddleView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!mMiddleView.isSelected() && !mIsLoading) {
                    mLeftView.setSelected(false);
                    mRightView.setSelected(false);
                    mMiddleView.setSelected(true);
                    if (mChooseTabInterface != null) {
                        mChooseTabInterface.choiceTab(CHOOSE_MIDDLE);
                    }
                }
            }
        });
    }

    /**
     * An empty or null title hides that tab with GONE but leaves the selection alone, so a hidden
     * left tab can still be the selected one. For example, setTitles("A", null, "B") shows the
     * left and right tabs and hides the middle one.
     */
    public void setTitles(String leftString, String middle, String rightString) {
        mLeftView.setText(leftString);
        mRightView.setText(rightString);
        mMiddleView.setText(middle);
        if (!TextUtils.isEmpty(leftString)) {
            mLeftView.setVisibility(VISIBLE);
            mLeftView.setText(leftString);
        } else {
            mLeftView.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(middle)) {
            mMiddleView.setVisibility(VISIBLE);
            mMiddleView.setText(middle);
        } else {
            mMiddleView.setVisibility(GONE);
        }
        if (!TextUtils.isEmpty(rightString)) {
            mRightView.setVisibility(VISIBLE);
            mRightView.setText(rightString);
        } else {
            mRightView.setVisibility(GONE);
        }

    }

    /**
     * Only one listener is kept: a later call replaces it, and null stops notifications.
     */
    public void setChooseTabInterface(ChooseTabInterface mChooseTabInterface) {
        this.mChooseTabInterface = mChooseTabInterface;
    }

    public interface ChooseTabInterface {
        void choiceTab(int position);
    }

    public void setIsLoading(Boolean isLoading){
        // A null value throws when a tap on an unselected tab unboxes it.
        mIsLoading = isLoading;
    }

}
