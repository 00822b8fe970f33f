/*
 * Wraps a response as an error number, an error message and a raw JSON data string, and parses
 * that string on demand into beans, bean lists, strings or ints. Each getter parses data anew, so
 * repeated calls repeat the work. Failures are printed rather than thrown, and each method returns
 * its own fallback value.
 */
package com.galrono.mango_client.entity;

import com.alibaba.fastjson.JSON;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class RequestWrapEntity {
	/**
	 * 错误代号
	 */
	private int err_no;
	/**
	 * 错误描述
	 */
	private String err_msg;
	/**
	 * 数据内容
	 */
	private String data;
	public int getErr_no() {
		return err_no;
	}
	public void setErr_no(int err_no) {
		this.err_no = err_no;
	}
	public String getErr_msg() {
		return err_msg;
	}
	public void setErr_msg(String err_msg) {
		this.err_msg = err_msg;
	}
	public String getData() {
		return data;
	}
	public void setData(String data) {
		this.data = data;
	}

	/**
	 * Parses the whole data string as one bean of the given class; returns null when parsing
	 * throws.
	 */
	public <T> T getSingleBean(Class<T> clazz) {
		T ts = null;
		try {
			ts = JSON.parseObject(data, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ts;
	}

	/**
	 * optJSONObject gives null for a missing or non-object key. toString on that null throws, the
	 * exception is caught, and null is returned.
	 */
	public <T> T getSingleBean(Class<T> clazz, String key) {
		T ts = null;
		try {
			String content = new JSONObject(data).optJSONObject(key).toString();
			ts = JSON.parseObject(content, clazz);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return ts;
	}

	/**
	 * Returns an empty list rather than null when parsing throws.
	 */
	public <T> List<T> getBeanList(Class<T> clazz) {
		List<T> ts = null;
		try {
			ts = JSON.parseArray(data,clazz);
		} catch (Exception e) {
			e.printStackTrace();
			ts = new ArrayList<>();
		}
		return ts;
	}

	/**
	 * A missing or non-array key makes optJSONArray return null. The resulting exception is caught
	 * and yields an empty list.
	 */
	public <T> List<T> getBeanList(Class<T> clazz, String key) {
		List<T> ts = null;
		try {
			JSONObject temp = new JSONObject(data);
			ts = JSON.parseArray(temp.optJSONArray(key).toString(), clazz);
		} catch (Exception e) {
			e.printStackTrace();
			ts = new ArrayList<>();
		}
		return ts;
	}

	/**
	 * A missing key and unparseable data both give the same default result, so the two cases look
	 * alike to callers.
	 */
	public String getStringDataByKey(String key){
		String result = "";
		try {
			result = new JSONObject(data).optString(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * -1 comes back only when data itself cannot be parsed; a missing or non-numeric key gives
	 * optInt's default 0. With data {"a":5}, key "a" gives 5 and key "b" gives 0. With data that
	 * is not JSON, any key gives -1.
	 */
	public int getIntDataByKey(String key){
		int result = -1;
		try {
			result = new JSONObject(data).optInt(key);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return result;
	}
}
