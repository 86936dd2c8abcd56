/*
 * Base for list adapters that keep their own copy of the rows and build each row view through
 * hooks. getView reuses the convertView when one is given; otherwise it asks getContentView, then
 * inflates the id from getContentViewId, and throws if neither gives a view. ListViewHolder.obtain
 * then returns the holder cached on the view's tag, made by createViewHolder or as a plain
 * ListViewHolder, and bindItem fills it for the position.
 */
package com.elravo.sdk.debug.external;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseListAdapter<T extends ListViewHolder> extends BaseAdapter {

    private List<Object> adapterData = new ArrayList<>();

    @Override
    public int getCount() {
        return (adapterData == null) ? 0 : adapterData.size();
    }

    @Override
    public Object getItem(int position) {
        return (adapterData == null) ? null : adapterData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * A null list is ignored and the old rows stay; an empty list clears them.
     */
    public void setAdapterData(List data) {
        // Items are copied into the adapter's own list, so later changes to the caller's list are
        // not seen, and no observer is notified here.
        if (data != null) {
            adapterData.clear();
            adapterData.addAll(data);
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Object item = adapterData.get(position);

        if (convertView == null) {
            convertView = getContentView(parent.getContext(), item);
            if (convertView == null) {
                int layoutId = getContentViewId(parent.getContext(), item);
                if (layoutId > 0) {
                    convertView = LayoutInflater.from(parent.getContext()).inflate(layoutId, null);
                }
            }
        }

        if (convertView == null) {
            throw new IllegalStateException("convertView can not be null !!!");
        }

        ListViewHolder viewHolder = ListViewHolder.obtain(this, convertView);
        View layout = viewHolder.getLayout();

        // The cast is unchecked, so createViewHolder has to return the T that the subclass's
        // bindItem expects.
        bindItem(position, item, (T) viewHolder);

        return layout;
    }

    /**
     * convertView 为空时优先使用此布局
     */
    protected View getContentView(Context context, Object item) {
        return null;
    }

    /**
     * 如果 layout 和 convertView 都为空，则使用此id创建布局
     */
    protected int getContentViewId(Context context, Object item) {
        return 0;
    }


    /**
     * 重写此函数可创建ViewHolder
     */
    protected ListViewHolder createViewHolder(View layout) {
        return null;
    }

    protected abstract void bindItem(int position, Object item, T holder);

}
