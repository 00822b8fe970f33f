/*
 * Holds the server's description of the latest version: version text, force flag, download address
 * and release notes. All four are Strings with plain getters and setters.
 */
package com.galrono.mango_client.entity;

/**
 * 版本信息
 */
public class VersionInfo {

    /**
     * 最新版本号
     */
    private String curr_version;

    /**
     * 是否强制更新，"1"为强制
     */
    private String force_update;

    /**
     * 下载地址
     */
    private String download_url;

    /**
     * 更新说明
     */
    private String version_desc;

    public String getCurr_version() {
        return curr_version;
    }

    public void setCurr_version(String curr_version) {
        this.curr_version = curr_version;
    }

    /**
     * The flag is text, so compare it as a String, for example "1".equals(getForce_update()),
     * which is also false when the value is null.
     */
    public String getForce_update() {
        return force_update;
    }

    public void setForce_update(String force_update) {
        this.force_update = force_update;
    }

    public String getDownload_url() {
        return download_url;
    }

    public void setDownload_url(String download_url) {
        this.download_url = download_url;
    }

    public String getVersion_desc() {
        return version_desc;
    }

    public void setVersion_desc(String version_desc) {
        this.version_desc = version_desc;
    }
}
