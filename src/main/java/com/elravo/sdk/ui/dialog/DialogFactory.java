package com.elravo.sdk.ui.dialog;

import android.app.Activity;

/**
 * Builds the SDK's dialogs over an ad.
 */
public class DialogFactory {

    /**
     * What a dialog shows, and what it tells when the user leaves it.
     */
    public interface DialogCallback {

        /** The user gives up: the ad may close. */
        void onCancel();

        /** The dialog went away without a choice (back key, touch outside). */
        void onCloseDialog();

        /** The user stays with the ad; needCloseVideo asks the host to close the video all the same. */
        void onContinueVideo(boolean needCloseVideo);

        String getTitle();

        /**
         * Null keeps the layout's own confirm text.
         */
        String getConfirmText();

        /** Background of the confirm button; 0 for the layout's own. */
        int getConfirmBgDrawableId();
    }

    /**
     * The dialog asked before an ad closes early: confirm keeps the user on the ad, cancel gives up.
     */
    public static RenderDialog createCloseDialog(Activity activity, DialogCallback callback) {
        // Each call builds a new dialog. It is not shown until the caller calls show().
        return new RenderDialog(activity, callback);
    }
}
