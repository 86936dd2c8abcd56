package com.elravo.sdk.dg.adapter.base;

import android.view.View;

import com.elravo.sdk.debug.external.ListViewHolder;

/**
 * Row holder of the debug tool's adapters: the debug screen's {@link ListViewHolder} under the
 * tool's name.
 */
public class SupperListHolder extends ListViewHolder {

    public SupperListHolder(View layout) {
        // Adds nothing; it only gives the tool's adapters one holder type.
        super(layout);
    }
}
