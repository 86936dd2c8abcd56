/*
 * Shows one prompt view at the bottom of the current activity's decor view. It comes in two
 * variants: an install prompt built from a string map, and a question prompt built from a JSON
 * object. The public entry points check their input and post the work to the main looper. Each
 * builder then checks the current activity, a cooldown timestamp shared through preferences, and
 * whether a prompt is already attached. Only then does it inflate the layout, wire the clicks and
 * record the view in currentView. Every click stores the dismiss time, which blocks both variants
 * for the cooldown, and then calls dismiss to detach the view.
 */
package com.lannevel.union.sdk.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;

import com.lannevel.adx.sdk.AdTool;
import com.lannevel.adx.sdk.tracker.report.util.SharedPreferencesHelper;
import com.lannevel.union.sdk.adapter.GdtAdapter;
import com.lannevel.union.sdk.adapter.TtAdapter;
import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.log.AdLog;
import com.lannevel.union.sdk.utils.DownloadUtils;
import com.lannevel.union.sdk.utils.PkgInstallUtils;
import com.lannevel.union.sdk.utils.UnionActivityUtils;

import java.util.List;
import java.util.Map;
import java.util.Random;

import org.json.JSONObject;

public class InstallPromptManager {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Both builders compare this 600000 ms window against now minus the stored last_dismiss_time.
     * For example, with a time stored at T, a request at T+300000 is dropped and one at T+600000
     * is shown.
     */
    private final long PROMPT_COOLDOWN_MS = 10 * 60 * 1000; // 10分钟

    /**
     * Volatile together with the double-checked lock in getInstance makes a thread that reads a
     * non-null value see a fully constructed instance.
     */
    private volatile static InstallPromptManager sInstance;

    /**
     * The single attached prompt, or null. It is set only after addView succeeds and cleared by
     * dismiss, together with showingPackage.
     */
    private View currentView;

    private String showingPackage;

    public InstallPromptManager() {
    }

    public static InstallPromptManager getInstance() {
        if (sInstance == null) {
            synchronized (InstallPromptManager.class) {
                if (sInstance == null) {
                    sInstance = new InstallPromptManager();
                }
            }
        }

        return sInstance;
    }

