/*
 * Builds the confirmation dialog an app ad shows before it downloads and relays its two buttons to
 * a listener the caller supplies. The caller must show the returned dialog itself. With no ad
 * info, the title and message stay empty, and with no listener both buttons only close the dialog.
 */
package com.lannevel.union.sdk.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;

import com.lannevel.union.sdk.R;
import com.lannevel.union.sdk.adinfo.AdInfo2;

/**
 * The union SDK's dialogs.
 */
public final class UnionSDKDialog {
    /**
     * Private, so the class is used only through its static method.
     */
    private UnionSDKDialog() {
    }

    /**
     * Builds (does not show) the confirmation asked before an app ad downloads: the app's name,
     * developer and version, with cancel and download buttons.
     */
    public static Dialog showDownloadSureDialog(Context context, final OnDownloadDialogBtnClickListener listener, AdInfo2 adInfo) {
        StringBuilder message = new StringBuilder();
        // The title and message start empty, so the dialog still builds when adInfo is null.
        String title = "";
        if (adInfo != null) {
            title = adInfo.appName;
            // Each field goes through %s, so a null developer or version shows as the text null
            // instead of failing.
            message.append(String.format("开发者: %s", adInfo.corporationName)).append('\n')
                    .append(String.format("版本号: %s", adInfo.appVersion));
        }
        return new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A null listener is allowed, and the button then just dismisses the
                        // dialog.
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                })
                .setPositiveButton(R.string.feed_ad_action_download, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onDownload();
                        }
                    }
                })
                .create();
    }

    /** The buttons of the download confirmation. */
    public interface OnDownloadDialogBtnClickListener {
        void onCancel();

        void onDownload();
    }
}
