/*
 * Turns a UnionAdSlot into a LiquidAdSlot, requests draw-video, feed or reward-video ads through
 * AdTool's ADX manager, and wraps the results as union SDK ads for the caller's listener. Each
 * response goes one of three ways. An ad served by the ADX itself is wrapped and delivered. A
 * payload naming another channel is handed to the AdLoader to load from that source. An empty or
 * failed result either falls back through the AdLoader or ends in onError. When an AdLoader is
 * given it absorbs most failures, so the listener sees an error mainly when no loader is present
 * or, for reward video, the loader is exhausted.
 */
package com.lannevel.union.sdk.bridge;

import android.text.TextUtils;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidAdSlot;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.adx.sdk.LiquidRewardVideoAd;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionRewardVideoAd;
import com.lannevel.union.sdk.adinfo.AdInfo2;
import com.lannevel.union.sdk.adinfo.DrawVideoAdImpl;
import com.lannevel.union.sdk.adinfo.RewardVideoAdWrapper;
import com.lannevel.union.sdk.adinfo.UnionFeedAdImpl;
import com.lannevel.union.sdk.loader.AdLoader;
import com.lannevel.union.sdk.utils.UnionRewardAdCountUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * ADX 广告位加载工具类
 * 封装 AdTool 的广告加载逻辑
 */
public final class AdxSlotLoader {

    /**
     * 加载 Draw 视频广告
     */
    public static void loadDrawVideoAd2(UnionAdSlot unionAdSlot,
                                        final UnionDrawVideoAd.UnionDrawVideoAdListener drawRequestListener,
                                        final AdLoader adLoader) {
        // A null slot is reported at once and no request is made; with a null listener as well,
        // the call does nothing.
        if (unionAdSlot == null) {
            if (drawRequestListener != null) {
                drawRequestListener.onError(-1, "请求Liquid视频流广告 unionAdSlot = null");
            }
            return;
        }
        final int requestCount = unionAdSlot.getAdCount();
        LiquidAdSlot adSlot = new LiquidAdSlot.Builder()
                .setSlotId(unionAdSlot.getSlotId())
                .setAppInfo(unionAdSlot.getAppInfo())
                .setWebInfo(unionAdSlot.getWebInfo())
                .setPlugin(unionAdSlot.isPlugin())
                .build();
        // One request is sent per requested ad, all with the same slot and each with its own
        // callback. With adCount 3 there are three loads, and the listener's onLoad or onError can
        // fire up to three times; an adCount of zero or less sends nothing and never calls back.
        for (int i = 0; i < requestCount; i++) {
            AdTool.getAdTool().getAdxManager().loadDrawVideoAd(adSlot, new LiquidDrawVideoAd.DrawVideoAdListener() {
                @Override
                public void onError(int errCode, String s) {
                    // With a loader, a failed request falls back to the "__sdk__tt" source instead
                    // of surfacing the error; only without a loader does the listener get the
                    // original code and message.
                    if (adLoader != null) {
                        adLoader.loadFromSource("__sdk__tt", "adx");
                    } else {
                        if (drawRequestListener != null) {
                            drawRequestListener.onError(errCode, s);
                        }
                    }
                }

                @Override
                public void onLoad(List<LiquidDrawVideoAd> list) {
                    if (list != null && list.size() != 0) {
                        List<UnionDrawVideoAd> unionDrawVideoAds = new ArrayList<>();
                        for (int j = 0; j < list.size(); j++) {
                            LiquidDrawVideoAd liquidDrawVideo = list.get(j);
                            if (liquidDrawVideo != null) {
                                final String channelId = liquidDrawVideo.getPayload();
                                // An empty payload or "ownflow" marks an ad served by this ADX,
                                // which is wrapped with the slot's express size; any other payload
                                // is a channel id to load from elsewhere.
                                if (TextUtils.isEmpty(channelId) || "ownflow".equals(channelId)) {
                                    AdInfo2 adInfo = new AdInfo2(unionAdSlot.getSlotId(), "");
                                    adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                                    adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                                    DrawVideoAdImpl unionDrawVideoAd = new DrawVideoAdImpl(list.get(j), adInfo, unionAdSlot);
                                    if (drawRequestListener != null) {
                                        unionDrawVideoAds.add(unionDrawVideoAd);
                                    }
                                } else {
                                    // A channel payload stops the loop: the loader loads from that
                                    // channel with the item's extra info, and ads already wrapped
                                    // from this response never reach the listener.
                                    if (adLoader != null) {
                                        adLoader.loadFromSource(channelId, liquidDrawVideo.getExtraInfo());
                                        return;
                                    }
                                    if (drawRequestListener != null) {
                                        drawRequestListener.onError(-1, "请求Liquid视频流广告返回占位符");
                                    }
                                    return;
                                }
                            }
                        }
                        // Null items are skipped, so a list holding only nulls still reaches
                        // onLoad as an empty list.
                        if (drawRequestListener != null) {
                            drawRequestListener.onLoad(unionDrawVideoAds);
                        }
                        return;
                    }
                    // A null or empty list is treated like an error: fall back to "__sdk__tt" when
                    // a loader exists, otherwise report that no data came back.
                    if (adLoader != null) {
                        adLoader.loadFromSource("__sdk__tt", "adx");
                        return;
                    }
                    if (drawRequestListener != null) {
                        drawRequestListener.onError(-1, "请求Liquid视频流广告无返回数据");
                    }
                }
            });
        }
    }

