/*
 * Shows a full-size reward-video overlay (component 20) for an app download: icon, name, download
 * details, a progress bar and a call-to-action text that moves from a percentage to fixed status
 * texts. Data is bound in setupClickable. appInfo.strongMode decides the title layout and
 * container height, hides the close button and blocks hiding. Three private flags drive the
 * reward: onRewardAdClick sets clicked, onSizeChanged sets downloadFinished, and onReward or
 * sendRewardIfNeeded sets rewarded. onResume checks the install state now and once more five
 * seconds later, and an installed app after a click calls onSendReward on the listener.
 */
package com.elravo.sdk.render.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elravo.adn.base.utils.PackageUtil;
import com.elravo.adn.base.utils.UiUtil;
import com.elravo.adn.base.utils.ViewUtil;
import com.elravo.api.DownloadApkInfo;
import com.elravo.api.delegate.SimpleImageDecodeListener;
import com.elravo.baseutil.StringUtil;
import com.elravo.common.ThreadManager;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.common.glide.SdkImgLoader;
import com.elravo.sdk.download.DownloadUtil;
import com.elravo.sdk.download.manager.view.roundimageview.RoundedImageView;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.render.data.NoahRenderBean;
import com.elravo.sdk.service.ServiceLocator;
import com.elravo.sdk.ui.dialog.DialogFactory;
import com.elravo.sdk.ui.dialog.RenderDialog;
import com.elravo.sdk.util.AnimationUtil;
import com.elravo.sdk.util.ResourceUtil;

/**
 * 组件 20：激励视频的提示浮层
 */
public class RewardTipsComponent extends BaseRenderComponent {

    /**
     * Found once in the constructor from layout noah_component_20. countdownView holds the title
     * line, and weakModeTipView holds the extra hint that updateTitle shows only in weak mode.
     */
    private final TextView appNameView;
    /**
     * Hidden in strong mode, after a weak-mode click and once rewarded. Clicking it hides the
     * whole overlay.
     */
    private final View closeView;
    private final TextView countdownView;
    /**
     * updateContainerHeight sets its height in dp. It is 385 in strong mode or after a weak-mode
     * click, 445 with the weak-mode hint, and 355 once rewarded.
     */
    private final View containerView;
    private final TextView weakModeTipView;
    /**
     * Follows the download progress passed to onSizeChanged.
     */
    private ProgressBar progressBar;
    /**
     * The call-to-action text. onSizeChanged, refreshCtaState and updateCtaText rewrite it from
     * the download and install state.
     */
    private TextView ctaTextView;
    protected RoundedImageView appIconView;
    /**
     * Looked up on the first onShow. It carries the breathing animation, which is cleared on hide,
     * on detach and in the rewarded state.
     */
    private View clickIcon;

    // 点击时间戳
    private long clickTime;

    // 用户是否已点击
    private boolean clicked;

    // 用户是否已发奖励
    private boolean rewarded;

    // 下载是否已完成
    private boolean downloadFinished;

