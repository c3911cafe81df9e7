/*
 * Stand-in for the fluffycommons library (com.azcltd.fluffycommons), written for this project from
 * the app's calls: only the members the app uses. A list adapter over a List<T>: subclasses
 * create a row view (createView) and fill it (bindView).
 */
package com.azcltd.fluffycommons.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.Collections;
import java.util.List;

public abstract class ItemsAdapter<T> extends BaseAdapter {

    private final Context mContext;
    private final LayoutInflater mInflater;
    private List<T> mItems = Collections.emptyList();

    public ItemsAdapter(Context context) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
    }

    /** Shows these items (null: none); the list is kept, not copied or changed. */
    public void setItemsList(List<T> items) {
        mItems = items == null ? Collections.<T>emptyList() : items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mItems.size();
    }

    @Override
    public T getItem(int position) {
        return mItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        T item = getItem(position);
        View view = convertView == null ? createView(item, position, parent, mInflater) : convertView;
        bindView(item, position, view);
        return view;
    }

    protected Context getContext() {
        return mContext;
    }

    protected LayoutInflater getLayoutInflater() {
        return mInflater;
    }

    protected abstract View createView(T item, int pos, ViewGroup parent, LayoutInflater inflater);

    protected abstract void bindView(T item, int pos, View convertView);
}