    /**
     * 加载 Feed 信息流广告
     */
    public static void loadFeedAd2(UnionAdSlot unionAdSlot,
                                   final UnionFeedAd.UnionFeedAdListener feedRequestListener,
                                   final AdLoader adLoader) {
        if (unionAdSlot == null) {
            if (feedRequestListener != null) {
                feedRequestListener.onError(-1, "请求Liquid信息流广告 unionAdSlot = null");
            }
            return;
        }
        final int requestCount = unionAdSlot.getAdCount();
        LiquidAdSlot adSlot = new LiquidAdSlot.Builder()
                .setSlotId(unionAdSlot.getSlotId())
                .setAppInfo(unionAdSlot.getAppInfo())
                .setWebInfo(unionAdSlot.getWebInfo())
                .setPlugin(unionAdSlot.isPlugin())
                .build();
        // As with draw video, each requested ad is an independent request whose callback may call
        // the listener.
        for (int i = 0; i < requestCount; i++) {
            AdTool.getAdTool().getAdxManager().loadFeedAd(adSlot, new LiquidFeedAd.FeedAdListener() {
                @Override
                public void onError(int errCode, String s) {
                    if (adLoader != null) {
                        adLoader.loadFromSource("__sdk__tt", "adx");
                    } else {
                        if (feedRequestListener != null) {
                            feedRequestListener.onError(errCode, s);
                        }
                    }
                }

                @Override
                public void onLoad(List<LiquidFeedAd> list) {
                    if (list != null && list.size() != 0) {
                        List<UnionFeedAd> unionFeedAds = new ArrayList<>();
                        for (int j = 0; j < list.size(); j++) {
                            LiquidFeedAd liquidFeed = list.get(j);
                            if (liquidFeed != null) {
                                final String channelId = liquidFeed.getPayload();
                                // Unlike draw video, only an empty payload counts as an own ad
                                // here; "ownflow" goes to the loader as a channel id like any
                                // other.
                                if (TextUtils.isEmpty(channelId)) {
                                    AdInfo2 adInfo = new AdInfo2(unionAdSlot.getSlotId(), "");
                                    adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                                    adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                                    // Feed ads also carry the slot's template and retry count into
                                    // AdInfo2.
                                    adInfo.template = unionAdSlot.getTemplate();
                                    adInfo.retryCount = unionAdSlot.getRty_cn();
                                    UnionFeedAdImpl unionFeedAd = new UnionFeedAdImpl(list.get(j), adInfo);
                                    if (feedRequestListener != null) {
                                        unionFeedAds.add(unionFeedAd);
                                    }
                                } else {
                                    if (adLoader != null) {
                                        adLoader.loadFromSource(channelId, liquidFeed.getExtraInfo());
                                        return;
                                    }
                                    if (feedRequestListener != null) {
                                        feedRequestListener.onError(-1, "请求Liquid信息流广告返回占位符");
                                    }
                                    return;
                                }
                            }
                        }
                        if (feedRequestListener != null) {
                            feedRequestListener.onLoad(unionFeedAds);
                        }
                        return;
                    }
                    if (adLoader != null) {
                        adLoader.loadFromSource("__sdk__tt", "adx");
                        return;
                    }
                    if (feedRequestListener != null) {
                        feedRequestListener.onError(-1, "请求Liquid信息流广告无返回数据");
                    }
                }
            });
        }
    }

