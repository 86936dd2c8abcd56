/*
 * Wraps one splash ad from one of several ad network SDKs behind the union splash and full-screen
 * video interfaces, with the network chosen by a source-type string. A constructor records the
 * creation time and source type. The network's ad object comes from the tt or ks constructor, or
 * from the setters. isValid first applies an age limit and then asks the network object whether it
 * is ready. render dispatches on the source type: it clears the container, hands it or the ad's
 * view to that network, reports render, show, click, close and download events through AdLog, and
 * forwards them to the InteractionListener.
 */
package com.lannevel.union.sdk.adinfo;

import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.lannevel.adx.sdk.LiquidSplashAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.UnionSplashAd;
import com.lannevel.union.sdk.bidding2.AdCache;
import com.lannevel.union.sdk.adapter.GdtAdapter;
import com.lannevel.union.sdk.adapter.SmbAdapter;
import com.lannevel.union.sdk.adapter.TtAdapter;
import com.lannevel.union.sdk.report.AdLog;
import com.lannevel.union.sdk.utils.PkgInstallUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.elravo.api.SplashAd;
import com.qq.e.ads.splash.SplashAD;
import com.sigmob.windad.Splash.WindSplashAD;

import java.util.concurrent.atomic.AtomicInteger;

public final class UnionSplashAdImpl implements UnionSplashAd, UnionFullScreenVideoAd {
    private static AtomicInteger sInstanceCount = new AtomicInteger(0);
    private static AtomicInteger sShowCount = new AtomicInteger(0);
    /**
     * Public, and unlike the other network ads it has no setter in this class; isValid and render
     * read it only when sourceType is "smb".
     */
    public WindSplashAD smbSplashAd;
    private com.baidu.mobads.sdk.api.SplashAd bdSplashAd;
    private CSJSplashAd ttSplashAd;
    private SplashAD gdtSplashAd;
    private View vivoSplashView;
    private SplashAd noahSplashAd;
    private KsSplashScreenAd ksSplashAd;
    private com.lannevel.adx.sdk.LiquidSplashAd adxSplashAd;


    /**
     * Selects the network branch. isValid compares it case-sensitively, while render ignores case.
     */
    private String sourceType;
    private InteractionListener interactionListener;

    /**
     * Set by every constructor. It is the start of both the expiry window in isValid and the age
     * reported by getCacheTime.
     */
    private long createTime = 0;
    /**
     * May be null after the String constructor until setAdInfo runs, so most getters fall back to
     * a default when it is absent.
     */
    AdInfo2 mAdInfo;

    // for tt
    public UnionSplashAdImpl(CSJSplashAd ttSplashAd, AdInfo2 adInfo) {
        this.createTime = System.currentTimeMillis();
        this.sourceType = "tt";
        this.ttSplashAd = ttSplashAd;
        this.mAdInfo = adInfo;
    }

    // for ks
    public UnionSplashAdImpl(KsSplashScreenAd splashScreenAd, AdInfo2 adInfo) {
        this.createTime = System.currentTimeMillis();
        this.sourceType = "ks";
        this.ksSplashAd = splashScreenAd;
        this.mAdInfo = adInfo;


    }


    /**
     * Used when the network ad is attached afterwards through a setter such as setSplashAd or
     * setBdSplashAd, with metadata supplied later by setAdInfo.
     */
    public UnionSplashAdImpl(String sourceType) {
        this.createTime = System.currentTimeMillis();
        this.mAdInfo = null;
        this.sourceType = sourceType;

    }


