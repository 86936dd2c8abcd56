package com.elravo.sdk.render.data;

import com.elravo.api.DownloadApkInfo;

/**
 * App data attached to a component at runtime. The getters in ComponentsDTO return null or false
 * when no AppInfo is attached.
 */
public class AppInfo {
    public String appName;
    public String packageName;
    public String landingUrl;
    public String downloadUrl;
    public String iconUrl;
    public String sourceName;
    public String deepLink;
    public DownloadApkInfo apkInfo;
    public boolean downloadEnabled;
}
