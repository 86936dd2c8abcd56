package com.elravo.api;

/**
 * Compliance details of an app download ad.
 */
public class DownloadApkInfo {
    /**
     * Plain fields with no checks; any of them may be null.
     */
    public String appName;
    public String versionName;
    public String iconUrl;
    public String authorName;
    public String permissionUrl;
    public String privacyAgreementUrl;
    public String functionDescUrl;
}
