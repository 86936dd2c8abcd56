/*
 * Copies the request id and tag id from an SDK ad's extra-info map into an AdInfo2 when those
 * fields are still empty. For a RewardVideoAD it also copies the eCPM and its level. The ad type
 * is matched with instanceof, and each SDK type has its own getter for the map. needsFallback only
 * tests an AdInfo2; fillFallback never calls it.
 */
package com.lannevel.union.sdk.adinfo;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;

import java.util.Map;

/**
 * Fills what AdInfo2's builders could not read from an SDK ad's internals with what the SDK's
 * public API tells (request id, tag id, price).
 */
final class AdFallbackHelper {
    private AdFallbackHelper() {
    }

    /** True when nothing of the creative (title, package, link) was captured. */
    static boolean needsFallback(AdInfo2 info) {
        // A null info gives false. Title, package name and link must all be empty, and
        // TextUtils.isEmpty counts null as empty, so one captured field is enough to answer false.
        return info != null && TextUtils.isEmpty(info.title) && TextUtils.isEmpty(info.packageName)
                && TextUtils.isEmpty(info.linkUrl);
    }

    static void fillFallback(Object ad, AdInfo2 info, boolean isVideo) {
        // The flag is set before the other overload checks for null, so a null info throws
        // NullPointerException here.
        info.hasVideo = isVideo;
        fillFallback(ad, info);
    }

    static void fillFallback(Object ad, AdInfo2 info) {
        if (ad == null || info == null) {
            return;
        }
        // The map stays null for any other ad type, so the method returns with nothing filled.
        Map<String, Object> extra = null;
        if (ad instanceof TTRewardVideoAd) {
            extra = ((TTRewardVideoAd) ad).getMediaExtraInfo();
        } else if (ad instanceof TTFullScreenVideoAd) {
            extra = ((TTFullScreenVideoAd) ad).getMediaExtraInfo();
        } else if (ad instanceof TTNativeExpressAd) {
            extra = ((TTNativeExpressAd) ad).getMediaExtraInfo();
        } else if (ad instanceof CSJSplashAd) {
            extra = ((CSJSplashAd) ad).getMediaExtraInfo();
        } else if (ad instanceof RewardVideoAD) {
            extra = ((RewardVideoAD) ad).getExtraInfo();
            // Unlike the ids below, the eCPM and its level always overwrite what info held.
            info.ecpm = ((RewardVideoAD) ad).getECPM();
            info.ecpmLevel = ((RewardVideoAD) ad).getECPMLevel();
        } else if (ad instanceof SplashAD) {
            extra = ((SplashAD) ad).getExtraInfo();
        } else if (ad instanceof NativeExpressADView) {
            extra = ((NativeExpressADView) ad).getExtraInfo();
        } else if (ad instanceof UnifiedInterstitialAD) {
            extra = ((UnifiedInterstitialAD) ad).getExtraInfo();
        }
        if (extra == null) {
            return;
        }
        // An id already in info is kept. An id is only taken when the field is empty and the map
        // entry is non-null. String.valueOf turns a numeric 123 into "123".
        if (TextUtils.isEmpty(info.requestId) && extra.get("request_id") != null) {
            info.requestId = String.valueOf(extra.get("request_id"));
        }
        if (TextUtils.isEmpty(info.tagId) && extra.get("tag_id") != null) {
            info.tagId = String.valueOf(extra.get("tag_id"));
        }
    }
}
