/*
 * Shows each ProjectBean item's project text in the row's TextView. Items of any other type leave
 * the text unchanged, so a reused row keeps whatever it showed before.
 */
package com.elravo.sdk.dg.adapter;

import com.elravo.sdk.dg.adapter.base.BaseTextAdapter;
import com.elravo.sdk.dg.adapter.base.SupperListHolder;
import com.elravo.sdk.dg.bean.ProjectBean;

public class ProjectItemAdapter extends BaseTextAdapter {

    /* Only the item of type {@link ProjectBean} */
    @Override
    protected void onBindViewHolder(int position, Object item, SupperListHolder holder) {
        bindProjectText(position, item, (BaseTextAdapter.TextViewHolder) holder);
    }

    protected void bindProjectText(int position, Object item, BaseTextAdapter.TextViewHolder holder) {
        if (item instanceof ProjectBean) {
            ProjectBean project = (ProjectBean) item;
            holder.getTextView().setText(project.getProject());
        }
    }
}
