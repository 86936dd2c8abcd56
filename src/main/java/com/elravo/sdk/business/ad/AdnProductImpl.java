/*
 * Represents one ad returned by an ad network as a bag of values in a Params store, keyed by
 * integers and read back with per-key defaults. Most getters read one key and most setters write
 * one. Cache-related answers prefer the AdCacheItem stored under key 1053 and fall back to plain
 * keys when there is none. Touch, extend-area and show-duration answers delegate to service
 * objects stored in the same Params and return neutral values when those are absent. The stats map
 * under key 1135 is read and written under a private lock. getPrice can rewrite its own stored
 * value through a debug hook.
 */
package com.elravo.sdk.business.ad;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;

import com.elravo.api.CustomizeVideo;
import com.elravo.api.ISdkExTouchAreaService;
import com.elravo.api.ISdkViewTouchService;
import com.elravo.api.SdkAdDetail;
import com.elravo.api.SdkDebugEnvoy;
import com.elravo.common.Image;
import com.elravo.common.LiveInfo;
import com.elravo.common.Params;
import com.elravo.common.VoucherInfo;
import com.elravo.remote.ShellAd;
import com.elravo.sdk.business.adn.AdnDetail;
import com.elravo.sdk.business.cache.AdCacheItem;
import com.elravo.sdk.business.cache.AdCacheState;
import com.elravo.sdk.business.config.server.AdnInfo;
import com.elravo.sdk.business.fetchad.FetchAdRequest;
import com.elravo.sdk.business.interact.IflowSliderProvider;
import com.elravo.sdk.business.interact.SliderIntervalProvider;
import com.elravo.sdk.business.struct.AdContainerInfo;
import com.elravo.sdk.business.tsl.TslConfig;
import com.elravo.sdk.constant.AdStyleType;
import com.elravo.sdk.service.AdExtService;
import com.elravo.sdk.service.AdShowConfig;
import com.elravo.sdk.service.AdRenderInfo;
import com.elravo.sdk.service.AdSlideService;
import com.elravo.sdk.service.AdTemplateService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

/**
 * Implements the shell product contract by reading almost everything from the Params bag; the
 * AdnInfo from the constructor is the only value kept outside it.
 */
public final class AdnProductImpl implements ShellAd.ShellAdProduct {

    private final AdnInfo adnInfo;
    private final Params params;
    /**
     * Guards only the stats map stored under key 1135, used by getStatsCopy and putStat; no other
     * key is read or written under this lock.
     */
    private final Object lock = new Object();


    public AdnProductImpl(AdnInfo adnInfo) {
        this.adnInfo = adnInfo;
        // Each product starts with its own empty Params, so every getter returns its fallback
        // until some caller puts the matching key.
        params = Params.create();
    }

    public AdnInfo getAdnInfo() {
        return adnInfo;
    }

    /**
     * The caller picks T and supplies the fallback handed to Params; the typed getters below are
     * thin wrappers over this same call.
     */
    public <T> T get(int key, T defaultValue) {
        return params.get(key, defaultValue);
    }

    /**
     * Accepts any object; a getter that later reads this key must expect the same type that was
     * stored here.
     */
    public void put(int key, Object value) {
        params.put(key, value);
    }

    public String getIsJsTagValue() {
        return params.get(504, "");
    }

    public String getAdSid() {
        // TextUtils.isEmpty treats both null and "" as missing.
        String adSid = params.get(121, "");
        // Falls back to key 1022, the same key getAdSearchId reads; e.g. key 121 = "" and key 1022
        // = "s9" gives "s9".
        return TextUtils.isEmpty(adSid) ? params.get(1022, "") : adSid;
    }

    public String getDeepLink() {
        return params.get(505, "");
    }

    /**
     * The -1 fallback lets callers tell an unset floor from a real floor of 0.
     */
    public double getBidFloor() {
        return params.get(1166, -1d);
    }