    /**
     * Runs a single refreshCtaState and does not post itself again, so each onResume yields one
     * delayed check. onStop, onDetachedFromWindow and an installed app remove it.
     */
    Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            refreshCtaState();
        }
    };

    public RewardTipsComponent(Context context) {
        super(context);
        // The layout is inflated into this view, which is set to GONE at the end of the
        // constructor.
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("noah_component_20"), this);
        setOnClickListener(this);
        appNameView = findViewById(ResourceUtil.getViewId("noah_reward_20_click_tips_app_name"));

        closeView = findViewById(ResourceUtil.getViewId("noah_reward_20_click_tips_close"));
        closeView.setOnClickListener(this);

        countdownView = findViewById(ResourceUtil.getViewId("noah_reward_20_click_tips_countdown"));

        appIconView = findViewById(ResourceUtil.getViewId("noah_reward_20_click_tips_app_icon"));
        appIconView.setCornerRadius(ViewUtil.dip2px(getContext(), 54.0F));  // 给 appIcon 做一个圆角

        View clickIconBorder = findViewById(ResourceUtil.getViewId("noah_reward_20_click_tips_v2"));
        clickIconBorder.setOnClickListener(this);

        containerView = findViewById(ResourceUtil.getViewId("noah_reward_20_click_tips_container"));
        containerView.setOnClickListener(this);

        weakModeTipView = findViewById(ResourceUtil.getViewId("noah_reward_20_click_tips_weak_mode_tip"));

        progressBar = findViewById(ResourceUtil.getViewId("noah_reward_20_cta_progressbar"));
        progressBar.setOnClickListener(this);

        ctaTextView = findViewById(ResourceUtil.getViewId("noah_reward_20_cta_tip_tv"));
        ctaTextView.setOnClickListener(this);

        setVisibility(GONE);
    }

    @Override
    public int getComponentId() {
        return 20;
    }

    /**
     * Fills the parent and is centered. The top margin is the configured
     * noah_component_7_top_margin in dp (30 by default) plus the status bar height. For example,
     * 30dp at density 3 is 90px, and adding a 72px status bar gives 162px.
     */
    @Override
    public FrameLayout.LayoutParams getComponentLayoutParams() {
        FrameLayout.LayoutParams layoutParams =
                new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        layoutParams.topMargin = UiUtil.dip2px(getContext(), ServiceLocator.getAdContext().getConfig()
                .getInt("noah_component_7_top_margin", 30)) + UiUtil.getStatusBarHeight(getContext());
        layoutParams.gravity = Gravity.CENTER;
        return layoutParams;
    }

    /**
     * After the base show, starts the breathing animation on the click icon and shows the close
     * button only outside strong mode. componentBean must already be set.
     */
    @Override
    protected void onShow() {
        super.onShow();
        if (clickIcon == null) {
            clickIcon = findViewById(ResourceUtil.getViewId("noah_reward_20_click_tips_icon"));
        }
        AnimationUtil.startBreathAnimation(clickIcon);
        if (componentBean.appInfo != null && componentBean.appInfo.strongMode) {
            closeView.setVisibility(View.GONE);
        } else {
            closeView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * In strong mode the overlay refuses to hide; otherwise the base class decides.
     */
    @Override
    protected boolean canHide() {
        if (componentBean.appInfo != null && componentBean.appInfo.strongMode) {
            return false;
        }
        return super.canHide();
    }

    /**
     * Stops the breathing animation that onShow started.
     */
    @Override
    protected void onHide() {
        super.onHide();
        if (clickIcon != null) {
            clickIcon.clearAnimation();
        }
    }

    /**
     * These four lifecycle overrides only call super and log under NoahComponent20.
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        RunLog.i("NoahComponent20", "onWindowFocusChanged " + hasWindowFocus);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        RunLog.i("NoahComponent20", "onAttachedToWindow");
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        RunLog.i("NoahComponent20", "onVisibilityChanged " + visibility);
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        RunLog.i("NoahComponent20", "onWindowVisibilityChanged " + visibility);
    }

    /**
     * Each branch matches the clicked view against a resource id looked up through ResourceUtil.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (closeView == v) {
            // A close click only hides this view and reports nothing to the listener.
            setVisibility(GONE);
        } else if (viewId == ResourceUtil.getViewId("noah_adn_dialog_download_permission")
                || viewId == ResourceUtil.getViewId("noah_adn_dialog_download_privacy")
                || viewId == ResourceUtil.getViewId("noah_adn_dialog_function_desc")) {
            // These three links are bound in bindDownloadInfo, and only when their URL is
            // non-empty. As in component 21, the page's URL and title go into appInfo, and the
            // click is passed on with the view for the listener to open.
            if (componentBean.appInfo != null && componentBean.appInfo.apkInfo != null) {
                String field = viewId == ResourceUtil.getViewId("noah_adn_dialog_download_permission") ? "permissionUrl"
                        : viewId == ResourceUtil.getViewId("noah_adn_dialog_download_privacy") ? "privacyAgreementUrl" : "functionDescUrl";
                componentBean.appInfo.webUrl = (String) ReflectInvoker.getFieldValue(componentBean.appInfo.apkInfo, "com.elravo.api.DownloadApkInfo", field, "Ljava/lang/String;");
                componentBean.appInfo.webTitle = ResourceUtil.getString("permissionUrl".equals(field) ? "noah_hc_download_dialog_permission"
                        : "privacyAgreementUrl".equals(field) ? "noah_hc_download_dialog_privacy" : "noah_hc_download_dialog_function_desc");
            }
            if (listener != null) {
                listener.onComponentClick(v, componentBean);
            }
        } else if (viewId == ResourceUtil.getViewId("noah_reward_20_click_tips_container")
                || viewId == ResourceUtil.getViewId("noah_reward_20_cta_tip_tv")) {
            // In weak mode and before a reward, a container or CTA click switches to the compact
            // look: the component 20 title on up to two lines, no hint, no close button and a
            // 385dp height. Strong mode keeps its layout.
            if (componentBean.appInfo == null || !componentBean.appInfo.strongMode) {
                if (!rewarded) {
                    countdownView.setText(ResourceUtil.getStringId("noah_hc_reward_component_20_title"));
                    countdownView.setMaxLines(2);
                    weakModeTipView.setVisibility(View.GONE);
                    closeView.setVisibility(View.GONE);
                    updateContainerHeight(385);
                }
            }
            // Every container or CTA click reports index 191 and then removes hideRunnable from
            // ThreadManager.
            reportAction(191);
            ThreadManager.removeRunnable(hideRunnable);
        }
    }

    /**
     * Same binding as in RewardAppComponent. Fields are read by name through ReflectInvoker, link
     * views are wired to onClick only when their URL is non-empty, and the function description
     * and second divider are toggled together.
     */
    private void bindDownloadInfo(DownloadApkInfo apkInfo) {
        // 版本号
        TextView versionView = findViewById(ResourceUtil.getViewId("noah_adn_dialog_download_version_name"));
        if (versionView != null && !TextUtils.isEmpty((String) ReflectInvoker.getFieldValue(apkInfo, "com.elravo.api.DownloadApkInfo", "versionName", "Ljava/lang/String;"))) {
            versionView.setText(String.format("%s  %s", getContext().getString(ResourceUtil.getStringId("noah_hc_download_dialog_version")),
                    ReflectInvoker.getFieldValue(apkInfo, "com.elravo.api.DownloadApkInfo", "versionName", "Ljava/lang/String;")));
        }

        TextView permissionView = findViewById(ResourceUtil.getViewId("noah_adn_dialog_download_permission"));
        if (permissionView != null &&
                !TextUtils.isEmpty((String) ReflectInvoker.getFieldValue(apkInfo, "com.elravo.api.DownloadApkInfo", "permissionUrl", "Ljava/lang/String;"))) {
            permissionView.setOnClickListener(this);
        }

        TextView privacyView = findViewById(ResourceUtil.getViewId("noah_adn_dialog_download_privacy"));
        if (privacyView != null &&
                !TextUtils.isEmpty((String) ReflectInvoker.getFieldValue(apkInfo, "com.elravo.api.DownloadApkInfo", "privacyAgreementUrl", "Ljava/lang/String;"))) {
            privacyView.setOnClickListener(this);
        }

        TextView funcDescView = findViewById(ResourceUtil.getViewId("noah_adn_dialog_function_desc"));
        View divider2View = findViewById(ResourceUtil.getViewId("noah_adn_dialog_download_divider_2"));
        if (funcDescView != null &&
                !TextUtils.isEmpty((String) ReflectInvoker.getFieldValue(apkInfo, "com.elravo.api.DownloadApkInfo", "functionDescUrl", "Ljava/lang/String;"))) {
            funcDescView.setOnClickListener(this);
            ViewUtil.setVisibility(funcDescView, View.VISIBLE);
            ViewUtil.setVisibility(divider2View, View.VISIBLE);
        } else {
            ViewUtil.setVisibility(funcDescView, View.GONE);
            ViewUtil.setVisibility(divider2View, View.GONE);
        }

        // 开发者名称
        TextView authorView = findViewById(ResourceUtil.getViewId("noah_adn_dialog_download_description"));
        if (authorView != null &&
                StringUtil.isNotEmpty((String) ReflectInvoker.getFieldValue(apkInfo, "com.elravo.api.DownloadApkInfo", "authorName", "Ljava/lang/String;"))) {
            authorView.setText((String) ReflectInvoker.getFieldValue(apkInfo, "com.elravo.api.DownloadApkInfo", "authorName", "Ljava/lang/String;"));
        }
    }

    /**
     * Strong mode shows the key's text as the title in a 385dp container. Weak mode puts the
     * weak-mode title on one line and moves the key's text into the visible hint, in a 445dp
     * container.
     */
    private void updateTitle(String keyName) {
        if (componentBean.appInfo != null && componentBean.appInfo.strongMode) {
            countdownView.setText(ResourceUtil.getStringId(keyName));
            updateContainerHeight(385);
        } else {
            countdownView.setText(ResourceUtil.getStringId("noah_hc_reward_tips_v2_click_weak_mode"));
            countdownView.setMaxLines(1);
            weakModeTipView.setVisibility(View.VISIBLE);
            updateContainerHeight(445);
            weakModeTipView.setText(ResourceUtil.getStringId(keyName));
        }
    }

    /**
     * containerView must already have layout params. Converts dp to pixels, so 385dp at density 2
     * is 770px, and sets the params back so the new height is laid out.
     */
    private void updateContainerHeight(int value) {
        // 更新背景图高度
        ViewGroup.LayoutParams layoutParams = containerView.getLayoutParams();
        Log.i("NoahComponent20", "updateContainerHeight: layoutParams.height = " + layoutParams.height);
        layoutParams.height = ViewUtil.dip2px(getContext(), value);
        containerView.setLayoutParams(layoutParams);
    }

    /**
     * Same as in RewardAppComponent: the icon is decoded asynchronously and applied on the UI
     * thread. It is hidden on failure, and nothing happens for a null URL.
     */
    private void loadAppIcon(String imgUrl) {
        if (imgUrl == null) {
            return;
        }
        SdkImgLoader.getInstance().decodeNetImage(imgUrl, new SimpleImageDecodeListener() {
            @Override
            public void onImageDecoded(String url, boolean successful, final Bitmap bitmap) {
                if (successful && bitmap != null && !bitmap.isRecycled()) {
                    UiUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            appIconView.setImageBitmap(bitmap);
                        }
                    });
                } else {
                    UiUtil.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            appIconView.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Binds the data after the base setup rather than in onShow. With no bean or no appInfo,
     * nothing is bound. The title always starts from the component 20 title key.
     */
    @Override
    protected void setupClickable(NoahRenderBean.ComponentsDTO renderBean) {
        super.setupClickable(renderBean);
        if (componentBean == null || componentBean.appInfo == null) {
            return;
        }
        appNameView.setText(componentBean.appInfo.appName);
        updateTitle("noah_hc_reward_component_20_title");
        loadAppIcon(componentBean.appInfo.iconUrl);
        if (componentBean.appInfo.apkInfo != null) {
            bindDownloadInfo(componentBean.appInfo.apkInfo);
        }
    }

    /**
     * Clears the animation and the pending refresh so that neither touches the view after it
     * leaves the window.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        if (clickIcon != null) {
            clickIcon.clearAnimation();
        }
        ThreadManager.removeRunnable(refreshRunnable);
    }

    /**
     * After the base handling, hides at once when the app is neither fully downloaded nor
     * installed; otherwise keeps the overlay and shows the rewarded state. rewarded is set
     * afterwards in both cases, so requestClose turns false and sendRewardIfNeeded pays nothing
     * more.
     */
    @Override
    public void onReward() {
        super.onReward();
        if (!downloadFinished && !PackageUtil.isAppInstalled(componentBean.getPackageName(), ServiceLocator.getApplicationContext())) {
            // 未下载完成且未安装，本组件直接隐藏
            hide(0);
        } else {
            // 否则保留并展示已领取奖励的状态
            showRewardedState();
        }
        rewarded = true;
    }

    /**
     * The layout must contain the top background view. Switches to the rewarded look: a fixed
     * message, the CTA text from updateCtaText, no close button, no hint, no click icon, and a
     * 355dp container.
     */
    private void showRewardedState() {
        findViewById(ResourceUtil.getViewId("noah_tips_20_reward_top_bg")).setVisibility(VISIBLE);
        countdownView.setText("恭喜获得奖励");
        updateCtaText();
        // 右上角的关闭按钮可以干掉
        if (closeView != null) {
            closeView.setVisibility(GONE);
        }
        // 虚弱模式下的引导文案都可以干掉
        if (weakModeTipView != null) {
            weakModeTipView.setVisibility(GONE);
        }
        if (clickIcon != null) {
            // 可以干掉 点击卡片呼吸点播放动画
            clickIcon.clearAnimation();
            clickIcon.setVisibility(GONE);
        }
        // 浮层高度
        updateContainerHeight(355);
    }

    /**
     * Checks the install state now and schedules one more check 5000 ms later.
     */
    @Override
    public void onResume() {
        refreshCtaState();
        ThreadManager.postDelayed(2, refreshRunnable, 5 * 1000);
    }

    /**
     * If the app is installed, sets the CTA to its installed text, pays any pending reward and
     * stops polling. Otherwise, because && binds tighter than ||, the install text shows when
     * downloadFinished is set or when a non-null download URL has an APK on disk. If neither
     * holds, the CTA keeps its last text.
     */
    private void refreshCtaState() {
        if (PackageUtil.isAppInstalled(componentBean.getPackageName(), ServiceLocator.getApplicationContext())) {
            // 立即体验应用
            ctaTextView.setText("立即体验应用");

            sendRewardIfNeeded();

            ThreadManager.removeRunnable(refreshRunnable);
        } else if (downloadFinished
                || componentBean.getDownloadUrl() != null
                && DownloadUtil.isApkDownloaded(getContext(), componentBean.getDownloadUrl())) {
            // 继续安装应用
            ctaTextView.setText("继续安装应用");
        }
    }

    /**
     * Works like refreshCtaState but uses only the flags and install state. It pays no reward,
     * leaves refreshRunnable in place and does not check the APK on disk.
     */
    private void updateCtaText() {
        if (PackageUtil.isAppInstalled(componentBean.getPackageName(), ServiceLocator.getApplicationContext())) {
            // 立即体验应用
            ctaTextView.setText("立即体验应用");
        } else if (downloadFinished) {
            // 继续安装应用
            ctaTextView.setText("继续安装应用");
        }
    }

    /**
     * Pays at most once. It needs a prior onRewardAdClick and no earlier reward. rewarded is set
     * whether or not a listener is present.
     */
    private void sendRewardIfNeeded() {
        // 已点击且未发过奖励时发奖
        if (clicked
                && !rewarded) {
            Log.i("NoahComponent20", "sendRewardIfNeed: mAlreadyClick = " + clicked + ", mAlreadyReward = " + rewarded);
            if (listener != null) {
                listener.onSendReward(componentBean);
            }
            rewarded = true;
        }
    }

    /**
     * Stops the delayed refresh and records the current time in clickTime.
     */
    @Override
    public void onStop() {
        ThreadManager.removeRunnable(refreshRunnable);
        clickTime = System.currentTimeMillis();
        Log.i("NoahComponent20", "onStop: mClickTime = " + clickTime);
    }

    /**
     * Sets the click flag that sendRewardIfNeeded requires before paying.
     */
    @Override
    public void onRewardAdClick() {
        // 用户已点击
        clicked = true;
    }

    /**
     * Progress of 100 or more marks the download finished and refreshes the CTA from the flags,
     * whatever the status. Below 100, status 2 shows a fixed text and any other status shows the
     * percentage; for example, 42 gives "42%".
     */
    @Override
    public void onSizeChanged(int downloadStatus, int progress) {
        progressBar.setProgress(progress);
        if (progress >= 100) {
            downloadFinished = true;
            // 刚下载完成，保底检测一次
            updateCtaText();
        } else if (downloadStatus == 2) {
            ctaTextView.setText("继续下载");
        } else {
            ctaTextView.setText(progress + "%");
        }
    }

    /**
     * Same close dialog as in RewardAppComponent: it forwards cancel and continue, reports index
     * 192 on continue and ignores onCloseDialog.
     */
    @Override
    public RenderDialog createDialog(Activity activity, final DialogFactory.DialogCallback callback) {
        return DialogFactory.createCloseDialog(activity, new DialogFactory.DialogCallback() {
            @Override
            public void onCancel() {
                if (callback != null) {
                    callback.onCancel();
                }
            }

            @Override
            public void onCloseDialog() {

            }

            @Override
            public void onContinueVideo(boolean needCloseVideo) {
                if (callback != null) {
                    callback.onContinueVideo(needCloseVideo);
                }
                reportAction(192);
            }

            @Override
            public String getTitle() {
                return ResourceUtil.getString("noah_hc_reward_close_dialog_install_title");
            }

            @Override
            public String getConfirmText() {
                return ResourceUtil.getString("noah_hc_reward_close_dialog_confirm_text_install");
            }

            @Override
            public int getConfirmBgDrawableId() {
                return ResourceUtil.getDrawableId("noah_hc_dialog_button_confirm_red");
            }
        });
    }

    /**
     * Sets the index on the shared bean and then passes this view and the bean to the listener.
     * Without a listener, nothing changes.
     */
    private void reportAction(int index) {
        if (listener != null) {
            componentBean.setIndex(index);
            listener.onComponentClick(RewardTipsComponent.this, componentBean);
        }
    }

    /**
     * True only while visible and before onReward or sendRewardIfNeeded sets this class's rewarded
     * flag.
     */
    @Override
    public boolean requestClose() {
        return getVisibility() == VISIBLE && !rewarded;
    }

    /**
     * While visible, reports the back key with the given index and consumes it.
     */
    @Override
    public boolean onBackKeyPressed(int index) {
        if (getVisibility() == VISIBLE) {
            reportAction(index);
            return true;
        }
        return false;
    }

    @Override
    public boolean canSkip() {
        return true;
    }

    @Override
    public View getContentView() {
        return this;
    }

}
