/*
 * Wraps the network's rewarded-video SDK as an ad source for the engine. The constructor sets up
 * the helper with a location flag. loadAd then requests one ad and forwards the SDK's result to
 * the stored load callback, and handleLoadedAds keeps the first ad, hooks its playback listener
 * and creates the product. The rewardVideoAd field is set in handleLoadedAds and cleared in
 * destroy, and show and the bid notices check it, so they only act after a load has been handled.
 * Playback callbacks turn into stat reports and engine events against adnProduct.
 */
package com.elravo.adn.ptg;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.BaseAdn;
import com.elravo.sdk.business.adn.BaseRewardedVideoAdn;
import com.elravo.sdk.business.adn.adapter.AdAdapter;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdEngineContext;
import com.elravo.sdk.iso.ReflectInvoker;
import com.ptg.adsdk.lib.PtgAdSdk;
import com.ptg.adsdk.lib.interf.PtgRewardVideoAd;
import com.ptg.adsdk.lib.model.AdBidLossReason;
import com.ptg.adsdk.lib.model.AdError;
import com.ptg.adsdk.lib.model.AdSlot;
import com.ptg.adsdk.lib.provider.PtgAdNative;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PtgRewardedVideoAdn extends BaseRewardedVideoAdn<PtgRewardVideoAd> {

    /**
     * The loaded ad, taken from the first loaded entry in handleLoadedAds and cleared in destroy,
     * so it is null before a load is handled and after destroy.
     */
    private PtgRewardVideoAd rewardVideoAd;

    /**
     * Latest callback given to loadAd. The SDK listener reads this field rather than the
     * parameter, so a later loadAd redirects the results of any request still pending.
     */
    private BaseAdn.LoadCallback<PtgRewardVideoAd> loadCallback;

    public PtgRewardedVideoAdn(AdnInfo adnInfo, AdEngineContext adContext) {
        super(adnInfo, adContext);
        // Location use stays on only when SdkConfig.useLocation(), called by reflection, returns
        // true and remote config use_ad_sdk_location (default 1) equals 1. For example, the SDK
        // flag true with a remote value of 0 gives false.
        boolean isUseLocation = true;
        if (!((Boolean) ReflectInvoker.invokeMethod(adEngineContext.getAdContext().getSdkConfig(), new Object[0], "com.elravo.api.SdkConfig", "useLocation", "()Z"))
                || adEngineContext.getAdContext().getRemoteConfig().getInt("use_ad_sdk_location", 1) != 1) {
            isUseLocation = false;
        }
        PtgAdvertHelper.init(getContext(), adnInfo, isUseLocation);
        // Stat 70 carries the network id and placement id, the same pair every stat in this class
        // reports.
        adEngineContext.reportStat(70, new String[]{adnInfo.getAdnIdStr(), adnInfo.getPlacementId()});
    }


    @Override
    public boolean isReadyForShowImpl() {
        // Ready once a product exists; unlike the splash source, it does not ask the SDK ad
        // whether it is ready.
        return adnProduct != null;
    }

    @Override
    protected void loadAd(BaseAdn.LoadCallback<PtgRewardVideoAd> callback) {
        super.loadAd(callback);
        loadCallback = callback;
        // The request uses the placement id as the slot id and asks for muted playback.
        AdSlot adSlot = new AdSlot.Builder()
                .setPtgSlotId(adnInfo.getPlacementId())
                .setPlayMuted(true)
                .build();

        PtgAdSdk.get().loadRewardVideoAd(getContext(), adSlot, new PtgAdNative.RewardVideoAdListener() {
            @Override
            public void onError(AdError error) {
                try {
                    Log.d("PtgRewardedVideoAdn", "reward onError " + error.getErrorCode() + " " + error.getMessage());
                    if (loadCallback != null) {
                        // The ptg error is wrapped by reflection into com.elravo.api.AdError(int,
                        // String). Any failure while building or delivering it is only printed, so
                        // the caller then gets no error callback.
                        loadCallback.listener.onAdError((com.elravo.api.AdError) ReflectInvoker.newInstance(new Object[] {error.getErrorCode(), error.getMessage()}, "com.elravo.api.AdError", "(ILjava/lang/String;)V"));
                    }
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            @Override
            public void onRewardVideoAdLoad(PtgRewardVideoAd ad) {
                Log.d("PtgRewardedVideoAdn", "reward onRewardVideoAdLoad");
                if (loadCallback != null) {
                    // One ad arrives per request, so it is wrapped in a single-element list for
                    // the list-based loaded callback.
                    List<PtgRewardVideoAd> ads = new ArrayList<>();
                    ads.add(ad);
                    loadCallback.listener.onAdLoaded(ads);
                }
            }
        });
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    protected double getPrice(Object o) {
        // Price is the network ad's eCPM; any other object yields -1.
        if (o instanceof PtgRewardVideoAd) {
            return ((PtgRewardVideoAd) o).getEcpm();
        }
        return -1;
    }

    @Override
    public void sendWinNotification(AdAdapter adProduct, int price) {
        // Does nothing until an ad is loaded or after destroy. The engine price is passed as the
        // win price, with -1 as the second argument.
        if (rewardVideoAd != null) {
            rewardVideoAd.notifyBidWin(price, -1);
        }
    }

    @Override
    public void sendLossNotification(AdAdapter adProduct, int winPrice, int lossReason) {
        // The engine's winPrice and lossReason are not passed on; the SDK receives the fixed loss
        // code "1001".
        if (rewardVideoAd != null) {
            AdBidLossReason bidLossReason = new AdBidLossReason();
            bidLossReason.setLossCode("1001");
            rewardVideoAd.notifyBidLoss(bidLossReason);
        }
    }

    @Override
    protected void handleLoadedAds(List<PtgRewardVideoAd> list) {
        // Base handling runs first. Only the first ad is kept, so the list must hold at least one
        // entry or get(0) throws.
        super.handleLoadedAds(list);
        RunLog.i("Noah-Core", adEngineContext.getSessionId(), adEngineContext.getSlotKey(), "PtgRewardedVideoAdn", "ptg reward onAdLoad");
        this.rewardVideoAd = list.get(0);

        // The listener is attached before the product is created, and every callback reports
        // against adnProduct, which is read when the callback fires.
        rewardVideoAd.setRewardAdInteractionListener(new PtgRewardVideoAd.RewardAdInteractionListener() {
            @Override
            public void onAdShow() {
                adEngineContext.reportStat(97, new String[]{adnInfo.getAdnIdStr(), adnInfo.getPlacementId()});
                RunLog.i("Noah-Core", adEngineContext.getSessionId(), adEngineContext.getSlotKey(), "PtgRewardedVideoAdn", "ptg reward onADExpose");

                notifyAdShown(adnProduct);
            }

            @Override
            public void onAdVideoBarClick() {
                adEngineContext.reportStat(98, new String[]{adnInfo.getAdnIdStr(), adnInfo.getPlacementId()});
                RunLog.i("Noah-Core", adEngineContext.getSessionId(), adEngineContext.getSlotKey(), "PtgRewardedVideoAdn", "ptg reward onADClick");

                notifyAdClicked(adnProduct);
            }

            @Override
            public void onAdClose() {
                // Close is delegated to the outer class's own onAdClose.
                PtgRewardedVideoAdn.this.onAdClose();
            }

            @Override
            public void onVideoComplete() {
                adEngineContext.reportStat(111, new String[]{adnInfo.getAdnIdStr(), adnInfo.getPlacementId()});
                notifyAdEvent(adnProduct, 4, null);
            }

            @Override
            public void onVideoError(int code, String msg) {
                RunLog.e("Noah-Core", adEngineContext.getSessionId(), adEngineContext.getSlotKey(), "PtgRewardedVideoAdn", "ptg reward video error");
            }

            @Override
            public void onRenderError(AdError adError) {
            }

            @Override
            public void onRewardVerify(boolean verified, Bundle bundle) {
                // Only a verified reward reports stat 112 and sends event 3; an unverified
                // callback does nothing.
                if (verified) {
                    adEngineContext.reportStat(112, new String[]{adnInfo.getAdnIdStr(), adnInfo.getPlacementId()});

                    RunLog.i("Noah-Core", adEngineContext.getSessionId(), adEngineContext.getSlotKey(), "PtgRewardedVideoAdn", "ptg rewarded, map = " + (bundle != null ? bundle.toString() : ""));
                    notifyAdEvent(adnProduct, 3, null);
                }

            }

            @Override
            public void onSkippedVideo() {

            }

            @Override
            public void onVideoStart() {
                notifyAdEvent(adnProduct, 1, null);
            }

            @Override
            public void onVideoPause() {
                notifyAdEvent(adnProduct, 8, null);
            }

            @Override
            public void onVideoResume() {
                notifyAdEvent(adnProduct, 9, null);
            }

            @Override
            public void onVideoProgressUpdate(long current, long duration) {

            }
        });

        // Extra response content is read from the ad via the tertiary content path, then passed
        // into the product along with the ad id, its properties and the eCPM price.
        JSONObject responseContentObj = PtgAdvertHelper.getResponseContentObj(rewardVideoAd, PtgAdvertHelper.tertiaryContentPath);
        createAdProduct(rewardVideoAd.getAdId(), getAdProperties(rewardVideoAd), getPrice(rewardVideoAd), responseContentObj);
    }

    @Override
    public void show() {
        // The show stat is reported before the checks, so it is counted even when show returns
        // without playing.
        adEngineContext.reportStat(106, new String[]{adnInfo.getAdnIdStr(), adnInfo.getPlacementId()});
        Activity activity = getActivity();
        if (rewardVideoAd == null || activity == null || adnProduct == null) {
            RunLog.e("Noah-Core", adEngineContext.getSessionId(), adEngineContext.getSlotKey(), "PtgRewardedVideoAdn", "ptg reward show failed by activity is null");
            return;
        }
        // The product is marked shown before the SDK is asked to play.
        adnProduct.markShown();
        rewardVideoAd.showRewardVideoAd(activity);

    }

    @Override
    public void destroy() {
        // Stat 71 is reported on each call. The ad is destroyed and cleared only once, so later
        // calls just report the stat, and show and the bid notices then do nothing.
        adEngineContext.reportStat(71, new String[]{adnInfo.getAdnIdStr(), adnInfo.getPlacementId()});
        if (rewardVideoAd != null) {
            rewardVideoAd.destroy();
            rewardVideoAd = null;
        }
    }
}