    public String getTitle() {
        return params.get(100, "");
    }

    public String getSubTitle() {
        return params.get(107, "");
    }

    @Override
    public String getAssetId() {
        return params.get(110, "");
    }

    public String getAdvertiserName() {
        return params.get(1049, "");
    }

    public String getAppPackageName() {
        return params.get(1058, "");
    }

    public String getAppKey() {
        return params.get(1153, "");
    }

    public CustomizeVideo getCustomizeVideo() {
        // Uses the single-argument get, so no fallback is passed and absence yields whatever
        // Params returns for a missing key.
        return params.get(1096);
    }

    public AdCacheItem getCacheEntry() {
        return params.get(1053, null);
    }

    public AdCacheState getCacheState() {
        return params.get(1155, null);
    }

    public String getLandingUrl() {
        return params.get(1163, "");
    }

    @Deprecated
    public int getCachedWidth() {
        AdCacheItem item = getCacheEntry();
        // Returns -1 when there is no cache entry or the entry reports no cached size, so -1 means
        // "unknown", never a real width.
        return (item != null && item.hasCachedSize()) ? item.cachedWidth : -1;
    }

    @Deprecated
    public int getCachedHeight() {
        AdCacheItem item = getCacheEntry();
        return (item != null && item.hasCachedSize()) ? item.cachedHeight : -1;
    }

    /**
     * A shown ad is spent: its cache entry is no longer valid.
     */
    public void markShown() {
        AdCacheItem item = getCacheEntry();
        if (item != null) {
            // Writes the flag directly on the cache item object, so any other holder of the same
            // AdCacheItem reference sees the change too.
            item.valid = false;
        }
    }

    @Deprecated
    public boolean isCacheValid() {
        AdCacheItem item = getCacheEntry();
        // False when no cache entry is attached, whatever the plain keys hold.
        return item != null && item.isValid();

    }

    public String getSearchId() {
        return params.get(112, "");
    }

    public String getAdSearchId() {
        return params.get(1022, "");
    }

    public int getDisplayStyle() {
        return params.get(1023, 1);
    }

    public com.elravo.sdk.common.glide.d getImageRequest() {
        return params.get(1025, null);
    }

    public String getAdnKey() {
        return params.get(109, "");
    }

    @Override
    public String getAdnName() {
        return params.get(111, "");
    }

    public String getAdnChineseName() {
        return params.get(1044, "");
    }

    public int getBidType() {
        return params.get(106, 0);
    }

    public String getSlotKey() {
        return params.get(528, "");
    }

    public String getDescription() {
        return params.get(101, "");
    }

    public String getCallToAction() {
        return params.get(102, "");
    }

    public String getOriginCallToAction() {
        return params.get(1024, "");
    }

    public Double getRating() {
        return params.get(104, 0.0);
    }

    public double getPrice() {
        // The debug envoy is asked per call, keyed by this product's network id from key 117.
        boolean isWinAdnSetPrice = SdkDebugEnvoy.getInstance().isWinAdnSetPrice(getAdnId());
        if (isWinAdnSetPrice) {
            // The override is written back into Params, so the forced price of 2000 stays for all
            // later reads of this product even if the debug flag is turned off.
            params.put(105, 2000d);
        }
        // -1 is the fallback when no price was ever stored.
        return params.get(105, -1d);
    }

    public double getCpmValue() {
        return params.get(1060, -1d);
    }

    public double getCpcValue() {
        return params.get(1122, -1d);
    }

    public Image getIcon() {
        return params.get(201);
    }

    public Image getBusinessWidget() {
        return params.get(1070);
    }

    public Image getMainImage() {
        return params.get(501);
    }

    public int getLayoutType() {
        return params.get(1090, -1);
    }

    public String getSecondaryText() {
        return params.get(1098, "");
    }

    public Map<String, Boolean> getFeatureFlags() {
        return params.get(1099, null);
    }

