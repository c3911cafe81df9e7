/*
 * Renders booking extra-info fields as rows that hold either a free-text input or a tap-to-choose
 * selector, picked by each field's type. setItemsList first calls initTemporaryValue on every
 * field, and user edits go into that temporary value. bindView tags both the edit text and the
 * selector with the bound field, and the text watcher and click handler read that tag to know
 * which field to update or which field to open in BookingSelectExtraInfoDialog. Required fields
 * get a red asterisk after their label, and a field's description row appears only when it is
 * non-empty.
 */
package com.dravavo.viaegencia.ui.adapters;

import android.content.Context;
import android.support.v4.app.FragmentActivity;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.azcltd.fluffycommons.KeyboardHelper;
import com.azcltd.fluffycommons.adapters.LayoutItemsAdapter;
import com.azcltd.fluffycommons.utils.SimpleTextWatcher;
import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.booking.BookingExtraInfo;
import com.dravavo.viaegencia.domain.booking.BookingExtraInfoValue;
import com.dravavo.viaegencia.ui.dialogs.BookingSelectExtraInfoDialog;
import com.dravavo.viaegencia.utils.SpannableBuilder;

import java.util.List;

/**
 * Adapter for list of viaegencia booking extra info data.
 */
public class BookingExtraInfoAdapter extends LayoutItemsAdapter<BookingExtraInfo> implements View.OnClickListener {

    /**
     * Holds row views only; the bound field is carried in the editText and spinner tags instead.
     */
    private static class ViewHolder {
        TextView title;
        TextView subtitle;
        EditText editText;
        TextView spinner;
    }

    public BookingExtraInfoAdapter(Context context) {
        super(context);
        setUseRecycler(true);
    }

    /**
     * Initializes the temporary value of each item before showing the list.
     */
    @Override
    public void setItemsList(List<BookingExtraInfo> items) {
        // A null list skips initialisation and is passed on unchanged.
        if (items != null) {
            for (BookingExtraInfo item : items) {
                item.initTemporaryValue();
            }
        }
        super.setItemsList(items);
    }

    @Override
    protected View createView(BookingExtraInfo item, int pos, ViewGroup parent, LayoutInflater inflater) {
        final View layout = inflater.inflate(R.layout.booking_extra_info_item, parent, false /* attachToRoot */);

        final ViewHolder vh = new ViewHolder();
        vh.title = (TextView) layout.findViewById(R.id.extra_field_title);
        vh.subtitle = (TextView) layout.findViewById(R.id.extra_field_subtitle);
        vh.editText = (EditText) layout.findViewById(R.id.extra_field_edit_text);
        vh.editText.addTextChangedListener(new SimpleTextWatcher() {
            @Override
            public void afterTextChanged(Editable editable) {
                // Save user input as temporary value of its data item
                BookingExtraInfo field = (BookingExtraInfo) vh.editText.getTag();
                // setText in bindView also fires this watcher, so binding writes the shown value
                // back as the field's temporary value.
                String value = editable.toString();
                field.setTemporaryValue(value);
            }
        });
        vh.spinner = (TextView) layout.findViewById(R.id.extra_field_spinner);
        vh.spinner.setOnClickListener(this);

        layout.setTag(vh);
        return layout;
    }

    @Override
    protected void bindView(BookingExtraInfo item, int pos, View convertView) {
        final ViewHolder vh = (ViewHolder) convertView.getTag();

        SpannableBuilder titleBuilder = new SpannableBuilder();
        titleBuilder.append(item.getLabel());
        if (item.isRequired()) {
            titleBuilder.append(" *", convertView.getResources().getColor(R.color.red_text));
        }
        vh.title.setText(titleBuilder);

        vh.subtitle.setText(item.getDescription());
        vh.subtitle.setVisibility(!TextUtils.isEmpty(item.getDescription()) ? View.VISIBLE : View.GONE);

        // Both inputs are hidden first so a reused row shows only the one matching this field's
        // type; a type with no case below leaves both hidden.
        vh.editText.setVisibility(View.GONE);
        vh.spinner.setVisibility(View.GONE);

        // Tags are set before setText below, so the watcher fired by setText writes to this field
        // and not to the one the row showed before.
        vh.editText.setTag(item);
        vh.spinner.setTag(item);

        final BookingExtraInfoValue value = item.getTemporaryValue();

        switch (item.getType()) {
            case TEXT:
                vh.editText.setVisibility(View.VISIBLE);

                // Filters are reset on every bind, before setText, because views are recycled and
                // may still hold another field's limit, which would cut this field's value.
                setMaxLengthRestriction(vh.editText, item.getMaxSize());
                // A null temporary value clears the text.
                vh.editText.setText(value != null ? value.getValue() : null);
                vh.editText.setEnabled(item.isEnabled());
                break;
            case SELECT:
                vh.spinner.setVisibility(View.VISIBLE);
                vh.spinner.setText(value != null ? value.getValue() : null);
                vh.spinner.setEnabled(item.isEnabled());
                break;
        }
    }

    private void setMaxLengthRestriction(EditText editText, int maxSize) {
        final InputFilter[] inputFilters;
        // A maxSize of 0 or less means no limit: an empty filter array removes any length filter
        // left from an earlier bind. For example, maxSize 20 installs one LengthFilter(20).
        if (maxSize > 0) {
            InputFilter inputFilter = new InputFilter.LengthFilter(maxSize);
            inputFilters = new InputFilter[] { inputFilter };
        } else {
            inputFilters = new InputFilter[0];
        }
        editText.setFilters(inputFilters);
    }

    @Override
    public void onClick(View v) {
        // Only the selector has this listener; the keyboard is hidden before the choice dialog
        // opens for the field held in the tag.
        switch (v.getId()) {
            case R.id.extra_field_spinner:
                FragmentActivity activity = (FragmentActivity) v.getContext();
                KeyboardHelper.hideSoftKeyboard(activity);
                BookingSelectExtraInfoDialog.show(activity, (BookingExtraInfo) v.getTag());
                break;
        }
    }


}
