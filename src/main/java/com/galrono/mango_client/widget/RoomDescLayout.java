/*
 * Shows a room's name, its area range with house type, and its price range in three text views.
 * The views are inflated once the view's own XML inflation finishes. bindItem works only after
 * onFinishInflate, because the text views are looked up there.
 */
package com.galrono.mango_client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrono.mango_client.R;
import com.galrono.mango_client.entity.RoomInfo;

/**
 * 房间描述控件
 */
public class RoomDescLayout extends RelativeLayout {

    private TextView tv_name;
    private TextView tv_area;
    private TextView tv_money;
    private Context mCtx;

    public RoomDescLayout(Context context) {
        this(context, null);
        mCtx = context;
    }

    public RoomDescLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        mCtx = context;
    }

    public RoomDescLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mCtx = context;
    }

    /**
     * The framework calls this only for a view inflated from XML, so an instance built in code
     * never gets its text views.
     */
    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        final RelativeLayout root = (RelativeLayout) LayoutInflater.from(getContext()).inflate(R.layout.view_room_desc_layout, this);
        tv_name = root.findViewById(R.id.tv_name);
        tv_area = root.findViewById(R.id.tv_area);
        tv_money = root.findViewById(R.id.tv_money);
    }

    public void bindItem(RoomInfo item) {
        //名称
        tv_name.setText(item.getName());
        //描述
        tv_area.setText(item.getArea_min() + "-" + item.getArea_max() + "㎡" + "  |  " + item.getHouse_type());
        // The price range is joined with a tilde and has no unit, so 1000 and 2000 give 1000~2000.
        tv_money.setText(item.getPrice_min() + "~" + item.getPrice_max());

    }

}
