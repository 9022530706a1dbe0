/*
 * Base list adapter that leaves only the binding step to subclasses. getView gets a
 * CommonViewHolder for the configured layout, passes it and the item at that position to convert,
 * and returns the holder's root view. A subclass implements convert to fill in views through the
 * holder's findView and setText.
 */
package com.telvolia.android.ihealth.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * 简化ListView Adapter.
 */
public abstract class LayoutListAdapter<T> extends BaseAdapter {

    private Context context;
    private List<T> items;
    /**
     * Layout resource inflated for every row that has no reusable view.
     */
    private int layoutId;

    public LayoutListAdapter(List<T> items, Context context, int layoutId) {
        this.context = context;
        this.items = items;
        this.layoutId = layoutId;
    }

    /**
     * Runs on every bind, recycled rows included, so it must set every view it changes or stale
     * values remain.
     */
    public abstract void convert(CommonViewHolder viewHolder, T item);

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public T getItem(int position) {
        // Returns the typed item, so subclasses need no cast.
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        CommonViewHolder viewHolder = CommonViewHolder.obtain(context, convertView, parent, position, layoutId);
        convert(viewHolder, items.get(position));
        // For a recycled row this is the same view that came in as convertView, since the holder
        // was read from that view's tag.
        return viewHolder.getRootView();
    }
}
