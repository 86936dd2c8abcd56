/*
 * Shows a card pinned to the bottom of the screen for an app download inside a reward video. The
 * card holds the app name, title, icon, download details, a progress bar and a countdown line, all
 * filled from componentBean.appInfo. The view starts hidden. onShow binds the data, makes the view
 * visible and animates the call-to-action area. handleEvent feeds progress and countdown updates
 * into the countdown line and sets rewarded, after which requestClose returns false. Clicks go
 * through onClick to the listener, and dialog and back-key actions are reported through
 * reportAction, which first sets an index on the shared bean.
 */
package com.elravo.sdk.render.component;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elravo.adn.base.utils.UiUtil;
import com.elravo.adn.base.utils.ViewUtil;
import com.elravo.api.DownloadApkInfo;
import com.elravo.api.delegate.SimpleImageDecodeListener;
import com.elravo.baseutil.StringUtil;
import com.elravo.common.Params;
import com.elravo.logger.util.RunLog;
import com.elravo.sdk.common.glide.SdkImgLoader;
import com.elravo.sdk.download.manager.view.roundimageview.RoundedImageView;
import com.elravo.sdk.iso.ReflectInvoker;
import com.elravo.sdk.ui.dialog.DialogFactory;
import com.elravo.sdk.ui.dialog.RenderDialog;
import com.elravo.sdk.util.AnimationUtil;
import com.elravo.sdk.util.ResourceUtil;

public class RewardAppComponent extends BaseRenderComponent {

    /**
     * The constructor looks these views up once from layout noah_component_21. onShow fills the
     * name and title from appInfo, and updateProgressUi rewrites the countdown line.
     */
    private final TextView appNameView;
    private final TextView titleView;
    private final TextView countdownView;
    /**
     * Reset to 0 in the constructor; after that only a progress value in an action_update_ui event
     * moves it.
     */
    private ProgressBar progressBar;
    /**
     * The call-to-action area sends its clicks to onClick and gets the CTA animation each time
     * onShow runs.
     */
    private View ctaLayout;
    /**
     * Given a 10dp corner radius. loadAppIcon either sets its bitmap or hides it.
     */
    protected RoundedImageView appIconView;

    public RewardAppComponent(Context context) {
        super(context);
        // Inflating with this view as the root attaches the layout's children here, so the
        // findViewById calls below search them.
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId("noah_component_21"), this);
        appNameView = findViewById(ResourceUtil.getViewId("noah_reward_app_name"));
        titleView = findViewById(ResourceUtil.getViewId("noah_reward_title"));
        countdownView = findViewById(ResourceUtil.getViewId("noah_reward_click_countdown"));
        appIconView = findViewById(ResourceUtil.getViewId("noah_reward_app_icon"));
        appIconView.setCornerRadius(ViewUtil.dip2px(getContext(), 10.0F));  // 给 appIcon 做一个圆角
        progressBar = findViewById(ResourceUtil.getViewId("noah_progressbar"));
        progressBar.setProgress(0);

        ctaLayout = findViewById(ResourceUtil.getViewId("noah_reward_component_21_cta_layout"));
        ctaLayout.setOnClickListener(this);

