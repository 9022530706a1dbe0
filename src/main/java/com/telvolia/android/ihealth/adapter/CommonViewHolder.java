/*
 * Generic row holder that inflates a layout once, stores itself in the root view's tag and caches
 * child lookups by id in a SparseArray, so binding a recycled row again skips findViewById. obtain
 * must only be given a convertView that an earlier obtain call produced, because it casts that
 * view's tag back to this class.
 */
package com.telvolia.android.ihealth.adapter;

import android.content.Context;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class CommonViewHolder {
    private int position;
    private SparseArray<View> views;
    private View rootView;

    private CommonViewHolder(Context context, View convertView, ViewGroup parent, int position, int layout) {
        this.position = position;
        this.views = new SparseArray<>();
        rootView = LayoutInflater.from(context).inflate(layout, parent, false);
        // The tag links the root view back to this holder so obtain can find it on reuse.
        rootView.setTag(this);
    }

    public static CommonViewHolder obtain(Context context, View convertView, ViewGroup parent, int position, int layout) {
        CommonViewHolder holder;
        if (convertView == null) {
            holder = new CommonViewHolder(context, convertView, parent, position, layout);
        } else {
            holder = (CommonViewHolder) convertView.getTag();
            // Only the position is refreshed on reuse; cached child views stay valid because the
            // root view is the same one.
            holder.position = position;
        }
        return holder;
    }

    public View getRootView() {
        return rootView;
    }

    /**
     * First lookup of an id searches the tree and caches the result; later lookups come from the
     * SparseArray. The cast is unchecked, so the caller's T must match the real view type.
     */
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = rootView.findViewById(viewId);
            views.put(viewId, view);
        }
        return (T) view;
    }

    /**
     * Returns this so several setText calls can be chained.
     */
    public CommonViewHolder setText(int viewId, String text) {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }

}
