/*
 * Wraps a row view and is cached in that view's tag. obtain returns the cached holder for a reused
 * view; for a new view it asks the adapter's createViewHolder, falls back to a plain
 * ListViewHolder, and stores the result in the tag.
 */
package com.elravo.sdk.debug.external;

import android.view.View;

public class ListViewHolder {

    private View mLayout;

    public ListViewHolder(View layout) {
        mLayout = layout;
    }

    public View getLayout() {
        return mLayout;
    }


    public static ListViewHolder obtain(BaseListAdapter<?> adapter, View layout) {
        ListViewHolder viewHolder;
        if (null == layout.getTag()) {
            viewHolder = adapter.createViewHolder(layout);
            if (null == viewHolder) {
                viewHolder = new ListViewHolder(layout);
            }
            layout.setTag(viewHolder);
        } else {
            viewHolder = (ListViewHolder) layout.getTag();
        }
        return viewHolder;
    }
}