        // Starts hidden. onShow makes it visible, and requestClose and onBackKeyPressed only act
        // while it is visible.
        setVisibility(GONE);
        // A click on the whole card reaches the v == this branch of onClick, which honours
        // isClickDisabled.
        setOnClickListener(this);
    }

    @Override
    public int getComponentId() {
        return 21;
    }

    @Override
    public FrameLayout.LayoutParams getComponentLayoutParams() {
        RunLog.i("NoahComponent21", "getComponentLayoutParams Gravity=80");
        // Full width, as tall as the content, and anchored to the bottom of the parent
        // FrameLayout.
        return new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
    }


    /**
     * Binding runs on every show, so new appInfo values replace earlier ones. With no bean or no
     * appInfo, the views keep what they held. Visibility is set before super.onShow runs.
     */
    @Override
    protected void onShow() {
        if (componentBean != null && componentBean.appInfo != null) {
            appNameView.setText(componentBean.appInfo.appName);
            titleView.setText(componentBean.appInfo.title);
            loadAppIcon(componentBean.appInfo.iconUrl);
            if (componentBean.appInfo.apkInfo != null) {
                bindDownloadInfo(componentBean.appInfo.apkInfo);
            }
        }
        if (getVisibility() != VISIBLE) {
            setVisibility(VISIBLE);
        }
        super.onShow();
        AnimationUtil.addCtaNeedAnimation(ctaLayout, -1, null);
    }

    /**
     * Every action, handled here or not, is still passed to the base handleEvent, and that
     * method's result is returned.
     */
    @Override
    public boolean handleEvent(String action, Params params) {
        if ("action_update_ui".equals(action) && params != null) {
            updateProgressUi(params);
        } else if ("action_reward".equals(action)) {
            // 代表接收到了奖励
            rewarded = true;
        }
        return super.handleEvent(action, params);
    }

    /**
     * Reads Params.get through ReflectInvoker. Key 1 gives the default text, key 3 the progress
     * and key 2 the countdown, with -1 passed as the default for both numbers. A progress value
     * only moves the bar and leaves the text from key 1. Otherwise, a countdown with a non-empty
     * CTA text builds a new line. For example, CTA text "Install" with countdown 5 gives
     * "Install5秒发奖".
     */
    private void updateProgressUi(Params params) {
        String title = (String) ReflectInvoker.invokeMethod(params, new Object[]{1}, "com.elravo.common.Params", "get",
                "(I)Ljava/lang/Object;");
        Integer defaultValue = -1;
        int progress = (Integer) ReflectInvoker.invokeMethod(params, new Object[]{3, defaultValue}, "com.elravo.common.Params", "get",
                "(ILjava/lang/Object;)Ljava/lang/Object;");
        if (progress != -1) {
            progressBar.setProgress(progress);
        } else {
            int countdown = (Integer) ReflectInvoker.invokeMethod(params, new Object[]{2, defaultValue}, "com.elravo.common.Params", "get",
                    "(ILjava/lang/Object;)Ljava/lang/Object;");
            if (countdown != -1 && !TextUtils.isEmpty(componentBean.getCtaText())) {
                title = componentBean.getCtaText() + countdown + "秒发奖";
            }
        }
        countdownView.setText(title);
    }

    /**
     * The three download-link views copy the matching apkInfo URL and a title string into
     * appInfo.webUrl and webTitle, so the listener receives them with the click. A click on the
     * card itself is dropped when the bean reports clicks as disabled. The CTA area and the links
     * reach the listener whenever one is set.
     */
    @Override
    public void onClick(View v) {
        int viewId = v.getId();
        if (viewId == ResourceUtil.getViewId("noah_adn_dialog_download_permission")) {
            if (componentBean.appInfo != null && componentBean.appInfo.apkInfo != null) {
                componentBean.appInfo.webUrl = (String) ReflectInvoker.getFieldValue(componentBean.appInfo.apkInfo, "com.elravo.api.DownloadApkInfo", "permissionUrl", "Ljava/lang/String;");
                componentBean.appInfo.webTitle = ResourceUtil.getString("noah_hc_download_dialog_permission");
            }
        } else if (viewId == ResourceUtil.getViewId("noah_adn_dialog_download_privacy")) {
            if (componentBean.appInfo != null && componentBean.appInfo.apkInfo != null) {
                componentBean.appInfo.webUrl = (String) ReflectInvoker.getFieldValue(componentBean.appInfo.apkInfo, "com.elravo.api.DownloadApkInfo", "privacyAgreementUrl", "Ljava/lang/String;");
                componentBean.appInfo.webTitle = ResourceUtil.getString("noah_hc_download_dialog_privacy");
            }
        } else if (viewId == ResourceUtil.getViewId("noah_adn_dialog_function_desc")) {
            if (componentBean.appInfo != null && componentBean.appInfo.apkInfo != null) {
                componentBean.appInfo.webUrl = (String) ReflectInvoker.getFieldValue(componentBean.appInfo.apkInfo, "com.elravo.api.DownloadApkInfo", "functionDescUrl", "Ljava/lang/String;");
                componentBean.appInfo.webTitle = ResourceUtil.getString("noah_hc_download_dialog_function_desc");
            }
        } else if (v == this) {
            if (componentBean != null && componentBean.isClickDisabled()) {
                return;
            }
        }
        if (listener != null) {
            listener.onComponentClick(v, componentBean);
        }
    }

    /**
     * Fills the download details from DownloadApkInfo, reading each field by name and type
     * descriptor through ReflectInvoker. A missing view or an empty field leaves that view
     * untouched. The exception is the function description: its view and the second divider are
     * shown or hidden together. Link views are wired to onClick here only when their URL is
     * non-empty.
     */
    private void bindDownloadInfo(DownloadApkInfo apkInfo) {
        // 版本号
        TextView versionView = findViewById(ResourceUtil.getViewId("noah_adn_dialog_download_version_name"));
        if (versionView != null && !TextUtils.isEmpty((String) ReflectInvoker.getFieldValue(apkInfo, "com.elravo.api.DownloadApkInfo", "versionName", "Ljava/lang/String;"))) {
            // Shows the localized version label, then two spaces, then the version name.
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
     * Decodes the icon from the network through SdkImgLoader and applies the result on the UI
     * thread through UiUtil.runOnUiThread. A failed decode, a null bitmap or a recycled bitmap
     * hides the icon. A null URL returns at once and leaves the icon as laid out.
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
                            appIconView.setVisibility(GONE);
                        }
                    });
                }
            }
        });
    }

    /**
     * Wraps the caller's callback in a close dialog that uses the install title, the install
     * confirm text and a red confirm button. onCancel only forwards the call. onContinueVideo
     * forwards the call and then reports index 192. onCloseDialog does nothing.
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
     * Writes the index into the shared componentBean before calling the listener with this view,
     * so the bean carries the index. With no listener, the bean is left unchanged.
     */
    private void reportAction(int index) {
        if (listener != null) {
            componentBean.setIndex(index);
            listener.onComponentClick(RewardAppComponent.this, componentBean);
        }
    }

    /**
     * True only while the card is visible and rewarded is still false; action_reward in
     * handleEvent sets it.
     */
    @Override
    public boolean requestClose() {
        return getVisibility() == VISIBLE && !rewarded;
    }

    /**
     * While the card is visible, the back key is reported with the given index and consumed by
     * returning true. A hidden card lets the key pass on.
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
