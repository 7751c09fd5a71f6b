/*
 * Version check request: the platform code and current version, both as strings, so no numeric
 * comparison happens in this class.
 */
package com.lanviza.bean.version;

import com.lanviza.bean.BaseBean;

/**
 * 版本信息（20052）
 */
public class CheckVersionInfoReq extends BaseBean {

    /**
     * 1 为 Android
     */
    private String sysPlat;

    /**
     * 当前版本
     */
    private String versionId;

    public String getSysPlat() {
        return sysPlat;
    }

    public void setSysPlat(String sysPlat) {
        this.sysPlat = sysPlat;
    }

    public String getVersionId() {
        return versionId;
    }

    /**
     * Stored as given; null is allowed.
     */
    public void setVersionId(String versionId) {
        this.versionId = versionId;
    }
}
