/*
 * Lists fare prices for a flight, each row with a select button and an info button, plus an
 * optional external "original price" button that stands for having no listed price chosen. The
 * chosen price is held in mSelectedPrice, mirrored by each PriceItem's selected flag and by
 * mSelectedPriceButton, the button currently drawn as selected. setButtonSelected changes
 * selection: it updates all three and can report the new price, possibly null, to the listener.
 * Items arrive only through setPriceList, which wraps the raw prices and marks the one equal to
 * mSelectedPrice, so setSelectedPrice must come before it to preselect a price.
 */
package com.dravavo.viaegencia.ui.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.azcltd.fluffycommons.adapters.LayoutItemsAdapter;
import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.domain.booking.BookingFlightPrice;
import com.dravavo.viaegencia.ui.PresentationUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for list of viaegencia section prices items.
 */
public class BookingPricesListAdapter extends LayoutItemsAdapter<BookingPricesListAdapter.PriceItem>
        implements View.OnClickListener {

    /**
     * Callback for the host; onPriceSelected receives null when the original price is chosen.
     */
    public interface OnPriceSelectedListener {
        void onPriceSelected(BookingFlightPrice price);

        void onInfoButtonPressed(BookingFlightPrice price);
    }

    static class ViewHolder {
        TextView mNameTextView;
        TextView mPriceTextView;
        Button mSelectButton;
        View mInfoButton;
    }

    /**
     * Wraps a price with its selected flag, which bindView reads to draw the select button.
     */
    public static class PriceItem {
        private final BookingFlightPrice mPrice;
        private boolean mSelected;

        public PriceItem(BookingFlightPrice price) {
            mPrice = price;
            mSelected = false;
        }

        public boolean isSelected() {
            return mSelected;
        }

        public void setSelected(boolean selected) {
            mSelected = selected;
        }

        public BookingFlightPrice getPrice() {
            return mPrice;
        }
    }

    private final OnPriceSelectedListener mOnPriceSelected;
    /**
     * The chosen price, or null when the original price is chosen or nothing has been set.
     */
    private BookingFlightPrice mSelectedPrice;

    /**
     * The button currently drawn as selected, which may be the original-price button;
     * setButtonSelected unmarks it directly without rebinding the list.
     */
    private Button mSelectedPriceButton;
    private Button mSelectOriginalPriceButton;

    public BookingPricesListAdapter(Context context, OnPriceSelectedListener listener) {
        super(context);
        setUseRecycler(true);
        this.mOnPriceSelected = listener;
    }

    @Override
    protected View createView(PriceItem item, int pos, ViewGroup parent, LayoutInflater inflater) {
        View layout = inflater.inflate(R.layout.booking_price_list_item, parent, false);

        ViewHolder vh = new ViewHolder();
        vh.mNameTextView = (TextView) layout.findViewById(R.id.text_name);
        vh.mPriceTextView = (TextView) layout.findViewById(R.id.text_price);
        vh.mSelectButton = (Button) layout.findViewById(R.id.button_select);
        vh.mInfoButton = layout.findViewById(R.id.button_info);

        vh.mInfoButton.setOnClickListener(this);
        vh.mSelectButton.setOnClickListener(this);

        layout.setTag(vh);
        return layout;
    }

    public void setPriceList(BookingFlightPrice[] priceList) {
        if (priceList == null) {
            super.setItemsList(null);
        } else {
            ArrayList<PriceItem> items = new ArrayList<PriceItem>(priceList.length);
            for (BookingFlightPrice price : priceList) {
                PriceItem item = new PriceItem(price);
                // Selection is matched with equals, so a new array holding an equal price keeps
                // the earlier choice.
                item.setSelected(mSelectedPrice != null && mSelectedPrice.equals(price));
                items.add(item);
            }
            super.setItemsList(items);
        }
    }

    @Override
    public void setItemsList(List<PriceItem> items) {
        // Blocks the inherited setter so items reach the list only wrapped and marked by
        // setPriceList.
        throw new RuntimeException("Use setPriceList(..) method instead");
    }

    /**
     * Only stores the price; rows show it after the next setPriceList, since existing items keep
     * their flags.
     */
    public void setSelectedPrice(BookingFlightPrice price) {
        mSelectedPrice = price;
    }

    /**
     * The button passed in must not be null; tapping it selects with a null item and raises the
     * event.
     */
    public void manageSelectOriginPriceButton(Button button) {
        mSelectOriginalPriceButton = button;
        mSelectOriginalPriceButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                setButtonSelected(null, mSelectOriginalPriceButton, true);
            }

        });
        // The original-price button starts selected only when no listed price is selected; it is
        // then the selected button, so picking a listed price deselects it.
        updateSelectedButton(mSelectOriginalPriceButton, mSelectedPrice == null);
        if (mSelectedPrice == null) {
            mSelectedPriceButton = mSelectOriginalPriceButton;
        }
    }

    /**
     * Same as tapping the original-price button, but raiseEvent can suppress the listener call;
     * with no such button registered, no button ends up marked as selected.
     */
    public void clearSelectedPrice(boolean raiseEvent) {
        setButtonSelected(null, mSelectOriginalPriceButton, raiseEvent);
    }

    @Override
    protected void bindView(PriceItem item, int pos, View convertView) {
        ViewHolder vh = (ViewHolder) convertView.getTag();

        BookingFlightPrice price = item.getPrice();

        vh.mInfoButton.setTag(price);
        vh.mSelectButton.setTag(item);

        vh.mNameTextView.setText(price.getDescription());
        vh.mPriceTextView.setText(PresentationUtils.formatFlightPrice(price));

        // Binding a selected item records its button as the selected one, so a later change can
        // unmark it.
        if (item.isSelected()) {
            mSelectedPriceButton = vh.mSelectButton;
        }

        vh.mSelectButton.setText(item.isSelected() ? R.string.booking_button_selected : R.string.booking_button_select);
        vh.mSelectButton.setSelected(item.isSelected());
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.button_select:
                PriceItem item = (PriceItem) v.getTag();
                setButtonSelected(item, (Button) v, true);
                break;
            case R.id.button_info:
                if (mOnPriceSelected != null) {
                    mOnPriceSelected.onInfoButtonPressed((BookingFlightPrice) v.getTag());
                }
                break;
        }
    }

    private void setButtonSelected(PriceItem item, final Button button, boolean raiseEvent) {
        BookingFlightPrice price = null;
        if (item != null) {
            price = item.getPrice();
        }

        final boolean selectedPricesChanged;
        // Null to null is no change, null to a price is a change, and a price to null or to an
        // unequal price is a change. For example, tapping the row that is already selected does
        // nothing.
        if (mSelectedPrice == null) {
            selectedPricesChanged = price != null;
        } else {
            selectedPricesChanged = !mSelectedPrice.equals(price);
        }
        if (selectedPricesChanged) {
            mSelectedPrice = price;

            // Clears every flag and then sets only the chosen item, leaving at most one item
            // selected.
            for (PriceItem innerItem : getItemsList()) {
                innerItem.setSelected(false);
            }
            if (item != null) {
                item.setSelected(true);
            }

            // Buttons are updated directly instead of through notifyDataSetChanged; the old button
            // is unmarked before the new one is marked.
            if (mSelectedPriceButton != null) {
                updateSelectedButton(mSelectedPriceButton, false);
            }
            if (button != null) {
                updateSelectedButton(button, true);
            }

            mSelectedPriceButton = button;

            // Passes mSelectedPrice, which is null when the original price was chosen.
            if (raiseEvent && mOnPriceSelected != null) {
                mOnPriceSelected.onPriceSelected(mSelectedPrice);
            }
        }
    }

    /**
     * Keeps the selected state and the Selected/Select label in step, matching what bindView
     * draws.
     */
    private void updateSelectedButton(Button button, boolean selected) {
        button.setSelected(selected);
        button.setText(selected ? R.string.booking_button_selected : R.string.booking_button_select);
    }

}