    public TslConfig getTslConfig() {
        // When the key is absent, the fallback is a new TslConfig built on every call and not
        // stored, so changes to it are lost.
        return params.get(1092, new TslConfig());
    }

    public View getAdView() {
        return params.get(1109);
    }

    public long getCacheId() {
        AdCacheItem item = getCacheEntry();
        // Only a positive cacheId on the entry counts; an entry with 0 or a negative id falls
        // through to key 1005.
        if (null != item && 0 < item.cacheId) {
            return item.cacheId;
        }
        //缓存项不存在或其缓存id无效时，使用参数中的缓存id
        return params.get(1005, -1L);
    }

    public String getUniqueKey() {
        // Combines the two values with an underscore; e.g. cache id 42 and no layout type gives
        // "42_-1".
        return getCacheId() + "_" + getLayoutType();
    }

    public boolean isVideo() {
        return params.get(526, false);
    }

    public String getVideoSource() {
        return params.get(527, "");
    }

    public boolean isFullScreen() {
        // True only when key 1014 holds exactly 1; absence (fallback -1) or any other number reads
        // as false.
        return params.get(1014, -1) == 1;
    }

    public int getAdSourceType() {
        return params.get(1015, -1);
    }

    public double getExtendHeight() {
        // Returns 0 without a touch-area service, which makes isEnableExtendClick false.
        ISdkExTouchAreaService touchAreaService = getTouchAreaService();
        if (touchAreaService != null) {
            return touchAreaService.getExtendHeight();
        }
        return 0;
    }

    /**
     * Returns null, not a default pair, when there is no service, so callers must null-check.
     */
    public Pair<Double, Integer> getExtendHeightInfo() {
        ISdkExTouchAreaService touchAreaService = getTouchAreaService();
        if (touchAreaService != null) {
            return touchAreaService.getExtendHeightInfo();
        }
        return null;
    }

    public JSONObject getExtendTouchAreaRemoteConfig() {
        ISdkExTouchAreaService touchAreaService = getTouchAreaService();
        if (touchAreaService != null) {
            return touchAreaService.getRemoteConfig();
        }
        return null;
    }

    public boolean isEnableExtendClick() {
        // Any strictly positive height enables the extended click; a height of 0 or below disables
        // it.
        return getExtendHeight() > 0;
    }

    public boolean isEnableSlidClick() {
        // Slide clicks count as enabled whenever a view touch service is stored under key 1085,
        // whatever that service reports.
        return openSdkSlideTouch();
    }

    public ISdkExTouchAreaService getTouchAreaService() {
        return this.params.get(1102);
    }

    public AdExtService getAdExtService() {
        return params.get(1172);
    }

    public boolean isSkipEnabled() {
        return params.get(401, -1) == 1;
    }

    public int getCacheSourceType() {
        // The checks run in a fixed order, so an entry that is both preloaded and valid reports 1.
        // The result is -1 when no entry is attached or none of the three states holds.
        if (isCachePreloaded()) {
            return 1;
        } else if (isCacheValid()) {
            return 2;
        } else if (isCacheOffline()) {
            return 3;
        }
        return -1;
    }

    @Deprecated
    public boolean isCachePreloaded() {
        AdCacheItem item = getCacheEntry();
        return item != null && item.isPreloaded();
    }

    public boolean isCacheOffline() {
        AdCacheItem item = getCacheEntry();
        return item != null && item.isOffline();
    }

    public int getCacheLevel() {
        AdCacheItem item = getCacheEntry();
        if (item != null) {
            // An attached entry's level always wins; key 1169, with fallback 1, is used only when
            // there is no entry.
            return item.getLevel();
        }
        return params.get(1169, 1);
    }

    public boolean isAutoClose() {
        return params.get(1008, false);
    }

    public AdnDetail getAdnDetail() {
        return params.get(1009);
    }

    public int getCreateType() {
        return params.get(1010, -1);
    }

