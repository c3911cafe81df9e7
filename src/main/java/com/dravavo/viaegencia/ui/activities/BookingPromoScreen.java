/*
 * Presents a booking promotion with HTML-formatted title and notes, plus a button that opens a
 * marketing video URL outside the app. open() starts the screen with a slide-up animation and then
 * records in BookingPreferences that the promo was shown. The flag is therefore set by the
 * caller's launch, not by the screen itself. Leaving by the return button or the back key closes
 * the screen with the matching slide-down animation.
 */
package com.dravavo.viaegencia.ui.activities;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.logic.prefs.BookingPreferences;
import com.dravavo.viaegencia.ui.VIADravavoActivity;

public class BookingPromoScreen extends VIADravavoActivity implements View.OnClickListener {

    /**
     * Opens promo screen and sets that it was opened.
     * @param activity current activity.
     */
    public static void open(Activity activity) {
        activity.startActivity(new Intent(activity, BookingPromoScreen.class));
        activity.overridePendingTransition(
                R.anim.activity_slide_bottom_to_up,
                R.anim.activity_hold);
        // Marked as shown right after starting the activity, before the user has seen or dismissed
        // it.
        BookingPreferences.setBookingPromoIsShown();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.booking_promo_screen);

        findViewById(R.id.promo_return_button).setOnClickListener(this);
        findViewById(R.id.promo_video_button).setOnClickListener(this);

        TextView title = (TextView) findViewById(R.id.promo_title);
        // The string resources contain HTML markup, so they are rendered through Html.fromHtml
        // rather than set as plain text.
        title.setText(Html.fromHtml(getString(R.string.booking_promo_title)));

        TextView notes = (TextView) findViewById(R.id.promo_notes);
        notes.setText(Html.fromHtml(getString(R.string.booking_promo_notes)));
    }

    @Override
    public void onBackPressed() {
        finish();
        // Must follow finish() so the hold/slide-down pair replaces the default exit transition.
        overridePendingTransition(R.anim.activity_hold, R.anim.activity_slide_up_to_bottom);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();

        switch (id) {
        case R.id.promo_video_button:
            openVideo();
            break;

        case R.id.promo_return_button:
            // The return button shares back handling, so both exits use the same animation.
            onBackPressed();
            break;
        }
    }

    /**
     * Opens external activity with marketing video url .
     */
    private void openVideo() {
        String videoUrl = getString(R.string.booking_promo_video_url);
        startExternalActivity(this, new Intent(Intent.ACTION_VIEW, Uri.parse(videoUrl)));
    }

    /**
     * Starts the given external activity, falling back to a chooser when no default handler exists.
     */
    private static void startExternalActivity(Context context, Intent intent) {
        // FLAG_ACTIVITY_NEW_DOCUMENT lets the viewer open as its own document instead of stacking
        // inside this app's task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            // If no activity handles the intent directly, a chooser wrapping it is tried; if that
            // also fails, the error is only printed and nothing is shown to the user.
            try {
                Intent generalIntent = Intent.createChooser(intent, null);
                context.startActivity(generalIntent);
            } catch (ActivityNotFoundException e1) {
                e1.printStackTrace();
            }
        }
    }
}
