/*
 * Small replacement of the maker's HTTP library (com.library.*), written from the app's calls:
 * the cache policy of a GET request.
 */
package com.library.network;

public enum HttpCachePolicy {
    /** 保存最近一次成功的应答; 网络失败时, 在更新时间内用它应答 */
    Cache_Policy_UseCacheWhenExpired
}
