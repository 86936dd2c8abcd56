/*
 * Wraps one draw-style video ad from one of several ad networks (tt feed or tt express, ks, gdt,
 * adx) behind the UnionDrawVideoAd interface, so callers get one view, one set of listeners and
 * one reporting flow. Each constructor stores exactly one network ad and fixes sourceType, and
 * nearly every method branches on that pair. setInteractionListener does the main work: it builds
 * or fetches the view, wires the network's callbacks to the caller's listeners and to AdLog
 * reports, and reports render success or failure. For the tt feed ad outside scenes 1 to 3,
 * render() must come after it, because render() animates the view holder that
 * setInteractionListener creates. The video callbacks share videoStartTime, remainingMillis and
 * countdownTimer, and release() cancels the timers and animations and drops the listeners.
 */
package com.lannevel.union.sdk.adinfo;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTDrawFeedAd;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsDrawAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidDrawVideoAd;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionDrawVideoAd;
import com.lannevel.union.sdk.bidding2.AdPool;
import com.lannevel.union.sdk.adapter.TtAdapter;
import com.lannevel.union.sdk.report.AdLog;
import com.lannevel.union.sdk.ui.DrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.GDTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.KSDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.TTDrawVideoAdViewHolder;
import com.lannevel.union.sdk.ui.UnionSDKDialog;
import com.lannevel.union.sdk.utils.UIUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * The anonymous callbacks below read fields such as adInfo, the listeners and the view holders
 * when they fire, not when they are registered. A value set later, for example through setAdInfo
 * or setVideoListener, is therefore used by callbacks that were wired earlier.
 */
public final class DrawVideoAdImpl implements UnionDrawVideoAd {
    /**
     * Holder for the compact tt feed layout used in scenes 1, 2 and 3. setInteractionListener
     * creates it, and the scene-1 countdown ticks write their time label through it.
     */
    TTDrawVideoAdViewHolder ttViewHolder;
    /**
     * Holder on the ks network view. It is created only in scene 1, so that the countdown has a
     * label to write to; in other scenes it stays null and no ks countdown is ever started.
     */
    KSDrawVideoAdViewHolder ksViewHolder;
    /**
     * Holder for the tt feed layout with the sliding detail card, used in every scene other than
     * 1, 2 and 3. render() dereferences it, so setInteractionListener must run before render();
     * release() sets it to null.
     */
    DrawVideoAdViewHolder viewHolder;
    /**
     * Network-independent data for this ad: cpm, unitId, title, video duration in milliseconds,
     * validity, slot id and package name. Most getters return a default when it is null.
     */
    AdInfo2 adInfo;
    /**
     * Chooses the layout and behaviour: 1 shows the countdown and reward text, 3 hides the info
     * block and slides it in after the ad is shown, and 0 selects the gdt detail card. The tt
     * express and adx constructors leave it at 0.
     */
    int scene;//广告使用场景
    private TTDrawFeedAd ttDrawFeedAd;
    private TTNativeExpressAd ttExpressAd;
    private KsDrawAd ksDrawAd;
    /**
     * The adx ad; render() starts its video and release() destroys it and sets it to null.
     */
    private LiquidDrawVideoAd adxDrawAd;
    /**
     * Only the detail-card tt feed path uses this animator and this handler; render() creates them
     * and release() cancels both.
     */
    private Animator detailAnimator;
    private Handler detailHandler;
    /**
     * Selects the branch in every getter and in render() and setInteractionListener. It is always
     * compared case-insensitively and paired with a null check on the matching ad. It starts as
     * "tt", so both tt constructors leave it as is.
     */
    private String sourceType = "tt";
    private NativeUnifiedADData gdtAd;
    private GDTDrawVideoAdViewHolder gdtViewHolder;
    UnionDrawVideoAd.InteractionListener interactionListener;
    UnionDrawVideoAd.VideoListener videoListener;
    UnionDrawVideoAd.CustomItemClickListener customItemClickListener;
    /**
     * The view this class inflates for tt feed and gdt ads. getDrawView returns it for those
     * sources, and it stays null until setInteractionListener builds it.
     */
    private View drawView;
    /**
     * Each ad has its own countdown, so one ad's pause or release leaves the next ad's running.
     */
    CountDownTimer countdownTimer;
    /**
     * Set from adInfo.videoDuration when play starts, lowered by 1000 on each tick, and used to
     * rebuild the timer on resume. For example, 15000 at start becomes 11000 after four ticks, so
     * a resume starts an 11-second timer.
     */
    long remainingMillis;//倒计时剩余毫秒数
    /**
     * Epoch milliseconds of the last play start. Each pause reports now minus this value as the
     * play duration and then sets it back to zero.
     */
    long videoStartTime = 0l;
    /**
     * Set in every constructor. getCacheTime and isValid both measure the ad's age from it.
     */
    private long createTimeMillis = 0;

    /**
     * Passed to AdPool on every show, so that the next draw ad for the same slot is preloaded
     * while this one is on screen.
     */
    UnionAdSlot adSlot;

    /**
     * Takes scene from the slot. The ks and gdt constructors instead receive scene as an argument,
     * and the express and adx constructors leave it at 0.
     */
    public DrawVideoAdImpl(TTDrawFeedAd ttDrawFeedAd, AdInfo2 adinfo, UnionAdSlot adSlot) {
        this.ttDrawFeedAd = ttDrawFeedAd;
        this.adInfo = adinfo;
        this.createTimeMillis = System.currentTimeMillis();
        this.adSlot = adSlot;
        this.scene = adSlot.getScene();
    }