    @Override
    public final boolean isValid() {
        // The default lifetime is 10 minutes (600000 ms), replaced by a positive
        // mAdInfo.validTime. For example, with validTime 300000 and an ad created 300000 ms ago,
        // cacheTime equals validTime, so the ad is already expired.
        long validTime = 10 * 60 * 1000;
        if (mAdInfo != null && mAdInfo.validTime > 0) {
            validTime = mAdInfo.validTime;
        }
        long cacheTime = System.currentTimeMillis() - createTime;
        if (cacheTime >= validTime) {
            return false;
        }

        // Once the age check passes, a network that has its own readiness call decides. tt and adx
        // have no such check here, and neither does a missing network object, so those cases fall
        // through to true.
        if ("gdt".equals(this.sourceType) && this.gdtSplashAd != null) {
            return this.gdtSplashAd.isValid();
        }
        if ("ssp".equals(this.sourceType) && this.bdSplashAd != null) {
            return this.bdSplashAd.isReady();
        }
        if ("noah".equals(this.sourceType) && this.noahSplashAd != null) {
            return this.noahSplashAd.isValid();
        }
        if ("smb".equals(this.sourceType) && this.smbSplashAd != null) {
            return this.smbSplashAd.isReady();
        }
        if ("ks".equals(this.sourceType) && this.ksSplashAd != null) {
            return this.ksSplashAd.isAdEnable();
        }
        return true;
    }

    //前插广告 广告接口实现 ： 展示
    @Override
    public final boolean render(ViewGroup container) {
        // A null container returns false before anything is reported or cleared.
        if (container == null) {
            return false;
        }
        if ("adx".equalsIgnoreCase(this.sourceType) && adxSplashAd != null) {
            // The listener is copied at render time, so a listener set after render never receives
            // adx events. The same holds for the tt branch below.
            InteractionListener listener = this.interactionListener;
            if (adxSplashAd!=null) {
                adxSplashAd.setInteractionListener(new com.lannevel.adx.sdk.LiquidSplashAd.InteractionListener() {
                    @Override
                    public void onAdShow(View view) {
                        if (listener != null) {
                            listener.onAdShow(view);
                        }
                    }

                    @Override
                    public void onAdSkip() {
                        if (listener != null) {
                            listener.onAdSkip();
                        }
                    }

                    @Override
                    public void onAdClick(View view) {
                        if (listener != null) {
                            listener.onAdClick(view);
                        }
                    }

                    @Override
                    public void onAdTimeOver() {
                        if (listener != null) {
                            listener.onAdTimeOver();
                        }
                    }
                });
            }
            // Clearing first leaves the ad view as the container's only child. This step is
            // repeated in each branch that draws into the container.
            container.removeAllViews();
            container.addView(adxSplashAd.getView());
            return true;
        }

        if ("tt".equalsIgnoreCase(this.sourceType) && ttSplashAd != null) {
            // Render is reported before the SDK listener is attached. Show, click and close are
            // reported later from the callbacks.
            AdLog.reportRender(mAdInfo);
            CSJSplashAd splashAD = this.ttSplashAd;
            InteractionListener listener = this.interactionListener;
            if (splashAD != null) {
                splashAD.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd csjSplashAd) {
                        // 展示
                        AdLog.reportShow(mAdInfo);
                        if (listener != null) {
                            listener.onAdShow(csjSplashAd.getSplashView());
                        }
                        if (mAdInfo != null) {
                            // After a real show, the request id is recorded in AdCache. This is
                            // skipped when there is no ad info, although AdLog still receives the
                            // null info.
                            AdCache.addRecentRequestId(mAdInfo.requestId);
                        }
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd csjSplashAd, int i) {
                        // Every close type passed in the int argument is reported as a close and
                        // forwarded as onAdTimeOver. The skip callback is never used for tt.
                        AdLog.reportClose(mAdInfo);
                        if (listener != null) {
                            listener.onAdTimeOver();
                        }
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd csjSplashAd) {
                        // 点击
                        AdLog.reportClick(mAdInfo);
                        if (listener != null) {
                            listener.onAdClick(csjSplashAd.getSplashView());
                        }
                    }
                });

