/*
 * Shows booking deviation options as a single-choice list with radio icons, where a custom option
 * also offers a text field. Each row's ViewHolder keeps the option currently bound to it, so the
 * text watcher writes typed text into that option and the row click handler changes selection
 * through it. A click on an unselected row clears the selected flag of every option, selects the
 * clicked one and rebinds the list, which redraws the radio icons and the text field. It then
 * shows the soft keyboard for a custom option or hides it for any other.
 */
package com.dravavo.viaegencia.ui.adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.azcltd.fluffycommons.KeyboardHelper;
import com.azcltd.fluffycommons.adapters.LayoutItemsAdapter;
import com.azcltd.fluffycommons.utils.SimpleTextWatcher;
import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.booking.BookingDeviationOption;

/**
 * Adapter for list of viaegencia section customized items.
 */
public class BookingDeviationAdapter extends LayoutItemsAdapter<BookingDeviationOption> implements View.OnClickListener {


    /**
     * One holder per row view; item is reassigned on each bind, so the watcher and click handler
     * act on whichever option the reused row shows now.
     */
    private static class ViewHolder {
        BookingDeviationOption item;
        TextView title;
        EditText editText;
        ImageView icon;
    }

    public BookingDeviationAdapter(Context context) {
        super(context);
        setUseRecycler(true);
    }

    @Override
    protected View createView(BookingDeviationOption item, int pos, ViewGroup parent, LayoutInflater inflater) {
        final View layout = inflater.inflate(R.layout.booking_deviation_item, parent, false /* attach */);
        final ViewHolder vh = new ViewHolder();
        vh.title = (TextView) layout.findViewById(R.id.deviation_title);
        vh.editText = (EditText) layout.findViewById(R.id.deviation_edit_text);
        vh.editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Writes into vh.item, which bindView assigns before calling setText, so the text
                // set during binding is stored on the option just bound.
                vh.item.setCustomValue(editable.toString());
            }
        });
        vh.icon = (ImageView) layout.findViewById(R.id.deviation_selected_icon);
        layout.setTag(vh);
        layout.setOnClickListener(this);
        return layout;
    }

    @Override
    protected void bindView(BookingDeviationOption item, int pos, View convertView) {
        final ViewHolder vh = (ViewHolder) convertView.getTag();
        vh.item = item;
        vh.title.setText(item.getLabel());
        vh.icon.setImageResource(item.isSelected() ? R.drawable.radio_button_checked : R.drawable.radio_button_normal);

        if (item.isCustom()) {
            // Only a selected custom option shows, enables and accepts focus on its field; an
            // unselected custom option hides it and refuses focus.
            vh.editText.setVisibility(item.isSelected() ? View.VISIBLE : View.GONE);
            vh.editText.setTag(item);
            vh.editText.setText(item.getCustomValue());
            vh.editText.setEnabled(item.isSelected());
            vh.editText.setFocusable(item.isSelected());
            vh.editText.setFocusableInTouchMode(item.isSelected());
        } else {
            vh.editText.setVisibility(View.GONE);
        }
    }

    @Override
    public void onClick(View v) {
        final ViewHolder vh = (ViewHolder) v.getTag();
        // Clicking the row that is already selected does nothing, so neither the list nor the
        // keyboard changes.
        if (!vh.item.isSelected()) {
            for (int i = 0, cc = getCount(); i < cc; i++) {
                getItem(i).setSelected(false);
            }
            vh.item.setSelected(true);
            notifyDataSetChanged();

            if (vh.item.isCustom()) {
                KeyboardHelper.showSoftKeyboard(vh.editText.getContext(), vh.editText);
            } else {
                // The row's context is cast to FragmentActivity here.
                KeyboardHelper.hideSoftKeyboard((FragmentActivity) v.getContext());
            }
        }
    }

}
