/*
 * Wraps one feed ad from any of several ad SDKs behind the UnionFeedAd and UnionFullScreenVideoAd
 * interfaces, with the source string set by the constructor ("tt", "gdt", "ks", "ssp", "adx" or
 * "noah") deciding which SDK object every method consults. A caller first asks getFeedAdView for
 * the view. For self-rendered ads that call inflates a layout and builds a view holder, and both
 * are cached in fields. render then fills that holder and registers the SDK's click, exposure,
 * dislike and download listeners, forwarding events to the InteractionListener and DislikeCallback
 * held in fields. If render runs before getFeedAdView, self-rendered branches find no holder and
 * bind nothing, yet the rendered flag is still set. isValid combines the age since construction
 * with the SDK's own check, and release destroys SDK objects and drops cached views.
 */
package com.lannevel.union.sdk.adinfo;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.baidu.mobads.sdk.api.ExpressResponse;
import com.baidu.mobads.sdk.api.FeedNativeView;
import com.baidu.mobads.sdk.api.NativeResponse;
import com.baidu.mobads.sdk.api.XAdNativeResponse;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.bytedance.sdk.openadsdk.ComplianceInfo;
import com.bytedance.sdk.openadsdk.TTAdDislike;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTFeedAd;
import com.bytedance.sdk.openadsdk.TTImage;
import com.bytedance.sdk.openadsdk.TTNativeAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.kwad.sdk.api.KsFeedAd;
import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.LiquidFeedAd;
import com.lannevel.union.sdk.AdUnionTool;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.UnionAdSlot;
import com.lannevel.union.sdk.UnionFeedAd;
import com.lannevel.union.sdk.UnionFullScreenVideoAd;
import com.lannevel.union.sdk.ui.AdViewHolder;
import com.lannevel.union.sdk.ui.GDTAdViewHolder;
import com.lannevel.union.sdk.ui.LotteryView;
import com.lannevel.union.sdk.utils.UnionActivityUtils;
import com.lannevel.union.sdk.log.AdLog;
import com.elravo.api.NativeAd;
import com.qq.e.ads.cfg.VideoOption;
import com.qq.e.ads.nativ.NativeADEventListener;
import com.qq.e.ads.nativ.NativeADMediaListener;
import com.qq.e.ads.nativ.NativeExpressADView;
import com.qq.e.ads.nativ.NativeUnifiedADData;
import com.qq.e.comm.util.AdError;

import java.util.ArrayList;
import java.util.List;

/**
 * 信息流广告实现类
 */
public final class UnionFeedAdImpl implements UnionFeedAd, UnionFullScreenVideoAd {

	/**
	 * Per-ad settings read across the class: cpm, template code, express view size in dp,
	 * validTime, title, wfSort and request source. Both gdt constructors leave it null, and the
	 * getters and view code here then fall back to defaults such as "0", an empty string, a
	 * 20-minute lifetime or template 0.
	 */
	AdInfo2 adInfo;

	/**
	 * 缓存时间，标记什么时候初始化的
	 */
	private long createTime = 0;
	/**
	 * 广告来源
	 */
	private String source;

	/**
	 * 是否渲染过，用来保证只能渲染一次
	 */
	private boolean rendered;

	/**
	 * Read only by the ssp paths. Slot type 0 makes getFeedAdView return the SDK's FeedNativeView
	 * and makes render attach only a dislike listener. The gdt template and adx constructors leave
	 * it null.
	 */
	UnionAdSlot slot;

	/**
	 * Each constructor fills one of these SDK objects to match source. The setters further down
	 * can add or replace the gdt template, ks, ssp feed and tt template objects afterwards.
	 */
	private NativeAd noahFeedAd;
	private KsFeedAd ksFeedAd;
	private TTFeedAd ttFeedAd;
	private TTNativeExpressAd ttExpressAd;
	private NativeExpressADView gdtExpressAd;
	private NativeUnifiedADData gdtFeedAd;
	private ExpressResponse sspExpressAd;
    private NativeResponse sspFeedAd;
    private LiquidFeedAd adxFeedAd;
    /**
     * Holds the view last returned for a ks ad, so the ks click and show callbacks registered in
     * render can report it. It stays null until getFeedAdView has run for that ad.
     */
    View feedView;

	/**
	 * Only gates the gdt video start callbacks.
	 */
	boolean autoPlay;
	//广告容器，如果不为空，则优先使用此View作为广告容器
	private ViewGroup adContainer;
	/**
	 * Layout inflated for a self-rendered gdt ad, cached so that repeated getFeedAdView calls
	 * return the same view. It is kept apart from adContainer because gdt uses GDTAdViewHolder
	 * instead of AdViewHolder.
	 */
	private ViewGroup gdtContainer;
	//自渲染广告ViewHolder
	private AdViewHolder adViewHolder;
	/**
	 * Built together with gdtContainer. Its concrete subclass (large, group, video or small)
	 * follows the branch taken in getFeedAdView, and render casts it to the video holder when the
	 * ad's pattern type is 2.
	 */
	private GDTAdViewHolder gdtViewHolder;
	//点击区域
	private List<View> clickViews;
	//广告交互回调
	InteractionListener interactionListener;
	/**
	 * Receives dislike events forwarded from the SDK listeners set in render and from
	 * showDislikeDialog. No code path for adx, noah or self-rendered gdt ads calls it.
	 */
	DislikeCallback dislikeCallback;

	/**
	 * 穿山甲广告
	 */
	public UnionFeedAdImpl(TTFeedAd ttFeedAd, AdInfo2 adInfo, UnionAdSlot slot) {
		// Self-rendered tt ad: autoPlay stays false, and getFeedAdView picks its layout from the
		// SDK image mode first and the template code second.
		this.source = "tt";
		this.ttFeedAd = ttFeedAd;
		this.adInfo = adInfo;
		this.createTime = System.currentTimeMillis();
		this.slot = slot;

	}

	/**
	 * Template tt ad whose view comes from getExpressAdView. render sets its dislike, interaction
	 * and download listeners and then calls its render.
	 */
	public UnionFeedAdImpl(TTNativeExpressAd ttExpressAd, AdInfo2 adInfo, boolean autoPlay,  UnionAdSlot slot) {
		this.source = "tt";
		this.ttExpressAd = ttExpressAd;
		this.adInfo = adInfo;
		this.createTime = System.currentTimeMillis();
		this.autoPlay = autoPlay;
		this.slot = slot;

	}

	/**
	 * 广点通模板广告
	 */
	public UnionFeedAdImpl(NativeExpressADView gdtExpressAd) {
		// No adInfo or slot is given, so getCpm returns "0", getTitle returns an empty string and
		// isValid uses the 20-minute default unless setAdInfo is called later.
		this.source = "gdt";
		this.gdtExpressAd = gdtExpressAd;
		this.adInfo = null;
		this.createTime = System.currentTimeMillis();

	}

	/**
	 * 广点通自渲染广告
	 */
	public UnionFeedAdImpl(NativeUnifiedADData gdtFeedAd, UnionAdSlot slot) {
		// adInfo starts null here, so getFeedAdView sizes the layout MATCH_PARENT by WRAP_CONTENT
		// and chooses it from the SDK pattern type alone, unless setAdInfo supplies a template
		// code first.
		this.source = "gdt";
		this.gdtFeedAd = gdtFeedAd;
		this.adInfo = null;
		this.createTime = System.currentTimeMillis();
		this.slot = slot;

	}

	/**
	 * 快手广告
	 */
	public UnionFeedAdImpl(KsFeedAd ksFeedAd, AdInfo2 adInfo, boolean autoPlay, UnionAdSlot slot) {
		// The ks SDK builds the finished view itself through getFeedView, so no layout or holder
		// is created for this source.
		this.source = "ks";
		this.ksFeedAd = ksFeedAd;
		this.adInfo = adInfo;
		this.createTime = System.currentTimeMillis();
		this.autoPlay = autoPlay;
		this.slot = slot;

	}

	/**
	 * 百度广告
	 */
	public UnionFeedAdImpl(ExpressResponse sspExpressAd, AdInfo2 adInfo, boolean autoPlay, UnionAdSlot slot) {
		// Template ssp ad. getFeedAdView returns its express view only when no self-rendered
		// sspFeedAd is set, and isValid defers to its isAdAvailable check.
		this.source = "ssp";
		this.sspExpressAd = sspExpressAd;
		this.adInfo = adInfo;
		this.autoPlay = autoPlay;
		this.slot = slot;
		this.createTime = System.currentTimeMillis();
	}


    /**
     * Self-rendered ssp ad. The slot type decides whether the SDK's FeedNativeView is shown or one
     * of the inflated list-item layouts is filled by render.
     */
    public UnionFeedAdImpl(NativeResponse sspFeedAd, AdInfo2 adInfo, boolean autoPlay, UnionAdSlot slot) {
        this.source = "ssp";
        this.sspFeedAd = sspFeedAd;
        this.adInfo = adInfo;
        this.autoPlay = autoPlay;
        this.slot = slot;
        this.createTime = System.currentTimeMillis();
    }

