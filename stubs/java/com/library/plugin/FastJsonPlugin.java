/*
 * Small replacement of the maker's HTTP library (com.library.*), written from the app's calls:
 * parses an answer's body with fastjson.
 */
package com.library.plugin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.library.network.request.annotation.BaseHttpParameter;
import com.library.network.request.annotation.HttpParameterApi;

public class FastJsonPlugin<P extends BaseHttpParameter, T> implements HttpParameterApi<P, T> {

    private final P parameter;

    private final Class<T> clazz;

    /** 为 true 时, 空应答算作解析失败 */
    private final boolean required;

    public FastJsonPlugin(P parameter, Class<T> clazz, boolean required) {
        this.parameter = parameter;
        this.clazz = clazz;
        this.required = required;
    }

    @Override
    public P getParameter() {
        return parameter;
    }

    @Override
    public T parse(String body) {
        T result = JSON.parseObject(body, clazz);
        if (result == null && required) {
            throw new JSONException("empty body");
        }
        return result;
    }
}