    public int getCountdownSeconds() {
        return params.get(1072, -1);
    }

    public int getSkipSeconds() {
        return params.get(1076, -1);
    }

    public String getResponseContent() {
        return params.get(1021);
    }

    public AdContainerInfo getAdContainerInfo() {
        return params.get(1110);
    }

    public int getCornerType() {
        return params.get(1111, -1);
    }

    public Bitmap getAdLogo() {
        return params.get(1012);
    }

    public Drawable getBackgroundDrawable() {
        return params.get(1116);
    }

    public boolean isLandingPageEnabled() {
        return params.get(1045, -1) == 1;
    }

    public int getLayoutColumns() {
        return params.get(529, 2);
    }

    public Image getCover() {
        // Returns the first cover even if it is null; returns null when the list is missing or
        // empty.
        List<Image> covers = getCovers();
        if (covers != null && !covers.isEmpty()) {
            return covers.get(0);
        }
        return null;
    }

    public List<Image> getCovers() {
        return params.get(301);
    }

    public String getCoverUrls() {
        // Skips null entries and ends every URL with a semicolon, e.g. covers a and b give "a;b;".
        // No covers give "".
        StringBuilder stringBuilder = new StringBuilder();
        List<Image> covers = getCovers();

        if (covers != null) {
            for (int i = 0; i < covers.size(); i++) {
                if (covers.get(i) != null) {
                    stringBuilder.append(covers.get(i).getUrl());
                    stringBuilder.append(";");
                }
            }
        }
        return stringBuilder.toString();
    }

    public int getCreativeType() {
        // Reads the raw object and checks its type, so a non-Integer value under key 113 yields -1
        // instead of a cast failure.
        Object creativeType = params.get(113);
        if (creativeType instanceof Integer) {
            return (int) creativeType;
        }
        return -1;
    }

    public double getDiscount() {
        return params.get(1047, -1d);
    }

    public double getCommissionRate() {
        return params.get(1062, -1d);
    }

    public Map<String, String> getTrackingParams() {
        return params.get(1048);
    }

    @Override
    public String getPlacementId() {
        return params.get(115, "");
    }

    public String getSessionId() {
        // An attached entry's sessionId is returned even if it is null or empty; key 116 is
        // consulted only when there is no entry.
        AdCacheItem item = getCacheEntry();
        if (null != item) {
            return item.sessionId;
        }
        return params.get(116, "");
    }

    public SdkAdDetail getAdDetail() {
        return params.get(1033);
    }

    @Override
    public int getAdnId() {
        return params.get(117, -1);
    }

    @Override
    public int getAdType() {
        return params.get(118, -1);
    }

    public String getAdSubType() {
        return params.get(1036, "");
    }

    public long getLoadTime() {
        return params.get(119, -1L);
    }

    public double getEcpm() {
        return params.get(1034, -1d);
    }

    public double getAdnBidFloor() {
        return params.get(1105, -1d);
    }

    public int getAdnRank() {
        return params.get(1106, -1);
    }

    public double getAdnWeight() {
        return params.get(1108, -1d);
    }

    public boolean isVoiceEnabled() {
        return params.get(1064, -1) == 1;
    }

    public double getAdnPrice() {
        return params.get(1065, -1d);
    }

    public FetchAdRequest getFetchRequest() {
        return params.get(1066, null);
    }

    public String getAdDeepLinkUrl() {
        return params.get(1079, "");
    }

    public String getRankIndex() {
        return params.get(1146, "0");
    }

    public String getAdOrder() {
        return params.get(1147, "-1");
    }

    public String getIflowContentId() {
        return params.get(1129, "");
    }

    public int getClickAreaType() {
        return params.get(1080, -1);
    }

    public int getButtonStyle() {
        return params.get(1081, -1);
    }

    public int getBannerStyle() {
        return params.get(1082, -1);
    }

