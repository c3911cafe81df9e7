/*
 * Stand-in for the fluffycommons library (com.azcltd.fluffycommons), written for this project from
 * the app's calls: only the members the app uses. Fills a plain ViewGroup with one child view per
 * item of a List<T>: subclasses create a view (createView) and fill it (bindView).
 */
package com.azcltd.fluffycommons.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public abstract class LayoutItemsAdapter<T> {

    private final LayoutInflater mInflater;
    private List<T> mItems = Collections.emptyList();
    private ViewGroup mLayout;
    private boolean mUseRecycler;

    public LayoutItemsAdapter(Context context) {
        mInflater = LayoutInflater.from(context);
    }

    /** true: the child views already in the layout are bound again instead of created anew. */
    public void setUseRecycler(boolean useRecycler) {
        mUseRecycler = useRecycler;
    }

    /** The container that receives the item views. */
    public void attachLayout(ViewGroup layout) {
        mLayout = layout;
    }

    /** Shows these items (null: none); the list is kept, not copied or changed. */
    public void setItemsList(List<T> items) {
        mItems = items == null ? Collections.<T>emptyList() : items;
        notifyDataSetChanged();
    }

    public List<T> getItemsList() {
        return mItems;
    }

    public int getCount() {
        return mItems.size();
    }

    public T getItem(int position) {
        return mItems.get(position);
    }

    public boolean isEmpty() {
        return getCount() == 0;
    }

    /** Makes the layout's children match the items again and binds each. */
    public void notifyDataSetChanged() {
        if (mLayout == null) {
            return;
        }
        int count = getCount();
        if (!mUseRecycler) {
            mLayout.removeAllViews();
        } else if (mLayout.getChildCount() > count) {
            mLayout.removeViews(count, mLayout.getChildCount() - count);
        }
        for (int i = 0; i < count; i++) {
            T item = getItem(i);
            View view;
            if (i < mLayout.getChildCount()) {
                view = mLayout.getChildAt(i);
            } else {
                view = createView(item, i, mLayout, mInflater);
                mLayout.addView(view);
            }
            bindView(item, i, view);
        }
    }

    protected abstract View createView(T item, int pos, ViewGroup parent, LayoutInflater inflater);

    protected abstract void bindView(T item, int pos, View convertView);
}
