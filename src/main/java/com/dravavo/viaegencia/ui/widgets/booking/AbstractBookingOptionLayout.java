/*
 * Provides a clickable row that shows a title, an optional subtitle, a list of label/value items
 * and a status icon, while subclasses supply the content and the click action. The constructor
 * inflates the row and routes clicks to onClicked, but the texts and items are filled only when
 * updateLayout runs. updateLayout pulls the title, subtitle and items from the subclass, then sets
 * the icon from the items' statuses, and the arrow and enabled state from isDisabled. checkStatus
 * reads the adapter, so it reflects the items from the most recent updateLayout call.
 */
package com.dravavo.viaegencia.ui.widgets.booking;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.azcltd.fluffycommons.adapters.LayoutItemsAdapter;
import com.dravavo.viaegencia.R;

import java.util.List;

/**
 * A "booking option" layout, showing a summary of booking options of a certain type
 * and navigates into an activity to enable the user to input/select its options if clicked.
 */
public abstract class AbstractBookingOptionLayout extends RelativeLayout {

    /**
     * Set by subclasses through removeLabelWidthRestriction and read by bindView on each bind, so
     * it must be set before updateLayout binds items; a subclass constructor works, because the
     * super constructor binds nothing.
     */
    private boolean mIsRemoveLabelWidthRestriction;

    /**
     * Per-item status whose color resource tints the item's value text in bindView.
     */
    protected enum OptionItemStatus {

        OK(R.color.green_text_3),
        ERROR(R.color.red_text),
        NONE(R.color.gray_text_2);

        private final int colorResId;

        OptionItemStatus(int colorResId) {
            this.colorResId = colorResId;
        }
    }

    /**
     * Overall status of the row, mapped to the status icon drawable that updateLayout shows.
     */
    public enum OptionStatus {

        OK(R.drawable.booking_option_status_ok),
        ERROR(R.drawable.booking_option_status_error);

        private final int iconResId;

        OptionStatus(int iconResId) {
            this.iconResId = iconResId;
        }
    }

    /**
     * One label/value row of the summary; its status must be non-null when it is bound, since
     * bindView reads the status's color resource directly.
     */
    protected static class OptionItem {

        private String label;
        private String value;
        private OptionItemStatus status;

        public String getLabel() {
            return label;
        }

        public void setLabel(String label) {
            this.label = label;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

        public OptionItemStatus getStatus() {
            return status;
        }

        public void setStatus(OptionItemStatus status) {
            this.status = status;
        }
    }

    private ImageView mStatusImage;
    private TextView mTitle;
    private TextView mSubtitle;
    private View mArrow;
    private OptionsAdapter mItemsAdapter;

    public AbstractBookingOptionLayout(Context context) {
        super(context);
        initLayout(context);
    }

    /**
     * Makes bindView set each label's layout width to WRAP_CONTENT; it only affects views bound
     * after the call.
     */
    protected void removeLabelWidthRestriction() {
        mIsRemoveLabelWidthRestriction = true;
    }

    public abstract boolean isEmpty();

    /**
     * Returns ERROR if any item last passed to updateLayout has ERROR status, otherwise OK, which
     * includes the case of no items.
     */
    public OptionStatus checkStatus() {
        return mItemsAdapter.checkItemsStatus();
    }

    protected abstract void onClicked();

    protected abstract String getOptionTitle();

    protected abstract String getOptionSubtitle();

    protected abstract List<OptionItem> getOptionItems();

    public abstract boolean isDisabled();

    private void initLayout(Context context) {

        LayoutInflater.from(context).inflate(R.layout.booking_option_layout, this, true);

        mStatusImage = (ImageView) findViewById(R.id.option_status_image);
        mTitle = (TextView) findViewById(R.id.option_title);
        mSubtitle = (TextView) findViewById(R.id.option_subtitle);
        mArrow = findViewById(R.id.arrow_icon_image);
        mItemsAdapter = new OptionsAdapter(context);
        // The adapter draws its item views into the option_items container of the inflated layout.
        mItemsAdapter.attachLayout((ViewGroup) findViewById(R.id.option_items));

        // updateLayout disables this view when isDisabled is true, and a disabled view does not
        // fire this listener.
        this.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {
                onClicked();
            }
        });
    }

    /**
     * Refreshes every part of the row from the subclass; the items must be handed to the adapter
     * before the icon is chosen, because checkStatus computes the status from the adapter's
     * current items.
     */
    public void updateLayout() {

        // set title
        mTitle.setText(getOptionTitle());

        // set subtitle
        String subtitle = getOptionSubtitle();
        mSubtitle.setText(subtitle);
        // A null or empty subtitle uses GONE so the view takes no space; ExtraInfoOptionLayout
        // relies on this by returning null.
        mSubtitle.setVisibility(subtitle == null || subtitle.length() == 0 ? View.GONE : View.VISIBLE);

        // manages the items
        mItemsAdapter.setItemsList(getOptionItems());

        // image status
        mStatusImage.setImageResource(checkStatus().iconResId);

        boolean disabled = isDisabled();
        // INVISIBLE rather than GONE keeps the arrow's space, so the row's layout does not shift
        // when it is disabled.
        mArrow.setVisibility(disabled ? View.INVISIBLE : View.VISIBLE);
        setEnabled(!disabled);

    }

    private class OptionsAdapter extends LayoutItemsAdapter<OptionItem> {

        public OptionsAdapter(Context context) {
            super(context);
            setUseRecycler(true);
        }

        @Override
        protected View createView(OptionItem itemToDraw, int itemToDrawPosition, ViewGroup listViewItemsContainer, LayoutInflater itemsLayoutInflater) {
            // Inflated without attaching; the container only supplies the layout params.
            return itemsLayoutInflater.inflate(R.layout.booking_option_item_layout, listViewItemsContainer, false);
        }

        @Override
        protected void bindView(OptionItem itemToDraw, int itemToDrawPosition, View viewForItem) {

            TextView label = (TextView) viewForItem.findViewById(R.id.option_item_label);
            TextView value = (TextView) viewForItem.findViewById(R.id.option_item_value);

            label.setText(itemToDraw.getLabel());
            value.setText(itemToDraw.getValue());
            value.setTextColor(value.getResources().getColor(itemToDraw.getStatus().colorResId));

            if (mIsRemoveLabelWidthRestriction) {
                // Changes the existing LayoutParams in place; the new width applies the next time
                // the view is laid out.
                label.getLayoutParams().width = LayoutParams.WRAP_CONTENT;
            }

        }

        /**
         * Scans the items in order and stops at the first ERROR; NONE counts as OK, so [OK, NONE]
         * gives OK and [NONE, ERROR, OK] gives ERROR.
         */
        private OptionStatus checkItemsStatus() {

            int count = getCount();
            for (int i = 0; i < count; i++) {
                if (getItem(i).getStatus() == OptionItemStatus.ERROR) {
                    return OptionStatus.ERROR;
                }
            }

            return OptionStatus.OK;
        }
    }
}