    public double getShakeThreshold() {
        return params.get(1083, -1d);
    }

    public int getSuggestShowDuration() {
        AdShowConfig showConfig = getShowDurationConfig();
        // -1 when no show config is stored under key 1068.
        return showConfig != null ? showConfig.getSuggestAdShowDuration() : -1;
    }

    public AdShowConfig getShowDurationConfig() {
        return params.get(1068);
    }

    public ISdkViewTouchService getViewTouchService() {
        return params.get(1085);
    }

    public AdSlideService getSlideService() {
        return params.get(1089);
    }

    public boolean openSdkSlideTouch() {
        // Presence of the view touch service is the whole test; isEnableSlidClick relies on this.
        return null != getViewTouchService();
    }

    public boolean isAlreadyClicked() {
        ISdkViewTouchService touchService = getViewTouchService();
        // Returns true only when a touch service exists and reports a click; with no service it is
        // false.
        return null != touchService && touchService.isAlreadyClicked();
    }

    public int getClickType() {
        // Without a touch service the click type is 0.
        ISdkViewTouchService touchService = getViewTouchService();
        if (null != touchService) {
            return touchService.getClickType();
        } else {
            return 0;
        }
    }

    public int getWidth() {
        return params.get(1016, -1);
    }

    public int getHeight() {
        return params.get(1017, -1);
    }

    public String getTemplateVersion() {
        return params.get(1119, "-1");
    }

    public String getTemplateCode() {
        return params.get(1118, "-1");
    }

    public boolean isClickHandled() {
        return params.get(1027, false);
    }

    public long getTimeoutMillis() {
        return params.get(1028, 5000L);
    }

    public boolean isLogoWhereonAdImage() {
        return params.get(1029, false);
    }

    public JSONObject getMultiMergeTemplate() {
        return params.get(1120, null);
    }

    public int getMergeTemplateType() {
        return params.get(1121, -1);
    }

    public JSONObject getContainerTemplate() {
        return params.get(1042, null);
    }

    public int getTemplateId() {
        // Reads the same key as getContainerTemplate. optInt yields -1 when "template_id" is
        // missing or cannot be read as an int, and the outer check yields -1 when no template is
        // stored.
        JSONObject containerTemplate = params.get(1042, null);
        return null != containerTemplate ? containerTemplate.optInt("template_id", -1) : -1;
    }

    public int getCacheStyle() {
        // Outcome by case: no entry gives 1. A valid entry gives its style if it has one, else 1,
        // without looking at the cached size.
        AdCacheItem item = getCacheEntry();
        if (item != null) {
            if (item.isValid()) {
                if(item.hasStyle()) {
                    return item.getStyle();
                }
            } else if (item.isPreloaded() || item.isOffline()) {
                if (item.hasStyle()) {
                    return item.getStyle();
                }
                if (item.hasCachedSize()) {
                    return 3;
                }
            }
        }
        return 1;
    }

    public int getPlayCount() {
        return params.get(1030, 0);
    }

    public boolean isVideoPlayed() {
        return params.get(1039, -1) == 1;
    }

    public Map<String, String> getStatsCopy() {
        // The null check happens before taking the lock; the copy is taken under the lock so a
        // concurrent putStat cannot change the map mid-copy. Callers get a snapshot that later
        // puts do not affect.
        Map<String, String> stats = params.get(1135, null);
        if (stats != null) {
            synchronized (lock) {
                return new HashMap<>(stats);
            }
        }
        return null;
    }

    public void putStat(String key, String value) {
        // Creating and storing the map inside the lock stops two threads from each installing
        // their own map and losing the other's entries.
        synchronized (lock) {
            HashMap<String, String> stats = params.get(1135);
            if (stats == null) {
                stats = new HashMap<>();
                params.put(1135, stats);
            }
            stats.put(key, value);
        }
    }

