/*
 * A drop-down PopupWindow that lists community names in a scrolling column. The constructor builds
 * the empty white container with rounded corners. bindItem fills it with one text row per
 * CommunityInfo, each wired to report its community to a listener, and showPop then sizes the
 * window and places it under an anchor. bindItem must run before showPop, since the rows are made
 * only there.
 */
package com.galrono.mango_client.widget;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ScrollView;
import android.widget.TextView;

import com.galrono.mango_client.entity.CommunityInfo;

import java.util.List;

/**
 * 社区选择弹窗
 *
 * Lists the communities by name under the anchor; a tap reports the community.
 */
public class CommunityPopupWindow extends PopupWindow {

    private final Context mContext;
    private final LinearLayout itemLayout;

    public CommunityPopupWindow(Context context) {
        super(context);
        mContext = context;
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        ScrollView scrollView = new ScrollView(context);
        scrollView.addView(itemLayout);
        setContentView(scrollView);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        // Radii and padding are given in dp and multiplied by the density, e.g. 4 dp is 12 px at
        // density 3.
        background.setCornerRadius(4 * context.getResources().getDisplayMetrics().density);
        setBackgroundDrawable(background);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Being focusable and outside-touchable with a background set, the window closes on a tap
        // outside it or the back key.
        setFocusable(true);
        setOutsideTouchable(true);
    }

    /**
     * Rows are rebuilt from the list on each call; the listener gets the tapped community.
     */
    public void bindItem(List<CommunityInfo> communities, final SelectPopItemListener listener) {
        // Old rows are removed first, so a second call replaces the list instead of appending to
        // it.
        itemLayout.removeAllViews();
        int padding = (int) (12 * mContext.getResources().getDisplayMetrics().density);
        for (final CommunityInfo community : communities) {
            TextView item = new TextView(mContext);
            item.setText(community.getName());
            item.setTextColor(Color.parseColor("#333333"));
            item.setGravity(Gravity.CENTER_VERTICAL);
            item.setPadding(padding, padding, padding, padding);
            item.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The tap only reports the community; nothing here dismisses the window.
                    listener.selectPop(community);
                }
            });
            itemLayout.addView(item, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
    }

    /**
     * Shows the list under anchor, width px wide, its right edge xOff from the anchor's right
     * edge and yOff below it.
     */
    public void showPop(View anchor, int width, int xOff, int yOff) {
        // The width must be set before showing, while the height was fixed to WRAP_CONTENT in the
        // constructor.
        setWidth(width);
        // showAsDropDown measures the x offset from the anchor's left edge, so it is derived from
        // the right edge instead. With an anchor 1080 wide, width 600 and xOff 30, the offset is
        // 450, putting the window's right edge 30 px inside the anchor's.
        showAsDropDown(anchor, anchor.getWidth() - width - xOff, yOff);
    }

    public interface SelectPopItemListener {
        void selectPop(CommunityInfo communityInfo);
    }
}
