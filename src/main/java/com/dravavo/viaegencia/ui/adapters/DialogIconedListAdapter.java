/*
 * Backs a dialog list with two parallel arrays. getCount uses the length of names, getItem returns
 * the name, getItemId returns the position, and getView fills a row layout with the matching icon
 * and text.
 */
package com.dravavo.viaegencia.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.dravavo.viaegencia.R;

/**
 * Rows of a dialog's choice list, each a name with an icon. Row i shows names[i] with the
 * drawable iconResIds[i], so both arrays must list the choices in the same order.
 */
public class DialogIconedListAdapter extends BaseAdapter {
    private final LayoutInflater layoutInflater;
    private final String[] names;
    private final int[] iconResIds;

    public DialogIconedListAdapter(Context context, String[] names, int[] iconResIds) {
        this.layoutInflater = LayoutInflater.from(context);
        this.names = names;
        this.iconResIds = iconResIds;
    }

    @Override
    public int getCount() {
        // The count follows names only. If iconResIds is shorter, getView throws
        // ArrayIndexOutOfBoundsException for the extra rows.
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        return names[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            // A row is inflated only when the list offers no recycled view. Passing parent with
            // false sizes the row by its layout params without attaching it.
            view = layoutInflater.inflate(R.layout.dialog_iconed_list_item, parent, false);
        }

        ((ImageView) view.findViewById(R.id.list_item_image)).setImageResource(iconResIds[position]);
        ((TextView) view.findViewById(R.id.list_item_text)).setText(names[position]);

        // The icon and the text are both overwritten, so a recycled row keeps nothing from its
        // earlier position.
        return view;
    }
}
