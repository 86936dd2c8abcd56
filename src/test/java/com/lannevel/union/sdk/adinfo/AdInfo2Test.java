/*
 * Checks that AdInfo2's per-network build methods copy each loaded ad's metadata into one info
 * object: request id, tag, title, package, images, video duration, links, eCPM and the JSON form.
 * The first test loads one ad at a time from the tt, ks, gdt and Baidu SDKs. Each listener parks
 * its ad in the one-slot array loaded, and idle drains the main looper so the callback runs before
 * the ad is read back. A noah ad is built from an anonymous object instead. The second test feeds
 * an OPPO reward ad a JSON it assembles itself and checks both of its link sources.
 */
package com.lannevel.union.sdk.adinfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;

import com.baidu.mobads.sdk.api.RewardVideoAd;
import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.elravo.api.DownloadApkInfo;
import com.elravo.api.RewardedVideoAd;
import com.kwad.sdk.api.KsAdImpl;
import com.kwad.sdk.api.KsAdSDK;
import com.kwad.sdk.api.KsFeedAd;
import com.kwad.sdk.api.KsLoadManager;
import com.kwad.sdk.api.KsScene;
import com.qq.e.ads.nativ.NativeUnifiedAD;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.managers.GDTAdSdk;
import com.qq.e.comm.util.AdError;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AdInfo2Test {
    /**
     * The Robolectric application; the network SDK constructors and loaders below take it as their
     * context.
     */
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * Shared slot for whichever ad the latest load callback handed over. It is never cleared, so a
     * load whose success callback doesn't run leaves the previous ad here, and the cast in idle
     * fails or returns the wrong ad.
     */
    private final Object[] loaded = new Object[1];

    /**
     * GDTAdSdk.ecpm is static and is set to 320 in the first test, so it goes back to -1 and later
     * tests don't inherit it.
     */
    @After
    public void tearDown() {
        GDTAdSdk.ecpm = -1;
    }

    /**
     * Listener callbacks are posted to the main looper, so running its queued tasks first is what
     * fills loaded[0]; the cast then checks the ad has the expected type.
     */
    private <T> T idle(Class<T> type) {
        shadowOf(Looper.getMainLooper()).idle();
        return type.cast(loaded[0]);
    }

    @Test
    public void capturesMetadataOfEachNetworksAds() throws Exception {
        // Loads one tt feed ad for code id "950000201"; only the first ad of the list is kept.
        TTAdSdk.getAdManager().createAdNative(context).loadFeedAd(new AdSlot.Builder().setCodeId("950000201").build(), new TTAdNative.FeedAdListener() {
            public void onError(int code, String message) { }
            public void onFeedAdLoad(List<TTFeedAd> ads) { loaded[0] = ads.get(0); }
        });
        TTFeedAd ttFeed = idle(TTFeedAd.class);
        AdInfo2 tt = AdInfo2.buildTtFeedInfo(3001, "950000201", ttFeed);
        assertEquals("tt", tt.source);
        // The tt request id is taken from the ad's media extra map under "request_id".
        assertEquals(ttFeed.getMediaExtraInfo().get("request_id"), tt.requestId);
        assertEquals("950000201", tt.tagId);
        assertFalse(tt.isApp);

        KsAdSDK.getLoadManager().loadConfigFeedAd(new KsScene.Builder(600L).build(), new KsLoadManager.FeedAdListener() {
            public void onError(int code, String msg) { }
            public void onFeedAdLoad(List<KsFeedAd> ads) { loaded[0] = ads.get(0); }
        });
        KsFeedAd ksFeed = idle(KsFeedAd.class);
        AdInfo2 ks = AdInfo2.buildKsFeedInfo(3001, "600", ksFeed);
        assertEquals("Ad 600", ks.title);
        // A ks ad without a package name yields an empty packageName, not null, and isApp stays
        // false.
        assertEquals("no package is no app", "", ks.packageName);
        assertFalse(ks.isApp);
        // The image URL is the cover of the first material feature, read through the ad's KsAdImpl
        // internals.
        assertEquals(((KsAdImpl) ksFeed).mAdInfo.adMaterialInfo.materialFeatureList.get(0).coverUrl, ks.imageUrl);
        // Compared with delta 0, so the duration must match exactly; the unit matches the OPPO
        // case below, where 12 becomes 12000.
        assertEquals(15000, ks.videoDuration, 0);
        // String.valueOf turns whatever the "llsid" extra holds into the text requestId is
        // compared with.
        assertEquals(String.valueOf(ksFeed.getMediaExtraInfo().get("llsid")), ks.requestId);
        ((KsAdImpl) ksFeed).mAdInfo.adBaseInfo.appPackageName = "com.ks.game";
        ((KsAdImpl) ksFeed).mAdInfo.adConversionInfo.appDownloadUrl = "ks://600/apk";
        // Built again after a package name and a download URL are written into the same ad: isApp
        // flips to true and linkUrl becomes that download URL.
        ks = AdInfo2.buildKsFeedInfo(3001, "600", ksFeed);
        assertTrue(ks.isApp);
        assertEquals("ks://600/apk", ks.linkUrl);

        // Set before loading; the gdt info is then expected to carry 320 as its ecpm.
        GDTAdSdk.ecpm = 320;
        new NativeUnifiedAD(context, "8000000201", new NativeUnifiedAD.NativeADUnifiedListener() {
            public void onADLoaded(List<NativeUnifiedADData> ads) { loaded[0] = ads.get(0); }
            public void onNoAD(AdError error) { }
        }).loadData(1);
        NativeUnifiedADData gdtNative = idle(NativeUnifiedADData.class);
        AdInfo2 gdt = AdInfo2.buildGdtNativeInfo(3001, "8000000201", gdtNative);
        assertEquals(gdtNative.getExtraInfo().get("request_id"), gdt.requestId);
        assertEquals(320, gdt.ecpm);
        // interactionType is copied from the ad's pattern type.
        assertEquals(gdtNative.getAdPatternType(), gdt.interactionType);

        RewardVideoAd baidu = new RewardVideoAd(context, "a1", new RewardVideoAd.RewardVideoAdListener() {
            public void onAdLoaded() { }
            public void onAdFailed(String msg) { }
            public void onVideoDownloadSuccess() { }
            public void onAdShow() { }
            public void onAdClick() { }
            public void onPlayCompletion() { }
            public void onRewardVerify(boolean verified) { }
            public void onAdClose(float playScale) { }
        });
        // The Baidu ad loads into itself and its listener ignores every event, so the idle below
        // only drains the looper and its result is discarded.
        baidu.load();
        idle(Object.class);
        AdInfo2 ssp = AdInfo2.buildBaiduRewardInfo(1001, "a1", baidu);
        // The expected landing URL is built from the ad's id "a1".
        assertEquals("bd://a1/landing", ssp.actUrl);
        assertEquals(baidu.getAdDataForKey("request_id"), ssp.requestId);

        final DownloadApkInfo apk = new DownloadApkInfo();
        apk.appName = "Game";
        apk.authorName = "Maker";
        // The anonymous ad supplies a fixed session id and the apk info above; its show does
        // nothing.
        AdInfo2 noah = AdInfo2.buildNoahRewardInfo(1001, "n1", new RewardedVideoAd() {
            public String getSessionId() { return "session-1"; }
            public DownloadApkInfo getDownloadApkInfo() { return apk; }
            public boolean isValid() { return true; }
            public void show() { }
        });
        assertEquals("session-1", noah.requestId);
        // corporationName comes from the apk's authorName, and appName, seen in the JSON below,
        // comes from apk.appName.
        assertEquals("Maker", noah.corporationName);

        // toString must produce parseable JSON that carries source, appName and the same uuid as
        // the object.
        JSONObject json = new JSONObject(noah.toString());
        assertEquals("noah", json.getString("source"));
        assertEquals("Game", json.getString("appName"));
        assertEquals(noah.uuid, json.getString("uuid"));
    }

    /** The OPPO ad's data as the SDK keeps it: mRewardVideoAdImpl.b.o, whose super class holds the JSON "L". */
    static class OppoAd extends com.heytap.msp.mobad.api.ad.RewardVideoAd {
        /**
         * The JSON reaches the builder only through mRewardVideoAdImpl.b.o.L, because the super
         * constructor gets no ad data. The asserts in the OPPO test therefore depend on these
         * exact field names and this nesting.
         */
        final Impl mRewardVideoAdImpl;

        OppoAd(JSONObject ext) {
            // Null first and last arguments; the middle one matches the tag passed to
            // buildOppoRewardInfo.
            super(null, "31000001", null);
            mRewardVideoAdImpl = new Impl(ext);
        }
    }

    static class Impl {
        final Holder b;

        Impl(JSONObject ext) {
            b = new Holder(ext);
        }
    }

    static class Holder {
        final Data o;

        Holder(JSONObject ext) {
            o = new Data(ext);
        }
    }

    /**
     * L is declared here rather than on Data, so a getDeclaredField lookup on Data alone would not
     * find it; a reader has to look in the superclass.
     */
    static class Json {
        JSONObject L;
    }

    static class Data extends Json {
        Data(JSONObject ext) {
            L = ext;
        }
    }

    @Test
    public void oppoAdExtraIsReadWithItsDownloadLinkAndImages() throws Exception {
        // Keys the builder reads: desc becomes the title, ext.pkg_name the package, ext.pkgurl the
        // link while customized_invoke_url is empty, each materials img an image, and
        // video_duration the duration.
        JSONObject ext = new JSONObject()
                .put("desc", "Play now")
                .put("ext", new JSONObject().put("pkg_name", "com.op.game").put("appname", "OpGame").put("pkgurl", "op://apk"))
                .put("customized_invoke_url", "")
                .put("real_adtype", 11)
                .put("materials", new JSONArray().put(new JSONObject().put("img", "i1")).put(new JSONObject().put("img", "i2")))
                .put("video_duration", 12);
        AdInfo2 info = AdInfo2.buildOppoRewardInfo(1001, "31000001", new OppoAd(ext));
        assertEquals("op", info.source);
        assertEquals("Play now", info.title);
        assertEquals("com.op.game", info.packageName);
        assertTrue(info.isApp);
        assertEquals("op://apk", info.linkUrl);
        // The two material images are joined with ";" in array order.
        assertEquals("i1;i2", info.imageUrl);
        // A video_duration of 12 becomes 12000, a factor of 1000.
        assertEquals(12000, info.videoDuration, 0);

        // Once customized_invoke_url is non-empty it wins over pkgurl for linkUrl.
        ext.put("customized_invoke_url", "op://open");
        assertEquals("op://open", AdInfo2.buildOppoRewardInfo(1001, "31000001", new OppoAd(ext)).linkUrl);
    }
}
