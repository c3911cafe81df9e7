package com.dravavo.viaegencia.utils;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Paint;
import android.net.Uri;
import android.os.AsyncTask;
import android.telephony.TelephonyManager;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

/**
 * The Class CommonUtilities.
 */
public final class CommonUtilities {

    /**
     * Instantiates a new common utilities.
     */
    private CommonUtilities() {
        // hide implicit public constructor
    }

    /**
     * Show toast.
     * 
     * @param context
     *            the context
     * @param text
     *            the text
     */
    public static void showToast(final Context context, final String text) {
        if (context == null || text == null) {
            return;
        }

        // .. define toast duration
        int duration = Toast.LENGTH_SHORT;
        if (100 <= text.length()) {
            duration = Toast.LENGTH_LONG;
        }

        // .. show toast
        Toast.makeText(context, text, duration).show();
    }

    /**
     * Cancel async tasks.
     * 
     * @param cleansUpInProgressTasks
     *            the cleans up in progress tasks
     * @param asyncTasks
     *            the async tasks
     */
    public static void cancelAsyncTasks(final boolean cleansUpInProgressTasks,
            final AsyncTask<?, ?, ?>... asyncTasks) {

        // A null array or null entries are skipped. The flag is passed to cancel() as
        // mayInterruptIfRunning.
        if (asyncTasks == null) {
            return;
        }

        for (final AsyncTask<?, ?, ?> asyncTask : asyncTasks) {
            if (asyncTask != null) {
                asyncTask.cancel(cleansUpInProgressTasks);
            }
        }
    }

    /**
     * Hide soft keyboard.
     * 
     * @param inputManager
     *            the input manager
     * @param views
     *            the views
     */
    public static void hideSoftKeyboard(final InputMethodManager inputManager, final View... views) {
        if (views == null || inputManager == null) {
            return;
        }

        for (final View currentView : views) {
            if (currentView != null) {
                // Each view's own window token is used. Focus is cleared afterwards so the
                // keyboard is not brought back by the focused field.
                inputManager.hideSoftInputFromWindow(currentView.getWindowToken(), 0);
                currentView.clearFocus();
            }
        }
    }

    /**
     * Check null or empty strings.
     * 
     * @param strings
     *            the strings
     * @return true if the array is not null and none of its strings is null
     *         or empty
     */
    public static boolean checkNullOrEmptyStrings(final String... strings) {
        // A null array gives false. An empty array has nothing to reject and gives true.
        if (strings == null) {
            return false;
        }

        for (final String s : strings) {
            if (s == null || s.length() == 0) {
                return false;
            }
        }

        return true;
    }

    /**
     * Starts email activity.
     * 
     * @param ctx
     *            the context
     * @param emails
     *            the emails (who to send to)
     * @param subject
     *            the subject
     * @param text
     *            the text
     */
    public static void startEmailActivity(final Context ctx, final String[] emails, final String subject,
            final String text) {
        if (ctx == null) {
            return;
        }
        final Intent contactEmailIntent = new Intent(android.content.Intent.ACTION_SEND);
        // The rfc822 type limits the chooser to apps that handle email. The chooser is shown
        // without a title.
        contactEmailIntent.setType("message/rfc822");
        contactEmailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, emails);
        contactEmailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, subject);
        contactEmailIntent.putExtra(android.content.Intent.EXTRA_TEXT, text);
        ctx.startActivity(Intent.createChooser(contactEmailIntent, null));
    }

    /**
     * Starts SMS activity.
     * 
     * @param ctx
     *            the context
     * @param text
     *            the text to send
     */
    public static void startSmsActivity(final Context ctx, final String text) {
        if (ctx == null) {
            return;
        }
        final Intent smsIntent = new Intent(Intent.ACTION_VIEW);
        // The SMS body is passed in the sms_body extra. No recipient is set.
        smsIntent.setType("vnd.android-dir/mms-sms");
        smsIntent.putExtra("sms_body", text);
        ctx.startActivity(smsIntent);
    }

    /**
     * Starts call activity.
     * 
     * @param ctx
     *            the context
     * @param phoneNumber
     *            the phone number
     */
    public static void startCallActivity(final Context ctx, final String phoneNumber) {
        if (ctx == null || phoneNumber == null) {
            return;
        }

        // ACTION_CALL places the call directly instead of opening the dialer, which needs the
        // CALL_PHONE permission.
        final Intent callIntent = new Intent(Intent.ACTION_CALL);
        callIntent.setData(Uri.parse("tel:" + phoneNumber));
        ctx.startActivity(callIntent);
    }

    /**
     * Determines if the device can make phone calls.
     * 
     * @param telephonyManager
     *            the telephony manager (used to detect the phone capabilities)
     * 
     * @return true, if the SIM is ready and the device has a phone radio,
     *         false otherwise
     */
    public static boolean isPhoneCapabilitiesEnabled(final TelephonyManager telephonyManager) {
        // Both a ready SIM and a phone radio are required. A null manager gives false.
        return telephonyManager != null && TelephonyManager.SIM_STATE_READY == telephonyManager.getSimState()
                && TelephonyManager.PHONE_TYPE_NONE != telephonyManager.getPhoneType();
    }

    /**
     * Determines if it is possible to run app via specified intent.
     * 
     * @param appContext
     *            the application context
     * @param intent
     *            the intent
     * @return true, if it is possible to run app via specified intent and
     *         correspondingly it returns false otherwise
     */
    public static boolean isIntentAvailable(final Context appContext, final Intent intent) {
        // appContext and intent must be non-null. Only activities matching the default category
        // count.
        final PackageManager manager = appContext.getPackageManager();
        final List<ResolveInfo> infos = manager.queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);

        return infos.size() > 0;
    }

    /**
     * Reduce font to fit the width.
     * 
     * @param textView
     *            the text view which has text to fit the width
     * @param width
     *            the width
     */
    public static void fitTextToWidth(final TextView textView, final int width) {
        if (textView == null) {
            return;
        }

        // Shrinks the text one pixel per step until it fits. It never enlarges the text, and text
        // that already fits is left unchanged.
        final String text = textView.getText().toString();
        final Paint textPaint = textView.getPaint();
        float textWidth = textPaint.measureText(text);
        while (textWidth > width) {
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textView.getTextSize() - 1);
            textWidth = textView.getPaint().measureText(text);
        }
    }
}