    /**
     * The express ad keeps sourceType "tt" and scene 0. Its path in setInteractionListener never
     * reads scene.
     */
    public DrawVideoAdImpl(TTNativeExpressAd ttExpressAd, AdInfo2 adinfo, UnionAdSlot adSlot) {
        this.ttExpressAd = ttExpressAd;
        this.adInfo = adinfo;
        this.createTimeMillis = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    public DrawVideoAdImpl(KsDrawAd ksDrawAd, AdInfo2 adinfo, int scene, UnionAdSlot adSlot) {
        this.ksDrawAd = ksDrawAd;
        this.adInfo = adinfo;
        this.scene = scene;
        this.sourceType = "ks";
        this.createTimeMillis = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    /**
     * Sets sourceType to "adx"; getId, getTitle and getVideoDuration then read the adx ad itself
     * rather than adInfo.
     */
    public DrawVideoAdImpl(LiquidDrawVideoAd adxDrawAd, AdInfo2 adinfo, UnionAdSlot adSlot) {
        this.adxDrawAd = adxDrawAd;
        this.adInfo = adinfo;
        this.sourceType = "adx";
        this.createTimeMillis = System.currentTimeMillis();
        this.adSlot = adSlot;
    }

    public DrawVideoAdImpl(NativeUnifiedADData gdtAd, AdInfo2 adinfo, int scene, UnionAdSlot adSlot) {
        this.sourceType = "gdt";
        this.gdtAd = gdtAd;
        this.adInfo = adinfo;
        this.scene = scene;
        this.adSlot = adSlot;
        this.createTimeMillis = System.currentTimeMillis();
    }

    /**
     * Destroys only the gdt and tt feed network ads through their own destroy calls. The adx and
     * express ads, the timers and the listeners are handled by release().
     */
    @Override
    public void destroy() {
        if (gdtAd != null) {
            gdtAd.destroy();
        }
        if (ttDrawFeedAd != null) {
            ttDrawFeedAd.destroy();
        }
    }

    @Override
    public AdInfo2 getAdInfo() {
        return adInfo;
    }

    @Override
    public String getCacheTime() {
        // Age in whole seconds as text, using integer division. For example, an ad created 95,400
        // ms ago gives "95".
        return "" + (System.currentTimeMillis() - createTimeMillis) / 1000;
    }

    @Override
    public String getCpm() {
        // Returns the stored cpm string, or "0" when there is no ad info.
        if (adInfo != null) {
            return adInfo.cpm;
        }
        return "0";
    }

    @Override
    public View getDrawView() {
        // For tt feed and gdt this returns the view built in setInteractionListener, so it is null
        // before that call. Express and adx return the network's own view, and ks asks the network
        // for a view on the current activity on every call.
        if ("adx".equalsIgnoreCase(sourceType) && adxDrawAd != null) {
            return adxDrawAd.getView();
        }
        if ("tt".equalsIgnoreCase(sourceType)) {
            if (ttDrawFeedAd != null) {
                return drawView;
            }
            if (ttExpressAd != null) {
                return ttExpressAd.getExpressAdView();
            }
        }
        if ("ks".equalsIgnoreCase(sourceType) && ksDrawAd != null) {
            return ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity());
        }
        if ("gdt".equalsIgnoreCase(sourceType) && gdtAd != null) {
            return drawView;
        }
        return null;
    }

    @Override
    public String getId() {
        // adx returns the network's id. The other sources return adInfo.unitId, and "" when adInfo
        // is null.
        if ("adx".equalsIgnoreCase(sourceType) && adxDrawAd != null) {
            return adxDrawAd.getId();
        }
        if ("tt".equalsIgnoreCase(sourceType) && adInfo != null) {
            return adInfo.unitId;
        }
        if ("ks".equalsIgnoreCase(sourceType) && adInfo != null) {
            return adInfo.unitId;
        }
        if ("gdt".equalsIgnoreCase(sourceType) && adInfo != null) {
            return adInfo.unitId;
        }
        return "";
    }

    @Override
    public int getProType() {
        // -1 stands for missing ad info.
        if (adInfo == null) {
            return -1;
        }
        return adInfo.proType;
    }

    @Override
    public String getSource() {
        // Returns the network tag chosen by the constructor; source() further down returns
        // adInfo.source, which is a separate value.
        return sourceType;
    }

    @Override
    public String getTitle() {
        // adx reads the title from the network ad. The other sources read it from adInfo, and ""
        // is returned when nothing applies.
        if ("adx".equalsIgnoreCase(sourceType) && adxDrawAd != null) {
            return adxDrawAd.getTitle();
        }
        if ("tt".equalsIgnoreCase(sourceType) && adInfo != null) {
            return adInfo.title;
        }
        if ("ks".equalsIgnoreCase(sourceType) && adInfo != null) {
            return adInfo.title;
        }
        if ("gdt".equalsIgnoreCase(sourceType) && adInfo != null) {
            return adInfo.title;
        }
        return "";
    }

    @Override
    public double getVideoDuration() {
        // Result is in seconds. adx reports its own duration; the other sources convert
        // adInfo.videoDuration from milliseconds, so 15000 gives 15.0. Returns 0 when nothing
        // applies.
        if ("adx".equalsIgnoreCase(sourceType) && adxDrawAd != null) {
            return adxDrawAd.getDuration();
        }
        if ("tt".equalsIgnoreCase(sourceType) && adInfo != null) {
            return adInfo.videoDuration / 1000.0;
        }
        if ("ks".equalsIgnoreCase(sourceType) && adInfo != null) {
            return adInfo.videoDuration / 1000.0;
        }
        if ("gdt".equalsIgnoreCase(sourceType) && adInfo != null) {
            return adInfo.videoDuration / 1000.0;
        }
        return 0d;
    }

    @Override
    public String getWfSort() {
        if (adInfo == null) {
            return "";
        }
        return adInfo.wfSort;
    }

    @Override
    public boolean isValid() {
        // Default lifetime is 20 minutes (1,200,000 ms) unless adInfo gives a positive validTime;
        // zero or a negative value keeps the default. For example, with validTime 300000, an ad
        // created 6 minutes ago is no longer valid.
        long validTime = 1000 * 60 * 20;//有效时间
        if (adInfo != null && adInfo.validTime > 0L) {
            validTime = adInfo.validTime;
        }
        return System.currentTimeMillis() - createTimeMillis < validTime;
    }

    @Override
    public void release() {
        // Drops the network ads (destroying adx and express), the view holders and the built view,
        // then stops everything that could still fire. Listeners are cleared last, so later
        // network callbacks that check them for null forward nothing.
        if (adxDrawAd != null) {
            adxDrawAd.destroy();
            adxDrawAd = null;
        }
        if (ttDrawFeedAd != null) {
            ttDrawFeedAd = null;
        }
        if (ttExpressAd != null) {
            ttExpressAd.destroy();
        }
        if (ksDrawAd != null) {
            ksDrawAd = null;
        }
        viewHolder = null;
        gdtViewHolder = null;
        drawView = null;
        if (detailAnimator != null) {
            // Listeners are removed before cancel() because cancel() still calls onAnimationEnd,
            // which would slide the card in through viewHolder, already cleared above.
            detailAnimator.removeAllListeners();
            detailAnimator.cancel();
            detailAnimator = null;
        }
        if (detailHandler != null) {
            // A null token removes every pending post on this handler, which covers the 3 s and 5
            // s button steps queued by render().
            detailHandler.removeCallbacksAndMessages(null);
            detailHandler = null;
        }
        if (countdownTimer != null) {
            countdownTimer.cancel();
            countdownTimer = null;
        }
        interactionListener = null;
        videoListener = null;
        customItemClickListener = null;
    }

    @Override
    public void render() {
        if ("adx".equalsIgnoreCase(sourceType) && adxDrawAd != null) {
            // The adx video start is posted to the main looper, so it runs on the UI thread
            // whichever thread calls render().
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    adxDrawAd.startVideo();
                }
            });
            return;
        }
        // Only the detail-card tt feed path animates here. Other sources have no branch in
        // render(); their views are built and started from setInteractionListener.
        if ("tt".equalsIgnoreCase(sourceType) && ttDrawFeedAd != null && scene != 1 && scene != 2 && scene != 3) {
            // Cancelling an earlier animator lets a repeated render() restart the sequence instead
            // of running two at once.
            if (detailAnimator != null) {
                detailAnimator.cancel();
                detailAnimator = null;
            }
            // Puts the view into the same starting state on every render: action button hidden and
            // unselected, card hidden and parked 1000 px to the left, detail block back at 0 with
            // animations cleared.
            viewHolder.btn_video_ad_action.setVisibility(View.GONE);
            viewHolder.rl_ad_detail_card.setVisibility(View.GONE);
            viewHolder.rl_ad_detail_card.setTranslationX(-1000);
            viewHolder.rl_ad_detail_card.clearAnimation();
            viewHolder.ll_ad_detail.setTranslationX(0);
            viewHolder.ll_ad_detail.clearAnimation();
            viewHolder.btn_video_ad_action.setSelected(false);
            // Inflated from a resource and aimed at the detail block. Its start schedules the
            // button steps, and its end brings in the card.
            detailAnimator = AnimatorInflater.loadAnimator(AdTool.getAdTool().getContext(), R.animator.draw_video_detail_anim);
            detailAnimator.setTarget(viewHolder.ll_ad_detail);
            detailAnimator.addListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // new Handler() binds to the calling thread's looper, so render() must run on
                    // a thread that has one. The action button appears 3 s after the animation
                    // starts and is selected at 5 s; release() drops both.
                    if (detailHandler == null) {
                        detailHandler = new Handler();
                    }
                    detailHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            viewHolder.btn_video_ad_action.setVisibility(View.VISIBLE);
                        }
                    }, 3000);
                    detailHandler.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            viewHolder.btn_video_ad_action.setSelected(true);
                        }
                    }, 5000);
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The card becomes visible at -1000 and slides to 0 in 300 ms.
                    viewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);
                    viewHolder.rl_ad_detail_card.animate().translationX(0).setDuration(300).start();
                }

                @Override
                public void onAnimationCancel(Animator animation) {
                }

                @Override
                public void onAnimationRepeat(Animator animation) {
                }
            });
            detailAnimator.start();
        }
    }

    @Override
    public void resume() {
        if (gdtAd != null) {
            gdtAd.resume();
        }
    }

    @Override
    public void setAdInfo(AdInfo2 adInfo) {
        this.adInfo = adInfo;
    }

    @Override
    public void setCustomItemClickListener(UnionDrawVideoAd.CustomItemClickListener customItemClickListener) {
        this.customItemClickListener = customItemClickListener;
    }

    @Override
    public void setInteractionListener(UnionDrawVideoAd.InteractionListener listener) {
        // The first listener wins and later calls return at once. The view is therefore built, and
        // the network callbacks registered, only once per instance.
        if (this.interactionListener != null) {//防止重复设置
            return;
        }
        this.interactionListener = listener;
        // adx: only the render result is forwarded to the caller, then the adx render is started.
        // Its result arrives through this listener, possibly after this method returns.
        if ("adx".equalsIgnoreCase(sourceType) && adxDrawAd != null) {
            adxDrawAd.setInteractionListener(new LiquidDrawVideoAd.InteractionListener() {
                @Override
                public void onRenderFail(View view, String msg, int code) {
                    listener.onRenderFail(view, msg, code);
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    // This uses the method parameter, not the field, and only the render result is
                    // forwarded for adx. The adx show and click callbacks are ignored here.
                    listener.onRenderSuccess(view, width, height);
                }

                @Override
                public void onAdShow(View view, int type) {
                }

                @Override
                public void onAdClicked(View view, int type) {

                }
            });
            adxDrawAd.render();
            return;
        }
        if ("tt".equalsIgnoreCase(sourceType) && ttDrawFeedAd != null) {
            // Scenes 1, 2 and 3 use the compact layout. Every other scene goes on to the
            // detail-card layout further down.
            if (scene == 1 || scene == 2 || scene == 3) {
                if (ttDrawFeedAd != null) {
                    Context context = AdUnionTool.getAdTool().getContext();
                    this.ttDrawFeedAd.setCanInterruptVideoPlay(true);
                    // Inflated without a parent; the caller attaches it after onRenderSuccess
                    // hands it over.
                    drawView = LayoutInflater.from(context).inflate(R.layout.listitem_tt_ad_draw_video, null);
                    ttViewHolder = new TTDrawVideoAdViewHolder(drawView);
                    // In scene 3 the info block starts hidden; onAdShow slides it in later.
                    if (scene == 3) {
                        ttViewHolder.adInfoContainer.setVisibility(View.GONE);
                    } else {
                        ttViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                    }
                    ttViewHolder.video_layout.setVisibility(View.VISIBLE);
                    // The network's own video view. It is placed into video_layout at the end of
                    // this block, after that layout is cleared, so only one ad view is ever inside
                    // it.
                    View adView = this.ttDrawFeedAd.getAdView();
                    this.ttDrawFeedAd.setCanInterruptVideoPlay(true);
                    // Cover image is loaded only when the network gives a URL; otherwise img_thumb
                    // keeps its layout default.
                    if (ttDrawFeedAd.getVideoCoverImage() != null && ttDrawFeedAd.getVideoCoverImage().getImageUrl() != null) {
                        Glide.with(context).load(ttDrawFeedAd.getVideoCoverImage().getImageUrl()).into(ttViewHolder.img_thumb);
                    }

                    ttViewHolder.ad_title.setText(ttDrawFeedAd.getTitle());
                    // Interaction type 4 gets the download label and any other type the landing
                    // label. The same test later decides the title's click handling and whether a
                    // download listener is set.
                    ttViewHolder.ad_action.setText(ttDrawFeedAd.getInteractionType() == 4 ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                    if (scene == 1) {//激励视频
                        //需要获取到视频长度才能做到精确的倒计时，否则不显示进度
                        if (adInfo != null && adInfo.videoDuration > 0) {
                            ttViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                        } else {
                            ttViewHolder.ad_video_time.setVisibility(View.GONE);
                        }
                        ttViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));

                    } else {
                        ttViewHolder.ad_video_time.setVisibility(View.GONE);
                        ttViewHolder.tv_ad_desc.setText(ttDrawFeedAd.getTitle());
                    }


                    // Views handed to the network as clickable: the whole container and the action
                    // layout, plus the title unless the type is 4. creativeViewList is passed
                    // empty.
                    List<View> clickViewList = new ArrayList<>();
                    clickViewList.add(this.ttViewHolder.layout_container_ad);
                    //触发创意广告的view（点击下载或拨打电话）
                    ArrayList<View> creativeViewList = new ArrayList<>();
                    if (ttDrawFeedAd.getInteractionType() != 4) {
                        clickViewList.add(ttViewHolder.layoutTitle);
                    } else {
                        // For type 4 the title opens a confirm dialog instead. Its download button
                        // calls performClick on the action layout, so the download goes through
                        // the view registered with the network.
                        ttViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                    @Override
                                    public void onCancel() {
                                        if (customItemClickListener != null) {
                                            customItemClickListener.onCancel();
                                        }
                                    }

                                    @Override
                                    public void onDownload() {
                                        ttViewHolder.layoutAction.performClick();
                                        if (customItemClickListener != null) {
                                            customItemClickListener.onDownload();
                                        }
                                    }
                                }, adInfo);
                                // onTitleClick is reported on every tap, but the dialog is shown
                                // only while the current activity exists and is neither finishing
                                // nor destroyed.
                                if (customItemClickListener != null) {
                                    customItemClickListener.onTitleClick(ttDrawFeedAd.getInteractionType());
                                }
                                if (UnionActivityUtils.getInstance().getCurrentActivity() != null && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed() && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                    dialog.show();
                                }
                            }
                        });
                    }
                    clickViewList.add(ttViewHolder.layoutAction);

                    //1、注册需要点击的view和点击后的事件回调
                    ttDrawFeedAd.registerViewForInteraction(ttViewHolder.layout_container_ad, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
                        @Override
                        public void onAdClicked(View view, TTNativeAd ad) {
                        }

                        @Override
                        public void onAdCreativeClick(View view, TTNativeAd ad) {
                            AdLog.reportClick(adInfo);
                            if (interactionListener != null) {
                                interactionListener.onAdClick(view, 0);
                            }
                        }

                        @Override
                        public void onAdShow(TTNativeAd ad) {
                            // On show: forwards to the caller with a null view and type 0, reports
                            // show and exposure, and asks AdPool to preload the next draw ad for
                            // this slot.
                            if (interactionListener != null) {
                                interactionListener.onAdShow(null, 0);
                            }
                            AdLog.reportShow(adInfo);
                            AdLog.reportExposure(adInfo);
                            AdPool.getInstance().preloadDrawAdWf(adSlot);
                            final RelativeLayout container = ttViewHolder != null ? ttViewHolder.adInfoContainer : null;
                            if (container != null) {
                                try {
                                    if (scene == 3) {//沉浸反馈模式下延迟展示广告详情
                                        // Waits 3000 ms, then another 500 ms, then shows the block
                                        // and slides it up from one full block height below its
                                        // place over 400 ms, so it appears 3.5 s after the show.
                                        container.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                if (container != null) {
                                                    TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                                                            Animation.RELATIVE_TO_SELF, 0f,
                                                            Animation.RELATIVE_TO_SELF, 1f,
                                                            Animation.RELATIVE_TO_SELF, 0f);
                                                    translateAnimation.setDuration(400);
                                                    container.postDelayed(new Runnable() {
                                                        @Override
                                                        public void run() {
                                                            container.setVisibility(View.VISIBLE);
                                                            container.startAnimation(translateAnimation);
                                                        }
                                                    }, 500);
                                                }
                                            }
                                        }, 3000);
                                    }
                                } catch (Exception e) {
                                }
                            }
                        }
                    });

                    ttDrawFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                        @Override
                        public void onVideoLoad(TTFeedAd ad) {
                            if (videoListener != null) {
                                videoListener.onVideoLoad();
                            }
                        }

                        @Override
                        public void onVideoError(int errorCode, int extra) {
                            if (videoListener != null) {
                                videoListener.onVideoError(errorCode, extra);
                            }
                            // Errors are reported with code 60009 and "errorCode:extra" text; for
                            // example, errorCode 3 and extra 7 give "3:7".
                            AdLog.reportError(adInfo.slotId, "tt", 60009, errorCode + ":" + extra);
                        }

                        @Override
                        public void onVideoAdStartPlay(TTFeedAd ad) {
                            // Records the start so the next pause can report how long the video
                            // played.
                            videoStartTime = System.currentTimeMillis();
                            if (videoListener != null) {
                                videoListener.onVideoAdStartPlay();
                            }
                            // Scene 1 only, and only with a known duration: any running timer is
                            // replaced, and remainingMillis is reset to the full duration and
                            // counted down once a second.
                            if (scene == 1) {
                                //需要获取到视频长度才能做到精确的倒计时，否则不显示进度
                                if (adInfo != null && adInfo.videoDuration > 0) {
                                    if (countdownTimer != null) {
                                        countdownTimer.cancel();
                                        countdownTimer = null;
                                    }
                                    remainingMillis = (long) adInfo.videoDuration;
                                    countdownTimer = new CountDownTimer(remainingMillis, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            try {
                                                // Each tick lowers remainingMillis by 1000 and shows
                                                // whole seconds left, so 14600 ms gives "14s".
                                                // Exceptions from setting the label are swallowed,
                                                // so a missing holder does not break the callback.
                                                remainingMillis -= 1000;
                                                if (millisUntilFinished < 0) {
                                                    ttViewHolder.ad_video_time.setText("0s");
                                                } else {
                                                    ttViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                                }
                                            } catch (Exception e) {
                                            }
                                            Long.valueOf(millisUntilFinished);
                                        }

                                        @Override
                                        public void onFinish() {
                                        }
                                    };
                                    countdownTimer.start();
                                }
                            }
                        }

                        @Override
                        public void onVideoAdPaused(TTFeedAd ad) {
                            // Reports the time since the last start as play duration. The
                            // countdown is only cancelled, not cleared, so remainingMillis
                            // survives for the resume below.
                            AdLog.reportPlayDuration(adInfo, System.currentTimeMillis() - videoStartTime);
                            videoStartTime = 0l;
                            if (videoListener != null) {
                                videoListener.onVideoAdPaused();
                            }
                            if (countdownTimer != null) {
                                countdownTimer.cancel();
                            }
                        }

                        @Override
                        public void onVideoAdContinuePlay(TTFeedAd ad) {
                            if (videoListener != null) {
                                videoListener.onVideoAdContinuePlay();
                            }
                            // Restarts a scene-1 countdown that the pause cancelled, from the time
                            // it had left.
                            if (scene == 1) {
                                if (adInfo != null && remainingMillis > 0L) {
                                    if (countdownTimer != null) {
                                        countdownTimer.cancel();
                                        countdownTimer = null;
                                    }
                                    countdownTimer = new CountDownTimer(remainingMillis, 1000) {
                                        @Override
                                        public void onTick(long millisUntilFinished) {
                                            try {
                                                remainingMillis -= 1000;
                                                if (millisUntilFinished < 0) {
                                                    ttViewHolder.ad_video_time.setText("0s");
                                                } else {
                                                    ttViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                                }
                                            } catch (Exception e) {
                                            }
                                        }

                                        @Override
                                        public void onFinish() {
                                        }
                                    };
                                    countdownTimer.start();
                                }
                            }
                        }

                        @Override
                        public void onVideoAdComplete(TTFeedAd ad) {
                            // Reports completion before forwarding it; the countdown's onFinish
                            // does nothing, so the label keeps its last value.
                            AdLog.reportPlayComplete(adInfo);
                            if (videoListener != null) {
                                videoListener.onVideoAdComplete();
                            }
                        }

                        @Override
                        public void onProgressUpdate(long current, long duration) {
                            if (videoListener != null) {
                                videoListener.onProgressUpdate(current, duration);
                            }
                        }
                    });


                    // The download listener is set only for type 4, the same test that selected
                    // the download label above.
                    if (ttDrawFeedAd.getInteractionType() == 4) {
                        ttDrawFeedAd.setDownloadListener(new TTAppDownloadListener() {

                            // One flag pair per listener, so download start and finish are each
                            // reported once, however often the network repeats the progress
                            // callback.
                            private boolean activeReported;
                            private boolean finishedReported;

                            @Override
                            public void onIdle() {
                            }

                            @Override
                            public void onDownloadActive(long l, long l1, String s, String s1) {
                                if (!activeReported) {
                                    AdLog.reportDownloadStart(adInfo);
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
                                    AdLog.reportDownloadFinish(adInfo);
                                    // The finished download's package name is passed on to
                                    // TtAdapter only when adInfo is present.
                                    if (adInfo != null) TtAdapter.handleDownloadFinished(adInfo.packageName, adInfo);
                                    finishedReported = true;
                                }
                            }


                            @Override
                            public void onInstalled(String s, String s1) {
                            }
                        });
                    }
                    // Cleared first so only this ad's video view sits in the layout.
                    ttViewHolder.video_layout.removeAllViews();
                    ttViewHolder.video_layout.addView(adView);
                }

                // The compact view is built here, so success is reported at once with a 0 by 0
                // size.
                this.interactionListener.onRenderSuccess(drawView, 0, 0);
                return;
            }

            // Detail-card layout for scenes other than 1, 2 and 3; render() later animates its
            // detail block and card.
            if (ttDrawFeedAd != null) {
                Context context = AdUnionTool.getAdTool().getContext();
                this.ttDrawFeedAd.setCanInterruptVideoPlay(true);
                drawView = LayoutInflater.from(context).inflate(R.layout.listitem_ad_draw_video, null);
                viewHolder = new DrawVideoAdViewHolder(drawView);
                viewHolder.video_layout.setVisibility(View.VISIBLE);
                View adView = this.ttDrawFeedAd.getAdView();
                this.ttDrawFeedAd.setCanInterruptVideoPlay(true);
                // The icon URL is loaded into both icon views when present; otherwise both show
                // the network's logo bitmap.
                if (ttDrawFeedAd.getIcon() != null && ttDrawFeedAd.getIcon().getImageUrl() != null) {
                    Glide.with(context).load(ttDrawFeedAd.getIcon().getImageUrl()).into(viewHolder.iv_head_icon);
                    Glide.with(context).load(ttDrawFeedAd.getIcon().getImageUrl()).into(viewHolder.iv_app_icon);
                } else {
                    viewHolder.iv_head_icon.setImageBitmap(ttDrawFeedAd.getAdLogo());
                    viewHolder.iv_app_icon.setImageBitmap(ttDrawFeedAd.getAdLogo());
                }

                if (ttDrawFeedAd.getVideoCoverImage() != null && ttDrawFeedAd.getVideoCoverImage().getImageUrl() != null) {
                    Glide.with(context).load(ttDrawFeedAd.getVideoCoverImage().getImageUrl()).into(viewHolder.img_thumb);
                }

                viewHolder.user_nick_name.setText(ttDrawFeedAd.getTitle());
                viewHolder.tv_app_name.setText(ttDrawFeedAd.getTitle());
                viewHolder.tv_desc.setText(ttDrawFeedAd.getDescription());
                viewHolder.tv_app_desc.setText(ttDrawFeedAd.getDescription());
                //插入icon
                Drawable d = context.getResources().getDrawable(R.mipmap.draw_video_ad_logo_icon);
                d.setBounds(0, 0, dpToPx(context, 28), dpToPx(context, 16));//宽28dp，高16dp
                ImageSpan span = new ImageSpan(d);
                SpannableString spanableInfo = new SpannableString(" ad");
                spanableInfo.setSpan(span, 1, 3, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                viewHolder.tv_desc.append(spanableInfo);

                viewHolder.video_layout.removeAllViews();
                viewHolder.video_layout.addView(adView);

                // Progress maximum in milliseconds from the network's seconds; for example, 15.2
                // gives 15200.
                int duration = (int) (ttDrawFeedAd.getVideoDuration() * 1000);
                viewHolder.pb_ad.setMax(duration);

                // Close slides the card back to -1000 px in 300 ms. The detail block returns to 0
                // only if the card ends exactly at -1000, so an interrupted slide leaves the block
                // where it is.
                viewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewHolder.rl_ad_detail_card.animate().translationX(-1000).setDuration(300).setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animation) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animation) {
                                if (viewHolder.rl_ad_detail_card.getTranslationX() == -1000) {//卡片已完全移出时才复位详情
                                    viewHolder.ll_ad_detail.animate().translationX(0).setDuration(300).start();
                                }
                            }

                            @Override
                            public void onAnimationCancel(Animator animation) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animation) {
                            }
                        }).start();
                    }
                });

                viewHolder.tv_video_ad_action.setSelected(true);

                // When the button text equals the view_detail string, both buttons get " >"
                // appended; any other text is used as given.
                if (context.getResources().getString(R.string.view_detail).equals(ttDrawFeedAd.getButtonText())) {

                    viewHolder.btn_video_ad_action.setText(ttDrawFeedAd.getButtonText() + " >");
                    viewHolder.tv_video_ad_action.setText(ttDrawFeedAd.getButtonText() + " >");

                } else {

                    viewHolder.btn_video_ad_action.setText(ttDrawFeedAd.getButtonText());
                    viewHolder.tv_video_ad_action.setText(ttDrawFeedAd.getButtonText());
                }


                // Container and both action views are clickable here; this layout does not
                // register its title.
                List<View> clickViewList = new ArrayList<>();
                clickViewList.add(this.viewHolder.layout_container_ad);
                //触发创意广告的view（点击下载或拨打电话）
                ArrayList<View> creativeViewList = new ArrayList<>();
                clickViewList.add(this.viewHolder.btn_video_ad_action);
                clickViewList.add(this.viewHolder.tv_video_ad_action);
                //1、注册需要点击的view和点击后的事件回调
                ttDrawFeedAd.registerViewForInteraction(viewHolder.layout_container_ad, clickViewList, creativeViewList, new TTNativeAd.AdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, TTNativeAd ad) {
                    }

                    @Override
                    public void onAdCreativeClick(View view, TTNativeAd ad) {
                        AdLog.reportClick(adInfo);
                        if (interactionListener != null) {
                            interactionListener.onAdClick(view, 0);
                        }
                    }

                    @Override
                    public void onAdShow(TTNativeAd ad) {
                        if (interactionListener != null) {
                            interactionListener.onAdShow(null, 0);
                        }
                        AdLog.reportShow(adInfo);
                        AdLog.reportExposure(adInfo);
                        AdPool.getInstance().preloadDrawAdWf(adSlot);
                    }
                });

                // This layout has no countdown, so the video callbacks only forward to the caller
                // and report.
                ttDrawFeedAd.setVideoAdListener(new TTFeedAd.VideoAdListener() {
                    @Override
                    public void onVideoLoad(TTFeedAd ad) {
                        if (videoListener != null) {
                            videoListener.onVideoLoad();
                        }
                    }

                    @Override
                    public void onVideoError(int errorCode, int extra) {
                        if (videoListener != null) {
                            videoListener.onVideoError(errorCode, extra);
                        }
                        AdLog.reportError(adInfo.slotId, "tt", 60009, errorCode + ":" + extra);
                    }

                    @Override
                    public void onVideoAdStartPlay(TTFeedAd ad) {
                        videoStartTime = System.currentTimeMillis();
                        if (videoListener != null) {
                            videoListener.onVideoAdStartPlay();
                        }
                    }

                    @Override
                    public void onVideoAdPaused(TTFeedAd ad) {
                        AdLog.reportPlayDuration(adInfo, System.currentTimeMillis() - videoStartTime);
                        videoStartTime = 0l;
                        if (videoListener != null) {
                            videoListener.onVideoAdPaused();
                        }
                    }

                    @Override
                    public void onVideoAdContinuePlay(TTFeedAd ad) {
                        if (videoListener != null) {
                            videoListener.onVideoAdContinuePlay();
                        }
                    }

                    @Override
                    public void onVideoAdComplete(TTFeedAd ad) {
                        AdLog.reportPlayComplete(adInfo);
                        if (videoListener != null) {
                            videoListener.onVideoAdComplete();
                        }
                    }

                    @Override
                    public void onProgressUpdate(long current, long duration) {
                        if (videoListener != null) {
                            videoListener.onProgressUpdate(current, duration);
                        }
                    }
                });


                if (ttDrawFeedAd.getInteractionType() == 4) {
                    // Same once-only start and finish reporting as the compact layout's download
                    // listener.
                    ttDrawFeedAd.setDownloadListener(new TTAppDownloadListener() {

                        private boolean activeReported;
                        private boolean finishedReported;

                        @Override
                        public void onIdle() {
                        }

                        @Override
                        public void onDownloadActive(long l, long l1, String s, String s1) {
                            if (!activeReported) {
                                AdLog.reportDownloadStart(adInfo);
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
                                AdLog.reportDownloadFinish(adInfo);
                                if (adInfo != null) TtAdapter.handleDownloadFinished(adInfo.packageName, adInfo);
                                finishedReported = true;
                            }
                        }


                        @Override
                        public void onInstalled(String s, String s1) {
                        }
                    });
                }


            }

            // Success is reported at once with a 0 by 0 size, using the view inflated above.
            this.interactionListener.onRenderSuccess(drawView, 0, 0);
            return;
        }
        if ("gdt".equalsIgnoreCase(sourceType) && gdtAd != null) {
            // gdt builds its view in createGdtView, and success is reported at once with a 0 by 0
            // size.
            drawView = createGdtView(gdtAd);
            this.interactionListener.onRenderSuccess(drawView, 0, 0);
            return;
        }
        if ("tt".equalsIgnoreCase(sourceType) && ttExpressAd != null) {
            // express: all listeners are set first, then render() is called. Success or failure
            // arrives later through the express listener, with the size the network measured.
            ttExpressAd.setCanInterruptVideoPlay(true);
            ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                @Override
                public void onAdClicked(View view, int type) {
                    if (interactionListener != null) {
                        // Unlike the feed paths, the express click and show callbacks pass on the
                        // network's view and type.
                        interactionListener.onAdClick(view, type);
                    }
                    AdLog.reportClick(adInfo);
                }

                @Override
                public void onAdShow(View view, int type) {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(view, type);
                    }
                    AdLog.reportShow(adInfo);
                    AdLog.reportExposure(adInfo);
                    AdPool.getInstance().preloadDrawAdWf(adSlot);
                }

                @Override
                public void onRenderFail(View view, String errorMsg, int code) {
                    if (interactionListener != null) {
                        interactionListener.onRenderFail(view, errorMsg, code);
                    }
                }

                @Override
                public void onRenderSuccess(View view, float width, float height) {
                    if (interactionListener != null) {
                        interactionListener.onRenderSuccess(view, width, height);
                    }
                }
            });
            ttExpressAd.setVideoAdListener(new TTNativeExpressAd.ExpressVideoAdListener() {
                @Override
                public void onVideoLoad() {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoError(int errorCode, int extraCode) {
                    if (videoListener != null) {
                        videoListener.onVideoError(errorCode, extraCode);
                    }
                    AdLog.reportError(adInfo.slotId, "tt", 60009, errorCode + ":" + extraCode);
                }

                @Override
                public void onVideoAdStartPlay() {
                    videoStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                }

                @Override
                public void onVideoAdPaused() {
                    AdLog.reportPlayDuration(adInfo, System.currentTimeMillis() - videoStartTime);
                    videoStartTime = 0l;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                }

                @Override
                public void onVideoAdComplete() {
                    AdLog.reportPlayComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }

                @Override
                public void onVideoAdContinuePlay() {
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                }

                @Override
                public void onProgressUpdate(long l, long l1) {
                    if (videoListener != null) {
                        videoListener.onProgressUpdate(l, l1);
                    }
                }

                @Override
                public void onClickRetry() {

                }
            });
            if (ttExpressAd.getInteractionType() == 4) {
                ttExpressAd.setDownloadListener(new TTAppDownloadListener() {

                    private boolean activeReported;
                    private boolean finishedReported;

                    @Override
                    public void onIdle() {
                    }

                    @Override
                    public void onDownloadActive(long l, long l1, String s, String s1) {
                        if (!activeReported) {
                            AdLog.reportDownloadStart(adInfo);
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
                            AdLog.reportDownloadFinish(adInfo);
                            if (adInfo != null) TtAdapter.handleDownloadFinished(adInfo.packageName, adInfo);
                            finishedReported = true;
                        }
                    }


                    @Override
                    public void onInstalled(String s, String s1) {
                    }
                });
            }
            ttExpressAd.render();
            return;
        }
        if ("ks".equalsIgnoreCase(sourceType) && ksDrawAd != null) {
            // ksViewHolder is created only in scene 1, on a view fetched from the current
            // activity, so the countdown ticks below have a label to write to.
            if (scene == 1) {
                ksViewHolder = new KSDrawVideoAdViewHolder(ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity()));
            }
            // Uses the method parameter and reports success before the ks interaction listener is
            // set. The size is the screen width in dp and the height from UIUtils.
            if (listener != null) {
                float width = UIUtils.getScreenWidthDp(UnionActivityUtils.getInstance().getCurrentActivity());
                float height = UIUtils.getHeight(UnionActivityUtils.getInstance().getCurrentActivity());
                listener.onRenderSuccess(ksDrawAd.getDrawView(UnionActivityUtils.getInstance().getCurrentActivity()), width, height);
            }
            ksDrawAd.setAdInteractionListener(new KsDrawAd.AdInteractionListener() {
                @Override
                public void onAdShow() {
                    if (interactionListener != null) {
                        interactionListener.onAdShow(null, 0);
                    }
                    AdLog.reportShow(adInfo);
                    AdLog.reportExposure(adInfo);
                    AdPool.getInstance().preloadDrawAdWf(adSlot);
                }

                @Override
                public void onAdClicked() {
                    if (interactionListener != null) {
                        interactionListener.onAdClick(null, 0);
                    }
                    AdLog.reportClick(adInfo);
                }

                @Override
                public void onVideoPlayStart() {
                    videoStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                    // Same scene-1 countdown as the tt feed path, but it writes to ksViewHolder.
                    if (scene == 1) {
                        //需要获取到视频长度才能做到精确的倒计时，否则不显示进度
                        if (adInfo != null && adInfo.videoDuration > 0) {
                            if (countdownTimer != null) {
                                countdownTimer.cancel();
                                countdownTimer = null;
                            }
                            remainingMillis = (long) adInfo.videoDuration;
                            countdownTimer = new CountDownTimer(remainingMillis, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    try {
                                        remainingMillis -= 1000;
                                        if (millisUntilFinished < 0) {
                                            ksViewHolder.ad_video_time.setText("0s");
                                        } else {
                                            ksViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                        }
                                    } catch (Exception e) {
                                    }
                                    Long.valueOf(millisUntilFinished);
                                }

                                @Override
                                public void onFinish() {
                                }
                            };
                            countdownTimer.start();
                        }
                    }
                }

                @Override
                public void onVideoPlayEnd() {
                    AdLog.reportPlayComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                }

                @Override
                public void onVideoPlayError() {
                    // The ks callback carries no code, so the fixed pair 403, 403 is forwarded and
                    // reported as "403:403".
                    if (videoListener != null) {
                        videoListener.onVideoError(403, 403);
                    }
                    AdLog.reportError(adInfo.slotId, "ks", 60009, "403:403");
                }

                @Override
                public void onVideoPlayPause() {
                    // Reports play duration and cancels the timer, keeping remainingMillis for the
                    // resume below.
                    AdLog.reportPlayDuration(adInfo, System.currentTimeMillis() - videoStartTime);
                    videoStartTime = 0l;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                    }
                }

                @Override
                public void onVideoPlayResume() {
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                    // Restarts the countdown from the time it had left, scene 1 only.
                    if (scene == 1) {
                        //需要获取到视频长度才能做到精确的倒计时，否则不显示进度
                        if (adInfo != null && remainingMillis > 0L) {
                            if (countdownTimer != null) {
                                countdownTimer.cancel();
                                countdownTimer = null;
                            }
                            countdownTimer = new CountDownTimer(remainingMillis, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    try {
                                        remainingMillis -= 1000;
                                        if (millisUntilFinished < 0) {
                                            ksViewHolder.ad_video_time.setText("0s");
                                        } else {
                                            ksViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                        }
                                    } catch (Exception e) {
                                    }
                                    Long.valueOf(millisUntilFinished);
                                }

                                @Override
                                public void onFinish() {
                                }
                            };
                            countdownTimer.start();
                        }
                    }
                }
            });
        }
    }

    @Override
    public void setVideoListener(UnionDrawVideoAd.VideoListener videoListener) {
        // Stored only; the video callbacks read it when they fire, so it may be set before or
        // after setInteractionListener.
        this.videoListener = videoListener;
    }


    @Override
    public String source() {
        // Returns adInfo.source, or null when there is no ad info; getSource() above returns the
        // network tag instead.
        if (adInfo != null) {
            return adInfo.source;
        }
        return null;
    }

    private static int dpToPx(Context context, float dpValue) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel; for example,
        // 28 dp at density 2.75 gives 77.5, which becomes 77.
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * Inflates the gdt layout, sets it up for the current scene, binds click views, media and
     * event listeners, and returns the view; it returns null only when the ad is null.
     */
    private View createGdtView(NativeUnifiedADData gdtAd) {
        if (gdtAd == null) {
            return null;
        }
        Context context = AdUnionTool.getAdTool().getContext();
        View view = LayoutInflater.from(context).inflate(R.layout.listitem_gdt_ad_draw_video, null);
        gdtViewHolder = new GDTDrawVideoAdViewHolder(view);
        try {
            // Scene 3 starts with the info block hidden; onADExposed slides it in later.
            if (scene == 3) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
            }
            // Scene 1 shows the info block; its countdown label is visible only when the duration
            // is known.
            if (scene == 1) {//激励视频
                gdtViewHolder.adInfoContainer.setVisibility(View.VISIBLE);
                //需要获取到视频长度才能做到精确的倒计时，否则不显示进度
                if (adInfo != null && adInfo.videoDuration > 0) {
                    gdtViewHolder.ad_video_time.setVisibility(View.VISIBLE);
                } else {
                    gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                }
                gdtViewHolder.tv_ad_desc.setText(context.getResources().getString(R.string.ad_draw_reward_desc));

            } else {
                gdtViewHolder.ad_video_time.setVisibility(View.GONE);
                gdtViewHolder.tv_ad_desc.setText(gdtAd.getTitle());
            }

            // Both lists go to bindAdToView; what the network does with each list is up to the
            // network.
            List<View> clickViews = new ArrayList<View>();//可点击的View列表
            List<View> customViews = new ArrayList<View>();//自定义点击区域的列表

            // Scene 0 hides the info block and shows the detail card instead.
            if (scene == 0) {
                gdtViewHolder.adInfoContainer.setVisibility(View.GONE);
                gdtViewHolder.rl_ad_detail_card.setVisibility(View.VISIBLE);

                String appName = "";
                // App name comes from the network's MIIT info and falls back to adInfo.appName
                // when that is null or empty.
                if (gdtAd.getAppMiitInfo() != null) {
                    appName = gdtAd.getAppMiitInfo().getAppName();
                }
                if (TextUtils.isEmpty(appName) && adInfo != null) {
                    appName = adInfo.appName;
                }
                gdtViewHolder.tv_app_name.setText(appName);
                gdtViewHolder.tv_app_desc.setText(gdtAd.getTitle());
                gdtViewHolder.tv_video_ad_action.setText(gdtAd.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                customViews.add(gdtViewHolder.iv_app_icon);
                clickViews.add(gdtViewHolder.tv_video_ad_action);
                Glide.with(context).load(gdtAd.getIconUrl()).into(gdtViewHolder.iv_app_icon);
                gdtViewHolder.iv_close.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Close hides the card outright, unlike the sliding close of the tt detail
                        // card.
                        gdtViewHolder.rl_ad_detail_card.setVisibility(View.GONE);
                    }
                });
            } else {
                gdtViewHolder.ad_title.setText(gdtAd.getTitle());
                gdtViewHolder.ad_action.setText(gdtAd.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
                // The icon URL is written into the shared adInfo, which the confirm dialog below
                // also receives.
                adInfo.appIconUrl = gdtAd.getIconUrl();
                // Non-app ads give the title as a custom click area. App ads instead open the
                // confirm dialog, whose download button clicks layoutAction.
                if (!gdtAd.isAppAd()) {
                    customViews.add(gdtViewHolder.layoutTitle);
                } else {
                    //需要添加自定义点击区域
                    gdtViewHolder.layoutTitle.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Dialog dialog = UnionSDKDialog.showDownloadSureDialog(context, new UnionSDKDialog.OnDownloadDialogBtnClickListener() {
                                @Override
                                public void onCancel() {
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onCancel();
                                    }
                                }

                                @Override
                                public void onDownload() {
                                    gdtViewHolder.layoutAction.performClick();
                                    if (customItemClickListener != null) {
                                        customItemClickListener.onDownload();
                                    }
                                }
                            }, adInfo);
                            if (customItemClickListener != null) {
                                customItemClickListener.onTitleClick(gdtAd.getAdPatternType());
                            }
                            if (UnionActivityUtils.getInstance().getCurrentActivity() != null && !UnionActivityUtils.getInstance().getCurrentActivity().isDestroyed() && !UnionActivityUtils.getInstance().getCurrentActivity().isFinishing()) {
                                dialog.show();
                            }
                        }
                    });
                }
                clickViews.add(gdtViewHolder.layoutAction);
            }
            // Any exception in the setup above is caught and ignored. The method then still binds
            // media and events below and returns the view.
            gdtAd.bindAdToView(context, gdtViewHolder.layout_container_ad, null, clickViews, customViews);
        } catch (Exception exception) {
            exception.getMessage();
        }

        // The media view is bound only for pattern type 2. For other types videoListener receives
        // no callbacks from this ad.
        if (gdtAd.getAdPatternType() == 2) {//视频广告
            VideoOption.Builder builder = new VideoOption.Builder();
            builder.setAutoPlayPolicy(1);
            builder.setAutoPlayMuted(false);//自动播放时是否静音
            builder.setDetailPageMuted(true);//详情页是否静音
            builder.setNeedProgressBar(false);//是否显示进度条
            gdtAd.bindMediaView(gdtViewHolder.video_layout, builder.build(), new NativeADMediaListener() {

                @Override
                public void onVideoInit() {
                }

                @Override
                public void onVideoLoading() {

                }

                @Override
                public void onVideoReady() {
                }

                @Override
                public void onVideoLoaded(int videoDuration) {
                    if (videoListener != null) {
                        videoListener.onVideoLoad();
                    }
                }

                @Override
                public void onVideoStart() {
                    // Same scene-1 countdown as the tt feed path, written to gdtViewHolder.
                    videoStartTime = System.currentTimeMillis();
                    if (videoListener != null) {
                        videoListener.onVideoAdStartPlay();
                    }
                    if (scene == 1) {
                        //需要获取到视频长度才能做到精确的倒计时，否则不显示进度
                        if (adInfo != null && adInfo.videoDuration > 0) {
                            if (countdownTimer != null) {
                                countdownTimer.cancel();
                                countdownTimer = null;
                            }
                            remainingMillis = (long) adInfo.videoDuration;
                            countdownTimer = new CountDownTimer(remainingMillis, 1000) {
                                @Override
                                public void onTick(long millisUntilFinished) {
                                    try {
                                        remainingMillis -= 1000;
                                        if (millisUntilFinished < 0) {
                                            gdtViewHolder.ad_video_time.setText("0s");
                                        } else {
                                            gdtViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                        }
                                    } catch (Exception e) {
                                    }
                                    Long.valueOf(millisUntilFinished);
                                }

                                @Override
                                public void onFinish() {
                                }
                            };
                            countdownTimer.start();
                        }
                    }
                }

                @Override
                public void onVideoPause() {
                    // Reports play duration and cancels the timer, keeping remainingMillis for
                    // resume.
                    AdLog.reportPlayDuration(adInfo, System.currentTimeMillis() - videoStartTime);
                    videoStartTime = 0l;
                    if (videoListener != null) {
                        videoListener.onVideoAdPaused();
                    }
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                    }
                }

                @Override
                public void onVideoResume() {
                    if (videoListener != null) {
                        videoListener.onVideoAdContinuePlay();
                    }
                    // Rebuilds the timer without a scene check. remainingMillis becomes positive
                    // only in the scene-1 start path above, so outside scene 1 no timer starts.
                    if (countdownTimer != null) {
                        countdownTimer.cancel();
                        countdownTimer = null;
                    }
                    if (remainingMillis > 0L) {
                        countdownTimer = new CountDownTimer(remainingMillis, 1000) {
                            @Override
                            public void onTick(long millisUntilFinished) {
                                try {
                                    remainingMillis -= 1000;
                                    if (millisUntilFinished < 0) {
                                        gdtViewHolder.ad_video_time.setText("0s");
                                    } else {
                                        gdtViewHolder.ad_video_time.setText(millisUntilFinished / 1000 + "s");
                                    }
                                } catch (Exception e) {
                                }
                                Long.valueOf(millisUntilFinished);
                            }

                            @Override
                            public void onFinish() {
                            }
                        };
                        countdownTimer.start();
                    }
                }

                @Override
                public void onVideoCompleted() {
                    // The label is set to "0s" here because the timer's onFinish does nothing.
                    AdLog.reportPlayComplete(adInfo);
                    if (videoListener != null) {
                        videoListener.onVideoAdComplete();
                    }
                    if (gdtViewHolder.ad_video_time != null) {
                        gdtViewHolder.ad_video_time.setText("0s");
                    }
                }

                @Override
                public void onVideoError(AdError error) {
                    if (videoListener != null) {
                        // The gdt error has one code, so it is forwarded as both codes; the report
                        // adds the error message.
                        videoListener.onVideoError(error.getErrorCode(), error.getErrorCode());
                    }
                    AdLog.reportError(adInfo.slotId, "gdt", 60009, error.getErrorCode() + ":" + error.getErrorMsg());
                }

                @Override
                public void onVideoClicked() {

                }
            });
        }
        gdtAd.setNativeAdEventListener(new NativeADEventListener() {
            // Exposure does the same as the tt feed onAdShow, including the scene-3 slide-in of
            // the info block 3.5 s later.
            @Override
            public void onADExposed() {
                if (interactionListener != null) {
                    interactionListener.onAdShow(null, 0);
                }
                AdLog.reportShow(adInfo);
                AdLog.reportExposure(adInfo);
                AdPool.getInstance().preloadDrawAdWf(adSlot);
                final RelativeLayout container = gdtViewHolder != null ? gdtViewHolder.adInfoContainer : null;
                if (container != null) {
                    try {
                        if (scene == 3) {//沉浸反馈模式下延迟展示广告详情
                            container.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (container != null) {
                                        TranslateAnimation translateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0f,
                                                Animation.RELATIVE_TO_SELF, 0f,
                                                Animation.RELATIVE_TO_SELF, 1f,
                                                Animation.RELATIVE_TO_SELF, 0f);
                                        translateAnimation.setDuration(400);
                                        container.postDelayed(new Runnable() {
                                            @Override
                                            public void run() {
                                                container.setVisibility(View.VISIBLE);
                                                container.startAnimation(translateAnimation);
                                            }
                                        }, 500);
                                    }
                                }
                            }, 3000);
                        }
                    } catch (Exception e) {

                    }
                }
            }

            @Override
            public void onADClicked() {
                if (interactionListener != null) {
                    interactionListener.onAdClick(null, 0);
                }
                AdLog.reportClick(adInfo);
            }

            @Override
            public void onADError(AdError error) {
                // Network errors reach the caller as render failures with a null view.
                if (interactionListener != null) {
                    interactionListener.onRenderFail(null, error.getErrorMsg(), error.getErrorCode());
                }
            }

            @Override
            public void onADStatusChanged() {
                // Both action labels follow the app status: 0 and 32 show the download label, 1
                // the open label, 4 a text with getProgress() as a percentage, 8 and 16 fixed
                // texts, and any other status the landing label. A non-app ad resets only
                // ad_action. Exceptions are swallowed, for example when release() has already
                // cleared the holder.
                try {
                    if (gdtAd.isAppAd()) {//判断是不是app广告，分情况进行不同描述的渲染
                        int status = gdtAd.getAppStatus();//获取app的下载状态
                        switch (status) {
                            case 0:
                            case 32:
                                gdtViewHolder.ad_action.setText(R.string.feed_ad_action_download);
                                gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_download);
                                break;
                            case 1:
                                gdtViewHolder.ad_action.setText(R.string.draw_ad_action_open);
                                gdtViewHolder.tv_video_ad_action.setText(R.string.draw_ad_action_open);
                                break;
                            case 4:
                                gdtViewHolder.ad_action.setText("下载" + gdtAd.getProgress() + "%");
                                gdtViewHolder.tv_video_ad_action.setText("下载" + gdtAd.getProgress() + "%");
                                break;
                            case 8:
                                gdtViewHolder.ad_action.setText("安装");
                                gdtViewHolder.tv_video_ad_action.setText("安装");
                                break;
                            case 16:
                                gdtViewHolder.ad_action.setText("下载失败，重新下载");
                                gdtViewHolder.tv_video_ad_action.setText("下载失败，重新下载");
                                break;
                            default:
                                gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                                gdtViewHolder.tv_video_ad_action.setText(R.string.feed_ad_action_landing);
                                break;
                        }
                    } else {
                        gdtViewHolder.ad_action.setText(R.string.feed_ad_action_landing);
                    }
                } catch (Exception e) {

                }
            }
        });
        return view;
    }
}