    /**
     * 加载激励视频广告
     */
    public static void loadRewardVideoAd2(UnionAdSlot unionAdSlot, final String adxName,
                                          final UnionRewardVideoAd.UnionRewardVideoAdListener rewardVideoAdListener,
                                          final AdLoader adLoader, boolean isShakeStart) {
        if (unionAdSlot == null) {
            if (rewardVideoAdListener != null) {
                rewardVideoAdListener.onError(-1, "请求Liquid激励视频广告 unionAdSlot = null");
            }
            return;
        }
        // A single request is made whatever adCount is. The slot also carries orientation, and the
        // setters below copy the pricing, waterfall and timing fields, with adxName recorded as
        // the source.
        LiquidAdSlot adSlot = new LiquidAdSlot.Builder()
                .setSlotId(unionAdSlot.getSlotId())
                .setOrientation(unionAdSlot.getOrientation())
                .setAppInfo(unionAdSlot.getAppInfo())
                .setWebInfo(unionAdSlot.getWebInfo())
                .setPlugin(unionAdSlot.isPlugin())
                .build();
        adSlot.setCache_time(unionAdSlot.getCache_time());
        adSlot.setCpm(unionAdSlot.getCpm());
        adSlot.setRpm(unionAdSlot.getRpm());
        // wf_sort is passed in string form, so 3 becomes "3".
        adSlot.setWf_sort("" + unionAdSlot.getWf_sort());
        adSlot.setValid_time(unionAdSlot.getValid_time());
        adSlot.setWf_switch(unionAdSlot.getWf_switch());
        adSlot.setSource(adxName);
        adSlot.setIs_fs(unionAdSlot.getIs_fs());
        adSlot.setIs_force(unionAdSlot.isIs_force());
        adSlot.setUnitId(unionAdSlot.getUnitId());
        adSlot.setRty_cn(unionAdSlot.getRty_cn());
        adSlot.setStartFetchTime(unionAdSlot.getStartFetchTime());
        adSlot.setReq_count(unionAdSlot.getReq_count());
        AdTool.getAdTool().getAdxManager().loadRewardVideoAd(adSlot, new LiquidRewardVideoAd.RewardVideoAdListener() {
            @Override
            public void onError(int errCode, String s) {
                // While the loader still has sources left, a failure restarts the waterfall for
                // adxName; once the loader is exhausted or absent, the listener gets the error.
                if (adLoader != null && !adLoader.isExhausted()) {
                    adLoader.restartWaterfall(adxName);
                } else {
                    if (rewardVideoAdListener != null) {
                        rewardVideoAdListener.onError(errCode, s);
                    }
                }
            }

            @Override
            public void onLoad(LiquidRewardVideoAd liquidRewardVideoAd) {
                if (liquidRewardVideoAd == null) {
                    if (adLoader != null && !adLoader.isExhausted()) {
                        adLoader.restartWaterfall(adxName);
                    } else {
                        if (rewardVideoAdListener != null) {
                            rewardVideoAdListener.onError(-1, "请求Liquid激励视频广告无返回数据");
                        }
                    }
                    return;
                }
                final List<String> adxInfos = liquidRewardVideoAd.getAdxBackupList();
                final String channelId = liquidRewardVideoAd.getPayload();
                // A non-empty backup list means the ad is cached in the loader with that list
                // instead of being delivered, and its extra info is then stored on the loader;
                // without a usable loader this path ends in an error.
                if (adxInfos != null && adxInfos.size() != 0) {
                    if (adLoader != null && !adLoader.isExhausted()) {
                        AdInfo2 adInfo = new AdInfo2(unionAdSlot.getSlotId(), "");
                        adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                        adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                        RewardVideoAdWrapper unionRewardVideoAd = new RewardVideoAdWrapper(liquidRewardVideoAd, adInfo);
                        adLoader.onAdsCached(adxInfos, unionRewardVideoAd);
                        adLoader.setExtraInfo(liquidRewardVideoAd.getExtraInfo());
                    } else {
                        if (rewardVideoAdListener != null) {
                            rewardVideoAdListener.onError(-1, "请求Liquid激励视频广告返回占位符3");
                        }
                    }
                } else {
                    // Any payload other than empty or "ownflow" names another channel, which a
                    // non-exhausted loader loads from; this branch always returns.
                    if (!TextUtils.isEmpty(channelId) && !"ownflow".equals(channelId)) {
                        if (adLoader != null && !adLoader.isExhausted()) {
                            adLoader.loadFromSource(channelId, liquidRewardVideoAd.getExtraInfo());
                        } else {
                            if (rewardVideoAdListener != null) {
                                rewardVideoAdListener.onError(-1, "请求Liquid激励视频广告返回占位符1");
                            }
                        }
                        return;
                    }
                    AdInfo2 adInfo = new AdInfo2(unionAdSlot.getSlotId(), "");
                    adInfo.expressViewWidth = unionAdSlot.getExpressViewWidth();
                    adInfo.expressViewHeight = unionAdSlot.getExpressViewHeight();
                    adInfo.cpm = unionAdSlot.getCpm();
                    adInfo.rpm = unionAdSlot.getRpm();
                    adInfo.wfSwitch = unionAdSlot.getWf_switch();
                    adInfo.wfSort = unionAdSlot.getWf_sort();
                    adInfo.validTime = unionAdSlot.getValid_time();
                    adInfo.source = adxName;
                    // Load time is the time elapsed since the fetch began: a start of 1000 ms and
                    // a current time of 1450 ms give 450.
                    adInfo.loadTime = System.currentTimeMillis() - unionAdSlot.getStartFetchTime();
                    adInfo.reqCount = unionAdSlot.getReq_count();
                    adInfo.retryCount = unionAdSlot.getRty_cn();
                    adInfo.isForce = unionAdSlot.isIs_force();
                    adInfo.isApp = liquidRewardVideoAd.isApp();
                    RewardVideoAdWrapper rewardVideoAdWrapper = new RewardVideoAdWrapper(liquidRewardVideoAd, adInfo);
                    if (rewardVideoAdListener != null) {
                        rewardVideoAdListener.onLoad(rewardVideoAdWrapper);
                        // The reward ad count rises only when an ad reaches a listener and the
                        // load was not shake-started.
                        if (!isShakeStart) {
                            UnionRewardAdCountUtils.addRewardAdCount();
                        }
                    }
                    // adLoader.onTimeout() runs after delivery, and also when no listener got the
                    // ad.
                    if (adLoader != null) {
                        adLoader.onTimeout();
                    }
                }
            }
        }, isShakeStart);
    }
}