                //（必须） 设置下载监听器
                if (splashAD.getInteractionType() == 4) {
                    splashAD.setDownloadListener(new TTAppDownloadListener() {
                        // These per-listener flags limit the active and finished reports to one
                        // each, even if the SDK repeats the callback.
                        boolean activeReported = false;
                        boolean finishedReported = false;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long l, long l1, String s, String s1) {
                            if (!activeReported) {
                                AdLog.reportDownloadActive(mAdInfo);
                                activeReported = true;
                            }
                        }

                        @Override
                        public void onDownloadPaused(long l, long l1, String s, String s1) {
                        }

                        @Override
                        public void onDownloadFailed(long l, long l1, String s, String s1) {
                        }

                        @Override
                        public void onDownloadFinished(long l, String s, String s1) {
                            if (!finishedReported) {
                                AdLog.reportDownloadFinished(mAdInfo);
                                if (mAdInfo != null) {
                                    // TtAdapter receives the package name only when ad info
                                    // exists. The finished report above still runs either way.
                                    TtAdapter.handleDownloadFinished(mAdInfo.packageName, mAdInfo);
                                }
                                finishedReported = true;
                            }
                        }

                        @Override
                        public void onInstalled(String s, String s1) {
                        }
                    });
                }
            }
            container.removeAllViews();
            container.addView(ttSplashAd.getSplashView());
            return true;
        }

        if ("gdt".equalsIgnoreCase(this.sourceType) && gdtSplashAd != null) {
            AdLog.reportRender(mAdInfo);
            container.removeAllViews();
            // GdtAdapter.showSplash draws into the cleared container with the ad info. This branch
            // attaches no interaction listener itself.
            GdtAdapter.showSplash(container, this.gdtSplashAd, mAdInfo);
            return true;
        }
        if ("ssp".equalsIgnoreCase(this.sourceType) && bdSplashAd != null) {
            AdLog.reportRender(mAdInfo);
            container.removeAllViews();
            bdSplashAd.show(container);
            return true;
        }
        if ("smb".equalsIgnoreCase(this.sourceType) && smbSplashAd != null) {
            AdLog.reportRender(mAdInfo);
            container.removeAllViews();
            // As with gdt, display is delegated to SmbAdapter after clearing, and no listener
            // wiring happens here.
            SmbAdapter.showSplash(smbSplashAd, container);
            return true;
        }
        if ("ks".equalsIgnoreCase(this.sourceType) && ksSplashAd != null) {
            AdLog.reportRender(mAdInfo);
            container.removeAllViews();
            // The view is built against the activity that UnionActivityUtils reports as current.
            // Unlike adx and tt, these callbacks read the interactionListener field each time they
            // fire, so a listener set after render still receives ks events.
            View splashView = ksSplashAd.getView(UnionActivityUtils.getInstance().getCurrentActivity(), new KsSplashScreenAd.SplashScreenAdInteractionListener() {
                @Override
                public void onAdClicked() {
                    AdLog.reportClick(mAdInfo);
                    if (interactionListener != null) {
                        // The ks SDK gives no view here, so the listener gets null for clicks and
                        // shows.
                        interactionListener.onAdClick(null);
                    }
                }

                @Override
                public void onAdShowError(int i, String s) {
                    AdLog.reportError(mAdInfo.slotId, "ks", i, s);
                    if (interactionListener != null) {
                        // A show error is reported with the ks source and its code and message,
                        // then forwarded as a skip so the caller can move on.
                        interactionListener.onAdSkip();
                    }
                }

                @Override
                public void onAdShowStart() {
                    AdLog.reportShow(mAdInfo);
                    if (interactionListener != null) {
                        interactionListener.onAdShow(null);
                    }

                }

                @Override
                public void onAdShowEnd() {
                    AdLog.reportClose(mAdInfo);
                    if (interactionListener != null) {
                        interactionListener.onAdTimeOver();
                    }
                }

                @Override
                public void onSkippedAd() {
                    AdLog.reportSkip(mAdInfo);
                    if (interactionListener != null) {
                        interactionListener.onAdSkip();
                    }
                }

                @Override
                public void onDownloadTipsDialogShow() {
                }

                @Override
                public void onDownloadTipsDialogDismiss() {
                }

                @Override
                public void onDownloadTipsDialogCancel() {
                }
            });
            // MATCH_PARENT in both directions makes the ks view fill the container.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            splashView.setLayoutParams(params);
            container.addView(splashView);
            return true;
        }

        if ("noah".equalsIgnoreCase(this.sourceType) && noahSplashAd != null) {
            AdLog.reportRender(mAdInfo);
            container.removeAllViews();
            if (noahSplashAd != null) {
                noahSplashAd.showSplashAd(container);
            }
            return true;
        }
        // This is reached for an unknown source type or a missing network object; the container is
        // then left untouched.
        return false;
    }

    //广告接口实现： 获取广告来源
    @Override
    public final String source() {
        if (this.mAdInfo != null) {
            // Returns null when no ad info is attached.
            return this.mAdInfo.source;
        }
        return null;
    }

    @Override
    public final String getCacheTime() {
        long cacheTime = System.currentTimeMillis() - createTime;
        // Reports age in whole seconds, truncated by integer division. For example, 2500 ms gives
        // "2".
        return cacheTime / 1000 + "";
    }

    @Override
    public final String getCpm() {
        if (this.mAdInfo != null) {
            // The cpm string comes straight from the ad info, with "0" when none is attached.
            return this.mAdInfo.cpm;
        }
        return "0";
    }

    @Override
    public final String getId() {
        if (this.mAdInfo != null) {
            // Returns the ad info's unitId, or an empty string without ad info.
            return this.mAdInfo.unitId;
        }
        return "";
    }

    @Override
    public final void setInteractionListener(InteractionListener listener) {
        // Takes effect at once for ks events. For adx and tt it only takes effect if set before
        // render, which captures the listener.
        this.interactionListener = listener;
    }

    @Override
    public final InteractionListener getInteractionListener() {
        return this.interactionListener;
    }

    @Override
    public final String getPkgName() {
        // The package name is exposed only when PkgInstallUtils accepts it for this ad's source.
        // Otherwise the result is null, as it is with no ad info.
        if (this.mAdInfo != null && PkgInstallUtils.isMatchPkgName(this.mAdInfo.packageName, this.mAdInfo.source)) {
            return this.mAdInfo.packageName;
        }
        return null;
    }

    @Override
    public final String getWfSort() {
        if (this.mAdInfo == null) {
            return "";
        }
        // Returns an empty string when ad info is absent. Otherwise the wfSort value is passed
        // through unchanged, even if it is null.
        return mAdInfo.wfSort;
    }


    //GDT
    @Override
    public final void setSplashAd(SplashAD splashAd) {
        // For "gdt" instances, this is how isValid and render get a network object. Until it is
        // set, render returns false and isValid relies only on age.
        this.gdtSplashAd = splashAd;

    }

    @Override
    public final SplashAD getSplashAD() {
        return this.gdtSplashAd;

    }


    // tt
    @Override
    public final CSJSplashAd getTTSplashAd() {
        return this.ttSplashAd;

    }

    @Override
    public final AdInfo2 getAdInfo() {
        return mAdInfo;
    }

    @Override
    public final void setAdInfo(final AdInfo2 adInfo) {
        // Replacing the info changes the expiry window in isValid, the ids and package used in
        // reporting, and every getter that reads it.
        this.mAdInfo = adInfo;
    }

    @Override
    public final com.baidu.mobads.sdk.api.SplashAd getBdSplashAd() {
        return this.bdSplashAd;
    }

    @Override
    public final void setBdSplashAd(com.baidu.mobads.sdk.api.SplashAd ad) {
        // Backs the "ssp" branches: isValid uses isReady and render uses show(container).
        this.bdSplashAd = ad;

    }

    @Override
    public final SplashAd getNoahSplashAd() {
        return this.noahSplashAd;
    }

    @Override
    public final void setNoahSplashAd(SplashAd ad) {
        // Backs the "noah" branches of isValid and render.
        this.noahSplashAd = ad;

    }

    @Override
    public final KsSplashScreenAd getKsSplashAd() {
        // There is no ks setter here; the ks constructor is the only assignment in this class.
        return this.ksSplashAd;
    }

    @Override
    public final View getVivoSplashView() {
        return this.vivoSplashView;
    }

    @Override
    public final void setVivoSplashAdView(android.view.View view) {
        // Only stored for getVivoSplashView; render has no branch that adds this view to a
        // container.
        this.vivoSplashView = view;

    }

}
