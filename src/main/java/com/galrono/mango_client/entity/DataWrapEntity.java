/*
 * Collects the payloads that can appear in the data part of a response: fee lines, one or many
 * orders, one or many contracts, one or many rooms, a community and a page number. A given
 * response fills only some of them. The rest stay null, or 0 for page_num. Each field has a getter
 * and setter pair, which bean-based parsing such as RequestWrapEntity.getSingleBean fills.
 */
package com.galrono.mango_client.entity;

import java.util.List;

public class DataWrapEntity {

    private List<FeeInfo> sub_order_list;
    private ContractOrderInfo order_info;
    private ContractInfo signing_info;
    /**
     * orders_list and order_info share the ContractOrderInfo type; the list carries several orders
     * and the single field carries one.
     */
    private List<ContractOrderInfo> orders_list;
    private List<RoomInfo> product_list;
    private CommunityInfo community_info;
    private RoomInfo product_info;
    /**
     * page_num reads 0 both when the response sends zero and when it sends no page number, so the
     * two cases look the same here.
     */
    private int page_num;
    private List<ContractInfo> my_signing_list;


    public List<FeeInfo> getSub_order_list() {
        return sub_order_list;
    }

    public void setSub_order_list(List<FeeInfo> sub_order_list) {
        this.sub_order_list = sub_order_list;
    }

    public ContractOrderInfo getOrder_info() {
        return order_info;
    }

    public void setOrder_info(ContractOrderInfo order_info) {
        this.order_info = order_info;
    }

    public ContractInfo getSigning_info() {
        return signing_info;
    }

    public void setSigning_info(ContractInfo signing_info) {
        this.signing_info = signing_info;
    }

    public List<ContractOrderInfo> getOrders_list() {
        return orders_list;
    }

    public void setOrders_list(List<ContractOrderInfo> orders_list) {
        this.orders_list = orders_list;
    }

    public List<RoomInfo> getProduct_list() {
        return product_list;
    }

    public void setProduct_list(List<RoomInfo> product_list) {
        this.product_list = product_list;
    }

    public CommunityInfo getCommunity_info() {
        return community_info;
    }

    public void setCommunity_info(CommunityInfo community_info) {
        this.community_info = community_info;
    }

    public RoomInfo getProduct_info() {
        return product_info;
    }

    public void setProduct_info(RoomInfo product_info) {
        this.product_info = product_info;
    }

    public int getPage_num() {
        return page_num;
    }

    public void setPage_num(int page_num) {
        this.page_num = page_num;
    }

    public List<ContractInfo> getMy_signing_list() {
        return my_signing_list;
    }

    public void setMy_signing_list(List<ContractInfo> my_signing_list) {
        this.my_signing_list = my_signing_list;
    }
}
