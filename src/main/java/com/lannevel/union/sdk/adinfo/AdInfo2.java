/*
 * AdInfo2 collects metadata about one loaded ad from one of several ad networks, such as title,
 * app package, links, image and video URLs, and ids. Each static factory makes a new instance,
 * sets the network tag in source and a numeric adType, and then reads the network's ad object. It
 * reads public getters where they exist and follows chains of private fields by reflection
 * elsewhere. The object or JSON it reaches goes to a shared fill helper: fillFromAdObject,
 * fillFromJsonExt, fillFromJsonAd, fillFromBaiduObject, fillFromKsObject or fillFromNoahMap. Most
 * failures are caught and printed, so a factory usually returns a partly filled instance instead
 * of throwing, and a later step overwrites what an earlier one set. toString renders a fixed
 * subset of the fields as a JSON string.
 */
package com.lannevel.union.sdk.adinfo;

import android.text.TextUtils;

import com.baidu.mobads.sdk.api.ExpressInterstitialAd;
import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.baidu.mobads.sdk.api.SplashAd;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsDrawAd;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsFullScreenVideoAd;
import com.kwad.sdk.api.KsInterstitialAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.elravo.api.NativeAd;
import com.elravo.api.RewardedVideoAd;
import com.qq.e.ads.banner2.UnifiedBannerView;
import com.qq.e.ads.interstitial2.UnifiedInterstitialAD;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.splash.SplashAD;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Instances are mutable, and their public fields are written directly by the factories below and
 * by any other caller. Only the fields listed in toString leave the object in its JSON form.
 */
public final class AdInfo2 {

    /**
     * 广告的一些基本信息
     */
    public long slotId;
    /**
     * The network tag set by each factory: "smb", "tt", "ssp", "ks", "noah", "gdt" or "op". It
     * stays null on an instance made with the no-argument constructor.
     */
    public String source;
    private String appId;       //默认为空
    public String unitId;
    /**
     * Only the two-argument constructor sets this, with a fresh random UUID, so the no-argument
     * constructor leaves it null.
     */
    public String uuid;

    /**
     * origin, appInfo and webInfo are never assigned in this class. They start as empty strings
     * and are written into the toString JSON as they stand.
     */
    public String origin = "";
    public String appInfo = "";
    public String webInfo = "";

    public String title = "";
    /**
     * The SDK's own getter sets this first where one exists. A later step may overwrite it with Ks
     * adOperationType, with GDT real_adtype from fillFromJsonExt, or with GDT getAdPatternType,
     * and whichever runs last wins.
     */
    public int interactionType;
    public String tagId;
    public String requestId;
    public String packageName = "";
    public String appName = "";
    public String appCategory;
    public String appVersion;
    public String corporationName;
    public String appIconUrl;
    /**
     * This is derived, not read. Most fill helpers set it from whether packageName is non-empty.
     * The Tt builders first set it from interaction type 4, and the Ks full-screen and reward
     * builders from interaction type 1, before a helper may overwrite it.
     */
    public boolean isApp;
    public String linkUrl = "";
    public String linkType;
    public boolean fromBiddingSlot;
    public String actUrl;

    /**
     * When the source lists several images, this can hold several URLs joined with ";". For
     * example, three images give "a;b;c".
     */
    public String imageUrl = "";
    public String videoUrl = "";
    /**
     * Every fill path multiplies the source value by 1000, so a source value of 15 is stored as
     * 15000.0.
     */
    public double videoDuration;
    /**
     * Set from the Tt video metadata field n, and from the GDT and Oppo ad data in their reward or
     * interstitial builders.
     */
    public String demoUrl = "";
    /**
     * Holds the name() of an enum read from the GDT or Oppo ad data. It stays null when that read
     * fails.
     */
    public String gdtAdType;
    public int adWatchAgain;
    public int materialType;

    /**
     * No factory here sets wfSort, cpm or the other price and cache fields. Of these, toString
     * exports only cpm, wfSort and validTime.
     */
    public String wfSort = "-1";
    public float expressViewWidth;

    public String cpm = "0";
    public String rpm = "0";
    public String priceB = "0";
    public String priceC = "0";
    public String wfSwitch = "0";
    public String cacheTime = "0";
    public String closeFlag = "0";
    public int adType;
    public int biddingAdCount;
    public int bidFlag = 0;
    public int sdkVersionCode = 1;
    public long requestSlotId = -1;
    public long validTime;
    public double price = 0;
    private double priceRaw = 0;
    public String buttonText;
    public int cachedFullScreenAdCount;
    public String adWord;
    public float expressViewHeight;
    public int highestAdCount;
    public int template;

    public boolean isSkippable;
    public int closeDelay;
    public long loadTime;
    public boolean isForce;
    public boolean fromOtherSlot;
    public boolean isReady;
    public boolean hasVideo;
    /**
     * Only the GDT builders set ecpm and ecpmLevel, from the public getECPM and getECPMLevel
     * calls. Those calls sit outside the reflective try, so the values survive a failed walk.
     */
    public int ecpm;
    public String ecpmLevel = "";
    /**
     * A JSON string that fillFromKsObject builds from creative, advertiser and material extras. It
     * stays null for other networks, and toString then leaves bx_info out.
     */
    public String bxInfo;
    /**
     * Stays -1 unless the Tt media-extra map holds an Integer under pro_type.
     */
    public int proType = -1;
    public int cachedAdCount;

    public String appDesc = "";
    public boolean wonBidding;

    public int retryCount = 0;
    public int reqCount;
    /**
     * Read from is_wechat_app_scheme in GDT-style JSON, with 0 when that key is missing.
     */
    public int isWechatApp;
    public String extra;
    public String detail;


    /**
     * Leaves slotId at 0 and unitId, uuid and source at null, so the caller must set what it
     * needs.
     */
    public AdInfo2() {
    }

    /**
     * Each call draws a new random UUID, so two infos for the same slot and unit still differ by
     * uuid.
     */
    public AdInfo2(long slotId, String unitId) {
        this.slotId = slotId;
        this.unitId = unitId;
        this.uuid = UUID.randomUUID().toString();
    }

    // Smb
    public static AdInfo2 buildSmbInfo(long slotId, String unitId) {
        // No SDK object is read here. Beyond the constructor's fields, only source and adType are
        // set.
        AdInfo2 info = new AdInfo2(slotId, unitId);
        info.source = "smb";
        info.adType = 2;
        return info;
    }

