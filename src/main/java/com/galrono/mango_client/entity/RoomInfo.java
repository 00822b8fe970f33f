/*
 * Describes one room for lists and detail views: the community and room ids, name, price and area
 * ranges, layout, remark, cover and banner images, facility tags, status, contact phone and
 * favorite flag. It is Serializable so a whole room with its lists can be passed as one value.
 */
package com.galrono.mango_client.entity;

import java.io.Serializable;
import java.util.List;

/**
 * 房间
 */
public class RoomInfo implements Serializable {

	/**
	 * Fixed, so serialized rooms stay readable after edits that keep the fields compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 公寓id
	 */
	private int community_id;
	
	/**
	 * id
	 */
	private int id;

	/**
	 * 房间名称
	 */
	private String name;

	/**
	 * 最小租金
	 */
	private String price_min;

	/**
	 * 最大租金
	 */
	private String price_max;

	/**
	 * 最小面积
	 */
	private String area_min;

	/**
	 * 最大面积
	 */
	private String area_max;
	/**
	 * 房间面积
	 */
	private String room_area = "35~60";
	/**
	 * 房间租金
	 */
	private String room_rent = "1000~2000";

	/**
	 * 户型
	 */
	private String house_type;

	/**
	 * 备注
	 */
	private String remark;

	/**
	 * 封面图
	 */
	private String image;

	/**
	 * 轮播图
	 */
	private List<HeadInfo> banner_data;
	
	/**
	 * 房间配套tag
	 */
	private List<TagInfo> facility_type_list;

	/**
	 * 状态
	 */
	private int status;
	
	/**
	 * 联系电话
	 */
	private String contact_telephone;
	
	/**
	 * 是否收藏
	 */
	private int favorite_status = 0;


	/**
	 * community_id ties the room to its community; id identifies the room itself.
	 */
	public int getCommunity_id() {
		return community_id;
	}

	public void setCommunity_id(int community_id) {
		this.community_id = community_id;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * The price and area bounds are Strings, so they must be parsed before comparing or sorting.
	 * Compared as text, "900" sorts after "1000".
	 */
	public String getPrice_min() {
		return price_min;
	}

	public void setPrice_min(String price_min) {
		this.price_min = price_min;
	}

	public String getPrice_max() {
		return price_max;
	}

	public void setPrice_max(String price_max) {
		this.price_max = price_max;
	}

	public String getArea_min() {
		return area_min;
	}

	public void setArea_min(String area_min) {
		this.area_min = area_min;
	}

	public String getArea_max() {
		return area_max;
	}

	public void setArea_max(String area_max) {
		this.area_max = area_max;
	}

	/**
	 * room_area starts with a preset range text and keeps it until set, so an instance never
	 * filled from data still shows that range.
	 */
	public String getRoom_area() {
		return room_area;
	}

	public void setRoom_area(String room_area) {
		this.room_area = room_area;
	}

	/**
	 * room_rent, like room_area, keeps its preset range text until a setter replaces it.
	 */
	public String getRoom_rent() {
		return room_rent;
	}

	public void setRoom_rent(String room_rent) {
		this.room_rent = room_rent;
	}

	public String getHouse_type() {
		return house_type;
	}

	public void setHouse_type(String house_type) {
		this.house_type = house_type;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	/**
	 * banner_data and facility_type_list stay null, not empty, until set.
	 */
	public List<HeadInfo> getBanner_data() {
		return banner_data;
	}

	public void setBanner_data(List<HeadInfo> banner_data) {
		this.banner_data = banner_data;
	}
	
	public List<TagInfo> getFacility_type_list() {
		return facility_type_list;
	}

	public void setFacility_type_list(List<TagInfo> facility_type_list) {
		this.facility_type_list = facility_type_list;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}
	
	public String getContact_telephone() {
		return contact_telephone;
	}

	public void setContact_telephone(String contact_telephone) {
		this.contact_telephone = contact_telephone;
	}

	/**
	 * favorite_status starts at 0 and changes only through its setter.
	 */
	public int getFavorite_status() {
		return favorite_status;
	}

	public void setFavorite_status(int favorite_status) {
		this.favorite_status = favorite_status;
	}

}
