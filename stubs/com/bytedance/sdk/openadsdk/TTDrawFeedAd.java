// Stand-in for the ByteDance ad SDK's draw (full-page video) feed ad.
package com.bytedance.sdk.openadsdk;

public interface TTDrawFeedAd extends TTFeedAd {
}
