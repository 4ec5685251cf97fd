/*
 * Describes a loader package: version code, load type, download address and file MD5.
 */
package com.nox.client.entity;

public class KSLoaderEntity {
    /**
     * Integer rather than int, so an absent value stays null instead of 0.
     */
    private Integer versionCode;
    private Integer loadType;
    private String apkUpgradeUrl;
    private String apkFileMd5;

    /** 要求在登录前加载 */
    public static final Integer LOAD_TYPE_BEFORE_LOGIN = 1;

    public Integer getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(Integer versionCode) {
        this.versionCode = versionCode;
    }

    /**
     * Compare with LOAD_TYPE_BEFORE_LOGIN using equals, since both are boxed and this one may be
     * null.
     */
    public Integer getLoadType() {
        return loadType;
    }

    public String getApkUpgradeUrl() {
        return apkUpgradeUrl;
    }

    public String getApkFileMd5() {
        return apkFileMd5;
    }

    public void setApkFileMd5(String apkFileMd5) {
        this.apkFileMd5 = apkFileMd5;
    }
}
