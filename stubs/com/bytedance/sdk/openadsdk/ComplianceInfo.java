// Stand-in for the ByteDance ad SDK's app compliance details of a download ad.
package com.bytedance.sdk.openadsdk;

public interface ComplianceInfo {
    String getDeveloperName();

    String getAppName();

    String getAppVersion();

    String getPrivacyUrl();

    String getPermissionUrl();

    String getFunctionDescUrl();
}
