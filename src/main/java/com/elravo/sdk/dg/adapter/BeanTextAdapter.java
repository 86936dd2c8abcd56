/*
 * Shows each BeanText item's text in the row's TextView. Items of any other type leave the text
 * unchanged, so a reused row keeps whatever it showed before.
 */
package com.elravo.sdk.dg.adapter;

import com.elravo.sdk.dg.adapter.base.BaseTextAdapter;
import com.elravo.sdk.dg.adapter.base.SupperListHolder;
import com.elravo.sdk.dg.bean.BeanText;

public class BeanTextAdapter extends BaseTextAdapter {

    /* Only the item of type {@link BeanText} */
    @Override
    protected void onBindViewHolder(int position, Object item, SupperListHolder holder) {
        bindBeanText(position, item, (BaseTextAdapter.TextViewHolder) holder);
    }

    protected void bindBeanText(int position, Object item, BaseTextAdapter.TextViewHolder holder) {
        if (item instanceof BeanText) {
            BeanText beanText = (BeanText) item;
            holder.getTextView().setText(beanText.getText());
        }
    }

}
