package com.galrono.mango_client.listener;

/**
 * 版本检查结果回调
 */
public interface VersionCheckListener {

    /**
     * 有新版本, 可选升级
     */
    void onOptionalUpdate(String version, String desc, String downloadUrl);

    /**
     * 有新版本, 强制升级
     */
    void onForcedUpdate(String version, String desc, String downloadUrl);

    /**
     * 没有新版本, 或检查失败
     */
    void onNoUpdate();
}
