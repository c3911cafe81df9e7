/*
 * Feeds a list of gallery items to an Android adapter view, using one of two row layouts per item
 * depending on the item's type. getView asks getItemViewType for the type and inflates a layout
 * through createNewView only when no recycled view is passed in. bindDataToView then fills the
 * image, the text and, for the via-promo type only, the title. Each inflated view carries a holder
 * in its tag, so rebinding never repeats the child lookups. Because getViewTypeCount reports
 * TYPES_COUNT, the framework hands back only recycled views of the matching type, so the holder
 * always fits the item.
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

import java.util.List;

public class PreviewScreenGalleryAdapter extends BaseAdapter {
    /**
     * The caller's list is stored as given, not copied, so later changes to it change what
     * getCount and getItem report.
     */
    private final List<PreviewScreenGalleryItem> galleryItems;
    private final LayoutInflater layoutInflater;

    public PreviewScreenGalleryAdapter(Context context, List<PreviewScreenGalleryItem> galleryItems) {
        // Both arguments are required up front; a null here would otherwise fail later inside
        // getCount or during inflation.
        if (context == null || galleryItems == null) {
            throw new NullPointerException();
        }

        this.galleryItems = galleryItems;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return galleryItems.size();
    }

    @Override
    public Object getItem(int position) {
        return galleryItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable if the list's order changes.
        return position;
    }

    @Override
    public int getItemViewType(int position) {
        // itemType must lie in 0..TYPES_COUNT-1 because the framework uses it to pick a recycle
        // pool; any other value also makes createNewView throw.
        final PreviewScreenGalleryItem galleryItem = galleryItems.get(position);
        return galleryItem.itemType;
    }

    @Override
    public int getViewTypeCount() {
        return PreviewScreenGalleryItem.TYPES_COUNT;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final int itemViewType = getItemViewType(position);

        View view = convertView;
        // A recycled view already holds a holder built by an earlier createNewView call for the
        // same type, so only a missing view needs inflating.
        if (view == null) {
            view = createNewView(itemViewType, parent);
        }

        bindDataToView(itemViewType, position, view);

        return view;
    }

    private View createNewView(final int itemViewType, final ViewGroup parentViewGroup) {
        final View newView;

        // Only the via-promo layout gets a title view; the app-promo holder leaves titleTextView
        // null.
        switch (itemViewType) {
            case PreviewScreenGalleryItem.ITEM_TYPE_VIA_PROMO: {
                newView = layoutInflater.inflate(R.layout.preview_screen_gallery_item_via_promo, parentViewGroup, false);

                final GalleryItemViewHolder viaPromoGalleryItemViewHolder = new GalleryItemViewHolder();
                viaPromoGalleryItemViewHolder.imageView = (ImageView) newView.findViewById(R.id.image_view);
                viaPromoGalleryItemViewHolder.titleTextView = (TextView) newView.findViewById(R.id.header_text);
                viaPromoGalleryItemViewHolder.textView = (TextView) newView.findViewById(R.id.prompt_text);

                newView.setTag(viaPromoGalleryItemViewHolder);

                break;
            }

            case PreviewScreenGalleryItem.ITEM_TYPE_APP_PROMO: {
                newView = layoutInflater.inflate(R.layout.preview_screen_gallery_item_app_promo, parentViewGroup, false);

                final GalleryItemViewHolder appPromoGalleryItemViewHolder = new GalleryItemViewHolder();
                appPromoGalleryItemViewHolder.imageView = (ImageView) newView.findViewById(R.id.image_view);
                appPromoGalleryItemViewHolder.textView = (TextView) newView.findViewById(R.id.prompt_text);

                newView.setTag(appPromoGalleryItemViewHolder);

                break;
            }

            // Unknown item types fail here instead of producing a view without a holder.
            default: {
                throw new IllegalArgumentException();
            }
        }

        return newView;
    }

    private void bindDataToView(final int itemViewType, final int position, View view) {
        final PreviewScreenGalleryItem galleryItem = galleryItems.get(position);

        // The tag must be a holder set by createNewView; a view from anywhere else would fail this
        // cast.
        final GalleryItemViewHolder galleryItemViewHolder = (GalleryItemViewHolder) view.getTag();
        galleryItemViewHolder.imageView.setImageResource(galleryItem.imageResId);
        galleryItemViewHolder.textView.setText(galleryItem.text);

        // The title is bound only for via-promo rows, because app-promo holders have no
        // titleTextView and setText on it would throw a NullPointerException.
        if (PreviewScreenGalleryItem.ITEM_TYPE_VIA_PROMO == itemViewType) {
            galleryItemViewHolder.titleTextView.setText(galleryItem.title);
        }
    }

    /**
     * Caches a row's child views once at inflation so each bind skips findViewById.
     */
    static class GalleryItemViewHolder {
        ImageView imageView;
        TextView titleTextView;
        TextView textView;
    }

    public static final class PreviewScreenGalleryItem {
        /**
         * The constants are declared as byte but compared against int item types; values 0 and 1
         * fit the two recycle pools counted by TYPES_COUNT.
         */
        public static final byte ITEM_TYPE_APP_PROMO = 0;
        public static final byte ITEM_TYPE_VIA_PROMO = 1;

        public static final int TYPES_COUNT = 2;

        public final int imageResId;

        /**
         * The title is shown only for ITEM_TYPE_VIA_PROMO items; the text and image are shown for
         * both types.
         */
        public final String title;
        public final String text;

        public final int itemType;

        public PreviewScreenGalleryItem(final int imageResId, final String title, final String text, final int itemType) {
            this.imageResId = imageResId;

            this.title = title;
            this.text = text;

            this.itemType = itemType;
        }
    }
}
