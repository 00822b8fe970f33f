/*
 * Wraps fastjson. The two readers parse the whole text on every call to fetch a single key and map
 * any runtime failure to a fixed default. parseObject and toJsonString have no catch, so
 * fastjson's exceptions pass through them.
 */
package com.galrono.mango_client.utils;

import com.alibaba.fastjson.JSON;

/**
 * 功能：JSON 读写 (fastjson)。
 *
 * The readers never throw.
 */
public class JsonUtils {

    /**
     * The value of key as text, "" when the json or the key is missing
     */
    public static String getJsonString(String json, String key) {
        try {
            // A value that is not a string is returned as its text form rather than failing.
            String value = JSON.parseObject(json).getString(key);
            return value == null ? "" : value;
        } catch (RuntimeException e) {
            return "";
        }
    }

    /**
     * The value of key as a number, -1 when missing or not a number
     */
    public static int getJsonInt(String json, String key) {
        try {
            Integer value = JSON.parseObject(json).getInteger(key);
            // A stored -1 cannot be told apart from a missing key or a failure.
            return value == null ? -1 : value;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    public static <T> T parseObject(String json, Class<T> clazz) {
        return JSON.parseObject(json, clazz);
    }

    public static String toJsonString(Object object) {
        return JSON.toJSONString(object);
    }
}
