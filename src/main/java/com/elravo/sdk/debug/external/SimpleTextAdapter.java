/*
 * Adapter whose rows inflate the platform one-line text layout. Because the holder is cached on
 * each inflated row, createViewHolder runs once per view: it finds the text1 TextView and sets it
 * to a single line at 14 sp, and bindItem receives that holder for every position the view is
 * reused for.
 */
package com.elravo.sdk.debug.external;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class SimpleTextAdapter extends BaseListAdapter<SimpleTextAdapter.TextViewHolder> {

    @Override
    protected ListViewHolder createViewHolder(View layout) {
        TextViewHolder viewHolder = new TextViewHolder(layout);
        viewHolder.textView = layout.findViewById(android.R.id.text1);
        viewHolder.textView.setSingleLine();
        viewHolder.textView.setMaxLines(1);
        viewHolder.textView.setTextSize(14f);
        return viewHolder;
    }

    @Override
    protected void bindItem(int position, Object item, TextViewHolder holder) {

    }

    @Override
    protected int getContentViewId(Context context, Object item) {
        return android.R.layout.simple_list_item_1;
    }

    protected static class TextViewHolder extends ListViewHolder {
        protected TextView textView = null;

        public TextViewHolder(View layout) {
            super(layout);
        }

        public TextView getTextView() {
            return this.textView;
        }
    }
}
