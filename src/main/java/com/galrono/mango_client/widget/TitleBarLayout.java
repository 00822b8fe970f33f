/*
 * Custom title bar that inflates its own children: a back arrow, a title, a right-side text or
 * image action, and top and bottom divider lines. It exposes a setter for each part. The children
 * are attached in onFinishInflate, so the bar must come from XML inflation and its setters must
 * run after that; before it, every view field is null. By default the back arrow finishes the
 * hosting Activity with a slide transition, and setBackShowAndListener can replace or hide that
 * behavior.
 */
package com.galrono.mango_client.widget;

import android.app.Activity;
import android.content.Context;
import android.support.annotation.ColorInt;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrono.mango_client.R;

public class TitleBarLayout extends RelativeLayout {
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_right;
    private View line_bottom;
    private View line_top;
    private Context mCtx;
    private RelativeLayout rl_title;

    public TitleBarLayout(Context context) {
        this(context, null);
        this.mCtx = context;
    }

    public TitleBarLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mCtx = context;
    }

    public TitleBarLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mCtx = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Inflating with this as the root attaches view_title_bar's children directly under this
        // layout.
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_title_bar, this);

        rl_title  = view.findViewById(R.id.rl_title);
        iv_back = view.findViewById(R.id.iv_back);
        tv_title = view.findViewById(R.id.tv_title);
        tv_right = view.findViewById(R.id.tv_right);
        line_bottom = view.findViewById(R.id.line_bottom);
        line_top = view.findViewById(R.id.line_top);

        iv_back.setOnClickListener(new OnClickListener() {


            @Override
            public void onClick(View v) {
                // Only an Activity context can be finished; with any other context the back arrow
                // does nothing. The transition override runs right after finish() so the exit uses
                // right_in and right_out.
                if (mCtx != null && mCtx instanceof Activity) {
                    Activity activity = (Activity) mCtx;
                    activity.finish();
                    activity.overridePendingTransition(R.anim.right_in, R.anim.right_out);
                }

            }
        });

    }

    public void setTitleHeight(int height){
        // This edits the existing params object in place without calling setLayoutParams, so the
        // new height takes effect at the next layout pass.
        rl_title.getLayoutParams().height = height;
    }

    public void setLineBottomVisibility(Boolean visibility){
        // false gives INVISIBLE, so the line keeps its space. A null Boolean throws on unboxing.
        line_bottom.setVisibility(visibility ? VISIBLE : INVISIBLE);
    }
    public void setLineTopVisibility(Boolean visibility){
        line_top.setVisibility(visibility ? VISIBLE : INVISIBLE);
    }

    public void setTitleText(String title) {
        tv_title.setText(title);
    }

    public void setTitleText(int titleRes) {
        tv_title.setText(titleRes);
    }

    public void setBackArrowImage(int imageRes) {
        iv_back.setImageResource(imageRes);
    }

    /**
     * A null or empty text leaves the text and visibility as they were.
     */
    public void setRightText(String text) {
        if (!TextUtils.isEmpty(text)) {
            tv_right.setText(text);
            tv_right.setVisibility(VISIBLE);
        }
    }

    public void setRightRes(int res,int width ,int height) {
        // The cast requires tv_right's parent to be a RelativeLayout; otherwise it throws
        // ClassCastException. Width and height take pixel values or LayoutParams constants such as
        // WRAP_CONTENT.
        LayoutParams params = (LayoutParams) tv_right.getLayoutParams();
        params.width = width;
        params.height = height;
        tv_right.setLayoutParams(params);
        tv_right.setVisibility(VISIBLE);
        tv_right.setBackgroundResource(res);
    }

    public void setRightTextColor(@ColorInt int color) {
        tv_right.setTextColor(color);
    }

    public void setRightText(int res) {
        // Only positive ids are applied; zero or a negative id leaves the view unchanged.
        if (res > 0) {
            tv_right.setText(res);
            tv_right.setVisibility(VISIBLE);
        }
    }

    public void setRightImage(int imageRes) {
        // Unlike setRightText, a non-positive id here hides the view with GONE.
        if (imageRes > 0) {
            tv_right.setBackgroundResource(imageRes);
            tv_right.setVisibility(VISIBLE);
        } else {
            tv_right.setVisibility(GONE);
        }
    }

    public void setRightOnClickListener(OnClickListener listener) {
        tv_right.setOnClickListener(listener);
    }

    public void setBackShowAndListener(Boolean isShow, OnClickListener listener) {
        // true replaces the default finish-Activity listener entirely. false hides the arrow with
        // GONE and ignores the listener.
        if (isShow) {
            iv_back.setOnClickListener(listener);
        } else {
            iv_back.setVisibility(GONE);
        }
    }
}