    public Map<String, String> getExtraStats() {
        // Returns the stored map itself, not a copy, so callers' changes go straight into this
        // product's state.
        return params.get(1041, null);
    }

    public void putExtraStat(String key, String value) {
        // Lazily creates the map under key 1041 like putStat does, but takes no lock here.
        HashMap<String, String> extraStats = params.get(1041);
        if (extraStats == null) {
            extraStats = new HashMap<>();
            params.put(1041, extraStats);
        }
        extraStats.put(key, value);
    }

    public boolean isRenderBySdk() {
        return params.get(1043, false);
    }

    public String getSourceType() {
        return params.get(1056, "");
    }

    public LiveInfo getLiveInfo() {
        return params.get(1057, null);
    }

    public String getDiscountInfo() {
        return params.get(1084, "");
    }

    public VoucherInfo getVoucherInfo() {
        return params.get(1160, null);
    }

    public VoucherInfo getCouponInfo() {
        return params.get(1161, null);
    }

    public String getVideoUrl() {
        return params.get(1117, "");
    }

    public String getSourceUrl() {
        return params.get(1091, null);
    }

    public int getSlotIndex() {
        return params.get(1086, -1);
    }

    public AdTemplateService getTemplateService() {
        return params.get(1148, null);
    }

    public int getRenderType() {
        return params.get(1073, -1);
    }

    public int getInteractType() {
        return params.get(1074, -1);
    }

    public int getActionType() {
        return params.get(1075, -1);
    }


    public double getVideoDuration() {
        // 0 when key 1067 is absent.
        return params.get(1067, 0d);
    }

    public long getStartTime() {
        return params.get(1077, -1L);
    }

    public int getLandingType() {
        return params.get(1088, -1);
    }

    public String getEncryptSecondHighestPrice() {
        return params.get(1097, null);
    }

    public boolean isJumpOutBySensorStyle() {
        return params.get(1093, false);
    }

    public String getPackageInfo() {
        return params.get(1094, null);
    }

    public Integer getAdCountOrder() {
        return params.get(1101, null);
    }

    public String getPageUrl() {
        return params.get(1104, "");
    }

    public boolean isCacheCompleted() {
        AdCacheItem item = getCacheEntry();
        return item != null && item.isCompleted();
    }

    public void setSliderControlEnable(boolean sliderControlEnable) {
        params.put(1123, sliderControlEnable);
    }

    public boolean isSliderControlEnable() {
        return params.get(1123, false);
    }

    public void setSliderControlInterval(int interval) {
        params.put(1124, interval);
    }

    public int getSliderControlInterval() {
        // -1 doubles as "unset", so storing -1 through setSliderControlInterval also hands the
        // choice to SliderIntervalProvider for this slot key.
        int interval = params.get(1124, -1);
        if (interval == -1) {
            interval = SliderIntervalProvider.getInterval(getSlotKey());
        }
        return interval;
    }


    //内容流Description
    public void setIflowDescription(String iflowDescription) {
        // Null is accepted and stored as-is; getIflowDescription then returns null, the same as
        // when nothing was set.
        params.put(1127, iflowDescription);
    }

    public String getIflowDescription() {
        return params.get(1127, null);
    }

    public void setAdSwitchEnable(boolean enable) {
        params.put(1139, enable);
    }

    public Boolean getAdSwitchEnable() {
        // Boxed with a null fallback, so callers can tell "never set" from an explicit false.
        return params.get(1139, null);
    }

    public void setTopBarHidden(boolean isTopBarHidden) {
        params.put(1136, isTopBarHidden);
    }

    public boolean isTopBarHidden() {
        return params.get(1136, false);
    }

    public void setSliderStyle(int sliderStyle) {
        params.put(1171, sliderStyle);
    }

    public int getSliderStyle() {
        return params.get(1171, 0);
    }

    public void setPageStyle(int pageStyle) {
        params.put(1178, pageStyle);
    }

