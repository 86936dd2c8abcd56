/*
 * Builds its views from the layout in the constructor, filling in the title and letting the
 * callback override the confirm button's text and background. The two buttons and the dismiss
 * listener share the answered flag: a button sets it before dismissing, so the listener reports
 * onCloseDialog only when the dialog closes some other way.
 */
package com.elravo.sdk.ui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.elravo.sdk.util.ResourceUtil;

/**
 * A dialog over a rendered ad (layout noah_render_dialog): a title, a confirm button that keeps
 * the user on the ad and a cancel button that gives up. Each way out tells the callback once.
 */
public class RenderDialog extends Dialog {

    private final DialogFactory.DialogCallback callback;
    private boolean answered;

    public RenderDialog(Activity activity, DialogFactory.DialogCallback callback) {
        super(activity);
        this.callback = callback;
        setContentView(ResourceUtil.getLayoutId("noah_render_dialog"));
        ((TextView) findViewById(ResourceUtil.getViewId("noah_render_dialog_title"))).setText(callback.getTitle());
        TextView confirmView = findViewById(ResourceUtil.getViewId("noah_render_dialog_confirm"));
        // Null keeps the layout's own confirm text.
        if (callback.getConfirmText() != null) {
            confirmView.setText(callback.getConfirmText());
        }
        if (callback.getConfirmBgDrawableId() != 0) {
            confirmView.setBackgroundResource(callback.getConfirmBgDrawableId());
        }
        confirmView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marking the answer first keeps the dismiss listener from also reporting
                // onCloseDialog.
                answer();
                // The argument is false, so confirming never asks the host to close the video.
                RenderDialog.this.callback.onContinueVideo(false);
            }
        });
        findViewById(ResourceUtil.getViewId("noah_render_dialog_cancel")).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                answer();
                RenderDialog.this.callback.onCancel();
            }
        });
        setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Reached when the dialog goes away on the back key, on a touch outside, or on a
                // dismiss from code.
                if (!answered) {
                    RenderDialog.this.callback.onCloseDialog();
                }
            }
        });
    }

    private void answer() {
        answered = true;
        dismiss();
    }
}
