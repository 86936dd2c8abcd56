/*
 * Adapts the network's splash SDK to the engine's splash source. The constructor sets up the
 * helper with a location flag. loadAd sizes and requests one ad and hands the result to the
 * callback, and handleLoadedAds keeps the ad, wires its interaction listener and stores the built
 * product in adnProduct. show needs both splashAd and adnProduct, so it only renders after a load
 * has been handled, and it places the ad into a fresh full-size container. SDK click, expose, skip
 * and time-over callbacks run through onADClick, onADExpose and onADDismissed, which report stats
 * and engine events.
 */
package com.elravo.adn.ptg;

import android.util.Log;
import android.view.ViewGroup;

import com.elravo.logger.NHLogger;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.business.adn.BaseAdn;
import com.elravo.sdk.business.adn.BaseSplashAdn;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.engine.AdEngineContext;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.ui.AdContainerView;
import com.elravo.sdk.util.DeviceInfoUtil;
import com.elravo.sdk.util.ResourceUtil;
import com.ptg.adsdk.lib.PtgAdSdk;
import com.ptg.adsdk.lib.interf.PtgSplashAd;
import com.ptg.adsdk.lib.model.AdError;
import com.ptg.adsdk.lib.model.AdSlot;
import com.ptg.adsdk.lib.provider.PtgAdNative;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class PtgSplashAdn extends BaseSplashAdn<PtgSplashAd> {

    /**
     * Set in handleLoadedAds and cleared in destroy; both readiness and show require it.
     */
    private PtgSplashAd splashAd;

    public PtgSplashAdn(AdnInfo adnInfo, AdEngineContext adContext) {
        super(adnInfo, adContext);
        // Same location rule as the rewarded source: the SDK config flag must be true and remote
        // use_ad_sdk_location must equal 1 (default 1).
        boolean isUseLocation = true;
        if (!((Boolean) ReflectInvoker.invokeMethod(adEngineContext.getAdContext().getSdkConfig(), new Object[0], "com.elravo.api.SdkConfig", "useLocation", "()Z"))
                || adEngineContext.getAdContext().getRemoteConfig().getInt("use_ad_sdk_location", 1) != 1) {
            isUseLocation = false;
        }
        PtgAdvertHelper.init(getContext(), adnInfo, isUseLocation);
        adEngineContext.reportStat(70, new String[]{adnInfo.getAdnIdStr(), adnInfo.getPlacementId()});
    }

    @Override
    protected double getPrice(Object o) {
        // Price is the splash ad's eCPM; any other object yields -1.
        if (o instanceof PtgSplashAd) {
            return ((PtgSplashAd) o).getEcpm();
        }
        return -1;
    }

    @Override
    protected void loadAd(BaseAdn.LoadCallback<PtgSplashAd> callback) {
        super.loadAd(callback);
        // Width is the request's requestImageWidth when positive, otherwise the device width. For
        // example, requestImageWidth 0 with a device width of 1080 gives 1080. The field is read
        // by reflection twice.
        int width = 0;
        if ((Integer) ReflectInvoker.getFieldValue(adEngineContext.getRequestInfo(), "com.elravo.api.RequestInfo", "requestImageWidth", "I") > 0) {
            width = (Integer) ReflectInvoker.getFieldValue(adEngineContext.getRequestInfo(), "com.elravo.api.RequestInfo", "requestImageWidth", "I");
        } else {
            width = DeviceInfoUtil.getDeviceWidth(getActivity());
        }

        // Height follows the same rule, using requestImageHeight and the device height.
        int height = 0;
        if ((Integer) ReflectInvoker.getFieldValue(adEngineContext.getRequestInfo(), "com.elravo.api.RequestInfo", "requestImageHeight", "I") > 0) {
            height = (Integer) ReflectInvoker.getFieldValue(adEngineContext.getRequestInfo(), "com.elravo.api.RequestInfo", "requestImageHeight", "I");
        } else {
            height = DeviceInfoUtil.getDeviceHeight(getActivity());
        }
        RunLog.i("PtgSplashAdn", adEngineContext.getSlotKey() + " ptg splash width:" + width + " height:" + height);

        // The chosen width and height go in as the accepted express view size, together with the
        // slot id and muted playback.
        AdSlot adSlot =  new AdSlot.Builder()
                .setPtgSlotId(adnInfo.getPlacementId())
                .setExpressViewAcceptedDpSize(width, height)
                .setPlayMuted(true)
                .build();
        // Loading uses the current activity's application context, so getActivity() must be
        // non-null here.
        PtgAdSdk.get().loadSplashAd(getActivity().getApplicationContext(), adSlot, new PtgAdNative.SplashAdListener() {
            @Override
            public void onError(AdError error) {
                try {
                    // Reports through the callback parameter captured by this listener. A failure
                    // while building or delivering the error is only printed, and the caller then
                    // gets no error.
                    callback.listener.onAdError((com.elravo.api.AdError) ReflectInvoker.newInstance(new Object[]{error.getErrorCode(), error.getMessage()}, "com.elravo.api.AdError", "(ILjava/lang/String;)V"));
                } catch (Throwable t) {
                    t.printStackTrace();
                }
            }

            @Override
            public void onTimeout() {
                Log.d("PtgSplashAdn", "onTimeout");
            }

            @Override
            public void onSplashAdLoad(PtgSplashAd ad) {
                Log.d("PtgSplashAdn", "onSplashAdLoad");
                List<PtgSplashAd> ads = new ArrayList<>();
                ads.add(ad);
                callback.listener.onAdLoaded(ads);
            }

        });
    }

    @Override
    public void show(ViewGroup viewGroup) {
        try {
            adEngineContext.reportStat(106, new String[]{adnInfo.getAdnIdStr(), adnInfo.getPlacementId()});

            // Returns silently, with the stat already reported, when the ad, the activity or the
            // product is missing.
            if (splashAd == null || getActivity() == null || adnProduct == null) {
                return;
            }
            // The host group is cleared and given a new AdContainerView that fills it (-1 is
            // MATCH_PARENT for both sides), and the SDK renders into that view.
            viewGroup.removeAllViews();
            AdContainerView containerView = new AdContainerView(getActivity(), viewConfig);
            viewGroup.addView(containerView, new ViewGroup.LayoutParams(-1, -1));
            splashAd.showAd(containerView);
        } catch (Throwable t) {
            // Any failure during show goes to the logger instead of propagating.
            NHLogger.sendException(t);
        }
    }

    @Override
    public void destroy() {
        // Destroys and clears the ad only once, so later calls do nothing; unlike the rewarded
        // source, no stat is reported here.
        if (splashAd != null) {
            splashAd.destroy();
            splashAd = null;
        }
    }

    @Override
    public boolean isReadyForShowImpl() {
        // Ready only when a product exists, an ad is loaded and the SDK reports that ad ready.
        if (adnProduct != null && splashAd != null && splashAd.isReady()) {
            return true;
        }
        return false;
    }

    @Override
    protected void checkSdkAvailable() {
        // Touches the SDK listener class so a missing SDK fails here
        Class<?> listenerClass = PtgAdNative.SplashAdListener.class;
    }

    @Override
    protected void handleLoadedAds(List<PtgSplashAd> list) {
        // Only the first entry is kept, so an empty list makes get(0) throw.
        splashAd = list.get(0);
        splashAd.setSplashInteractionListener(new PtgSplashAd.AdInteractionListener() {
            @Override
            public void onAdClicked() {
                Log.d("PtgSplashAdn", "广告点击");
                onADClick();
            }

            @Override
            public void onAdShow() {
                onADExpose();
            }

            // Skip and time-over both end up as a dismissal.
            @Override
            public void onAdSkip() {
                Log.d("PtgSplashAdn", "onAdSkip");
                onADDismissed();
            }

            @Override
            public void onAdTimeOver() {
                Log.d("PtgSplashAdn", "onAdTimeOver");
                onADDismissed();
            }

            // Render errors are only logged; no engine event is sent.
            @Override
            public void onRenderError(AdError adError) {
                Log.d("PtgSplashAdn", "onRenderError：" + adError.getErrorCode() + " " + adError.getMessage());
            }

            @Override
            public void onRenderSuccess() {

            }
        });
        JSONObject responseContentObj = PtgAdvertHelper.getResponseContentObj(splashAd, PtgAdvertHelper.secondaryContentPath);
        // The product is kept in the adnProduct field, which readiness, show and the event
        // notices read. The content path differs from the rewarded one: this one uses
        // secondaryContentPath.
        adnProduct = buildAdProduct(splashAd.getAdId(), getAdProperties(splashAd), getPrice(splashAd), null, responseContentObj, false, -1);

        try {
            // Attaches the logo drawable under key 1116. If loading it fails, the error is logged
            // and the product stays without the logo.
            adnProduct.put(1116, ResourceUtil.getDrawable("noah_sdk_ptg_ad_logo"));
        } catch (Throwable throwable) {
            RunLog.e("PtgSplashAdn", "get drawable error", throwable);
        }
    }

    public void onADExpose() {
        adEngineContext.reportStat(97, new String[]{adnInfo.getAdnIdStr(), adnInfo.getPlacementId()});
        RunLog.i("Noah-Core", adEngineContext.getSessionId(), adEngineContext.getSlotKey(), "PtgSplashAdn", "splash show");
        notifyAdShown(adnProduct);
    }

    /**
     * Sends event 11 and then event 10, in that order, for both skip and time-over.
     */
    public void onADDismissed() {
        RunLog.i("Noah-Core", adEngineContext.getSessionId(), adEngineContext.getSlotKey(), "PtgSplashAdn", "splash dismiss");
        notifyAdEvent(adnProduct, 11, null);
        notifyAdEvent(adnProduct, 10, null);
    }

    /**
     * A click logs, reports stat 98 and then notifies the engine with the stored product.
     */
    public void onADClick() {
        RunLog.i("Noah-Core", adEngineContext.getSessionId(), adEngineContext.getSlotKey(), "PtgSplashAdn", "splash click");
        adEngineContext.reportStat(98, new String[]{adnInfo.getAdnIdStr(), adnInfo.getPlacementId()});
        notifyAdClicked(adnProduct);
    }
}
