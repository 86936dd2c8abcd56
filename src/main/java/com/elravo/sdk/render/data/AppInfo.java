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
    public String title;
    /** The page a link click asks the listener to open, and its title. */
    public String webUrl;
    public String webTitle;
    /** Strong mode: the install overlay can't be closed or hidden. */
    public boolean strongMode;
}
