package com.elravo.sdk.dg.adapter.base;

import android.view.View;

import com.elravo.sdk.debug.external.BaseListAdapter;
import com.elravo.sdk.debug.external.ListViewHolder;

/**
 * List adapter base of the debug tool: the debug screen's {@link BaseListAdapter} with its hooks
 * under the tool's names (onBindViewHolder, getViewHolder).
 */
public abstract class SupperBaseAdapter extends BaseListAdapter<SupperListHolder> {

    @Override
    protected void bindItem(int position, Object item, SupperListHolder holder) {
        // Forwards the debug screen's hooks, so subclasses only implement the tool's names.
        onBindViewHolder(position, item, holder);
    }

    @Override
    protected ListViewHolder createViewHolder(View layout) {
        // Returns what getViewHolder builds, so subclass holders such as TextViewHolder reach
        // onBindViewHolder.
        return getViewHolder(layout);
    }

    /**
     * Builds the holder of a new row; by default a plain one.
     */
    protected SupperListHolder getViewHolder(View layout) {
        return new SupperListHolder(layout);
    }

    protected abstract void onBindViewHolder(int position, Object item, SupperListHolder holder);
}
