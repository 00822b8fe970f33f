/*
 * Carries one page of the user's favorites: the total page count and the favorites on this page.
 * Each FavoritesListBean keeps its own id, the favorited room's id in logs_id, a type code, the
 * community id and name, the room name, address, rent and an image. All ids are ints, and the rent
 * is a String.
 */
package com.galrono.mango_client.entity;

import java.util.List;

/**
 * 我的收藏
 */
public class MyCollectEntity {

    /**
     * 总页数
     */
    private int page_num;

    /**
     * 收藏列表
     */
    private List<FavoritesListBean> favorites_list;

    /**
     * The total page count, not the current page. Loading stops once the page just fetched reaches
     * it.
     */
    public int getPage_num() {
        return page_num;
    }

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }

    /**
     * Returns the stored list itself. It is null until set.
     */
    public List<FavoritesListBean> getFavorites_list() {
        return favorites_list;
    }

    public void setFavorites_list(List<FavoritesListBean> favorites_list) {
        this.favorites_list = favorites_list;
    }

    /**
     * 收藏
     */
    public static class FavoritesListBean {

        /**
         * 收藏id
         */
        private int id;

        /**
         * 房间id
         */
        private int logs_id;

        /**
         * 收藏类型
         */
        private int type_id;

        /**
         * 公寓id
         */
        private int community_id;

        /**
         * 公寓名称
         */
        private String community_name;

        /**
         * 房间名称
         */
        private String product_name;

        /**
         * 地址
         */
        private String address;

        /**
         * 租金
         */
        private String price;

        /**
         * 图片
         */
        private String image;

        public int getId() {
            return id;
        }

        public void setId(int id) {
            this.id = id;
        }

        /**
         * Holds the room id, which is separate from id, the favorite record's own id. Swapping the
         * two looks up the wrong thing.
         */
        public int getLogs_id() {
            return logs_id;
        }

        public void setLogs_id(int logs_id) {
            this.logs_id = logs_id;
        }

        /**
         * An int code whose values are not described here. It defaults to 0 when absent.
         */
        public int getType_id() {
            return type_id;
        }

        public void setType_id(int type_id) {
            this.type_id = type_id;
        }

        /**
         * The community's id, paired with community_name. It is 0 when absent.
         */
        public int getCommunity_id() {
            return community_id;
        }

        public void setCommunity_id(int community_id) {
            this.community_id = community_id;
        }

        public String getCommunity_name() {
            return community_name;
        }

        public void setCommunity_name(String community_name) {
            this.community_name = community_name;
        }

        public String getProduct_name() {
            return product_name;
        }

        public void setProduct_name(String product_name) {
            this.product_name = product_name;
        }

        public String getAddress() {
            return address;
        }

        public void setAddress(String address) {
            this.address = address;
        }

        /**
         * A single rent String, unlike the price_min and price_max range in CommunityInfo and
         * MyBookingBean.
         */
        public String getPrice() {
            return price;
        }

        public void setPrice(String price) {
            this.price = price;
        }

        public String getImage() {
            return image;
        }

        public void setImage(String image) {
            this.image = image;
        }
    }
}