    /**
     * Returns the bottom inset in pixels. It first tries the stable bottom inset of the decor
     * view's root insets. When those insets are non-null, their value is returned as is, even if
     * it is 0. Otherwise it falls back to the platform navigation_bar_height dimen, and returns 0
     * when both paths fail.
     */
    public static int getNavigationBarHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }

        try {
            Window window = activity.getWindow();
            View decorView = window != null ? window.getDecorView() : null;

            if (decorView != null) {
                WindowInsetsCompat insets = ViewCompat.getRootWindowInsets(decorView);
                if (insets != null) {
                    return insets.getStableInsetBottom();
                }
            }
        } catch (Throwable t) {
            //skip
        }

        try {
            Resources resources = activity.getResources();
            int resourceId = resources.getIdentifier("navigation_bar_height", "dimen", "android");
            if (resourceId > 0) {
                return resources.getDimensionPixelSize(resourceId);
            }
        } catch (Throwable t) {
            //skip
        }

        return 0;
    }


    /**
     * Does nothing for a null context or empty text, so a null question title is silently skipped.
     * Any failure while reaching the clipboard service is swallowed.
     */
    private void copyToClipboard(Context context, CharSequence str) {
        if (context == null || TextUtils.isEmpty(str)) {
            return;
        }

        try {
            ClipboardManager clipboard = (ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard != null) {
                ClipData clip = ClipData.newPlainText("question", str);
                clipboard.setPrimaryClip(clip);
            }
        } catch (Throwable t) {
            //skip
        }
    }

    /**
     * Runs on the main thread through showPrompt. Each early return leaves the current state
     * untouched, and the whole body is guarded so that a failure shows nothing.
     */
    private void doShowPromptByPkg(final String pkgName, final Map<String, String> info) {
        try {
            Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            // The question prompt reads the same key, so a click or close on either variant blocks
            // both.
            long lastDismissTime = SharedPreferencesHelper.getInstance(activity.getApplicationContext()).getLong("last_dismiss_time", 0);
            if (lastDismissTime > 0 && System.currentTimeMillis() - lastDismissTime < PROMPT_COOLDOWN_MS) {
                return;
            }

            // Only one prompt can be attached at a time. A second request over the same activity
            // is dropped rather than queued, even for a different package.
            if (currentView != null && currentView.getParent() == activity.getWindow().getDecorView()) {
                return;
            }

            // Takes away a prompt left on an activity the user has left or finished.
            dismiss();

            final ViewGroup root = (ViewGroup)activity.getWindow().getDecorView();

            // Passing root with attachToRoot false makes the layout's root attributes produce
            // layout params without attaching the view yet. Attaching happens at the end, after
            // all wiring.
            final View view = LayoutInflater.from(activity).inflate(R.layout.union_uninstall_prompt, root, false);
            final ImageView uninstallAppIcon = view.findViewById(R.id.union_uninstall_app_icon);
            final TextView uninstallTitle = view.findViewById(R.id.union_uninstall_title);
            final TextView uninstallDec = view.findViewById(R.id.union_uninstall_dec);
            final TextView uninstallButton = view.findViewById(R.id.union_uninstall_button);
            final ImageView uninstallCloseBtn = view.findViewById(R.id.uninstall_close_btn);

            String appName = getValue(info, "app_name");

            String downTitle;
            if (TextUtils.isEmpty(appName)) {
                downTitle = "点击安装应用，开启赚钱加速";
            } else {
                downTitle = "点击安装" + appName + "App，开启赚钱加速";
            }

            if (uninstallTitle != null) {
                uninstallTitle.setText(downTitle);
            }

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            // The cast to FrameLayout.LayoutParams relies on the params generated by the decor
            // view. When there are none, the prompt is full width and wraps its content.
            FrameLayout.LayoutParams params = layoutParams == null ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) : (FrameLayout.LayoutParams)layoutParams;
            // The margin lifts the prompt above the navigation bar so that it is not hidden behind
            // it.
            params.bottomMargin = getNavigationBarHeight(activity);
            params.gravity = Gravity.BOTTOM;
            view.setLayoutParams(params);

            // Chooses which adapter handles a confirm click. Any value other than "gdt", including
            // null from getValue, goes to TtAdapter.
            final String downloadSource = getValue(info, "download_source");

            // One listener is shared by the button, title, description and icon. It logs the click
            // (flag true), starts the cooldown, notifies an adapter, drops the stored package info
            // and detaches the prompt.
            View.OnClickListener clickListener = new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    AdLog.logPrompt(info, downloadSource, pkgName, true);

                    SharedPreferencesHelper.getInstance(activity.getApplicationContext()).putLong("last_dismiss_time", System.currentTimeMillis());

                    // On the gdt path, confirmed and dismissed are both reported, one after the
                    // other.
                    if ("gdt".equals(downloadSource)) {
                        GdtAdapter.onPromptConfirmed(pkgName);
                        GdtAdapter.onPromptDismissed(pkgName);
                    } else {
                        TtAdapter.onPromptConfirmed(activity.getApplicationContext(), pkgName, true);
                    }

                    DownloadUtils.removeUninstallInfo(pkgName);
                    dismiss();
                }
            };

            if (uninstallButton != null) {
                uninstallButton.setOnClickListener(clickListener);
            }

            if (uninstallTitle != null) {
                uninstallTitle.setOnClickListener(clickListener);
            }

            if (uninstallDec != null) {
                uninstallDec.setOnClickListener(clickListener);
            }

            if (uninstallAppIcon != null) {
                uninstallAppIcon.setOnClickListener(clickListener);
            }

            // The close button starts the cooldown and drops the package info. It always reports
            // the dismissal to GdtAdapter, whatever the download source.
            if (uninstallCloseBtn != null) {
                uninstallCloseBtn.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        SharedPreferencesHelper.getInstance(activity.getApplicationContext()).putLong("last_dismiss_time", System.currentTimeMillis());
                        DownloadUtils.removeUninstallInfo(pkgName);
                        GdtAdapter.onPromptDismissed(pkgName);
                        dismiss();
                    }
                });
            }

            // Attaching last means an exception in any earlier step leaves nothing on screen.
            root.addView(view, params);

            // Recorded only after addView returns, so a failed attach does not mark a prompt as
            // showing.
            currentView = view;
            showingPackage = pkgName;

            // Logs the impression with flag false, while clicks log with true.
            AdLog.logPrompt(info, downloadSource, pkgName, false);
        }catch (Exception e) {
            //skip
        }
    }

    /**
     * Rejects an empty package name or an empty map. Posting lets callers on any thread use this
     * while all view work runs on the main looper. The lambda holds the caller's map, not a
     * snapshot of its entries.
     */
    public void showPrompt(final String pkgName, final Map<String, String> info) {
        if (TextUtils.isEmpty(pkgName) || info == null || info.isEmpty()) {
            return;
        }
        mainHandler.post(() -> doShowPromptByPkg(pkgName, info));
    }

    /**
     * Only null is checked here. package_name is read and checked later, on the main thread.
     */
    public void showQuestionPrompt(final JSONObject downGuideInfo) {
        if (downGuideInfo == null) {
            return;
        }
        mainHandler.post(() -> doShowQuestionPrompt(downGuideInfo));
    }

    /**
     * Follows the same activity, cooldown, single-prompt and attach sequence as doShowPromptByPkg,
     * but with question texts and a launch action.
     */
    private void doShowQuestionPrompt(final JSONObject downGuideInfo) {
        if (downGuideInfo == null) {
            return;
        }
        try {
            final String source = downGuideInfo.optString("source");
            final String appName = downGuideInfo.optString("app_name");
            final String pkgName = downGuideInfo.optString("package_name");

            // optString yields an empty string for a missing key, so this check covers an absent
            // package name too.
            if (TextUtils.isEmpty(pkgName)) {
                return;
            }

            Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            long lastDismissTime = SharedPreferencesHelper.getInstance(activity.getApplicationContext()).getLong("last_dismiss_time", 0);
            if (lastDismissTime > 0 && System.currentTimeMillis() - lastDismissTime < PROMPT_COOLDOWN_MS) {
                return;
            }

            if (currentView != null && currentView.getParent() == activity.getWindow().getDecorView()) {
                return;
            }

            dismiss();

            final ViewGroup root = (ViewGroup)activity.getWindow().getDecorView();

            final View view = LayoutInflater.from(activity).inflate(R.layout.union_uninstall_prompt, root, false);
            final ImageView uninstallAppIcon = view.findViewById(R.id.union_uninstall_app_icon);
            final TextView uninstallTitle = view.findViewById(R.id.union_uninstall_title);
            final TextView uninstallDec = view.findViewById(R.id.union_uninstall_dec);
            final TextView uninstallButton = view.findViewById(R.id.union_uninstall_button);
            final ImageView uninstallCloseBtn = view.findViewById(R.id.uninstall_close_btn);

            boolean isAppNameEmpty = TextUtils.isEmpty(appName);

            if (uninstallTitle != null) {
                if (isAppNameEmpty) {
                    uninstallTitle.setText( "去提问,开启赚钱加速" );
                } else {
                    uninstallTitle.setText( "打开" + appName + "去提问,开启赚钱加速" );
                }
                // TextView.setTextSize with no unit treats 14 as scaled pixels.
                uninstallTitle.setTextSize(14);
            }

            if (uninstallDec != null) {
                uninstallDec.setText("问题已复制，打开即可粘贴提问");
            }

            if (uninstallButton != null) {
                uninstallButton.setText("粘贴提问");
            }

            ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
            FrameLayout.LayoutParams params = layoutParams == null ? new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT) : (FrameLayout.LayoutParams)layoutParams;
            params.bottomMargin = getNavigationBarHeight(activity);
            params.gravity = Gravity.BOTTOM;
            view.setLayoutParams(params);

            // Copies a random question to the clipboard before launching the target app, so it is
            // ready to paste there. When no question is available, nothing is copied, but the
            // cooldown is still stored and the app is still started.
            View.OnClickListener clickListener = new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    AdLog.logPrompt(downGuideInfo, source, pkgName, true);

                    String title = getRandomQuestionTitle();
                    copyToClipboard(activity.getApplicationContext(), title);

                    SharedPreferencesHelper.getInstance(activity.getApplicationContext()).putLong("last_dismiss_time", System.currentTimeMillis());

                    PkgInstallUtils.startApp(pkgName);

                    dismiss();
                }
            };

            if (uninstallTitle != null) {
                uninstallTitle.setOnClickListener(clickListener);
            }

            if (uninstallDec != null) {
                uninstallDec.setOnClickListener(clickListener);
            }

            if (uninstallButton != null) {
                uninstallButton.setOnClickListener(clickListener);
            }

            if (uninstallAppIcon != null) {
                uninstallAppIcon.setOnClickListener(clickListener);
            }

            // This variant's close button only starts the cooldown and detaches. It sends no
            // adapter call and keeps the package info.
            if (uninstallCloseBtn != null) {
                uninstallCloseBtn.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View v) {
                        SharedPreferencesHelper.getInstance(activity.getApplicationContext()).putLong("last_dismiss_time", System.currentTimeMillis());
                        dismiss();
                    }
                });
            }

            root.addView(view, params);

            currentView = view;
            showingPackage = pkgName;

            AdLog.logPrompt(downGuideInfo, source, pkgName, false);
        }catch (Exception e) {
            //skip
        }
    }


    /**
     * Removes the prompt from the activity it was added to. If the current activity is finishing
     * or null, the call returns and currentView stays set until the next prompt is asked for.
     */
    public void dismiss() {
        try {
            Activity activity = UnionActivityUtils.getInstance().getCurrentActivity();
            if (activity == null || activity.isFinishing()) {
                return;
            }

            if (currentView != null) {
                // Removes the view from its own parent. That parent can be a different activity's
                // decor view than the current one.
                final ViewGroup root = (ViewGroup)currentView.getParent();
                if (root != null) {
                    root.removeView(currentView);
                }
                currentView = null;
                showingPackage = null;
            }
        } catch (Exception exception) {
            //skip
        }
    }

    /**
     * Treats a missing key, an empty value and the literal "null" in any case as null. For
     * example, "NULL" for app_name gives the generic title.
     */
    private String getValue(Map<String, String> info, String key) {
        if (info == null) {
            return null;
        }

        String value = info.get(key);
        if (TextUtils.isEmpty(value)) {
            return null;
        }

        if ("null".equalsIgnoreCase(value)) {
            return null;
        }

        return value;
    }

    /**
     * Picks uniformly from the question list: a list of 3 gives an index from 0 to 2 via
     * nextInt(3). It returns null when the tool or manager is missing, the list is empty, the
     * chosen entry is empty, or anything throws.
     */
    private String getRandomQuestionTitle() {
        try {
            List<String> questions = null;
            if (AdTool.getAdTool() != null && AdTool.getAdTool().getAdxManager() != null) {
                questions = AdTool.getAdTool().getAdxManager().getQuestions();
            }
            if (questions != null && !questions.isEmpty()) {
                int index = new Random().nextInt(questions.size());
                String title = questions.get(index);

                if (!TextUtils.isEmpty(title)) {
                    return title;
                }
            }
        } catch (Throwable t) {
            //skip
        }

        return null;
    }
}
