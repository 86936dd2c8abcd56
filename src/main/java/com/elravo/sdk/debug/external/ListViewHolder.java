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


    /**
     * Relies on the view tag being unused by anything else; a foreign tag object causes
     * ClassCastException.
     */
    public static ListViewHolder obtain(BaseListAdapter<?> adapter, View layout) {
        ListViewHolder _ViewHolder;
        if (null == layout.getTag()) {
            _ViewHolder = adapter.createViewHolder(layout);
            // Without a subclass holder, a plain ListViewHolder is stored, which a typed bindItem
            // cannot cast.
            if (null == _ViewHolder) {
                _ViewHolder = new ListViewHolder(layout);
            }
            layout.setTag(_ViewHolder);
        } else {
            _ViewHolder = (ListViewHolder) layout.getTag();
        }
        return _ViewHolder;
    }
}