	/**
	 * adx
	 */
	public UnionFeedAdImpl(LiquidFeedAd adxFeedAd, AdInfo2 adInfo) {
		// adx ad with no slot and autoPlay left false. Its layout comes from adInfo.template and
		// the ad's mode, and render reports its clicks and exposures through registerInteraction.
		this.source = "adx";
		this.adxFeedAd = adxFeedAd;
		this.adInfo = adInfo;
		this.createTime = System.currentTimeMillis();
	}

	/**
	 * noah
	 */
	public UnionFeedAdImpl(NativeAd noahFeedAd, AdInfo2 adInfo, boolean autoPlay, UnionAdSlot slot) {
		// noah ad whose view the noah SDK builds. render has no noah branch, so within this class
		// only getFeedAdView, isValid and the getter use the object.
		this.source = "noah";
		this.noahFeedAd = noahFeedAd;
		this.adInfo = adInfo;
		this.autoPlay = autoPlay;
		this.slot = slot;
		this.createTime = System.currentTimeMillis();
	}



	@Override
	public AdInfo2 getAdInfo() {
		return this.adInfo;
	}

	/**
	 * 缓存时间
	 */
	@Override
	public String getCacheTime() {
    	// Whole seconds since construction, as text. Long division drops the remainder, so 65,400
    	// ms elapsed gives 65400 / 1000 = 65, returned as "65".
    	return (System.currentTimeMillis() - createTime) / 1000 + "";
	}

	@Override
	public String getCpm() {
    	// Falls back to the string "0" when no adInfo is attached, as happens with both gdt
    	// constructors.
    	return adInfo != null ? adInfo.cpm : "0";
	}

	@Override
	public DislikeCallback getDislikeCallback() {
    	if(null != dislikeCallback){
			return dislikeCallback;
		}
		return null;
	}

