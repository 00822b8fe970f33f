/*
 * Header view that shows the current tenant's name, read from AccountManager, and a room name set
 * by the caller. The name is read once in onFinishInflate, so later account changes do not appear
 * until the view is inflated again.
 */
package com.galrono.mango_client.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galrono.mango_client.R;
import com.galrono.mango_client.service.AccountManager;
import com.galrono.mango_client.entity.User;

public class ZjLockHeaderLayout extends RelativeLayout {
    private TextView tv_name;
    private TextView tv_room_name;
    private Context mCtx;

    public ZjLockHeaderLayout(Context context) {
        this(context, null);
        this.mCtx = context;
    }

    public ZjLockHeaderLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
        this.mCtx = context;
    }

    public ZjLockHeaderLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.mCtx = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_zj_lock_header_layout, this);
        tv_name = view.findViewById(R.id.tv_name);
        tv_room_name = view.findViewById(R.id.tv_room_name);

        User user = AccountManager.getInstance(mCtx).getUser();
        // With no user, the name view keeps whatever text the layout defines.
        if (user != null) {
            tv_name.setText("租客: " + user.getName());
        }

    }

    /**
     * This is valid only after onFinishInflate; before that tv_room_name is null.
     */
    public void setRoomName(String roomName) {
        tv_room_name.setText(roomName);
    }
}