    // Tt
    public static AdInfo2 buildTtFullScreenInfo(long slotId, String unitId, int adType, TTFullScreenVideoAd ad) {
        // Builds info for a Tt full-screen ad. It reads the interaction type and the media-extra
        // map through the public API, then follows u → nr to reach the object passed to
        // fillFromAdObject, and ends with the fallback check.
        AdInfo2 info = new AdInfo2(slotId, unitId);
        info.source = "tt";
        info.adType = adType;
        if (ad != null) {
            info.interactionType = ad.getInteractionType();
            // An interaction type of 4 is taken as an app ad. fillFromAdObject overwrites isApp
            // later, but only if it finds the dw object.
            info.isApp = info.interactionType == 4;
            Map<String, Object> mediaExtraInfo = ad.getMediaExtraInfo();
            try {
                // The cast unboxes an Integer. A null map, a missing key or any other boxed type
                // throws, the exception is swallowed, and proType stays -1.
                info.proType = (int) mediaExtraInfo.get("pro_type");
            } catch (Exception e) {
            }
            try {
                // getMediaExtraInfo is called again here. If it returns null, the exception skips
                // the whole reflective walk below, not just these two reads.
                info.requestId = (String) ad.getMediaExtraInfo().get("request_id");

                info.tagId = (String) ad.getMediaExtraInfo().get("tag_id");

                // Follows the field chain u → nr. A missing field or a null link throws and ends
                // the walk, keeping whatever requestId and tagId were already set.
                Field u = ad.getClass().getDeclaredField("u");
                u.setAccessible(true);
                Object t = u.get(ad);
                Field nr = t.getClass().getDeclaredField("nr");
                nr.setAccessible(true);
                Object materialMeta = nr.get(t);
                fillFromAdObject(materialMeta, info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        info.toString();
        // This check runs whether or not the walk succeeded, so fillFallback also sees an info
        // that reflection left only partly filled.
        if (AdFallbackHelper.needsFallback(info)) {
            AdFallbackHelper.fillFallback(ad, info);
        }
        return info;
    }

    /**
     * Builds info for a Tt express ad by trying two field paths in turn. The fallback helper runs
     * only when an exception escapes the outer try, so a walk that succeeds with empty data gets
     * no fallback.
     */
    public static AdInfo2 buildTtNativeExpressInfo(long slotId, String unitId, int adType, TTNativeExpressAd ad) {
        AdInfo2 info = new AdInfo2(slotId, unitId);
        info.source = "tt";
        info.adType = adType;
        if (ad != null) {
            info.interactionType = ad.getInteractionType();
            info.isApp = info.interactionType == 4;
            Map<String, Object> mediaExtraInfo = ad.getMediaExtraInfo();
            try {
                info.proType = (int) mediaExtraInfo.get("pro_type");
            } catch (Exception e) {
            }
            try {
                info.requestId = (String) ad.getMediaExtraInfo().get("request_id");

                info.tagId = (String) ad.getMediaExtraInfo().get("tag_id");

                Object materialMeta;
                try {
                    // First path: h → bj. Any failure on it moves on to the second path instead of
                    // ending the method.
                    Field h = ad.getClass().getDeclaredField("h");
                    h.setAccessible(true);
                    Object tTAdDislike = h.get(ad);
                    Field bj = tTAdDislike.getClass().getDeclaredField("bj");
                    bj.setAccessible(true);
                    materialMeta = bj.get(tTAdDislike);
                } catch (Exception e) {
                    // Second path: mk, then u looked up two superclasses above the mk object's
                    // class. If this also fails, the exception reaches the outer catch.
                    Field mk = ad.getClass().getDeclaredField("mk");
                    mk.setAccessible(true);
                    Object t = mk.get(ad);
                    Field nr = t.getClass().getSuperclass().getSuperclass().getDeclaredField("u");
                    nr.setAccessible(true);
                    materialMeta = nr.get(t);
                }
                fillFromAdObject(materialMeta, info);
            } catch (Exception e) {
                // needsFallback is checked before the trace is printed, and it sees requestId,
                // tagId and any fields that fillFromAdObject set before it threw.
                if (AdFallbackHelper.needsFallback(info)) {
                    AdFallbackHelper.fillFallback(ad, info);
                }
                e.printStackTrace();
            }
        }
        info.toString();
        return info;
    }

    /**
     * Builds info for a Tt splash ad with adType fixed at 2. It follows the same u → nr chain as
     * the full-screen builder, except that nr is found on the superclass of the u object.
     */
    public static AdInfo2 buildTtSplashInfo(long slotId, String unitId, CSJSplashAd ad) {
        AdInfo2 info = new AdInfo2(slotId, unitId);
        info.source = "tt";
        info.adType = 2;
        if (ad != null) {
            info.interactionType = ad.getInteractionType();
            info.isApp = info.interactionType == 4;
            Map<String, Object> mediaExtraInfo = ad.getMediaExtraInfo();
            try {
                info.proType = (int) mediaExtraInfo.get("pro_type");
            } catch (Exception e) {
            }
            try {
                info.requestId = (String) ad.getMediaExtraInfo().get("request_id");

                info.tagId = (String) ad.getMediaExtraInfo().get("tag_id");

                Field u = ad.getClass().getDeclaredField("u");
                u.setAccessible(true);
                Object t = u.get(ad);
                // nr is looked up on the superclass of u's runtime class, because getDeclaredField
                // does not search inherited fields.
                Field nr = t.getClass().getSuperclass().getDeclaredField("nr");
                nr.setAccessible(true);
                Object materialMeta = nr.get(t);
                fillFromAdObject(materialMeta, info);
            } catch (Exception e) {
                e.printStackTrace();
                if (AdFallbackHelper.needsFallback(info)) {
                    AdFallbackHelper.fillFallback(ad, info);
                }
            }
        }
        info.toString();
        // This check runs again after the try, so an info that the catch already passed to
        // fillFallback is handed over a second time only if needsFallback still reports it.
        if (AdFallbackHelper.needsFallback(info)) {
            AdFallbackHelper.fillFallback(ad, info);
        }
        return info;
    }

    /**
     * Builds info for a Tt feed ad with adType 0. It tries three field paths for the material
     * object and does not call the fallback helper.
     */
    public static AdInfo2 buildTtFeedInfo(long slotId, String unitId, TTFeedAd ad) {
        AdInfo2 info = new AdInfo2(slotId, unitId);
        info.source = "tt";
        info.adType = 0;
        if (ad != null) {
            info.interactionType = ad.getInteractionType();
            info.isApp = info.interactionType == 4;
            Map<String, Object> mediaExtraInfo = ad.getMediaExtraInfo();
            try {
                info.proType = (int) mediaExtraInfo.get("pro_type");
            } catch (Exception e) {
            }
            try {
                info.requestId = (String) ad.getMediaExtraInfo().get("request_id");

                info.tagId = (String) ad.getMediaExtraInfo().get("tag_id");

                // On failure the last object reached is passed on as it is
                Object materialMeta = null;
                try {
                    // First path: m → kv, with kv declared on m's own class.
                    Field m = ad.getClass().getDeclaredField("m");
                    m.setAccessible(true);
                    Object tt = m.get(ad);
                    materialMeta = tt;
                    Field kv = tt.getClass().getDeclaredField("kv");
                    kv.setAccessible(true);
                    materialMeta = kv.get(tt);
                } catch (Exception e) {
                    // Second path: the same m object, but with kv looked up on its superclass.
                    try {
                        Field m = ad.getClass().getDeclaredField("m");
                        m.setAccessible(true);
                        Object tt = m.get(ad);
                        materialMeta = tt;
                        Field kv = tt.getClass().getSuperclass().getDeclaredField("kv");
                        kv.setAccessible(true);
                        materialMeta = kv.get(tt);
                    } catch (Exception e1) {
                        try {
                            // Third path: h → bj. Its failure is swallowed, so materialMeta keeps
                            // whatever the paths last reached, which may still be null.
                            Field h = ad.getClass().getDeclaredField("h");
                            h.setAccessible(true);
                            Object tTAdDislike = h.get(ad);
                            materialMeta = tTAdDislike;
                            Field field = tTAdDislike.getClass().getDeclaredField("bj");
                            field.setAccessible(true);
                            materialMeta = field.get(tTAdDislike);
                        } catch (Exception e2) {
                        }
                    }
                }
                // With null, fillFromAdObject does nothing. With an intermediate object, its
                // guarded reads miss silently, but the unguarded wq read throws, and the catch
                // below prints that.
                fillFromAdObject(materialMeta, info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        info.toString();
        return info;
    }

    /**
     * Builds info for a Tt reward ad with adType 3. It tries three material paths, and only the
     * failure of the last one reaches the outer catch. The fallback check runs at the end either
     * way.
     */
    public static AdInfo2 buildTtRewardInfo(long slotId, String unitId, TTRewardVideoAd ad) {
        AdInfo2 info = new AdInfo2(slotId, unitId);
        info.source = "tt";
        info.adType = 3;
        if (ad != null) {
            info.interactionType = ad.getInteractionType();
            info.isApp = info.interactionType == 4;
            Map<String, Object> mediaExtraInfo = ad.getMediaExtraInfo();
            try {
                info.proType = (int) mediaExtraInfo.get("pro_type");
            } catch (Exception e) {
            }
            try {
                info.requestId = (String) ad.getMediaExtraInfo().get("request_id");

                info.tagId = (String) ad.getMediaExtraInfo().get("tag_id");

                Object materialMeta;
                try {
                    // First path: u → nr, with both fields on the runtime classes.
                    Field u = ad.getClass().getDeclaredField("u");
                    u.setAccessible(true);
                    Object t = u.get(ad);
                    Field nr = t.getClass().getDeclaredField("nr");
                    nr.setAccessible(true);
                    materialMeta = nr.get(t);
                } catch (Exception e) {
                    try {
                        // Second path: a → a → bj, each field taken from the previous object's own
                        // class.
                        Field a = ad.getClass().getDeclaredField("a");
                        a.setAccessible(true);
                        Object tt = a.get(ad);
                        Field a1 = tt.getClass().getDeclaredField("a");
                        a1.setAccessible(true);
                        Object j = a1.get(tt);
                        Field bj = j.getClass().getDeclaredField("bj");
                        bj.setAccessible(true);
                        materialMeta = bj.get(j);
                    } catch (Exception e2) {
                        // Third path: u → nr, with nr on the superclass. An exception here ends
                        // the walk.
                        Field u = ad.getClass().getDeclaredField("u");
                        u.setAccessible(true);
                        Object t = u.get(ad);
                        Field nr = t.getClass().getSuperclass().getDeclaredField("nr");
                        nr.setAccessible(true);
                        materialMeta = nr.get(t);
                    }
                }

                fillFromAdObject(materialMeta, info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        info.toString();
        if (AdFallbackHelper.needsFallback(info)) {
            AdFallbackHelper.fillFallback(ad, info);
        }
        return info;
    }

    // Baidu
    public static AdInfo2 buildBaiduInterstitialInfo(long slotId, String unitId, ExpressInterstitialAd ad) {
        // Builds info for a Baidu interstitial ad, with source "ssp" and adType 3. It reads the
        // response fields one by one here instead of through fillFromBaiduObject.
        AdInfo2 info = new AdInfo2(slotId, unitId);
        info.source = "ssp";
        info.adType = 3;
        if (ad != null) {
            Object adResponse;
            try {
                Field mNativeInterstitialAdProd = ad.getClass().getDeclaredField("mNativeInterstitialAdProd");
                mNativeInterstitialAdProd.setAccessible(true);
                Object mAdProd = mNativeInterstitialAdProd.get(ad);

                // D is looked up first on the superclass of mAdProd's class and then on the class
                // itself.
                Field aj = mAdProd.getClass().getSuperclass().getDeclaredField("D");
                aj.setAccessible(true);
                adResponse = aj.get(mAdProd);
            } catch (Exception e) {
                try {
                    Field mNativeInterstitialAdProd = ad.getClass().getDeclaredField("mNativeInterstitialAdProd");
                    mNativeInterstitialAdProd.setAccessible(true);
                    Object mAdProd = mNativeInterstitialAdProd.get(ad);

                    Field aj = mAdProd.getClass().getDeclaredField("D");
                    aj.setAccessible(true);
                    adResponse = aj.get(mAdProd);
                } catch (Exception e1) {
                    e1.printStackTrace();
                    info.toString();
                    // If neither lookup finds D, the info is returned with only the constructor
                    // fields, source and adType.
                    return info;
                }
            }

            // Each group below has its own try, so a missing field stops only the rest of its
            // group. For example, if y and q are read but F is missing, packageName, isApp and
            // appName are set and linkUrl keeps its default "".
            if (adResponse != null) {
                try {
                    // The title comes from field k here, whereas fillFromBaiduObject reads l.
                    // Likewise, the duration below comes from J here and from O there.
                    Field k = adResponse.getClass().getDeclaredField("k");
                    k.setAccessible(true);
                    info.title = (String) k.get(adResponse);
                } catch (Exception ignore) {
                }

                try {
                    Field y = adResponse.getClass().getDeclaredField("y");
                    y.setAccessible(true);
                    info.packageName = (String) y.get(adResponse);
                    info.isApp = !TextUtils.isEmpty(info.packageName);

                    Field q = adResponse.getClass().getDeclaredField("q");
                    q.setAccessible(true);
                    info.appName = (String) q.get(adResponse);

                    Field f = adResponse.getClass().getDeclaredField("F");
                    f.setAccessible(true);
                    info.linkUrl = (String) f.get(adResponse);
                } catch (Exception ignore) {
                }

                try {
                    Field n = adResponse.getClass().getDeclaredField("n");
                    n.setAccessible(true);
                    info.imageUrl = (String) n.get(adResponse);

                    Field m = adResponse.getClass().getDeclaredField("m");
                    m.setAccessible(true);
                    info.appIconUrl = (String) m.get(adResponse);
                } catch (Exception ignore) {
                }

                try {
                    Field z = adResponse.getClass().getDeclaredField("z");
                    z.setAccessible(true);
                    info.videoUrl = (String) z.get(adResponse);

                    Field o = adResponse.getClass().getDeclaredField("J");
                    o.setAccessible(true);
                    // The cast unboxes an Integer and multiplies in int arithmetic before widening
                    // to double, so 15 becomes 15000.0. Any other boxed type throws after videoUrl
                    // is already set.
                    info.videoDuration = (int) o.get(adResponse) * 1000;
                } catch (Exception ignore) {
                }
            }
        }
        info.toString();
        return info;
    }

    /**
     * Builds info for a Baidu express ad. It follows h → ah to a JSONObject for fillFromJsonAd,
     * then fills packageName from the public getAdData when the JSON gave none.
     */
    public static AdInfo2 buildBaiduExpressInfo(long slotId, String unitId, ExpressResponse ad) {
        AdInfo2 info = new AdInfo2(slotId, unitId);
        info.source = "ssp";
        info.adType = 3;
        if (ad != null) {
            try {
                Field h = ad.getClass().getDeclaredField("h");
                h.setAccessible(true);
                Object adResponse = h.get(ad);
                Field ah = adResponse.getClass().getDeclaredField("ah");
                ah.setAccessible(true);
                JSONObject adJson = (JSONObject) ah.get(adResponse);
                fillFromJsonAd(adJson, info);
                // This sits in the same try, so it runs only when the reflective read succeeded.
                // It never replaces a non-empty apk_name.
                if (ad.getAdData() != null && TextUtils.isEmpty(info.packageName)) {
                    info.packageName = ad.getAdData().getAppPackage();
                    info.isApp = !TextUtils.isEmpty(info.packageName);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        info.toString();
        return info;
    }

    /**
     * Builds info for a Baidu native ad. It follows a → y to the JSON passed to fillFromJsonAd.
     */
    public static AdInfo2 buildBaiduNativeInfo(long slotId, String unitId, NativeResponse ad) {
        AdInfo2 info = new AdInfo2(slotId, unitId);
        info.source = "ssp";
        info.adType = 3;
        if (ad != null) {
            try {
                Field a = ad.getClass().getDeclaredField("a");
                a.setAccessible(true);
                Object adResponse = a.get(ad);
                Field y = adResponse.getClass().getDeclaredField("y");
                y.setAccessible(true);
                JSONObject adJson = (JSONObject) y.get(adResponse);
                fillFromJsonAd(adJson, info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This runs outside the try, so isApp always reflects the public getAppPackage result.
            // It overrides the apk_name test from fillFromJsonAd and applies even when reflection
            // failed.
            info.isApp = !TextUtils.isEmpty(ad.getAppPackage());
        }
        info.toString();
        return info;
    }

    /**
     * Builds info for a Baidu reward ad. It reads act_url through the public key lookup, follows
     * mAdProd → B for fillFromBaiduObject, and reads request_id last.
     */
    public static AdInfo2 buildBaiduRewardInfo(long slotId, String unitId, RewardVideoAd ad) {
        AdInfo2 info = new AdInfo2(slotId, unitId);
        info.source = "ssp";
        info.adType = 3;
        if (ad != null) {
            try {
                // If the value is not a String, the cast throws and actUrl stays null.
                info.actUrl = (String) ad.getAdDataForKey("act_url");
            } catch (Exception ignore) {
            }

            try {
                Field mAdProd = ad.getClass().getDeclaredField("mAdProd");
                mAdProd.setAccessible(true);
                Object mNativeResponse = mAdProd.get(ad);

                Field b = mNativeResponse.getClass().getDeclaredField("B");
                b.setAccessible(true);
                Object adResponse = b.get(mNativeResponse);
                fillFromBaiduObject(adResponse, info);
            } catch (Exception e) {
                e.printStackTrace();
            }

            try {
                // toString on a null lookup result throws, and the catch leaves requestId null.
                info.requestId = ad.getAdDataForKey("request_id").toString();
            } catch (Exception ignore) {
            }
        }
        info.toString();
        return info;
    }

    /**
     * Builds info for a Baidu splash ad with adType 2. It follows mAdProd → Q and passes the
     * result to fillFromBaiduObject.
     */
    public static AdInfo2 buildBaiduSplashInfo(long slotId, String unitId, SplashAd ad) {
        AdInfo2 info = new AdInfo2(slotId, unitId);
        info.source = "ssp";
        info.adType = 2;
        if (ad != null) {
            try {
                Field mAdProd = ad.getClass().getDeclaredField("mAdProd");
                mAdProd.setAccessible(true);
                Object mNativeResponse = mAdProd.get(ad);

                Field q = mNativeResponse.getClass().getDeclaredField("Q");
                q.setAccessible(true);
                Object adResponse = q.get(mNativeResponse);
                fillFromBaiduObject(adResponse, info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        info.toString();
        return info;
    }

    // Ks
    public static AdInfo2 buildKsDrawInfo(long slotId, String unitId, KsDrawAd ad) {
        // Builds info for a Ks draw ad. It takes the interaction type from the getter, then reads
        // the first AdInfo of the AdTemplate through the typed SDK model fields.
        AdInfo2 info = new AdInfo2(slotId, unitId);
        info.source = "ks";
        info.adType = 0;
        if (ad != null) {
            try {
                info.interactionType = ad.getInteractionType();
                Field mAdTemplate = ad.getClass().getDeclaredField("mAdTemplate");
                mAdTemplate.setAccessible(true);
                Object adTemplate = mAdTemplate.get(ad);
                // instanceof also rejects a null template, which leaves only the getter's
                // interaction type.
                if (adTemplate instanceof AdTemplate) {
                    // get(0) on an empty list throws and is caught below, leaving only the
                    // getter's interactionType. A null first entry skips all three blocks.
                    AdInfo mAdInfo = ((AdTemplate) adTemplate).adInfoList.get(0);
                    if (mAdInfo != null && mAdInfo.adBaseInfo != null) {
                        info.title = mAdInfo.adBaseInfo.adDescription;
                        info.packageName = mAdInfo.adBaseInfo.appPackageName;
                        info.isApp = !TextUtils.isEmpty(mAdInfo.adBaseInfo.appPackageName);
                        info.appName = mAdInfo.adBaseInfo.appName;
                        // This overwrites the getter's value with the template's adOperationType.
                        info.interactionType = mAdInfo.adBaseInfo.adOperationType;
                        info.appCategory = mAdInfo.adBaseInfo.appCategory;
                        info.appVersion = mAdInfo.adBaseInfo.appVersion;
                        info.corporationName = mAdInfo.adBaseInfo.corporationName;
                        info.appIconUrl = mAdInfo.adBaseInfo.appIconUrl;
                    }
                    if (mAdInfo != null && mAdInfo.adConversionInfo != null) {
                        info.linkUrl = mAdInfo.adConversionInfo.appDownloadUrl;
                    }
                    if (mAdInfo != null && mAdInfo.adMaterialInfo != null &&
                            mAdInfo.adMaterialInfo.materialFeatureList != null &&
                            mAdInfo.adMaterialInfo.materialFeatureList.size() > 0) {
                        // Only the first material feature is used. Any further entries in
                        // materialFeatureList are ignored.
                        info.imageUrl = mAdInfo.adMaterialInfo.materialFeatureList.get(0).coverUrl;
                        info.videoUrl = mAdInfo.adMaterialInfo.materialFeatureList.get(0).materialUrl;
                        info.videoDuration = mAdInfo.adMaterialInfo.materialFeatureList.get(0).videoDuration * 1000;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        info.toString();
        return info;
    }

    /**
     * Builds info for a Ks feed ad. getFieldValue reads mAdInfo from the class or its superclass,
     * and the exact class-name test rejects any other type, subclasses included. The request id
     * comes from llsid.
     */
    public static AdInfo2 buildKsFeedInfo(long slotId, String unitId, KsFeedAd ad) {
        AdInfo2 info = new AdInfo2(slotId, unitId);
        info.source = "ks";
        info.adType = 0;
        if (ad != null) {
            try {
                info.interactionType = ad.getInteractionType();
                Object mAdInfo = getFieldValue(ad, "mAdInfo");
                // When the field is absent, getFieldValue returns null, getClass then throws, and
                // the catch below handles it.
                if (mAdInfo.getClass().getName().equals("com.kwad.sdk.core.response.model.AdInfo")) {
                    fillFromKsObject(mAdInfo, info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                // This is a separate try, so llsid is still read when the reflective part failed.
                Object llsid = ad.getMediaExtraInfo().get("llsid");
                if (llsid != null) {
                    info.requestId = llsid.toString();
                }
            } catch (Exception ignore) {
            }
        }
        info.toString();
        return info;
    }

    /**
     * Builds info for a Ks full-screen ad. Unlike the other Ks builders, it loops over every
     * AdInfo in the template's list.
     */
    public static AdInfo2 buildKsFullScreenInfo(long slotId, String unitId, KsFullScreenVideoAd ad) {
        AdInfo2 info = new AdInfo2(slotId, unitId);
        info.source = "ks";
        info.adType = 3;
        if (ad != null) {
            try {
                info.interactionType = ad.getInteractionType();
                // isApp comes first from interaction type 1. fillFromKsObject overwrites it from
                // the package name when adBaseInfo is present.
                info.isApp = ad.getInteractionType() == 1;
                Object mAdTemplate = getFieldValue(ad, "mAdTemplate");
                // The name test requires the exact model class, so a subclass instance skips all
                // filling.
                if (mAdTemplate.getClass().getName().equals("com.kwad.sdk.core.response.model.AdTemplate")) {
                    Field adInfoList = mAdTemplate.getClass().getDeclaredField("adInfoList");
                    adInfoList.setAccessible(true);
                    ArrayList<Object> mAdInfoList = (ArrayList<Object>) adInfoList.get(mAdTemplate);
                    if (mAdInfoList != null && !mAdInfoList.isEmpty()) {
                        // Each non-null entry is filled onto the same info in turn. With two
                        // entries, the second one's values win for every field it supplies, and
                        // bxInfo reflects only the last entry read.
                        for (Object obj : mAdInfoList) {
                            if (obj != null) {
                                fillFromKsObject(obj, info);
                            }
                        }
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Object llsid = ad.getMediaExtraInfo().get("llsid");
                if (llsid != null) {
                    info.requestId = llsid.toString();
                }
            } catch (Exception ignore) {
            }
        }
        info.toString();
        return info;
    }

    /**
     * Builds info for a Ks interstitial ad with adType 0. The field-by-field extraction from the
     * first AdInfo matches the draw and splash builders, and no llsid is read.
     */
    public static AdInfo2 buildKsInterstitialInfo(long slotId, String unitId, KsInterstitialAd ad) {
        AdInfo2 info = new AdInfo2(slotId, unitId);
        info.source = "ks";
        info.adType = 0;
        if (ad != null) {
            try {
                info.interactionType = ad.getInteractionType();
                Field mAdTemplate = ad.getClass().getDeclaredField("mAdTemplate");
                mAdTemplate.setAccessible(true);
                Object adTemplate = mAdTemplate.get(ad);
                if (adTemplate instanceof AdTemplate) {
                    AdInfo mAdInfo = ((AdTemplate) adTemplate).adInfoList.get(0);
                    if (mAdInfo != null && mAdInfo.adBaseInfo != null) {
                        info.title = mAdInfo.adBaseInfo.adDescription;
                        info.packageName = mAdInfo.adBaseInfo.appPackageName;
                        info.isApp = !TextUtils.isEmpty(mAdInfo.adBaseInfo.appPackageName);
                        info.appName = mAdInfo.adBaseInfo.appName;
                        info.interactionType = mAdInfo.adBaseInfo.adOperationType;
                        info.appCategory = mAdInfo.adBaseInfo.appCategory;
                        info.appVersion = mAdInfo.adBaseInfo.appVersion;
                        info.corporationName = mAdInfo.adBaseInfo.corporationName;
                        info.appIconUrl = mAdInfo.adBaseInfo.appIconUrl;
                    }
                    if (mAdInfo != null && mAdInfo.adConversionInfo != null) {
                        info.linkUrl = mAdInfo.adConversionInfo.appDownloadUrl;
                    }
                    if (mAdInfo != null && mAdInfo.adMaterialInfo != null &&
                            mAdInfo.adMaterialInfo.materialFeatureList != null &&
                            mAdInfo.adMaterialInfo.materialFeatureList.size() > 0) {
                        info.imageUrl = mAdInfo.adMaterialInfo.materialFeatureList.get(0).coverUrl;
                        info.videoUrl = mAdInfo.adMaterialInfo.materialFeatureList.get(0).materialUrl;
                        info.videoDuration = mAdInfo.adMaterialInfo.materialFeatureList.get(0).videoDuration * 1000;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        info.toString();
        return info;
    }

    /**
     * Builds info for a Ks reward ad. It works like the feed builder, but with adType 3 and isApp
     * first set from interaction type 1.
     */
    public static AdInfo2 buildKsRewardInfo(long slotId, String unitId, KsRewardVideoAd ad) {
        AdInfo2 info = new AdInfo2(slotId, unitId);
        info.source = "ks";
        info.adType = 3;
        if (ad != null) {
            try {
                info.interactionType = ad.getInteractionType();
                info.isApp = ad.getInteractionType() == 1;
                Object mAdInfo = getFieldValue(ad, "mAdInfo");
                if (mAdInfo.getClass().getName().equals("com.kwad.sdk.core.response.model.AdInfo")) {
                    fillFromKsObject(mAdInfo, info);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Object llsid = ad.getMediaExtraInfo().get("llsid");
                if (llsid != null) {
                    info.requestId = llsid.toString();
                }
            } catch (Exception ignore) {
            }
        }
        info.toString();
        return info;
    }

    /**
     * Builds info for a Ks splash ad with adType 2. It uses the same first-AdInfo extraction as
     * the draw builder and adds the llsid request id.
     */
    public static AdInfo2 buildKsSplashInfo(long slotId, String unitId, KsSplashScreenAd ad) {
        AdInfo2 info = new AdInfo2(slotId, unitId);
        info.source = "ks";
        info.adType = 2;
        if (ad != null) {
            try {
                info.interactionType = ad.getInteractionType();
                Field mAdTemplate = ad.getClass().getDeclaredField("mAdTemplate");
                mAdTemplate.setAccessible(true);
                Object adTemplate = mAdTemplate.get(ad);
                if (adTemplate instanceof AdTemplate) {
                    AdInfo mAdInfo = ((AdTemplate) adTemplate).adInfoList.get(0);
                    if (mAdInfo != null && mAdInfo.adBaseInfo != null) {
                        info.title = mAdInfo.adBaseInfo.adDescription;
                        info.packageName = mAdInfo.adBaseInfo.appPackageName;
                        info.appName = mAdInfo.adBaseInfo.appName;
                        info.isApp = !TextUtils.isEmpty(mAdInfo.adBaseInfo.appPackageName);
                        info.interactionType = mAdInfo.adBaseInfo.adOperationType;
                        info.appCategory = mAdInfo.adBaseInfo.appCategory;
                        info.appVersion = mAdInfo.adBaseInfo.appVersion;
                        info.corporationName = mAdInfo.adBaseInfo.corporationName;
                        info.appIconUrl = mAdInfo.adBaseInfo.appIconUrl;
                    }
                    if (mAdInfo != null && mAdInfo.adConversionInfo != null) {
                        info.linkUrl = mAdInfo.adConversionInfo.appDownloadUrl;
                    }
                    if (mAdInfo != null && mAdInfo.adMaterialInfo != null &&
                            mAdInfo.adMaterialInfo.materialFeatureList != null &&
                            mAdInfo.adMaterialInfo.materialFeatureList.size() > 0) {
                        info.imageUrl = mAdInfo.adMaterialInfo.materialFeatureList.get(0).coverUrl;
                        info.videoUrl = mAdInfo.adMaterialInfo.materialFeatureList.get(0).materialUrl;
                        info.videoDuration = mAdInfo.adMaterialInfo.materialFeatureList.get(0).videoDuration * 1000;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {
                Object llsid = ad.getMediaExtraInfo().get("llsid");
                if (llsid != null) {
                    info.requestId = llsid.toString();
                }
            } catch (Exception ignore) {
            }
        }
        info.toString();
        return info;
    }

    // Noah
    public static AdInfo2 buildNoahNativeInfo(long slotId, String unitId, NativeAd ad) {
        // Builds info for a Noah native ad. It uses the session id as requestId, copies the public
        // download info, then follows mNativeAssets → mAssets → a → bX → mMap to get the
        // Integer-keyed map for fillFromNoahMap.
        AdInfo2 info = new AdInfo2(slotId, unitId);
        info.source = "noah";
        info.adType = 2;
        if (ad != null) {
            try {
                info.requestId = ad.getSessionId();

                // fillFromNoahMap may replace these four values. When ad_content exists, it writes
                // optString results, including "" for missing keys.
                if (ad.getDownloadApkInfo() != null) {
                    info.appName = ad.getDownloadApkInfo().appName;
                    info.appVersion = ad.getDownloadApkInfo().versionName;
                    info.appIconUrl = ad.getDownloadApkInfo().iconUrl;
                    info.corporationName = ad.getDownloadApkInfo().authorName;
                }

                Field mNativeAssets = ad.getClass().getDeclaredField("mNativeAssets");
                mNativeAssets.setAccessible(true);
                Object mSdkNativeAd = mNativeAssets.get(ad);

                Field mAssets = mSdkNativeAd.getClass().getDeclaredField("mAssets");
                mAssets.setAccessible(true);
                Object sdkAssets = mAssets.get(mSdkNativeAd);

                Field a = sdkAssets.getClass().getDeclaredField("a");
                a.setAccessible(true);
                Object mSimpleExtraData = a.get(sdkAssets);

                Field bX = mSimpleExtraData.getClass().getDeclaredField("bX");
                bX.setAccessible(true);
                Object extra = bX.get(mSimpleExtraData);

                Field mMap = extra.getClass().getDeclaredField("mMap");
                mMap.setAccessible(true);
                // An unchecked cast. A map with different key types would only fail when
                // fillFromNoahMap casts the looked-up values.
                HashMap<Integer, Object> mapObj = (HashMap<Integer, Object>) mMap.get(extra);
                fillFromNoahMap(mapObj, info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            info.toString();
        }
        return info;
    }

    /**
     * Builds info for a Noah reward ad. It follows mRewardRemote, then mSdkAssets two superclasses
     * up, then CM → BW → mMap into the same map filler.
     */
    public static AdInfo2 buildNoahRewardInfo(long slotId, String unitId, RewardedVideoAd ad) {
        AdInfo2 info = new AdInfo2(slotId, unitId);
        info.source = "noah";
        info.adType = 3;
        if (ad != null) {
            try {
                info.requestId = ad.getSessionId();
                if (ad.getDownloadApkInfo() != null) {
                    info.appName = ad.getDownloadApkInfo().appName;
                    info.appVersion = ad.getDownloadApkInfo().versionName;
                    info.appIconUrl = ad.getDownloadApkInfo().iconUrl;
                    info.corporationName = ad.getDownloadApkInfo().authorName;
                }

                Field mRewardRemote = ad.getClass().getDeclaredField("mRewardRemote");
                mRewardRemote.setAccessible(true);
                Object a = mRewardRemote.get(ad);

                Field mSdkAssets = a.getClass().getSuperclass().getSuperclass().getDeclaredField("mSdkAssets");
                mSdkAssets.setAccessible(true);
                Object j = mSdkAssets.get(a);

                Field CM = j.getClass().getDeclaredField("CM");
                CM.setAccessible(true);
                Object l = CM.get(j);

                Field BW = l.getClass().getDeclaredField("BW");
                BW.setAccessible(true);
                Object mSimpleExtraData = BW.get(l);


                Field mMap = mSimpleExtraData.getClass().getDeclaredField("mMap");
                mMap.setAccessible(true);
                HashMap<Integer, Object> mapObj = (HashMap<Integer, Object>) mMap.get(mSimpleExtraData);
                fillFromNoahMap(mapObj, info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            info.toString();
        }
        return info;
    }

    /**
     * Builds info for a Noah splash ad. It follows the same chain shape as the native builder,
     * starting at mSplashAssets.
     */
    public static AdInfo2 buildNoahSplashInfo(long slotId, String unitId, com.elravo.api.SplashAd ad) {
        AdInfo2 info = new AdInfo2(slotId, unitId);
        info.source = "noah";
        info.adType = 2;
        if (ad != null) {
            try {
                info.requestId = ad.getSessionId();
                if (ad.getDownloadApkInfo() != null) {
                    info.appName = ad.getDownloadApkInfo().appName;
                    info.appVersion = ad.getDownloadApkInfo().versionName;
                    info.appIconUrl = ad.getDownloadApkInfo().iconUrl;
                    info.corporationName = ad.getDownloadApkInfo().authorName;
                }
                Field mSplashAssets = ad.getClass().getDeclaredField("mSplashAssets");
                mSplashAssets.setAccessible(true);
                Object sdkSplashAd = mSplashAssets.get(ad);

                Field mAssets = sdkSplashAd.getClass().getDeclaredField("mAssets");
                mAssets.setAccessible(true);
                Object sdkAssets = mAssets.get(sdkSplashAd);

                Field a = sdkAssets.getClass().getDeclaredField("a");
                a.setAccessible(true);
                Object mSimpleExtraData = a.get(sdkAssets);

                Field bX = mSimpleExtraData.getClass().getDeclaredField("bX");
                bX.setAccessible(true);
                Object extra = bX.get(mSimpleExtraData);

                Field mMap = extra.getClass().getDeclaredField("mMap");
                mMap.setAccessible(true);
                HashMap<Integer, Object> mapObj = (HashMap<Integer, Object>) mMap.get(extra);
                fillFromNoahMap(mapObj, info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            info.toString();
        }
        return info;
    }

    // Gdt
    public static AdInfo2 buildGdtBannerInfo(long slotId, String unitId, UnifiedBannerView bannerContainer) {
        // Builds info for a GDT banner with adType 0. It walks eight links to a JSONObject for
        // fillFromJsonExt and then reads ECPM through the public API.
        AdInfo2 info = new AdInfo2(slotId, unitId);
        info.source = "gdt";
        info.adType = 0;
        if (bannerContainer != null) {
            try {
                Field a = bannerContainer.getClass().getDeclaredField("a");
                a.setAccessible(true);
                Object mABanner = a.get(bannerContainer);

                // a is declared two superclasses above the runtime class of the first object.
                Field a1 = mABanner.getClass().getSuperclass().getSuperclass().getDeclaredField("a");
                a1.setAccessible(true);
                Object mBannerView = a1.get(mABanner);

                Field c = mBannerView.getClass().getDeclaredField("c");
                c.setAccessible(true);
                Object mJsonAdBridge = c.get(mBannerView);

                Field d = mJsonAdBridge.getClass().getDeclaredField("d");
                d.setAccessible(true);
                Object mJsonAd = d.get(mJsonAdBridge);

                Field e = mJsonAd.getClass().getDeclaredField("e");
                e.setAccessible(true);
                Object jsonAdCanvas = e.get(mJsonAd);

                Field b = jsonAdCanvas.getClass().getDeclaredField("b");
                b.setAccessible(true);
                Object jsonAdBanner = b.get(jsonAdCanvas);

                Field a2 = jsonAdBanner.getClass().getDeclaredField("a");
                a2.setAccessible(true);
                Object jsonAdBannerBottom = a2.get(jsonAdBanner);

                Field j = jsonAdBannerBottom.getClass().getDeclaredField("j");
                j.setAccessible(true);
                Object adData = j.get(jsonAdBannerBottom);

                // M sits on the superclass of the ad data's class and must hold a JSONObject, or
                // the cast throws.
                Field M = adData.getClass().getSuperclass().getDeclaredField("M");
                M.setAccessible(true);
                JSONObject ext = (JSONObject) M.get(adData);
                fillFromJsonExt(ext, info);

            } catch (Exception e) {
                e.printStackTrace();
            }
            // These calls sit outside the try, so the ECPM values are set even when the walk
            // failed.
            info.ecpm = bannerContainer.getECPM();
            info.ecpmLevel = bannerContainer.getECPMLevel();
        }
        info.toString();
        return info;
    }

    public static AdInfo2 buildGdtInterstitialInfo(long slotId, String unitId, UnifiedInterstitialAD ad, boolean isVideo) {
        // Builds info for a GDT interstitial ad with adType 3. isVideo chooses which private chain
        // leads to the ad data and to the field holding its JSON.
        AdInfo2 info = new AdInfo2(slotId, unitId);
        info.source = "gdt";
        info.adType = 3;
        if (ad != null) {
            try {
                if (ad.getExtraInfo() != null) {
                    info.requestId = (String) ad.getExtraInfo().get("request_id");
                }

                // a is declared two superclasses above the ad's runtime class.
                Field a = ad.getClass().getSuperclass().getSuperclass().getDeclaredField("a");
                a.setAccessible(true);
                Object mUnifiedInterstitialAD = a.get(ad);

                Field field_mPluginManager = mUnifiedInterstitialAD.getClass().getDeclaredField("a");
                field_mPluginManager.setAccessible(true);

                Object adData;
                Field extField;
                // Video path: a → a → c → a → c → B, with each field taken from the previous
                // object's own class.
                if (isVideo) {
                    Object mPluginManager = field_mPluginManager.get(mUnifiedInterstitialAD);

                    Field a0 = mPluginManager.getClass().getDeclaredField("a");
                    a0.setAccessible(true);
                    Object mPadPluginManager = a0.get(mPluginManager);

                    Field field_mVmiPlugin = mPadPluginManager.getClass().getDeclaredField("c");
                    field_mVmiPlugin.setAccessible(true);
                    Object mVmiPlugin = field_mVmiPlugin.get(mPadPluginManager);

                    Field c = mVmiPlugin.getClass().getDeclaredField("a");
                    c.setAccessible(true);
                    Object mJsonAdBridge = c.get(mVmiPlugin);

                    Field field_mVmiAd = mJsonAdBridge.getClass().getDeclaredField("c");
                    field_mVmiAd.setAccessible(true);
                    Object mVmiAd = field_mVmiAd.get(mJsonAdBridge);

                    Field B = mVmiAd.getClass().getDeclaredField("B");
                    B.setAccessible(true);
                    adData = B.get(mVmiAd);

                    // An optional detail read with its own try. A missing c or B leaves gdtAdType
                    // or demoUrl as they were without stopping the JSON read.
                    try {
                        Field adType = adData.getClass().getDeclaredField("c");
                        adType.setAccessible(true);
                        Enum<?> adType1 = (Enum<?>) adType.get(adData);
                        info.gdtAdType = adType1.name();

                        Field B0 = adData.getClass().getDeclaredField("B");
                        B0.setAccessible(true);
                        info.demoUrl = (String) B0.get(adData);
                    } catch (Exception ignore) {
                    }

                    try {
                        extField = adData.getClass().getSuperclass().getDeclaredField("M");
                    } catch (Exception e) {
                        extField = adData.getClass().getDeclaredField("I");
                    }

                } else {
                    // Non-video path: d → y on the plugin object, with the JSON in L on the
                    // superclass.
                    Object mPluginManager = field_mPluginManager.get(mUnifiedInterstitialAD);

                    Field field_mJsonAd = mPluginManager.getClass().getDeclaredField("d");
                    field_mJsonAd.setAccessible(true);
                    Object mJsonAd = field_mJsonAd.get(mPluginManager);

                    Field field_mJsonDataBridge = mJsonAd.getClass().getDeclaredField("y");
                    field_mJsonDataBridge.setAccessible(true);
                    adData = field_mJsonDataBridge.get(mJsonAd);

                    extField = adData.getClass().getSuperclass().getDeclaredField("L");
                }
                // Both branches meet here, so extField and adData always come from the same
                // branch.
                extField.setAccessible(true);
                JSONObject ext = (JSONObject) extField.get(adData);
                fillFromJsonExt(ext, info);

            } catch (Exception e) {
                if (AdFallbackHelper.needsFallback(info)) {
                    // Runs only on an exception, and also passes isVideo to fillFallback.
                    AdFallbackHelper.fillFallback(ad, info, isVideo);
                }
                e.printStackTrace();
            }
        }
        info.toString();
        return info;
    }

    /**
     * @param ad
     * 自渲染json信息
     */
    public static AdInfo2 buildGdtNativeInfo(long slotId, String unitId, NativeUnifiedADData ad) {
        // Builds info for a GDT native ad. It reads request_id from the public extra info, follows
        // a → N → a to an object holding JSON in a field named M, and then reads pattern type and
        // ECPM publicly.
        AdInfo2 info = new AdInfo2(slotId, unitId);
        info.source = "gdt";
        info.adType = 0;
        if (ad != null) {
            try {
                // RequestId
                if (ad.getExtraInfo() != null) {
                    info.requestId = (String) ad.getExtraInfo().get("request_id");
                }
                new StringBuilder("\u53cd\u5c04\u83b7\u53d6\u5e7f\u70b9\u901a\u4fe1\u606f\u6d41\u5e7f\u544a\u4fe1\u606frequest_id")
                        .append(info.requestId);

                Field field_mNativeUnifiedADAppMiniImpl = ad.getClass().getDeclaredField("a");
                field_mNativeUnifiedADAppMiniImpl.setAccessible(true);
                Object mNativeUnifiedADAppMiniImpl = field_mNativeUnifiedADAppMiniImpl.get(ad);

                Field field_mPluginManager = mNativeUnifiedADAppMiniImpl.getClass().getDeclaredField("N");
                field_mPluginManager.setAccessible(true);
                Object mPluginManager = field_mPluginManager.get(mNativeUnifiedADAppMiniImpl);

                Field field_mJsonAdBridge = mPluginManager.getClass().getDeclaredField("a");
                field_mJsonAdBridge.setAccessible(true);
                Object mJsonAdBridge = field_mJsonAdBridge.get(mPluginManager);

                Field field_mJsonAd;
                // M is looked up on the class first and on its superclass if the class has none.
                try {
                    field_mJsonAd = mJsonAdBridge.getClass().getDeclaredField("M");
                    field_mJsonAd.setAccessible(true);
                } catch (Exception e) {
                    e.getMessage();
                    field_mJsonAd = mJsonAdBridge.getClass().getSuperclass().getDeclaredField("M");
                    field_mJsonAd.setAccessible(true);
                }
                JSONObject jsonExt = (JSONObject) field_mJsonAd.get(mJsonAdBridge);
                // M can exist on the class and still hold null. In that case the superclass's
                // field M, a separate field with the same name, is read instead.
                if (jsonExt == null) {
                    Field field_mSuperJsonAd = mJsonAdBridge.getClass().getSuperclass().getDeclaredField("M");
                    field_mSuperJsonAd.setAccessible(true);
                    jsonExt = (JSONObject) field_mSuperJsonAd.get(mJsonAdBridge);
                }
                fillFromJsonExt(jsonExt, info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This runs after the try, so getAdPatternType replaces the real_adtype that
            // fillFromJsonExt stored. The ECPM values are set even if the walk failed.
            info.interactionType = ad.getAdPatternType();
            info.ecpm = ad.getECPM();
            info.ecpmLevel = ad.getECPMLevel();
        }
        info.toString();
        return info;
    }

    public static AdInfo2 buildGdtRewardInfo(long slotId, String unitId, RewardVideoAD ad) {
        // Builds info for a GDT reward ad with adType 3. It follows a → a to the plugin object,
        // reads m for the ad object with its detail fields, takes its JSON from M or L, then runs
        // the fallback check and reads ECPM.
        AdInfo2 info = new AdInfo2(slotId, unitId);
        info.source = "gdt";
        info.adType = 3;
        if (ad != null) {
            try {
                if (ad.getExtraInfo() != null) {
                    info.requestId = (String) ad.getExtraInfo().get("request_id");
                }

                Field a = ad.getClass().getSuperclass().getSuperclass().getDeclaredField("a");
                a.setAccessible(true);
                Object mRewardVideoAD = a.get(ad);

                Field field_mPluginManager = mRewardVideoAD.getClass().getDeclaredField("a");
                field_mPluginManager.setAccessible(true);
                Object mPluginManager = field_mPluginManager.get(mRewardVideoAD);

                // Stays on the plugin manager if the ad object cannot be read
                Object mJsonAd = mPluginManager;
                Field field_mJsonAd;
                // m is looked up on the class, then on the superclass. If neither has it, the
                // exception goes to the outer catch.
                try {
                    field_mJsonAd = mPluginManager.getClass().getDeclaredField("m");
                    field_mJsonAd.setAccessible(true);
                } catch (Exception ignore) {
                    field_mJsonAd = mPluginManager.getClass().getSuperclass().getDeclaredField("m");
                    field_mJsonAd.setAccessible(true);
                }
                // Reading m and the detail fields share one try. If m cannot be read, mJsonAd
                // stays on the plugin object. If m is read but f1 or V0 is missing, mJsonAd is the
                // read object and only the details are skipped.
                try {
                    mJsonAd = field_mJsonAd.get(mPluginManager);

                    // Details
                    Field f1 = mJsonAd.getClass().getDeclaredField("f1");
                    f1.setAccessible(true);
                    Enum<?> adType = (Enum<?>) f1.get(mJsonAd);
                    info.gdtAdType = adType.name();

                    Field B = mJsonAd.getClass().getDeclaredField("V0");
                    B.setAccessible(true);
                    info.demoUrl = (String) B.get(mJsonAd);
                } catch (Exception ignore) {
                }

                // M on the superclass is read first, and L on the same superclass only when M
                // holds null.
                Field M = mJsonAd.getClass().getSuperclass().getDeclaredField("M");
                M.setAccessible(true);
                JSONObject jsonExt = (JSONObject) M.get(mJsonAd);
                if (jsonExt == null) {
                    Field L = mJsonAd.getClass().getSuperclass().getDeclaredField("L");
                    L.setAccessible(true);
                    jsonExt = (JSONObject) L.get(mJsonAd);
                }
                fillFromJsonExt(jsonExt, info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            // This runs whether or not the walk succeeded, before the ECPM values are read.
            if (AdFallbackHelper.needsFallback(info)) {
                AdFallbackHelper.fillFallback(ad, info);
            }
            info.ecpm = ad.getECPM();
            info.ecpmLevel = ad.getECPMLevel();
        }
        info.toString();
        return info;
    }

    public static AdInfo2 buildGdtSplashInfo(long slotId, String unitId, SplashAD ad) {
        // Builds info for a GDT splash ad with adType 2. It follows a (two superclasses up) → a →
        // a → t, and the JSON comes from M on the superclass. The fallback runs only on an
        // exception.
        AdInfo2 info = new AdInfo2(slotId, unitId);
        info.source = "gdt";
        info.adType = 2;
        if (ad != null) {
            try {
                Field a = ad.getClass().getSuperclass().getSuperclass().getDeclaredField("a");
                a.setAccessible(true);
                Object mSplashAD = a.get(ad);

                Field field_mSplashAPI = mSplashAD.getClass().getDeclaredField("a");
                field_mSplashAPI.setAccessible(true);
                Object mSplashAPI = field_mSplashAPI.get(mSplashAD);

                Field field_mPluginManager = mSplashAPI.getClass().getDeclaredField("a");
                field_mPluginManager.setAccessible(true);
                Object mPluginManager = field_mPluginManager.get(mSplashAPI);

                Field field_mJsonAdBridge = mPluginManager.getClass().getDeclaredField("t");
                field_mJsonAdBridge.setAccessible(true);
                Object mJsonAdBridge = field_mJsonAdBridge.get(mPluginManager);

                Field field_mJsonAd = mJsonAdBridge.getClass().getSuperclass().getDeclaredField("M");
                field_mJsonAd.setAccessible(true);
                JSONObject jsonExt = (JSONObject) field_mJsonAd.get(mJsonAdBridge);

                fillFromJsonExt(jsonExt, info);
            } catch (Exception e) {
                if (AdFallbackHelper.needsFallback(info)) {
                    AdFallbackHelper.fillFallback(ad, info);
                }
                e.printStackTrace();
            }
        }
        info.toString();
        return info;
    }

    public static AdInfo2 buildGdtExpressInfo(long slotId, String unitId, NativeExpressADView expressADView, boolean isVideo) {
        // Builds info for a GDT express view. adType is 3 when isVideo and 0 otherwise. It follows
        // e → c → d → L and then reads pattern type and ECPM from the bound data.
        AdInfo2 info = new AdInfo2(slotId, unitId);
        info.source = "gdt";
        info.adType = isVideo ? 3 : 0;

        try {
            // This is read before the null check. A null view or a null extra map makes it throw
            // and print, and a null view then skips the block below.
            info.requestId = (String) expressADView.getExtraInfo().get("request_id");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (expressADView != null) {
            try {
                Field field_mExpressAD = expressADView.getClass().getDeclaredField("e");
                field_mExpressAD.setAccessible(true);
                Object mExpressAD = field_mExpressAD.get(expressADView);

                Field field_mExpressADAPI = mExpressAD.getClass().getDeclaredField("c");
                field_mExpressADAPI.setAccessible(true);
                Object mExpressADAPI = field_mExpressADAPI.get(mExpressAD);
                // d is found on the superclass of the API object, and L on the superclass of the
                // object d holds.
                Field M = mExpressADAPI.getClass().getSuperclass().getDeclaredField("d");
                M.setAccessible(true);
                Object vmiAd = M.get(mExpressADAPI);
                Field field_mJsonAd = vmiAd.getClass().getSuperclass().getDeclaredField("L");
                field_mJsonAd.setAccessible(true);
                JSONObject jsonExt = (JSONObject) field_mJsonAd.get(vmiAd);
                fillFromJsonExt(jsonExt, info);
            } catch (Exception e) {
                e.getMessage();
                if (AdFallbackHelper.needsFallback(info)) {
                    AdFallbackHelper.fillFallback(expressADView, info);
                }
                e.printStackTrace();
            }
            // These calls are outside the try, so they run after any fallback fill and replace the
            // interaction type from the JSON. Any exception they raise goes to the caller.
            info.interactionType = expressADView.getBoundData().getAdPatternType();
            info.ecpm = expressADView.getBoundData().getECPM();
            info.ecpmLevel = expressADView.getBoundData().getECPMLevel();
        }

        info.toString();
        return info;
    }

    /**
     * Fills an existing info in place and returns that same instance, keeping its slotId, unitId
     * and uuid. adType is set to 0 whatever the ad is. The chain is e → c → K (superclass) → a → M
     * (superclass). The outer try swallows every exception, so a null info makes the method return
     * null.
     */
    public static AdInfo2 fillGdtExpressInfo(AdInfo2 info, NativeExpressADView expressADView) {
        try {
            info.source = "gdt";
            info.adType = 0;

            if (expressADView != null) {
                try {
                    Field field_mExpressAD = expressADView.getClass().getDeclaredField("e");
                    field_mExpressAD.setAccessible(true);
                    Object mExpressAD = field_mExpressAD.get(expressADView);

                    Field field_mExpressADAPI = mExpressAD.getClass().getDeclaredField("c");
                    field_mExpressADAPI.setAccessible(true);
                    Object mExpressADAPI = field_mExpressADAPI.get(mExpressAD);
                    Field field_mJsonAd = mExpressADAPI.getClass().getSuperclass().getDeclaredField("K");
                    field_mJsonAd.setAccessible(true);
                    Object mJsonAd = field_mJsonAd.get(mExpressADAPI);
                    Field M = mJsonAd.getClass().getDeclaredField("a");
                    M.setAccessible(true);
                    Object vmiAd = M.get(mJsonAd);
                    Field field_mJsonAdData = vmiAd.getClass().getSuperclass().getDeclaredField("M");
                    field_mJsonAdData.setAccessible(true);
                    JSONObject jsonExt = (JSONObject) field_mJsonAdData.get(vmiAd);
                    fillFromJsonExt(jsonExt, info);
                } catch (Exception e) {
                    e.getMessage();
                    if (AdFallbackHelper.needsFallback(info)) {
                        AdFallbackHelper.fillFallback(expressADView, info);
                    }
                    e.printStackTrace();
                }
                // Unlike buildGdtExpressInfo, an exception from getBoundData here is swallowed by
                // the outer try. Any of the three values it had not yet set keep their previous
                // contents.
                info.interactionType = expressADView.getBoundData().getAdPatternType();
                info.ecpm = expressADView.getBoundData().getECPM();
                info.ecpmLevel = expressADView.getBoundData().getECPMLevel();
            }

            info.toString();
        } catch (Exception e) {
            e.getMessage();
        }
        return info;
    }

    // Oppo
    public static AdInfo2 buildOppoRewardInfo(long slotId, String unitId, com.heytap.msp.mobad.api.ad.RewardVideoAd ad) {
        // Builds info for an Oppo reward ad with source "op" and adType 3. It follows
        // mRewardVideoAdImpl → b → o. The a1 enum name and V0 go into the same gdtAdType and
        // demoUrl fields the GDT builders use.
        AdInfo2 info = new AdInfo2(slotId, unitId);
        info.source = "op";
        info.adType = 3;
        if (ad != null) {
            try {
                Field mRewardVideoAdImpl = ad.getClass().getDeclaredField("mRewardVideoAdImpl");
                mRewardVideoAdImpl.setAccessible(true);
                Object mImpl = mRewardVideoAdImpl.get(ad);

                Field b = mImpl.getClass().getDeclaredField("b");
                b.setAccessible(true);
                Object mImplB = b.get(mImpl);

                // Stays on mImplB if the ad data cannot be read
                Object adData = mImplB;
                Field o;
                // o is looked up on mImplB's class, then on its superclass. If neither has it, the
                // exception goes to the outer catch.
                try {
                    o = mImplB.getClass().getDeclaredField("o");
                    o.setAccessible(true);
                } catch (Exception e) {
                    o = mImplB.getClass().getSuperclass().getDeclaredField("o");
                    o.setAccessible(true);
                }
                try {
                    adData = o.get(mImplB);
                    Field a1 = adData.getClass().getDeclaredField("a1");
                    a1.setAccessible(true);
                    Enum<?> adType = (Enum<?>) a1.get(adData);
                    info.gdtAdType = adType.name();

                    Field B0 = adData.getClass().getDeclaredField("V0");
                    B0.setAccessible(true);
                    info.demoUrl = (String) B0.get(adData);
                } catch (Exception ignore) {
                }

                // L comes from the superclass of adData's class. If it holds null, K from the same
                // superclass is read instead. If adData stayed on mImplB, both lookups run against
                // mImplB's class.
                Field L = adData.getClass().getSuperclass().getDeclaredField("L");
                L.setAccessible(true);
                if (L.get(adData) == null) {
                    L = adData.getClass().getSuperclass().getDeclaredField("K");
                    L.setAccessible(true);
                }
                // Whichever field is chosen must hold a JSONObject, or the cast throws into the
                // catch below.
                fillFromJsonExt((JSONObject) L.get(adData), info);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        info.toString();
        return info;
    }

    // Reflect Util
    private static Object getFieldValue(Object obj, String fieldName) {
        // Looks for the declared field on the runtime class and then only on its direct
        // superclass. Returns null when obj is null, when neither class has the field, or when the
        // read fails. A miss on the class prints a stack trace even if the superclass lookup then
        // succeeds.
        Object result = null;
        if (obj != null) {
            Field field = null;
            try {
                field = obj.getClass().getDeclaredField(fieldName);
                field.setAccessible(true);
            } catch (Exception ignore) {
                try {
                    ignore.getMessage();
                    try {
                        field = obj.getClass().getSuperclass().getDeclaredField(fieldName);
                        field.setAccessible(true);
                    } catch (Exception e) {
                        e.getMessage();
                        e.printStackTrace();
                    }
                    ignore.printStackTrace();
                } catch (Exception e) {
                    e.getMessage();
                }
            }
            try {
                if (field != null) {
                    result = field.get(obj);
                }
            } catch (Exception e) {
                e.getMessage();
            }
        }

        return result;
    }

    // Ad
    private static void fillFromAdObject(Object materialMeta, AdInfo2 info) throws NoSuchFieldException, IllegalAccessException {
        // Copies the Tt material fields into info in groups, each in its own try, so a missing
        // field stops only its group. The video part at the end has no guard, so its failures
        // leave this method and reach the caller's catch, with everything above already set.
        if (materialMeta != null) {
            try {
                Field k = materialMeta.getClass().getDeclaredField("k");
                k.setAccessible(true);
                info.title = (String) k.get(materialMeta);

                Field sx = materialMeta.getClass().getDeclaredField("sx");
                sx.setAccessible(true);
                info.buttonText = (String) sx.get(materialMeta);
            } catch (Exception ignore) {
            }

            try {
                Field f = materialMeta.getClass().getDeclaredField("dw");
                f.setAccessible(true);
                Object appInfo = f.get(materialMeta);
                // A null dw object skips the group, leaving packageName, appName, linkUrl and
                // isApp as they were.
                if (appInfo != null) {
                    Field fx = appInfo.getClass().getDeclaredField("fx");
                    fx.setAccessible(true);
                    info.packageName = (String) fx.get(appInfo);

                    Field nr = appInfo.getClass().getDeclaredField("nr");
                    nr.setAccessible(true);
                    info.appName = (String) nr.get(appInfo);

                    Field u = appInfo.getClass().getDeclaredField("u");
                    u.setAccessible(true);
                    info.linkUrl = (String) u.get(appInfo);
                    info.isApp = !TextUtils.isEmpty(info.packageName);
                }
            } catch (Exception ignore) {
            }

            try {
                // iz is used only when dw gave no link, so the u field of dw takes precedence.
                if (TextUtils.isEmpty(info.linkUrl)) {
                    Field iz = materialMeta.getClass().getDeclaredField("iz");
                    iz.setAccessible(true);
                    info.linkUrl = (String) iz.get(materialMeta);
                }
            } catch (Exception ignore) {
            }

            try {
                Field tq = materialMeta.getClass().getDeclaredField("tq");
                tq.setAccessible(true);
                Object appInfo = tq.get(materialMeta);
                if (appInfo != null) {
                    Field u = appInfo.getClass().getDeclaredField("u");
                    u.setAccessible(true);
                    info.appVersion = (String) u.get(appInfo);

                    Field fx = appInfo.getClass().getDeclaredField("fx");
                    fx.setAccessible(true);
                    info.corporationName = (String) fx.get(appInfo);
                }
            } catch (Exception ignore) {
            }

            try {
                Field t = materialMeta.getClass().getDeclaredField("t");
                t.setAccessible(true);
                // A value that is not a list fails the cast, and imageUrl keeps its previous
                // value. An empty list sets imageUrl to "".
                ArrayList<Object> imgList = (ArrayList<Object>) t.get(materialMeta);
                if (imgList != null) {
                    StringBuilder picUrls = new StringBuilder();
                    for (int j = 0; j < imgList.size(); j++) {
                        Object image = imgList.get(j);
                        Field u1 = image.getClass().getDeclaredField("u");
                        u1.setAccessible(true);
                        String picUrl = (String) u1.get(image);
                        picUrls.append(picUrl);
                        // A separator follows every entry but the last, so [a, b, c] gives "a;b;c"
                        // and [a] gives "a". A null entry throws and leaves imageUrl unchanged.
                        if (imgList.size() != 1 && j != imgList.size() - 1) {
                            picUrls.append(";");
                        }
                    }
                    info.imageUrl = picUrls.toString();
                }
            } catch (Exception ignore) {
            }

            try {
                Field pn = materialMeta.getClass().getDeclaredField("pn");
                pn.setAccessible(true);
                Object icon = pn.get(materialMeta);
                if (icon != null) {
                    Field u1 = icon.getClass().getDeclaredField("u");
                    u1.setAccessible(true);
                    info.appIconUrl = (String) u1.get(icon);
                }
            } catch (Exception ignore) {
            }

            // Unguarded: a missing wq field throws NoSuchFieldException, and a null video object
            // throws NullPointerException. Both leave this method.
            Field wq = materialMeta.getClass().getDeclaredField("wq");
            wq.setAccessible(true);
            Object video = wq.get(materialMeta);

            Field u = video.getClass().getDeclaredField("u");
            u.setAccessible(true);
            Object videoMeta = u.get(video);
            if (videoMeta != null) {
                try {
                    Field x = videoMeta.getClass().getDeclaredField("x");
                    x.setAccessible(true);
                    info.videoUrl = (String) x.get(videoMeta);
                } catch (Exception ignore) {
                }

                // n and b are unguarded, so a missing n also skips the duration.
                Field n = videoMeta.getClass().getDeclaredField("n");
                n.setAccessible(true);
                info.demoUrl = (String) n.get(videoMeta);

                Field b = videoMeta.getClass().getDeclaredField("b");
                b.setAccessible(true);
                // The cast unboxes a Double, so b must hold one. A value of 12.5 becomes 12500.0.
                info.videoDuration = (double) b.get(videoMeta) * 1000;
            }
        }
    }

    /**
     * Reads the string stored under key 1021, parses it as JSON and takes its nested ad_content
     * object. Everything runs in one try, so the first failure stops all remaining assignments.
     */
    private static void fillFromNoahMap(HashMap<Integer, Object> mapObj, AdInfo2 info) {
        if (mapObj != null) {
            try {
                String adContentJson = (String) mapObj.get(1021);
                JSONObject adContent = new JSONObject(adContentJson);
                adContent = adContent.optJSONObject("ad_content");
                // buttonText comes from key 102 and is set once parsing succeeds, even when
                // ad_content is absent.
                info.buttonText = (String) mapObj.get(102);
                if (adContent != null) {
                    info.title = adContent.optString("title");
                    info.appIconUrl = adContent.optString("app_logo");
                    info.corporationName = adContent.optString("developer");
                    info.appName = adContent.optString("app_name");
                    info.packageName = adContent.optString("package_name");
                    // isApp is only ever set to true here, never back to false.
                    if (!TextUtils.isEmpty(info.packageName)) {
                        info.isApp = true;
                    }
                    info.imageUrl = adContent.optString("img_1");
                    // A non-empty logo_url replaces the app_logo value set above.
                    if (!TextUtils.isEmpty(adContent.optString("logo_url"))) {
                        info.appIconUrl = adContent.optString("logo_url");
                    }
                    info.appVersion = adContent.optString("version_name");

                    // The video entry is itself a JSON string. Only its LD value is kept.
                    String videoJson = adContent.optString("1_video_aliyun");
                    if (!TextUtils.isEmpty(videoJson)) {
                        info.videoUrl = new JSONObject(videoJson).optString("LD");
                    }
                    // A missing duration gives 0. A value of 30 gives 30000.0.
                    info.videoDuration = adContent.optDouble("1_video_duration", 0) * 1000;

                    info.linkUrl = adContent.optString("site_url");
                }
            } catch (Exception ignore) {
            }
        }
    }

    // Ad Extra
    private static void fillFromJsonExt(JSONObject jsonExt, AdInfo2 info) {
        // Reads GDT-style ad JSON into info, overwriting earlier values, often with "" when a key
        // is missing. Text and app fields come first, then the image URLs, chosen by real_adtype,
        // and then video and category.
        if (jsonExt != null) {
            // The nested ext object is optional. Only the package, app name and link come from it.
            JSONObject ext = jsonExt.optJSONObject("ext");
            try {
                info.title = jsonExt.optString("desc", "");
                info.buttonText = jsonExt.optString("button_txt", "");
            } catch (Exception ignore) {
            }

            if (ext != null) {
                info.packageName = ext.optString("pkg_name", "");
                info.isApp = !TextUtils.isEmpty(info.packageName);
                info.appName = ext.optString("appname", "");
                info.linkUrl = ext.optString("pkgurl", "");
            } else {
                // Without ext, isApp is cleared while packageName, appName and linkUrl keep their
                // previous values.
                info.isApp = false;
            }

            try {
                info.isWechatApp = jsonExt.optInt("is_wechat_app_scheme", 0);
                String invokeUrl = jsonExt.optString("customized_invoke_url", "");
                // A non-empty customized_invoke_url replaces the pkgurl link.
                if (!TextUtils.isEmpty(invokeUrl)) {
                    info.linkUrl = invokeUrl;
                }
            } catch (Exception ignore) {
            }

            try {
                info.corporationName = jsonExt.optString("corporation_name");
            } catch (Exception ignore) {
            }

            // 素材类型
            int materialType = jsonExt.optInt("real_adtype", 0);
            // The value is real_adtype (0 when missing), not the SDK's interaction type. Some GDT
            // builders overwrite it afterwards.
            info.interactionType = materialType;
            StringBuilder materialUrls = new StringBuilder();
            switch (materialType) {
                case 3: {   // 图片组
                    // Type 3 joins img_list with ";" between entries, so ["a","b"] gives "a;b".
                    JSONArray imgList = jsonExt.optJSONArray("img_list");
                    if (imgList != null && imgList.length() > 0) {
                        for (int j = 0; j < imgList.length(); j++) {
                            String img = imgList.optString(j);
                            materialUrls.append(img);
                            if (imgList.length() != 1 && j != imgList.length() - 1) {
                                materialUrls.append(";");
                            }
                        }
                    }
                }
                break;
                case 11: {
                    // Type 11 collects an image and a text from each non-null materials entry.
                    JSONArray images = jsonExt.optJSONArray("materials");
                    StringBuilder titles = new StringBuilder();
                    if (images != null && images.length() > 0) {
                        for (int j = 0; j < images.length(); j++) {
                            JSONObject item = images.optJSONObject(j);
                            if (item != null) {
                                // Texts are appended with no separator, so "A" and "B" give "AB".
                                titles.append(item.optString("txt"));
                                // The separator depends on the builder's length. Images "x" and
                                // "y" give "x;y", but an empty first image gives just "y".
                                if (materialUrls.length() > 0) {
                                    materialUrls.append(";");
                                }
                                materialUrls.append(item.optString("img"));
                            }
                        }
                    }
                    // The joined texts become the title only when desc gave an empty title.
                    if (TextUtils.isEmpty(info.title)) {
                        info.title = titles.toString();
                    }
                }
                break;
                default: {
                    // Any other type, including 0, uses the single img value.
                    String img = jsonExt.optString("img", "");
                    materialUrls.append(img);
                }
                break;
            }
            // This always overwrites imageUrl, possibly with "".
            info.imageUrl = materialUrls.toString();
            info.videoUrl = jsonExt.optString("video", "");
            // A duration of 20 is stored as 20000.0, and a missing one as 0.
            info.videoDuration = jsonExt.optDouble("video_duration", 0) * 1000;
            info.appCategory = jsonExt.optString("appcategoryname");
        }
    }

    /**
     * Builds info for a GDT native ad through another chain: a → e → L on the superclass, into
     * fillFromJsonExt. As in buildGdtNativeInfo, the pattern type and ECPM getters run after the
     * try and override the JSON's type.
     */
    public static AdInfo2 buildGdtNativeUnifiedInfo(long slotId, String unitId, NativeUnifiedADData ad) {
        AdInfo2 info = new AdInfo2(slotId, unitId);
        info.source = "gdt";
        info.adType = 0;
        if (ad != null) {
            try {
                Field a = ad.getClass().getDeclaredField("a");
                a.setAccessible(true);
                Object mNativeUnifiedADAppMiniImpl = a.get(ad);

                Field e = mNativeUnifiedADAppMiniImpl.getClass().getDeclaredField("e");
                e.setAccessible(true);
                Object mNativeUnifiedADAPIImpl = e.get(mNativeUnifiedADAppMiniImpl);


                Field M = mNativeUnifiedADAPIImpl.getClass().getSuperclass().getDeclaredField("L");
                M.setAccessible(true);
                JSONObject jsonExt = (JSONObject) M.get(mNativeUnifiedADAPIImpl);
                fillFromJsonExt(jsonExt, info);
            } catch (Exception e) {
                e.printStackTrace();
            }
            info.interactionType = ad.getAdPatternType();
            info.ecpm = ad.getECPM();
            info.ecpmLevel = ad.getECPMLevel();
        }
        info.toString();
        return info;
    }

    // Baidu Details
    private static void fillFromBaiduObject(Object baiduAdResponse, AdInfo2 info) {
        // Copies fields from a Baidu response object in four guarded groups. A missing field stops
        // only the rest of its own group.
        if (baiduAdResponse != null) {
            try {
                Field l = baiduAdResponse.getClass().getDeclaredField("l");
                l.setAccessible(true);
                info.title = (String) l.get(baiduAdResponse);
            } catch (Exception ignore) {
            }

            try {
                Field y = baiduAdResponse.getClass().getDeclaredField("y");
                y.setAccessible(true);
                info.packageName = (String) y.get(baiduAdResponse);
                info.isApp = !TextUtils.isEmpty(info.packageName);

                Field q = baiduAdResponse.getClass().getDeclaredField("q");
                q.setAccessible(true);
                info.appName = (String) q.get(baiduAdResponse);

                Field F = baiduAdResponse.getClass().getDeclaredField("F");
                F.setAccessible(true);
                info.linkUrl = (String) F.get(baiduAdResponse);
            } catch (Exception ignore) {
            }

            try {
                Field n = baiduAdResponse.getClass().getDeclaredField("n");
                n.setAccessible(true);
                info.imageUrl = (String) n.get(baiduAdResponse);

                Field m = baiduAdResponse.getClass().getDeclaredField("m");
                m.setAccessible(true);
                info.appIconUrl = (String) m.get(baiduAdResponse);
            } catch (Exception ignore) {
            }

            try {
                Field z = baiduAdResponse.getClass().getDeclaredField("z");
                z.setAccessible(true);
                info.videoUrl = (String) z.get(baiduAdResponse);
                Field O = baiduAdResponse.getClass().getDeclaredField("O");
                O.setAccessible(true);
                // The cast unboxes an Integer and multiplies in int arithmetic, so 15 becomes
                // 15000.0. Any other type throws after videoUrl is set.
                info.videoDuration = (int) O.get(baiduAdResponse) * 1000;
            } catch (Exception ignore) {
            }
        }
    }

    /**
     * Fills text, app, link and media fields from Baidu JSON. Missing keys become "" and a missing
     * duration becomes 0.
     */
    private static void fillFromJsonAd(JSONObject adJson, AdInfo2 info) {
        if (adJson != null) {
            // The title joins tit and desc with a colon, so it is never empty. For example, tit
            // "Foo" without desc gives "Foo:", and both missing give ":".
            info.title = adJson.optString("tit", "") + ":" + adJson.optString("desc", "");

            String apk_name = adJson.optString("apk_name", "");
            info.packageName = apk_name;

            info.appName = adJson.optString("appname", "");

            info.linkUrl = adJson.optString("curl", "");

            // isApp is true exactly when apk_name is non-empty.
            info.isApp = !TextUtils.isEmpty(apk_name);
            info.imageUrl = adJson.optString("w_picurl", "");
            info.videoUrl = adJson.optString("vurl", "");
            info.videoDuration = adJson.optDouble("duration", 0) * 1000;
        }
    }

    // KuaiShou Details
    private static String getFieldString(Object obj, String fieldName) {
        // Returns "" for a missing field or a null value, and String.valueOf otherwise, so a Long
        // 42 becomes "42".
        Object value = getFieldValue(obj, fieldName);
        return value == null ? "" : String.valueOf(value);
    }

    /**
     * Reads the Ks AdInfo sub-objects by name through getFieldValue. It copies fields into info
     * and gathers extra ids into a JSON object that becomes bxInfo. One try covers it all, so a
     * failure stops every later step.
     */
    private static void fillFromKsObject(Object adObject, AdInfo2 info) {
        try {
            JSONObject ksObject = new JSONObject();

            Object adBaseInfo = getFieldValue(adObject, "adBaseInfo");
            if (adBaseInfo != null) {
                info.title = getFieldString(adBaseInfo, "adDescription");
                info.packageName = getFieldString(adBaseInfo, "appPackageName");
                // Reads appPackageName a second time instead of testing info.packageName. Both
                // reads come from the same field.
                info.isApp = !TextUtils.isEmpty(getFieldString(adBaseInfo, "appPackageName"));
                info.appName = getFieldString(adBaseInfo, "appName");
                // This is an unboxing cast. If the field is missing, getFieldValue returns null
                // and the cast throws. title, packageName, isApp and appName stay set, but nothing
                // after, bxInfo included, is written.
                info.interactionType = (int) getFieldValue(adBaseInfo, "adOperationType");
                info.appCategory = getFieldString(adBaseInfo, "appCategory");

                ksObject.put("creativeId", getFieldString(adBaseInfo, "creativeId"));
                ksObject.put("corporationName", getFieldString(adBaseInfo, "corporationName"));
                info.appVersion = getFieldString(adBaseInfo, "appVersion");
                // corporationName goes both into the bxInfo JSON and into info.
                info.corporationName = getFieldString(adBaseInfo, "corporationName");
                info.appIconUrl = getFieldString(adBaseInfo, "appIconUrl");
            }

            Object adConversionInfo = getFieldValue(adObject, "adConversionInfo");
            if (adConversionInfo != null) {
                info.linkUrl = getFieldString(adConversionInfo, "appDownloadUrl");
            }

            Object advertiserInfo = getFieldValue(adObject, "advertiserInfo");
            if (advertiserInfo != null) {
                ksObject.put("rawUserName", getFieldString(advertiserInfo, "rawUserName"));
                ksObject.put("bx_userId", getFieldString(advertiserInfo, "userId"));
            }

            Object adMaterialInfo = getFieldValue(adObject, "adMaterialInfo");
            if (adMaterialInfo != null) {
                List<Object> featureList = (List<Object>) getFieldValue(adMaterialInfo, "materialFeatureList");
                if (featureList != null && !featureList.isEmpty()) {
                    // Only the first material feature is read, as in the typed Ks builders.
                    Object featureObj = featureList.get(0);
                    info.imageUrl = getFieldString(featureObj, "coverUrl");
                    info.videoUrl = getFieldString(featureObj, "materialUrl");
                    // The same unboxing rule applies: a missing videoDuration throws before
                    // photoId and webpCoverUrl are added, and bxInfo is then not written.
                    info.videoDuration = (int) getFieldValue(featureObj, "videoDuration") * 1000;
                    ksObject.put("photoId", getFieldString(featureObj, "photoId"));
                    ksObject.put("webpCoverUrl", getFieldString(featureObj, "webpCoverUrl"));
                }
            }
            // Only the parts found are included. With just adBaseInfo present, this holds only
            // creativeId and corporationName.
            info.bxInfo = ksObject.toString();
        } catch (Exception e) {
            e.getMessage();
        }
    }

    /**
     * Builds a JSON object from a fixed subset of fields and returns its string form. Several keys
     * differ from the field names: link, img, video, valid_time, wf_sort, bx_info, demo_url,
     * gdt_ad_type and is_wechat_app. org.json drops a key whose value is null, so null fields such
     * as bxInfo are absent. Fields such as requestId, interactionType, ecpm and buttonText are not
     * exported.
     */
    @Override
    public final String toString() {
        JSONObject info = new JSONObject();
        try {
            info.put("slotId", this.slotId);
            info.put("source", this.source);
            info.put("appId", this.appId);
            info.put("unitId", this.unitId);
            info.put("uuid", this.uuid);
            info.put("origin", this.origin);
            info.put("appInfo", this.appInfo);
            info.put("webInfo", this.webInfo);
            info.put("title", this.title);
            info.put("link", this.linkUrl);
            info.put("packageName", this.packageName);
            info.put("appName", this.appName);
            info.put("isApp", this.isApp);
            info.put("img", this.imageUrl);
            info.put("video", this.videoUrl);
            info.put("videoDuration", this.videoDuration);
            info.put("cpm", this.cpm);
            info.put("valid_time", this.validTime);
            info.put("wf_sort", this.wfSort);
            info.put("bx_info", this.bxInfo);
            info.put("demo_url", this.demoUrl);
            info.put("gdt_ad_type", this.gdtAdType);
            info.put("is_wechat_app", this.isWechatApp);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return info.toString();
    }
}
