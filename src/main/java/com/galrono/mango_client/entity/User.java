/*
 * Holds a user's profile: phone, identity number and card images, name, sex, avatar, verification
 * status, remark, a list of repair type ids, and counts of pending orders and messages. It is
 * Serializable, and it is Cloneable through a shallow copy.
 */
package com.galrono.mango_client.entity;

import com.galrono.mango_client.utils.LogUtils;

import java.io.Serializable;
import java.util.List;

/**
 * 用户
 */
public class User implements Serializable,Cloneable {

	/**
	 * Fixed, so serialized users stay readable after edits that keep the fields compatible.
	 */
	private static final long serialVersionUID = 1L;

	/**
	 * 手机号
	 */
	private String mobile;

	/**
	 * 身份证号码
	 */
	private String card_no;
	
	/**
	 * 性别
	 */
	private int sex;
	
	/**
	 * 姓名
	 */
	private String name;
	
	/**
	 *身份证照片
	 */
	private List<String> card_image;
	
	/**
	 * 头像
	 */
	private String head_image;
	
	/**
	 * 认证状态
	 */
	private int verify_status ;
	
	/**
	 * 备注
	 */
	private String remark;
	
	/**
	 * 维修类型id
	 */
	private List<Integer> error_type_id;

	/**
	 * error_type_id is null until set, and it is a list of ids rather than a single value.
	 */
	public List<Integer> getError_type_id() {
		return error_type_id;
	}

	public void setError_type_id(List<Integer> error_type_id) {
		this.error_type_id = error_type_id;
	}

	public String getHead_image() {
		return head_image;
	}

	public void setHead_image(String head_image) {
		this.head_image = head_image;
	}

	/**
	 * Static accessor for the serialization version constant; it does not read any state of a
	 * user.
	 */
	public static long getSerialVersionUID() {
		return serialVersionUID;
	}

	public String getMobile() {
		return mobile;
	}

	public void setMobile(String mobile) {
		this.mobile = mobile;
	}

	public int getSex() {
		return sex;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCard_no() {
		return card_no;
	}

	public void setCard_no(String card_no) {
		this.card_no = card_no;
	}

	public List<String> getCard_image() {
		return card_image;
	}

	public void setCard_image(List<String> card_image) {
		this.card_image = card_image;
	}

	public int getVerify_status() {
		return verify_status;
	}

	public void setVerify_status(int verify_status) {
		this.verify_status = verify_status;
	}

	public String getRemark() {
		return remark;
	}

	public void setRemark(String remark) {
		this.remark = remark;
	}
	
	/**
	 * 待处理订单数量
	 */
	private int todo_count;
	
	/**
	 * 消息数量
	 */
	private int message_count;


	public int getTodo_count() {
		return todo_count;
	}

	public int getMessage_count() {
		return message_count;
	}

	public void setMessage_count(int message_count) {
		this.message_count = message_count;
	}

	public void setTodo_count(int todo_count) {
		this.todo_count = todo_count;
	}

	/**
	 * super.clone copies each field, so the card_image and error_type_id lists are shared with the
	 * copy. Calling a setter on one object leaves the other alone, but adding to a shared list
	 * shows in both. If cloning throws, the warning is logged and this same instance is returned.
	 */
	@Override
	public User clone() {
		User user = null;
		try {
			user = (User) super.clone();
		} catch (Exception ex) {
			LogUtils.logWarning("kk", "user clone异常:" + ex.toString());
			user = this;
		}
		return user;
	}
}
