/*
 * Holds the home page data, a list of banners and a list of communities, and can produce a copy of
 * itself.
 */
package com.galrono.mango_client.entity;

import com.galrono.mango_client.utils.LogUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 首页数据
 */
public class HomePageInfo implements Serializable, Cloneable {
    private static final long serialVersionUID = 1L;

    /**
     * 轮播图
     */
    private List<HeadInfo> banner_data;

    /**
     * 公寓列表 - 首页 - 全部公寓
     */
    private List<CommunityInfo> community_list;

    public List<HeadInfo> getBanner_data() {
        return banner_data;
    }

    public void setBanner_data(List<HeadInfo> banner_data) {
        this.banner_data = banner_data;
    }

    public List<CommunityInfo> getCommunity_list() {
        return community_list;
    }

    public void setCommunity_list(List<CommunityInfo> community_list) {
        this.community_list = community_list;
    }

    /**
     * super.clone copies only the two list references, so the copy shares its lists with the
     * original and a change inside one list shows in both. If cloning throws, the warning is
     * logged and this same instance is returned, so callers cannot count on getting a distinct
     * object.
     */
    @Override
    public HomePageInfo clone() {
        HomePageInfo info = null;
        try {
            info = (HomePageInfo) super.clone();
        } catch (Exception ex) {
            LogUtils.logWarning("kk", "clone异常:" + ex.toString());
            info = this;
        }
        return info;
    }
}