	@Override
	public View getFeedAdView() {
    	// Any exception thrown while inflating layouts, loading images or reading SDK data is
    	// caught below and turned into a null return, so callers must treat null as "no view".
    	try {
			if (TextUtils.isEmpty(source))
				return null;

			// Every case returns from inside the switch, except tt when neither tt ad is set. That
			// case, like an unknown source, falls through to the null at the end.
			switch (source) {
				case "adx":
					if (adxFeedAd == null)
						return null;
					// The inflated container is cached, so later calls return the same view
					// without inflating again or reloading images. release clears the cache.
					if (adContainer != null)
						return adContainer;
					if (adxFeedAd == null)
						return null;
					// Inflation uses the context from AdUnionTool rather than an Activity. The
					// layout is inflated with no parent, which is why the layout params are set by
					// hand in every branch.
					Context context = AdUnionTool.getAdTool().getContext();
					int width = 0;
					int height = 0;
					if (adInfo != null) {
						// Converts dp to pixels with densityDpi / 160. For example, a width of 360 at
						// densityDpi 480 gives 360 * 3 = 1080 px. A result of 0, from missing
						// adInfo or a value that truncates to 0, falls back to MATCH_PARENT width
						// and WRAP_CONTENT height.
						width = (int) (adInfo.expressViewWidth * (context.getResources().getDisplayMetrics().densityDpi / 160f));
						height = (int) (adInfo.expressViewHeight * (context.getResources().getDisplayMetrics().densityDpi / 160f));
					}
					// The layout code comes from adInfo.template. It is 0 without adInfo, which
					// matches none of 100-104, so the SDK mode alone picks the layout.
					int formatType = adInfo != null ? adInfo.template : 0;
					//101-104 为模板样式，104 带抽奖视图；100 强制使用大图
					if (formatType == 101
							|| formatType == 102
							|| formatType == 103
							|| formatType == 104) {

						// Templates 101 to 103 map to layouts a to c, and 104 maps to layout d,
						// which also holds a LotteryView. All four use the large-image holder and
						// load the main image.
						int layoutRes;
						if (formatType == 101) {
							layoutRes = R.layout.listitem_ad_template_a;
						} else if (formatType == 102) {
							layoutRes = R.layout.listitem_ad_template_b;
						} else if (formatType == 103) {
							layoutRes = R.layout.listitem_ad_template_c;
						} else {
							layoutRes = R.layout.listitem_ad_template_d;
						}
						adContainer = (ViewGroup) LayoutInflater.from(context).inflate(layoutRes, null);
						adContainer.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));

						adViewHolder = new AdViewHolder.LargeAdViewHolder(adContainer);
						String imgUrl = adxFeedAd.getImageUrl();
						// Glide loads the image asynchronously into the holder's image view, so
						// the container is returned before the picture arrives.
						Glide.with(context).load(imgUrl).into(((AdViewHolder.LargeAdViewHolder)adViewHolder).mLargeImage);
						if (formatType == 104) {
							LotteryView lotteryView = adContainer.findViewById(R.id.lottery);
							// The lottery view gets adInfo.expressViewWidth as is, not the density-scaled
							// width computed above.
							lotteryView.setExpressViewWidth((int) adInfo.expressViewWidth);
						}
					} else if (adxFeedAd.getMode() == 1 || formatType == 100) {
						// Reached for mode 1 or template 100 once templates 101 to 104 are ruled
						// out: a single large image.
						adContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_large_pic, null);
						adContainer.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));

						adViewHolder = new AdViewHolder.LargeAdViewHolder(adContainer);
						String imgUrl = adxFeedAd.getImageUrl();
						Glide.with(context).load(imgUrl).into(((AdViewHolder.LargeAdViewHolder)adViewHolder).mLargeImage);

					} else if (adxFeedAd.getMode() == 5) {
						// Mode 5 uses the three-image layout, filled from the three separate image
						// URL getters of the adx ad.
						adContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_group_pic, null);
						adContainer.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));

						adViewHolder = new AdViewHolder.GroupAdViewHolder(adContainer);
						String imageUrl1 = adxFeedAd.getImageUrl();
						String imageUrl2 = adxFeedAd.getimageUrl2();
						String imageUrl3 = adxFeedAd.getImageUrl3();

						Glide.with(context).load(imageUrl1).into(((AdViewHolder.GroupAdViewHolder)adViewHolder).mGroupImage1);
						Glide.with(context).load(imageUrl2).into(((AdViewHolder.GroupAdViewHolder)adViewHolder).mGroupImage2);
						Glide.with(context).load(imageUrl3).into(((AdViewHolder.GroupAdViewHolder)adViewHolder).mGroupImage3);

					} else {
						// Any other mode falls back to the small-image layout showing the main
						// image URL.
						adContainer = (ViewGroup) LayoutInflater.from(context).inflate(R.layout.listitem_ad_small_pic, null);
						adContainer.setLayoutParams(new ViewGroup.LayoutParams(width == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width, height == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height));

						adViewHolder = new AdViewHolder.SmallAdViewHolder(adContainer);
						String imgUrl = adxFeedAd.getImageUrl();
						Glide.with(context).load(imgUrl).into(((AdViewHolder.SmallAdViewHolder)adViewHolder).mSmallImage);

					}
					// The adx logo is shown only when the ad supplies a bitmap and the adx manager
					// has logos enabled. Otherwise the logo view keeps the visibility set in the
					// layout.
					if (adxFeedAd.getLogo() != null && AdTool.getAdTool().getAdxManager().isLogoEnable()) {
						adViewHolder.mLogo.setImageBitmap(adxFeedAd.getLogo());
						adViewHolder.mLogo.setVisibility(View.VISIBLE);
					}
					return adContainer;
				case "ks":
					if (null != this.ksFeedAd) {
						// The ks view is requested against the current Activity and is also stored
						// in feedView for the ks listeners set up in render. Nothing is cached
						// here, so getFeedView is called again on every call.
						return feedView = this.ksFeedAd.getFeedView(UnionActivityUtils.getInstance().getCurrentActivity());
					}
					return null;
				case "noah":
					if (null != this.noahFeedAd) {
						// noah views are not cached either. Each call asks the SDK again with
						// whatever Activity is current at that moment.
						return this.noahFeedAd.getView(UnionActivityUtils.getInstance().getCurrentActivity());
					}
					return null;
				case "ssp":
				    if (this.sspFeedAd != null) {
						// Slot type 0 returns a new FeedNativeView bound to the response on every
						// call and leaves adContainer untouched, so render has no holder to fill
						// for it.
						if (slot != null && slot.getSlotType() == 0) {
							FeedNativeView feedNativeView = new FeedNativeView(UnionActivityUtils.getInstance().getCurrentActivity());
							if(feedNativeView.getParent() != null) {
								((ViewGroup) feedNativeView.getParent()).removeView(feedNativeView);
							}
							// The cast expects the response to be an XAdNativeResponse. If it is
							// not, the ClassCastException is caught by the outer handler and null
							// is returned.
							XAdNativeResponse xAdNativeResponse = (XAdNativeResponse)sspFeedAd;
							feedNativeView.setAdData(xAdNativeResponse);
							return feedNativeView;
						}
						// Same caching rule as adx: once a layout exists, later calls return it
						// unchanged.
						if (this.adContainer != null) {
							return this.adContainer;
						} else if (sspFeedAd == null)
							return null;
						Context context1 = AdUnionTool.getAdTool().getContext();
						int width1 = 0;
						int height1 = 0;
						if (adInfo != null) {
							width1 = (int) (adInfo.expressViewWidth * (context1.getResources().getDisplayMetrics().densityDpi / 160f));
							height1 = (int) (adInfo.expressViewHeight * (context1.getResources().getDisplayMetrics().densityDpi / 160f));
						}
						int formatType1 = adInfo != null ? adInfo.template : 0;
						if (formatType1 == 101
								|| formatType1 == 102
								|| formatType1 == 103) {

							// Only templates 101 to 103 get template layouts for ssp. Template 104
							// falls through to the image checks below, with no lottery view.
							int layoutRes;
							if (formatType1 == 101) {
								layoutRes = R.layout.listitem_ad_template_a;
							} else if (formatType1 == 102) {
								layoutRes = R.layout.listitem_ad_template_b;
							} else {
								layoutRes = R.layout.listitem_ad_template_c;
							}
							adContainer = (ViewGroup) LayoutInflater.from(context1).inflate(layoutRes, null);
							adContainer.setLayoutParams(new ViewGroup.LayoutParams(width1 == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width1, height1 == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height1));

							adViewHolder = new AdViewHolder.LargeAdViewHolder(adContainer);
							String imgUrl = sspFeedAd.getImageUrl();
							Glide.with(context1).load(imgUrl).into(((AdViewHolder.LargeAdViewHolder)adViewHolder).mLargeImage);

						} else if (!TextUtils.isEmpty(sspFeedAd.getImageUrl()) || formatType1 == 100)  {
							// Reached when the response has a main image or the template is 100. A
							// non-empty main image wins here, so the three-image layout is used
							// only when the main image URL is empty.
							adContainer = (ViewGroup) LayoutInflater.from(context1).inflate(R.layout.listitem_ad_large_pic, null);
							adContainer.setLayoutParams(new ViewGroup.LayoutParams(width1 == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width1, height1 == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height1));

							adViewHolder = new AdViewHolder.LargeAdViewHolder(adContainer);
							String imgUrl = sspFeedAd.getImageUrl();
							Glide.with(context1).load(imgUrl).into(((AdViewHolder.LargeAdViewHolder)adViewHolder).mLargeImage);

						} else if (sspFeedAd.getMultiPicUrls() != null && sspFeedAd.getMultiPicUrls().size() >= 3) {
							// Requires at least three multi-picture URLs, and only the first three
							// are shown.
							adContainer = (ViewGroup) LayoutInflater.from(context1).inflate(R.layout.listitem_ad_group_pic, null);
							adContainer.setLayoutParams(new ViewGroup.LayoutParams(width1 == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width1, height1 == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height1));

							adViewHolder = new AdViewHolder.GroupAdViewHolder(adContainer);
							String imageUrl1 = sspFeedAd.getMultiPicUrls().get(0);
							String imageUrl2 = sspFeedAd.getMultiPicUrls().get(1);
							String imageUrl3 = sspFeedAd.getMultiPicUrls().get(2);

							Glide.with(context1).load(imageUrl1).into(((AdViewHolder.GroupAdViewHolder)adViewHolder).mGroupImage1);
							Glide.with(context1).load(imageUrl2).into(((AdViewHolder.GroupAdViewHolder)adViewHolder).mGroupImage2);
							Glide.with(context1).load(imageUrl3).into(((AdViewHolder.GroupAdViewHolder)adViewHolder).mGroupImage3);

						} else {
							// With neither a main image nor three pictures, the small layout shows
							// the icon URL instead of an image URL.
							adContainer = (ViewGroup) LayoutInflater.from(context1).inflate(R.layout.listitem_ad_small_pic, null);
							adContainer.setLayoutParams(new ViewGroup.LayoutParams(width1 == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width1, height1 == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height1));

							adViewHolder = new AdViewHolder.SmallAdViewHolder(adContainer);
							String imgUrl = sspFeedAd.getIconUrl();
							Glide.with(context1).load(imgUrl).into(((AdViewHolder.SmallAdViewHolder)adViewHolder).mSmallImage);

						}
						// The ssp logo is loaded from the URL the response gives and made visible
						// for every inflated ssp layout, unlike adx, where a setting decides.
						Glide.with(context1).load(sspFeedAd.getBaiduLogoUrl()).into(adViewHolder.mLogo);
						adViewHolder.mLogo.setVisibility(View.VISIBLE);
						return adContainer;
					}
					// Without a self-rendered response, the template response's view is returned,
					// or null if neither is set.
					return this.sspExpressAd != null ? this.sspExpressAd.getExpressAdView() : null;
				case "gdt":
					// Self-rendered gdt ads take precedence over a gdt template view when both are
					// set. Their layout is cached in gdtContainer rather than adContainer.
					if (null != this.gdtFeedAd) {
						if (this.gdtContainer != null) {
							return this.gdtContainer;
						} else if (null == this.gdtFeedAd) {
							return null;
						} else {
							Context context1 = AdUnionTool.getAdTool().getContext();
							int width1 = 0;
							int height1 = 0;
							if (adInfo != null) {
								width1 = (int) (adInfo.expressViewWidth * (context1.getResources().getDisplayMetrics().densityDpi / 160f));
								height1 = (int) (adInfo.expressViewHeight * (context1.getResources().getDisplayMetrics().densityDpi / 160f));
							}
							int formatType1 = adInfo != null ? adInfo.template : 0;
							if (formatType1 == 101
									|| formatType1 == 102
									|| formatType1 == 103
									|| formatType1 == 104) {

								// Template codes map to the gdt-specific layouts a to d. Template
								// 104 again hands the LotteryView the raw dp width from adInfo.
								int layoutRes;
								if (formatType1 == 101) {
									layoutRes = R.layout.listitem_gdt_ad_template_a;
								} else if (formatType1 == 102) {
									layoutRes = R.layout.listitem_gdt_ad_template_b;
								} else if (formatType1 == 103) {
									layoutRes = R.layout.listitem_gdt_ad_template_c;
								} else {
									layoutRes = R.layout.listitem_gdt_ad_template_d;
								}
								gdtContainer = (ViewGroup) LayoutInflater.from(context1).inflate(layoutRes, null);
								gdtContainer.setLayoutParams(new ViewGroup.LayoutParams(width1 == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width1, height1 == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height1));

								gdtViewHolder = new GDTAdViewHolder.LargeAdViewHolder(gdtContainer);
								String imgUrl = gdtFeedAd.getImgUrl();
								Glide.with(context1).load(imgUrl).into(((GDTAdViewHolder.LargeAdViewHolder)gdtViewHolder).mLargeImage);
								if (formatType1 == 104) {
									LotteryView lotteryView = gdtContainer.findViewById(R.id.lottery);
									lotteryView.setExpressViewWidth((int) adInfo.expressViewWidth);
								}
							} else if (gdtFeedAd.getAdPatternType() == 4 || gdtFeedAd.getAdPatternType() == 1) {
								// Pattern types 1 and 4 use the large-image layout with the main
								// image URL.
								gdtContainer = (ViewGroup) LayoutInflater.from(context1).inflate(R.layout.listitem_gdt_ad_large_pic, null);
								gdtContainer.setLayoutParams(new ViewGroup.LayoutParams(width1 == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width1, height1 == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height1));

								gdtViewHolder = new GDTAdViewHolder.LargeAdViewHolder(gdtContainer);
								String imgUrl = gdtFeedAd.getImgUrl();
								Glide.with(context1).load(imgUrl).into(((GDTAdViewHolder.LargeAdViewHolder)gdtViewHolder).mLargeImage);

							} else if (gdtFeedAd.getAdPatternType() == 3) {
								// Pattern type 3 reads the first three entries of the image list
								// into the group layout. A shorter or null list throws, and the
								// outer catch returns null.
								gdtContainer = (ViewGroup) LayoutInflater.from(context1).inflate(R.layout.listitem_gdt_ad_group_pic, null);
								gdtContainer.setLayoutParams(new ViewGroup.LayoutParams(width1 == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width1, height1 == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height1));

								gdtViewHolder = new GDTAdViewHolder.GroupAdViewHolder(gdtContainer);
								List<String> picList = gdtFeedAd.getImgList();
								String imgUrl1 = picList.get(0);
								String imgUrl2 = picList.get(1);
								String imgUrl3 = picList.get(2);

								Glide.with(context1).load(imgUrl1).into(((GDTAdViewHolder.GroupAdViewHolder)gdtViewHolder).mGroupImage1);
								Glide.with(context1).load(imgUrl2).into(((GDTAdViewHolder.GroupAdViewHolder)gdtViewHolder).mGroupImage2);
								Glide.with(context1).load(imgUrl3).into(((GDTAdViewHolder.GroupAdViewHolder)gdtViewHolder).mGroupImage3);

							} else if (gdtFeedAd.getAdPatternType() == 2 && (adInfo == null || adInfo.template != 105)) {
								// Pattern type 2 gets the video layout unless adInfo sets template
								// 105, which sends it to the small-image layout below. The video
								// holder has no image loaded here, because render binds the media
								// view.
								gdtContainer = (ViewGroup) LayoutInflater.from(context1).inflate(R.layout.union_ad_gdt_video_feed, null);
								gdtContainer.setLayoutParams(new ViewGroup.LayoutParams(width1 == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width1, height1 == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height1));

								gdtViewHolder = new GDTAdViewHolder.VideoAdViewHolder(gdtContainer);
							} else {
								// Everything else, including a pattern-2 ad with template 105,
								// uses the small-image layout with the main image URL.
								gdtContainer = (ViewGroup) LayoutInflater.from(context1).inflate(R.layout.listitem_gdt_ad_small_pic, null);
								gdtContainer.setLayoutParams(new ViewGroup.LayoutParams(width1 == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width1, height1 == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height1));

								gdtViewHolder = new GDTAdViewHolder.SmallAdViewHolder(gdtContainer);
								String imgUrl = gdtFeedAd.getImgUrl();
								Glide.with(context1).load(imgUrl).into(((GDTAdViewHolder.SmallAdViewHolder)gdtViewHolder).mSmallImage);

							}
							return gdtContainer;
						}
					}
					//如果是模版广告
					if(null != this.gdtExpressAd) {
						return this.gdtExpressAd;
					}
					return null;
				case "tt":
					if (null != this.ttFeedAd) {
						if (this.adContainer != null) {
							return this.adContainer;
						} else if (null == this.ttFeedAd) {
							return null;
						} else {
							Context context1 = AdUnionTool.getAdTool().getContext();
							int width1 = 0;
							int height1 = 0;
							if (adInfo != null) {
								width1 = (int) (adInfo.expressViewWidth * (context1.getResources().getDisplayMetrics().densityDpi / 160f));
								height1 = (int) (adInfo.expressViewHeight * (context1.getResources().getDisplayMetrics().densityDpi / 160f));
							}
							int formatType1 = adInfo != null ? adInfo.template : 0;

							// The video check comes before the template check, so a template code
							// of 101 to 104 does not override the video layout for image modes 15
							// and 166.
							if (ttFeedAd.getImageMode() == 15
									|| ttFeedAd.getImageMode() == 166) { //视频广告
								adContainer = (ViewGroup) LayoutInflater.from(context1).inflate(R.layout.union_ad_tt_video_feed, null);
								adContainer.setLayoutParams(new ViewGroup.LayoutParams(width1 == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width1, height1 == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height1));

								adViewHolder = new AdViewHolder.VideoAdViewHolder(adContainer);
							} else if (formatType1 == 101
									|| formatType1 == 102
									|| formatType1 == 103
									|| formatType1 == 104) {

								int layoutRes;
								if (formatType1 == 101) {
									layoutRes = R.layout.listitem_ad_template_a;
								} else if (formatType1 == 102) {
									layoutRes = R.layout.listitem_ad_template_b;
								} else if (formatType1 == 103) {
									layoutRes = R.layout.listitem_ad_template_c;
								} else {
									layoutRes = R.layout.listitem_ad_template_d;
								}
								adContainer = (ViewGroup) LayoutInflater.from(context1).inflate(layoutRes, null);
								adContainer.setLayoutParams(new ViewGroup.LayoutParams(width1 == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width1, height1 == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height1));

								adViewHolder = new AdViewHolder.LargeAdViewHolder(adContainer);
								// The template, large and small layouts read the first entry of
								// getImageList. An empty or null list throws, and the method
								// returns null through the outer catch.
								String imgUrl = ttFeedAd.getImageList().get(0).getImageUrl();
								Glide.with(context1).load(imgUrl).into(((AdViewHolder.LargeAdViewHolder)adViewHolder).mLargeImage);
								if (formatType1 == 104) {
									LotteryView lotteryView = adContainer.findViewById(R.id.lottery);
									lotteryView.setExpressViewWidth((int) adInfo.expressViewWidth);
								}
							} else if (ttFeedAd.getImageMode() == 3 || formatType1 == 100) {
								adContainer = (ViewGroup) LayoutInflater.from(context1).inflate(R.layout.listitem_ad_large_pic, null);
								adContainer.setLayoutParams(new ViewGroup.LayoutParams(width1 == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width1, height1 == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height1));

								adViewHolder = new AdViewHolder.LargeAdViewHolder(adContainer);
								String imgUrl = ttFeedAd.getImageList().get(0).getImageUrl();
								Glide.with(context1).load(imgUrl).into(((AdViewHolder.LargeAdViewHolder)adViewHolder).mLargeImage);

							} else if (ttFeedAd.getImageMode() == 4) {
								// Image mode 4 fills the three-image layout from entries 0 to 2 of
								// the image list, with the same exception-to-null behaviour when
								// fewer are present.
								adContainer = (ViewGroup) LayoutInflater.from(context1).inflate(R.layout.listitem_ad_group_pic, null);
								adContainer.setLayoutParams(new ViewGroup.LayoutParams(width1 == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width1, height1 == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height1));

								adViewHolder = new AdViewHolder.GroupAdViewHolder(adContainer);
								List<TTImage> picList = ttFeedAd.getImageList();
								String imageUrl1 = picList.get(0).getImageUrl();
								String imageUrl2 = picList.get(1).getImageUrl();
								String imageUrl3 = picList.get(2).getImageUrl();

								Glide.with(context1).load(imageUrl1).into(((AdViewHolder.GroupAdViewHolder)adViewHolder).mGroupImage1);
								Glide.with(context1).load(imageUrl2).into(((AdViewHolder.GroupAdViewHolder)adViewHolder).mGroupImage2);
								Glide.with(context1).load(imageUrl3).into(((AdViewHolder.GroupAdViewHolder)adViewHolder).mGroupImage3);
							} else {

								// Any other tt image mode uses the small-image layout with the
								// first image.
								adContainer = (ViewGroup) LayoutInflater.from(context1).inflate(R.layout.listitem_ad_small_pic, null);
								adContainer.setLayoutParams(new ViewGroup.LayoutParams(width1 == 0 ? ViewGroup.LayoutParams.MATCH_PARENT : width1, height1 == 0 ? ViewGroup.LayoutParams.WRAP_CONTENT : height1));

								adViewHolder = new AdViewHolder.SmallAdViewHolder(adContainer);
								String imgUrl = ttFeedAd.getImageList().get(0).getImageUrl();
								Glide.with(context1).load(imgUrl).into(((AdViewHolder.SmallAdViewHolder)adViewHolder).mSmallImage);

							}
							// The tt logo bitmap is set on every inflated tt layout, the video
							// layout included.
							adViewHolder.mLogo.setImageBitmap(ttFeedAd.getAdLogo());
							adViewHolder.mLogo.setVisibility(View.VISIBLE);
							return adContainer;
						}
					} else if (null != this.ttExpressAd) {
						// Template tt ads return the SDK's express view without caching it here.
						// render later registers listeners on it and calls its render.
						return this.ttExpressAd != null ? this.ttExpressAd.getExpressAdView() : null;
					}

			}
		} catch (Exception e){
    	    return null;
		}
		return null;
	}

	@Override
	public NativeExpressADView getGdtExpressFeedAd() {
		return this.gdtExpressAd;
	}

	@Override
	public NativeUnifiedADData getGdtFeedAd() {
		return this.gdtFeedAd;
	}

	@Override
	public InteractionListener getInteractionListener() {
		if(null != interactionListener){
			return interactionListener;
		}
		return null;
	}

	@Override
	public KsFeedAd getKsFeedAd() {
		return this.ksFeedAd;
	}

	@Override
	public NativeAd getNoahFeedAd() {
		return this.noahFeedAd;
	}
    /**
	 * 获取广告来源
	 */
	@Override
	public String getSource() {
		return this.source;
	}

	@Override
	public ExpressResponse getSspExpressFeedAd() {
		return this.sspExpressAd;
	}

	@Override
	public NativeResponse getSspFeedAd() {
		return this.sspFeedAd;
	}

	@Override
	public TTFeedAd getTTFeedAd() {
		return this.ttFeedAd;
	}

	@Override
	public String getTitle() {
		// adx titles come from the ad itself. Every other source takes the title from adInfo, or
		// an empty string when no adInfo is attached.
		if("adx".equalsIgnoreCase(source) && adxFeedAd != null) {
			return adxFeedAd.getTitle();
		} else {
			return adInfo != null ? adInfo.title : "";
		}

	}
	@Override
	public TTNativeExpressAd getTtNativeExpressAd() {
		return this.ttExpressAd;
	}

	/**
	 * 获取广告类型
	 */
	@Override
	public int getType() {
		// Returns an SDK-specific code: the adx type (render treats 5 as a download ad), the tt
		// template interaction type, or the gdt pattern type. Any other source, a tt instance
		// holding only a feed ad, or a gdt instance holding only a template view gives 0.
		if("adx".equalsIgnoreCase(source)) {
			return adxFeedAd != null ? adxFeedAd.getType() : 0;
		}

	    if("tt".equalsIgnoreCase(source)) {
	        return ttExpressAd != null ? ttExpressAd.getInteractionType() : 0;
        } else if("gdt".equalsIgnoreCase(source)) {
	        return gdtFeedAd != null ? gdtFeedAd.getAdPatternType() : 0;
        }
		return 0;
	}

	@Override
	public String getWfSort() {
		// Returns an empty string when no adInfo is attached, and adInfo.wfSort as stored
		// otherwise.
		if(adInfo == null) return "";
    	return adInfo.wfSort;
	}

	@Override
	public boolean isValid() {
		//过期了，或者物料失效，表示广告无效
		long validTime = adInfo != null && adInfo.validTime > 0 ? adInfo.validTime : 1200000;//默认缓存有效期，20分钟（毫秒）
		if(System.currentTimeMillis() -  createTime >= validTime) {
			return false;
		}
		//检查物料
		if("gdt".equals(source)) {
			// For gdt, the template view's own check decides when that view is present. Otherwise
			// the self-rendered data's check is used.
			if(null != gdtExpressAd){
				return gdtExpressAd.isValid();
			}
		}
		if("gdt".equals(source)) {
			if(null != gdtFeedAd){
				return gdtFeedAd.isValid();
			}
		}
		if("noah".equals(source)) {
			// noah and ssp template ads also defer to their SDK. tt, ks, adx and self-rendered ssp
			// ads pass on age alone.
			if(null != noahFeedAd){
				return noahFeedAd.isValid();
			}
		}
		if("ssp".equals(source)) {
			if(null != sspExpressAd){
				return sspExpressAd.isAdAvailable();
			}
		}


		return true;
	}

	@Override
	public void render() {
		//重复渲染同一个广告的处理
		if(rendered) {
			// A second call returns here before reporting or binding again. The flag is set at the
			// end of every completed call, whichever branch ran.
			return;
		}
		//上报
		AdLog.report(adInfo);

		// The branches are tried in order, and at most one runs, each needing both the matching
		// source and its SDK object. For tt, gdt and ssp, the self-rendered ad takes precedence
		// when both kinds are set.
		if("adx".equalsIgnoreCase(source) && adxFeedAd != null) {
			// These are the container and holder that getFeedAdView built. If it was not called
			// first, the holder is null and this branch binds nothing.
			ViewGroup container = adContainer;
			AdViewHolder holder = adViewHolder;
			if(null != holder && adxFeedAd != null) {
				if(holder.mTitle != null) {
					holder.mTitle.setText(adxFeedAd.getDescreption());
				}
				if(holder.mDescription != null) {
					holder.mDescription.setText(adxFeedAd.getTitle());
				}
				if(holder.mAction != null) {
					// Type 5 marks a download ad: the button shows the download text and a
					// download listener is registered below.
					holder.mAction.setText(adxFeedAd.getType() == 5 ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
				}

				// The same container is passed for both view arguments, and both callbacks report
				// that container with code 0 rather than the view the SDK passes in.
				adxFeedAd.registerInteraction(container, container, new LiquidFeedAd.AdInteractionListener() {
					@Override
					public void onAdClick(View view) {
						if(null != interactionListener) {
							interactionListener.onAdClicked(container, 0);
						}
					}

					@Override
					public void onAdExposured(View view) {
						if(null != interactionListener) {
							interactionListener.onAdShow(container, 0);
						}
					}
				});

				if(adxFeedAd.getType() == 5) {
					adxFeedAd.setDownloadListener(new LiquidFeedAd.DownloadListener() {
						@Override
						public void onAdStartDownload() {
						}

						@Override
						public void onAdPaused(int progress) {
						}

						@Override
						public void onAdProgress(int progress) {
						}

						@Override
						public void onAdDownloadFinish() {
						}

						@Override
						public void onInstallFinished() {
						}
					});
				}
			}

		} else if("tt".equalsIgnoreCase(source) && ttFeedAd != null) {

			ViewGroup container = adContainer;
			AdViewHolder holder = adViewHolder;
			if(null != holder && ttFeedAd != null) {
				if(holder.mTitle != null) {
					holder.mTitle.setText(ttFeedAd.getDescription());
				}
				if(holder.mDescription != null) {
					holder.mDescription.setText(ttFeedAd.getTitle());
				}
				if(holder.mAction != null) {
					holder.mAction.setText(ttFeedAd.getButtonText());
				}

				// Every tt feed ad is clickable on its whole container and on the views given to
				// setClickViews. The video area is added below when present.
				List<View> clickViews = new ArrayList<>();//有效点击区域
				clickViews.add(container);
				if(null != this.clickViews) {
					clickViews.addAll(this.clickViews);
				}
				// Creative views form a separate list for the SDK. Video ads add the video area
				// and the action button, and every tt feed ad adds the container at the end.
				List<View> creativeViews = new ArrayList<>();//创意区域
				if (ttFeedAd.getImageMode() == 15
						|| ttFeedAd.getImageMode() == 166) { //视频广告
					// The cast holds because getFeedAdView built a VideoAdViewHolder for these
					// same image modes before checking any template code.
					AdViewHolder.VideoAdViewHolder videoHolder = (AdViewHolder.VideoAdViewHolder)holder;

					// The SDK's video view is added inside the holder's video frame so that it
					// fills it. This happens only when the SDK returned a view and that frame is a
					// ViewGroup.
					View adView = ttFeedAd.getAdView();
					if(adView != null && videoHolder.mVideo instanceof ViewGroup) {
						ViewGroup videoView = (ViewGroup) videoHolder.mVideo;
						videoView.addView(adView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
						clickViews.add(videoView);
						creativeViews.add(videoView);
					}
					// Compliance details are filled in their own try block, so a failure there
					// leaves the buttons and registration below running.
					try {
						final ComplianceInfo complianceInfo = this.ttFeedAd.getComplianceInfo();
						if(null != videoHolder.mDescription) {
							videoHolder.mDescription.setText(ttFeedAd.getDescription());
						}

						if (videoHolder.mIcon != null && ttFeedAd.getIcon() != null) {
							Glide.with(container.getContext()).load(ttFeedAd.getIcon().getImageUrl())
									.centerCrop()
									.transform(new RoundedCorners(10))
									.into(videoHolder.mIcon);
						}
						// Without compliance info or a developer name, the developer row is hidden
						// with INVISIBLE, which keeps its space in the layout.
						LinearLayout developerLinear = container.findViewById(R.id.develop_ll);
						if (complianceInfo == null || TextUtils.isEmpty(complianceInfo.getDeveloperName())) {
							//隐藏子布局
							developerLinear.setVisibility(View.INVISIBLE);
						} else {
							if (videoHolder.mTitle != null) {
								// The title prefers the app name from the compliance info and
								// falls back to the ad title when that name is empty.
								String ttTitle = ttFeedAd.getTitle();
								String title = complianceInfo.getAppName();
								//展示APP名称
								if (TextUtils.isEmpty(title)) {
									title = ttTitle;
								}
								videoHolder.mTitle.setText(title);
							}
							if (videoHolder.mDeveloperInfo != null) {
								String developerInfo = complianceInfo.getDeveloperName();
								if (!TextUtils.isEmpty(developerInfo)) {
									videoHolder.mDeveloperInfo.setVisibility(View.VISIBLE);
									videoHolder.mDeveloperInfo.setText(String.format("开发者: %s", developerInfo));
								}
							}

							//显示版本号
							if (videoHolder.mVersionInfo != null) {
								String versionInfo = complianceInfo.getAppVersion();
								if (!TextUtils.isEmpty(versionInfo)) {
									videoHolder.mVersionInfo.setVisibility(View.VISIBLE);
									videoHolder.mVersionInfo.setText(String.format("版本号: %s", versionInfo));
								}
							}
							//功能介绍
							if (videoHolder.mFunctionLink != null) {
								// The link handlers capture this complianceInfo. Each helper skips
								// an empty URL and opens the rest through openUrl.
								videoHolder.mFunctionLink.setOnClickListener(v -> {
									openFunctionDescLink(complianceInfo, v);
								});

							}
							//权限列表
							if (videoHolder.mPermissionLink != null) {
								videoHolder.mPermissionLink.setOnClickListener(v -> {
									openPermissionLink(complianceInfo, v);
								});
							}
							//隐私协议
							if(videoHolder.mPrivacyLink != null) {
								videoHolder.mPrivacyLink.setOnClickListener(v -> {
									openPrivacyLink(complianceInfo, v);
								});
							}
						}
					} catch (Exception e) {
						// 合规信息展示失败不影响广告渲染
					}

					// The action button is made visible even when the SDK gives no button text, in
					// which case it keeps its current text.
					try {
						if(null != videoHolder.mAction) {
							videoHolder.mAction.setVisibility(View.VISIBLE);
							String buttonText = ttFeedAd.getButtonText();
							if(!TextUtils.isEmpty(buttonText)) {
								videoHolder.mAction.setText(buttonText);
							}
						}

						try {
							if(null != videoHolder.mFeedbackBtn) {
								videoHolder.mFeedbackBtn.setVisibility(View.VISIBLE);
								// A tap on the feedback button opens the SDK's dislike dialog
								// through showDislikeDialog, which reports the outcome to
								// dislikeCallback.
								videoHolder.mFeedbackBtn.setOnClickListener(v -> {
									showDislikeDialog(this.ttFeedAd, v);
								});
							}
						} catch (Exception e) {
							// 忽略反馈按钮设置失败
						}

						// Shows the watch-video button if the layout has one and routes its taps
						// to onWatchVideoClick.
						bindVideoButton(holder);

					} catch (Exception e) {
						// 忽略按钮设置失败
					}

					if(null != videoHolder.mAction) {
						creativeViews.add(videoHolder.mAction);
					}
				}

				// The container goes into the creative list last, for video and non-video tt feed
				// ads alike.
				creativeViews.add(container);

				// Clicks report the view the SDK passes in. The show event reports a null view,
				// since only the ad object is available in that callback.
				ttFeedAd.registerViewForInteraction(container, clickViews, creativeViews, new TTNativeAd.AdInteractionListener() {
					@Override
					public void onAdClicked(View view, TTNativeAd ad) {
						if(null != interactionListener) {
							interactionListener.onAdClicked(view, 0);
						}
					}

					@Override
					public void onAdCreativeClick(View view, TTNativeAd ad) {

					}

					@Override
					public void onAdShow(TTNativeAd ad) {
						if(null != interactionListener) {
							interactionListener.onAdShow(null, 0);
						}
					}
				});

				if(ttFeedAd.getInteractionType() == 4) {
					ttFeedAd.setDownloadListener(new TTAppDownloadListener() {
						@Override
						public void onIdle() {
						}

						@Override
						public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
						}

						@Override
						public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
						}

						@Override
						public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
						}

						@Override
						public void onDownloadFinished(long totalBytes, String fileName, String appName) {
						}

						@Override
						public void onInstalled(String fileName, String appName) {
						}
					});
				}

			}

		} else if("tt".equalsIgnoreCase(source) && ttExpressAd != null) {
			if(null != ttExpressAd) {
				// The dislike dialog is tied to whichever Activity UnionActivityUtils reports as
				// current at the moment render runs.
				Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
				ttExpressAd.setDislikeCallback(activity, new TTAdDislike.DislikeInteractionCallback() {

					@Override
					public void onSelected(int position, String value, boolean enforce) {
						if(null != dislikeCallback){
							dislikeCallback.onSelected(position, value, enforce);
						}
					}

					@Override
					public void onCancel() {
						if(null != dislikeCallback){
							dislikeCallback.onCancel();
						}
					}

					@Override
					public void onShow() {
						if(null != dislikeCallback){
							dislikeCallback.onShow();
						}
					}
				});
				// Click, show and render-failure events reach interactionListener with the SDK's
				// own view and code. Render success is not forwarded.
				ttExpressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
					@Override
					public void onAdClicked(View view, int i) {
						if(null != interactionListener) {
							interactionListener.onAdClicked(view, i);
						}
					}

					@Override
					public void onAdShow(View view, int i) {
						if(null != interactionListener) {
							interactionListener.onAdShow(view, i);
						}
					}

					@Override
					public void onRenderFail(View view, String msg, int code) {
						if(null != interactionListener) {
							interactionListener.onRenderFail(view, msg, code);
						}
					}

					@Override
					public void onRenderSuccess(View view, float width, float height) {
					}
				});

				if(ttExpressAd.getInteractionType() == 4) {
					//下载类型的广告设置下载监听
					ttExpressAd.setDownloadListener(new TTAppDownloadListener() {
						@Override
						public void onIdle() {
						}

						@Override
						public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
						}

						@Override
						public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
						}

						@Override
						public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
						}

						@Override
						public void onDownloadFinished(long totalBytes, String fileName, String appName) {
						}

						@Override
						public void onInstalled(String fileName, String appName) {
						}
					});
				}
			}
			// The SDK render call comes after all listeners are set, so its success or failure
			// callbacks find them in place.
			ttExpressAd.render();

		} else if("gdt".equalsIgnoreCase(source) && this.gdtFeedAd != null) {

			// Final locals captured by the listeners and lambdas below. data also lets the video
			// callbacks start playback.
			ViewGroup container = this.gdtContainer;
			GDTAdViewHolder holder = this.gdtViewHolder;
			NativeUnifiedADData data = this.gdtFeedAd;
			if(null != holder && gdtFeedAd != null) {
				if(holder.mTitle != null) {
					holder.mTitle.setText(gdtFeedAd.getTitle());
				}
				if(holder.mDescription != null) {
					holder.mDescription.setText(gdtFeedAd.getDesc());
				}
				if(holder.mAction != null) {
					// isAppAd chooses between the download and landing-page button texts.
					holder.mAction.setText(gdtFeedAd.isAppAd() ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
				}

				// SDK errors are reported as render failures with the SDK's message and code.
				// Clicks and exposures report the inflated container with code 0.
				gdtFeedAd.setNativeAdEventListener(new NativeADEventListener() {
					@Override
					public void onADClicked() {
						if(null != interactionListener) {
							interactionListener.onAdClicked(container, 0);
						}
					}

					@Override
					public void onADError(AdError adError) {
						if(null != interactionListener) {
							interactionListener.onRenderFail(container, adError.getErrorMsg(), adError.getErrorCode());
						}
					}

					@Override
					public void onADExposed() {
						if(null != interactionListener) {
							interactionListener.onAdShow(container, 0);
						}
					}

					@Override
					public void onADStatusChanged() {

					}
				});

				// The action button, when present, mAdGroup and the views given to setClickViews
				// are the areas the SDK treats as clickable.
				List<View> clickViews = new ArrayList<>();
				if(holder.mAction != null) {
					clickViews.add(holder.mAction);//可点击区域
				}
				clickViews.add(holder.mAdGroup);
				if(null != this.clickViews) {
					clickViews.addAll(this.clickViews);
				}
				Context context = AdUnionTool.getAdTool().getContext();
				// These params, passed to bindAdToView, place the SDK's logo at the bottom-right,
				// with margins read from dimension resources and converted to whole pixels.
				FrameLayout.LayoutParams logoParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);
				logoParams.gravity = Gravity.RIGHT | Gravity.BOTTOM;
				logoParams.rightMargin = (int) context.getResources().getDimension(R.dimen.ad_logo_margin_right);
				logoParams.bottomMargin = (int) context.getResources().getDimension(R.dimen.ad_logo_margin_bottom);
				gdtFeedAd.bindAdToView(UnionActivityUtils.getInstance().getCurrentActivity(), holder.mContainer, logoParams, clickViews);
				//如果是视频广告
				if(gdtFeedAd.getAdPatternType() == 2) {
					GDTAdViewHolder.VideoAdViewHolder videoHolder = (GDTAdViewHolder.VideoAdViewHolder)holder;

					//播放器相关的设置可以统一在此设置
					VideoOption.Builder builder = new VideoOption.Builder();
					builder.setAutoPlayPolicy(1);//设置自动播放策略
					builder.setAutoPlayMuted(true);//设置自动播放静音
					builder.setNeedCoverImage(true);//设置是否需要展示自带的视频封面
					builder.setNeedProgressBar(true);//设置是否需要展示自带的视频进度条
					builder.setEnableDetailPage(true);//设置是否点击视频区域打开内置的详情页，点击详情页之外的区域无效
					builder.setEnableUserControl(false);//设置是否显示用户控制面板（用户控制功能，比如显示暂停/播放按钮）
					VideoOption videoOption = builder.build();
					// The media listener starts playback on ready or loaded only when autoPlay is
					// set, and reports video errors as render failures with a null view.
					gdtFeedAd.bindMediaView(videoHolder.mVideo, videoOption, new NativeADMediaListener() {
						@Override
						public void onVideoInit() {
						}

						@Override
						public void onVideoLoading() {
						}

						@Override
						public void onVideoReady() {
							if(autoPlay) {
								data.startVideo();
							}
						}

						@Override
						public void onVideoLoaded(int i) {
							if(autoPlay) {
								data.startVideo();
							}
						}

						@Override
						public void onVideoStart() {
						}

						@Override
						public void onVideoPause() {
						}

						@Override
						public void onVideoResume() {
						}

						@Override
						public void onVideoCompleted() {
						}

						@Override
						public void onVideoStop() {
						}

						@Override
						public void onVideoError(AdError adError) {
							if(null != interactionListener) {
								interactionListener.onRenderFail(null, adError.getErrorMsg(), adError.getErrorCode());
							}
						}

						@Override
						public void onVideoClicked() {
						}
					});

					if(autoPlay) {
						// With autoPlay set, playback is also requested right after binding, in
						// addition to the ready and loaded callbacks.
						gdtFeedAd.startVideo();  //开始播放视频
					}

					// Icon, watch button, mute control and app info are extras. Any exception
					// among them is dropped without undoing the binding above.
					try {
						if (videoHolder.mIcon != null && !TextUtils.isEmpty(gdtFeedAd.getIconUrl())) {
							Glide.with(container.getContext()).load(gdtFeedAd.getIconUrl())
									.centerCrop()
									.transform(new RoundedCorners(10))
									.into(videoHolder.mIcon);
						}

						bindVideoButton(videoHolder);

						if (videoHolder.mAudioBtn != null) {
							videoHolder.mAudioBtn.setVisibility(View.VISIBLE);
							// A one-element array holds the mute state so the click lambda can
							// change it. Playback starts muted, matching the muted icon and the
							// muted auto-play option.
							final boolean[] mute = {true};
							setVolumeIcon(videoHolder.mAudioBtn, mute[0]);
							gdtFeedAd.setVideoMute(true);
							videoHolder.mAudioBtn.setOnClickListener(v -> {
								toggleMute(mute, videoHolder, data, v);
							});
						}

						LinearLayout developerLinear = container.findViewById(R.id.develop_ll);
						// Without app info from getAppMiitInfo, the developer row is hidden.
						// Otherwise the app name, author and version fill their views when
						// present.
						if (gdtFeedAd.getAppMiitInfo() == null) {
							//隐藏子布局
							developerLinear.setVisibility(View.INVISIBLE);
						} else {
							if (videoHolder.mTitle != null) {
								String appName = gdtFeedAd.getAppMiitInfo().getAppName();
								if (!TextUtils.isEmpty(appName)) {
									videoHolder.mTitle.setText(appName);
								}
							}
							if (videoHolder.mDeveloperInfo != null) {
								String developerInfo = gdtFeedAd.getAppMiitInfo().getAuthorName();
								if (!TextUtils.isEmpty(developerInfo)) {
									videoHolder.mDeveloperInfo.setVisibility(View.VISIBLE);
									videoHolder.mDeveloperInfo.setText(String.format("开发者: %s", developerInfo));
								}
							}

							//显示版本号
							if (videoHolder.mVersionInfo != null) {
								String versionInfo = gdtFeedAd.getAppMiitInfo().getVersionName();
								if (!TextUtils.isEmpty(versionInfo)) {
									videoHolder.mVersionInfo.setVisibility(View.VISIBLE);
									videoHolder.mVersionInfo.setText(String.format("版本号: %s", versionInfo));
								}
							}

							//权限列表
							if (videoHolder.mPermissionLink != null) {
								// The permission and privacy handlers capture data and catch their
								// own failures, so a missing URL or missing app info makes the tap
								// do nothing.
								videoHolder.mPermissionLink.setOnClickListener(v -> {
									openPermissionPage(data, v);
								});
							}

							//隐私协议
							if(videoHolder.mPrivacyLink != null) {
								videoHolder.mPrivacyLink.setOnClickListener(v -> {
									openPrivacyAgreement(data, v);
								});
							}
						}
					} catch (Exception e) {
						// 视频附加信息展示失败不影响广告渲染
					}

				}

			}
		} else if("gdt".equalsIgnoreCase(source) && this.gdtExpressAd != null) {
			// Template gdt ads only get the SDK render call. No listener is attached to them here.
			this.gdtExpressAd.render();
		} else if("ssp".equalsIgnoreCase(source) && this.sspFeedAd != null) {
			ViewGroup container = this.adContainer;
			AdViewHolder holder = this.adViewHolder;
			// Local copy so the click lambda below can call handleClick on the response.
			NativeResponse nativeResponse = this.sspFeedAd;
			// Slot type 0 shows the SDK's own view, built without a container or holder.
			if((container != null && holder != null || slot != null && slot.getSlotType() == 0) && sspFeedAd != null) {
				if (slot != null && slot.getSlotType() == 0) {
					// Only the dislike listener is wired here. A dislike tap becomes onSelected
					// with position 0, an empty reason and enforce false.
					XAdNativeResponse xAdNativeResponse = (XAdNativeResponse)sspFeedAd;
					xAdNativeResponse.setAdDislikeListener(new NativeResponse.AdDislikeListener() {
						@Override
						public void onDislikeClick() {
							if(null != dislikeCallback){
								dislikeCallback.onSelected(0, "", false);
							}
						}
					});
				} else {
					if(holder.mTitle != null) {
						holder.mTitle.setText(sspFeedAd.getTitle());
					}
					if(holder.mDescription != null) {
						holder.mDescription.setText(sspFeedAd.getDesc());
					}
					if(holder.mAction != null) {
						int actionType = sspFeedAd.getAdActionType();
						// Action type 2 is shown as a download and any other value as a landing
						// page.
						holder.mAction.setText(actionType == 2 ? R.string.feed_ad_action_download : R.string.feed_ad_action_landing);
					}
					// The impression is recorded during render itself. A container tap calls
					// handleClick first and then tells interactionListener, with code 0.
					sspFeedAd.recordImpression(container);
					container.setOnClickListener(v -> {
						nativeResponse.handleClick(v);
						if(null != interactionListener) {
							interactionListener.onAdClicked(v, 0);
						}
					});
				}
			}
		} else if("ssp".equalsIgnoreCase(source) && this.sspExpressAd != null) {
			if(null != sspExpressAd) {
				// Local copy used by the listeners to report the template response's view as the
				// clicked or shown view.
				ExpressResponse expressResponse = this.sspExpressAd;
				// Closing the ad is reported as a dislike selection at position 0 with an empty
				// reason.
				sspExpressAd.setAdCloseListener(new ExpressResponse.ExpressCloseListener() {
					@Override
					public void onAdClose(ExpressResponse response) {
						if(null != dislikeCallback) {
							dislikeCallback.onSelected(0, "", false);
						}
					}
				});
				sspExpressAd.setAdPrivacyListener(new ExpressResponse.ExpressAdDownloadWindowListener() {
					@Override
					public void onADPrivacyClick() {
					}

					@Override
					public void onADPermissionShow() {
					}

					@Override
					public void onADPermissionClose() {
					}

					@Override
					public void adDownloadWindowShow() {
					}

					@Override
					public void adDownloadWindowClose() {
					}

					@Override
					public void onADFunctionClick() {
					}
				});
				// The dislike window maps onto the three DislikeCallback events: show, selected
				// with the chosen reason at position 0, and cancel on close.
				sspExpressAd.setAdDislikeListener(new ExpressResponse.ExpressDislikeListener() {
					@Override
					public void onDislikeWindowShow() {
						if (null != dislikeCallback) {
							dislikeCallback.onShow();
						}
					}

					@Override
					public void onDislikeItemClick(String reason) {
						if (null != dislikeCallback) {
							dislikeCallback.onSelected(0, reason, false);
						}
					}

					@Override
					public void onDislikeWindowClose() {
						if (null != dislikeCallback) {
							dislikeCallback.onCancel();
						}
					}
				});
				sspExpressAd.setInteractionListener(new ExpressResponse.ExpressInteractionListener() {

					@Override
					public void onAdClick() {
						if(null != interactionListener) {
							interactionListener.onAdClicked(expressResponse.getExpressAdView(), 0);
						}
					}

					@Override
					public void onAdExposed() {
						if(null != interactionListener) {
							interactionListener.onAdShow(expressResponse.getExpressAdView(), 0);
						}
					}

					@Override
					public void onAdRenderFail(View view, String reason, int code) {
						if(null != interactionListener) {
							interactionListener.onRenderFail(view, reason, code);
						}
					}

					@Override
					public void onAdRenderSuccess(View view, float width, float height) {
					}

					@Override
					public void onAdUnionClick() {
					}
				});
			}
			// As with tt template ads, the SDK render call follows listener setup.
			sspExpressAd.render();
		} else if("ks".equalsIgnoreCase(source) && this.ksFeedAd != null) {
			if(null != ksFeedAd) {
				// ks events report feedView, so getFeedAdView must run first or the listener
				// receives null. A dislike tap becomes onSelected at position 0 with an empty
				// reason.
				ksFeedAd.setAdInteractionListener(new KsFeedAd.AdInteractionListener() {
					@Override
					public void onAdClicked() {
						if(null != interactionListener) {
							interactionListener.onAdClicked(feedView, 0);
						}
					}

					@Override
					public void onAdShow() {
						if(null != interactionListener) {
							interactionListener.onAdShow(feedView, 0);
						}
					}

					@Override
					public void onDislikeClicked() {
						if(null != dislikeCallback) {
							dislikeCallback.onSelected(0, "", false);
						}
					}

					@Override
					public void onDownloadTipsDialogShow() {
					}

					@Override
					public void onDownloadTipsDialogDismiss() {
					}

				});
			}
		}
		rendered = true;
	}

	@Override
	public void resume() {
		// Only self-rendered gdt ads are resumed. The adx and tt template branches do nothing, and
		// other sources are not matched.
		if("adx".equalsIgnoreCase(source) && adxFeedAd != null) {

		} else if("tt".equalsIgnoreCase(source) && ttExpressAd != null) {

		} else if("gdt".equalsIgnoreCase(source) && this.gdtFeedAd != null) {
			this.gdtFeedAd.resume();
		}
	}

	@Override
	public void release() {
    	// Drops cached layouts and holders and destroys the tt template and gdt SDK objects. After
    	// this, getFeedAdView returns null for adx and gdt instances because their ad fields are
    	// gone.
    	if(adxFeedAd != null) {
    		adxFeedAd = null;
		}
		if(adContainer != null) {
			adContainer = null;
		}
		if(adViewHolder != null) {
			adViewHolder = null;
		}


		if(null != ttExpressAd) {
			ttExpressAd.destroy();
			ttExpressAd = null;
		}
		if(gdtFeedAd != null) {
			gdtFeedAd.destroy();
			gdtFeedAd = null;
		}
		if(null != gdtExpressAd) {
			gdtExpressAd.destroy();
			gdtExpressAd = null;
		}
		if(null != gdtContainer) {
			gdtContainer = null;
		}
		if(null != gdtViewHolder) {
			gdtViewHolder = null;
		}
		// Once clickViews is cleared, the next list passed to setClickViews is stored as the new
		// list instead of being appended.
		if(null != clickViews) {
			clickViews = null;
		}
	}

	@Override
	public void setAdInfo(AdInfo2 adInfo) {
		// Replacing adInfo after getFeedAdView has cached a layout neither resizes nor re-picks
		// that layout, but isValid, getCpm, getTitle and getWfSort read the new value at once.
		this.adInfo = adInfo;
	}

	@Override
	public void setClickViews(List<View> clickViews) {
		//如果新加了点击View，则添加进去
		if(null != clickViews && clickViews.size() != 0 ) {
			// A null or empty argument changes nothing. The first non-empty list is stored by
			// reference, so later calls append into the caller's list; setting [a] and then [b]
			// leaves that first list holding [a, b].
			if(null == this.clickViews || this.clickViews.size() == 0) {
				this.clickViews = clickViews;
			} else {
				this.clickViews.addAll(clickViews);
			}
		}
	}

	@Override
	public void setDislikeCallback(DislikeCallback callback) {
    	this.dislikeCallback = callback;
	}

	@Override
	public void setGdtExpressFeedAd(NativeExpressADView gdtExpressAd) {
		this.gdtExpressAd =gdtExpressAd;
	}

	@Override
	public void setInteractionListener(InteractionListener interactionListener) {

		this.interactionListener = interactionListener;
	}

	@Override
	public void setKsFeedAd(KsFeedAd ksFeedAd) {
		this.ksFeedAd = ksFeedAd;
	}

	@Override
	public void setSspFeedAd(NativeResponse adData) {
		this.sspFeedAd = adData;
	}

	@Override
	public void setTtNativeExpressAd(TTNativeExpressAd ttExpressAd) {
		this.ttExpressAd = ttExpressAd;
	}

	/**
	 * 获取广告请求来源
	 */
	@Override
	public String source() {
		// Unlike getSource, which returns the SDK key fixed by the constructor, this returns
		// adInfo.source, or null without adInfo.
		return adInfo != null? adInfo.source : null;
	}

	/**
	 * 视频广告点击事件
	 */
	private void onVideoClick(View view) {
		// Watch-video taps wired by bindVideoButton arrive here and are passed on only when a
		// listener is set.
		if(interactionListener != null) {
			interactionListener.onWatchVideoClick(view);
		}
	}

	/**
	 * 打开应用权限页面
	 */
	private void openPermissionPage(NativeUnifiedADData unifiedADData, View v) {
		try {
			// Missing app info throws inside the try and is ignored, so the tap simply does
			// nothing.
			String permissionsUrl = unifiedADData.getAppMiitInfo().getPermissionsUrl();
			if (!TextUtils.isEmpty(permissionsUrl)) {
				openUrl(permissionsUrl);
			}
		} catch (Exception e) {
			// 忽略打开失败
		}
	}

	private void openPrivacyAgreement(NativeUnifiedADData nativeUnifiedADData, View v) {
		try {
			String privacyUrl = nativeUnifiedADData.getAppMiitInfo().getPrivacyAgreement();
			if (!TextUtils.isEmpty(privacyUrl)) {
				openUrl(privacyUrl);
			}
		} catch (Exception e) {
			// 忽略打开失败
		}
	}

	private static void openUrl(String url) {
		try {
			// Opens the URL with an ACTION_VIEW intent from the current Activity. With no current
			// Activity, or when starting the activity throws, nothing happens.
			Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
			if(null != activity) {
				Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
				activity.startActivity(intent);
			}
		} catch (Exception e) {
			// 忽略打开失败
		}

	}

	private void showDislikeDialog(TTFeedAd nativeAd, View v) {
		try {
			Activity activity = UnionActivityUtils.getInstance().getCurrentNotAdActivity();
			TTAdDislike dislikeDialog = nativeAd.getDislikeDialog(activity);
			if (dislikeDialog != null) {
				// Dialog events pass straight through to dislikeCallback when one is set.
				dislikeDialog.setDislikeInteractionCallback(new TTAdDislike.DislikeInteractionCallback() {
					@Override
					public void onShow() {
						if(null != dislikeCallback) {
							dislikeCallback.onShow();
						}
					}

					@Override
					public void onSelected(int position, String value, boolean enforce) {
						if(null != dislikeCallback) {
							dislikeCallback.onSelected(position, value, enforce);
						}
					}

					@Override
					public void onCancel() {
						if(null != dislikeCallback) {
							dislikeCallback.onCancel();
						}
					}
				});
				dislikeDialog.showDislikeDialog();
			} else {
				// When the SDK gives no dialog, or anything here throws, the dislike is reported
				// at once as onSelected(0, "用户反馈", false), so the caller still learns of the tap.
				if(null != dislikeCallback) {
					dislikeCallback.onSelected(0, "用户反馈", false);
				}
			}
		} catch (Exception e) {
			if(null != dislikeCallback) {
				dislikeCallback.onSelected(0, "用户反馈", false);
			}
		}

	}

	private static void setVolumeIcon(ImageView audioBtn, boolean mute) {
		try {
			if (audioBtn != null) {
				// true shows the muted icon. The content description changes along with it, so
				// accessibility tools announce the current state.
				if (mute) {
					audioBtn.setImageResource(R.drawable.ic_volume_off);
					audioBtn.setContentDescription("静音");
				} else {
					audioBtn.setImageResource(R.drawable.ic_volume_on);
					audioBtn.setContentDescription("取消静音");
				}
			}
		} catch (Exception e) {
			// 忽略图标设置失败
		}
	}

	private void toggleMute(boolean[] mute, GDTAdViewHolder.VideoAdViewHolder videoHolder, NativeUnifiedADData unifiedADData, View v) {
		// The shared flag flips first, then the icon and the SDK mute state follow it. Starting
		// muted, one tap sets mute[0] to false and unmutes the video.
		mute[0] = !mute[0]; // 对变量取反
		setVolumeIcon(videoHolder.mAudioBtn, mute[0]);
		unifiedADData.setVideoMute(mute[0]);
	}

	private void bindVideoButton(Object holder) {
		try {
			if(null != holder) {
				Button watchButton = null;
				// Accepts either holder family. Other types and a null holder leave the button
				// untouched, and any exception is ignored.
				if(holder instanceof AdViewHolder.VideoAdViewHolder) {
					watchButton = ((AdViewHolder.VideoAdViewHolder) holder).mWatchVideoBtn;
				} else if(holder instanceof GDTAdViewHolder.VideoAdViewHolder) {
					watchButton = ((GDTAdViewHolder.VideoAdViewHolder) holder).mWatchVideoBtn;
				}
				if(null != watchButton) {
					watchButton.setVisibility(View.VISIBLE);
					watchButton.setOnClickListener(v -> {
						onVideoClick(v);
					});
				}
			}
		} catch (Exception e) {
			// 忽略按钮绑定失败
		}

	}

	//设置权限功能隐私
	private void openPrivacyLink(ComplianceInfo complianceInfo, View v) {
		// complianceInfo is non-null here, because the caller sets this handler only when
		// compliance info with a developer name exists.
		String privacyLink = complianceInfo.getPrivacyUrl();
		//隐私政策
		if (!TextUtils.isEmpty(privacyLink)) {
			openUrl(privacyLink);
		}
	}

	private void openPermissionLink(ComplianceInfo complianceInfo, View v) {
		// Same pattern for the permission list URL: nothing happens when it is empty.
		String permissionUrl = complianceInfo.getPermissionUrl();
		if (!TextUtils.isEmpty(permissionUrl)) {
			openUrl(permissionUrl);
		}
	}

	private void openFunctionDescLink(ComplianceInfo complianceInfo, View v) {
		// Same pattern for the function description URL: nothing happens when it is empty.
		String functionDescUrl = complianceInfo.getFunctionDescUrl();
		if (!TextUtils.isEmpty(functionDescUrl)) {
			openUrl(functionDescUrl);
		}
	}

}
