package com.lannevel.union.sdk.loader;

import com.lannevel.union.sdk.UnionRewardVideoAd;

import java.util.List;

public interface AdLoader {

    /**
     * 开始加载瀑布流里的广告
     */
    void startWaterfall (String SDKType);

    /**
     * 重新加载瀑布流广告
     */
    void restartWaterfall(String SDKType);

    /**
     * 从独立广告源加载广告
     */
    void loadFromSource(String source, String SDKType);

    /**
     * 从各渠道广告加载得到广告
     */
    void onAdLoaded(Object ad);

    /**
     * 从各渠道广告缓存完广告
     */
    void onAdsCached(List<String> unitIds, UnionRewardVideoAd ad);

    /**
     * True when no further load can be started from this loader.
     */
    boolean isExhausted();

    /**
     * Returns true when nothing is left to try after this error.
     */
    boolean onAdError(int errCode, String errMsg);

    /**
     * Called when a single load times out.
     */
    void onTimeout();

    /**
     * Hands on the extra info of an ADX answer whose backups this loader loads.
     */
    default void setExtraInfo(String extraInfo) {
    }

}
