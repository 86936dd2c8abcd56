/*
 * Binds rows that each hold one EditText: a String item is shown as plain text and a HashMap item
 * as "key:value", and only map rows report edits. An edit to a map row is split at the first colon
 * and handed to the OnParamChangeListener as key and value. Each holder keeps at most one
 * TextWatcher at a time.
 */
package com.elravo.sdk.dg.adapter;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;

import com.elravo.sdk.dg.adapter.base.SupperBaseAdapter;
import com.elravo.sdk.dg.adapter.base.SupperListHolder;
import com.elravo.sdk.util.ResourceUtil;

import java.util.HashMap;

/**
 * Item数据类型为String或者Map,Item之间互不相关。
 */
public class ParamEditAdapter extends SupperBaseAdapter {

    private OnParamChangeListener changeListener;

    @Override
    protected void onBindViewHolder(int position, Object item, SupperListHolder holder) {
        bindParam(position, item, (ParamViewHolder) holder);
    }

    public void setOnParamChangeListener(OnParamChangeListener l) {
        changeListener = l;
    }

    @Override
    protected int getContentViewId(Context context, Object item) {
        return ResourceUtil.getLayoutId("noah_param_layout");
    }

    /**
     * The EditText is looked up once per inflated row, since the holder is then cached on the
     * view.
     */
    @Override
    protected SupperListHolder getViewHolder(View layout) {
        ParamViewHolder viewHolder = new ParamViewHolder(layout);
        viewHolder.paramEditText = layout.findViewById(
            ResourceUtil.getViewId(layout.getContext(), "noah_etMediation"));
        return viewHolder;
    }

    protected void bindParam(int position, Object item, ParamViewHolder holder) {
        // A null item leaves the row as it was, with its old text and watcher.
        if (null == item) {
            return;
        }
        // Drops the row's earlier watcher, so a recycled row reports only its own edits.
        holder.paramEditText.removeTextChangedListener(holder.paramWatcher);
        if (item instanceof HashMap) {
            bindMap((HashMap<String, String>) item, holder);
        } else {
            holder.paramEditText.setText((String) item);
        }
    }


    private void bindMap(HashMap<String, String> item, ParamViewHolder holder) {
        // Each entry overwrites the text, so the row ends with the pair visited last; a map with
        // the single entry "ad1" to "x" shows "ad1:x".
        for (String adnId : item.keySet()) {
            holder.paramEditText.setText(adnId + ":" + item.get(adnId));
        }

        // The row's one watcher; bindParam removes it before the row is bound again.
        holder.paramWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (changeListener != null) {
                    // Limit 2 keeps later colons in the value: "ad1:a:b" gives key "ad1" and value
                    // "a:b"; text without a colon reports nothing.
                    String[] split = s.toString().split(":", 2);
                    if (split.length >= 2) {
                        String adnId = split[0];
                        String value = split[1];
                        changeListener.onParamChanged(adnId, value);
                    }
                }
            }
        };
        // Added after setText, so filling the row does not itself report a change.
        holder.paramEditText.addTextChangedListener(holder.paramWatcher);
    }

    protected static class ParamViewHolder extends SupperListHolder {
        protected EditText paramEditText;
        protected TextWatcher paramWatcher;

        public ParamViewHolder(View layout) {
            super(layout);
        }
    }

    public interface OnParamChangeListener {
        void onParamChanged(String k, String v);
    }
}
