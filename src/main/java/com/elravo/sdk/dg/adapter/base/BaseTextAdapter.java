package com.elravo.sdk.dg.adapter.base;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

/**
 * One line of text per row, on the platform's simple_list_item_1 layout, as the debug screen's
 * SimpleTextAdapter shows it; subclasses set the text in onBindViewHolder.
 */
public abstract class BaseTextAdapter extends SupperBaseAdapter {

    @Override
    protected SupperListHolder getViewHolder(View layout) {
        TextViewHolder viewHolder = new TextViewHolder(layout);
        // simple_list_item_1 holds a single TextView with id text1; subclasses reach it through
        // getTextView.
        viewHolder.textView = layout.findViewById(android.R.id.text1);
        viewHolder.textView.setSingleLine();
        viewHolder.textView.setTextSize(14f);
        return viewHolder;
    }

    @Override
    protected int getContentViewId(Context context, Object item) {
        // Every row uses the same layout, whatever the item.
        return android.R.layout.simple_list_item_1;
    }

    protected static class TextViewHolder extends SupperListHolder {
        protected TextView textView = null;

        public TextViewHolder(View layout) {
            super(layout);
        }

        public TextView getTextView() {
            return this.textView;
        }
    }
}
