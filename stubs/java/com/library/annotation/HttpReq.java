/*
 * Small replacement of the maker's HTTP library (com.library.*), written from the app's calls:
 * marks a field of a request parameter as a request field, by name and by how it is sent.
 */
package com.library.annotation;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface HttpReq {

    /** 请求字段名 */
    String httpParams();

    /** 发送方式 */
    HttpType httpType();

    enum HttpType {
        /** 查询字段 */
        Get,
        /** 表单字段 */
        Post,
        /** 文件字段, 值为本地文件路径 */
        Upload
    }
}
