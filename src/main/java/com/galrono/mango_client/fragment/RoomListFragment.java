/*
 * Shows a category's rooms in a vertical RecyclerView through RoomAdapter. The rooms are pushed in
 * by updateRooms, which refills the list the adapter was built with and then notifies the adapter.
 * Tapping a row opens the room's detail screen, passing along the category from the last
 * updateRooms call.
 */
package com.galrono.mango_client.fragment;

import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galrono.mango_client.BaseFragment;
import com.galrono.mango_client.R;
import com.galrono.mango_client.adapter.BaseRecyclerViewAdapter;
import com.galrono.mango_client.adapter.RoomAdapter;
import com.galrono.mango_client.entity.RoomInfo;
import com.galrono.mango_client.listener.OnRcvScrollListener;
import com.galrono.mango_client.service.ActivityNavigator;

import java.util.ArrayList;
import java.util.List;

/**
 * 房源列表
 */
public class RoomListFragment extends BaseFragment {


    private RecyclerView recyclerView;
    private RoomAdapter roomAdapter;
    /**
     * The adapter holds this same list, so updateRooms changes it in place instead of assigning a
     * new list.
     */
    private List<RoomInfo> roomList = new ArrayList<RoomInfo>();
    private int categoryId;

    private String categoryName;

    @Override
    protected View createView(LayoutInflater inflater, ViewGroup container) {
        return inflater.inflate(R.layout.fragment_room_model, null);
    }

    @Override
    protected void release() {

    }

    @Override
    protected void onVisibilityChanged(Boolean visible) {

    }

    @Override
    protected void initViews(Bundle savedInstanceState) {

        recyclerView = findView(R.id.recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(activity);
        recyclerView.setLayoutManager(layoutManager);

        //初始化房源列表adaper
        roomAdapter = new RoomAdapter(activity, roomList);
        recyclerView.setAdapter(roomAdapter);

        roomAdapter.setOnItemClickListener(new BaseRecyclerViewAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position indexes roomList directly. categoryName and categoryId come from
                // the last updateRooms call and are null and 0 before any such call.
                ActivityNavigator.navigateToRoomDetail(activity, 0, categoryName, categoryId, roomList.get(position).getId(), -1);
            }
        });

        recyclerView.setItemAnimator(new DefaultItemAnimator());

        recyclerView.addOnScrollListener(new OnRcvScrollListener() {
            @Override
            public void onLoadMore() {
                if (roomAdapter.getFooterState() == BaseRecyclerViewAdapter.FooterState.Loading)
                    return;
            }

        });

    }


    /**
     * 更新房间列表
     */
    public void updateRooms(String title ,int categoryId, List<RoomInfo> roomDataList) {
        // Needs initViews to have run first, because roomAdapter is only created there.
        this.categoryId = categoryId;
        this.categoryName  = title;
        // The footer is reset to Normal before the new rows are shown.
        roomAdapter.setFooterState(BaseRecyclerViewAdapter.FooterState.Normal);
        roomList.clear();
        roomList.addAll(roomDataList);
        roomAdapter.notifyDataSetChanged();
    }


}