    public boolean isPageStyleEnabled() {
        // True only after setPageStyle(1); any other stored value or no value reads as false.
        return params.get(1178, -1) == 1;
    }

    public void setFlowType(int type) {
        params.put(1177, type);

    }

    public int getFlowType() {
        return params.get(1177, -1);
    }

    public void setSliderControlType(int arrowControlType) {
        params.put(1137, arrowControlType);
    }

    public int getSliderControlType() {
        // Same -1 rule as the slider interval: an unset or explicitly -1 value is resolved through
        // IflowSliderProvider using the slot key.
        int arrowControlType = params.get(1137, -1);
        if (arrowControlType == -1) {
            arrowControlType = IflowSliderProvider.getControlType(getSlotKey());
        }
        return arrowControlType;
    }

    public void setIflowLabel(String iflowLabel) {
        params.put(1125, iflowLabel);
    }

    public String getIflowLabel() {
        return params.get(1125, null);
    }

    public void setIflowSliderControlEnable(boolean sliderControlEnable) {
        params.put(1126, sliderControlEnable);
    }

    public Boolean getIflowSliderControlEnable() {
        // Tri-state like getAdSwitchEnable: null means never set.
        return params.get(1126, null);
    }

    public void setCardShakeEnable(boolean cardShakeEnable) {
        params.put(1131, cardShakeEnable);

    }

    public Boolean getCardShakeEnable() {
        // Null when setCardShakeEnable was never called, so callers must unbox with care.
        return params.get(1131, null);
    }

    public void setOnetimeClickExtraParams(Map<String, String> onetimeClickExtraParams) {
        params.put(1128, onetimeClickExtraParams);
    }


    public boolean needHideCardAdvertiser() {
        return params.get(1134, false);
    }

    public Map<String, String> getOnetimeClickExtraParams() {
        // Returns the map stored by setOnetimeClickExtraParams as-is; it is not copied on the way
        // in or out.
        return params.get(1128, null);
    }

    public String getCardStyleId() {
        return params.get(1132, null);
    }

    public int getAdRequestType() {
        return params.get(1145, -1);

    }

    @Override
    public String toString() {

        StringBuilder res = new StringBuilder();
        // Only four text fields go into the string, each read through its getter, so missing
        // values print as their "" fallbacks.
        res.append("AdnProduct").
                append(":").append("getIsJsTagValue:").append(getIsJsTagValue()).append(" ").
                append("getDeepLink:").append(getDeepLink()).append(" ").
                append("getTitle:").append(getTitle()).append(" ").
                append("getDescription:").append(getDescription());

        return res.toString();
    }

    public String getCreativeSource() {
        return params.get(1143, null);
    }

    public int getLoadStrategy() {
        return params.get(1149, -1);
    }

    public AdRenderInfo getAdRenderInfo() {
        return params.get(1150);
    }

    public AdStyleType getAdStyleType() {
        return params.get(1151);
    }

    public String getAdTitleSuffix() {
        return params.get(1152, null);
    }

    public int getRewardType() {
        return params.get(1156, -1);
    }

    public String getCouponCode() {
        return params.get(1157, null);
    }

    public int getComponentId() {
        return params.get(1162, -1);
    }

    public String getPromotionId() {
        return params.get(1174, "-1");
    }

    public int getPromotionLevel() {
        return params.get(1175, -1);
    }

    public int getAdShowType() {
        return params.get(1164, 0);
    }

    public int getAdClickMode() {
        return params.get(1165, 0);
    }

    public void setAdMode(int mode) {
        // Overwrites any previous mode; getAdMode falls back to 0 when this was never called.
        params.put(1167, mode);
    }

    public int getAdMode() {
        return params.get(1167, 0);
    }

    public void setTagList(ArrayList<String> labelList) {
        // Stores the caller's list object itself under key 1170, so later changes the caller makes
        // to that list are seen through this key.
        params.put(1170, labelList);
    }
}
