/*
 * Stand-in for the Flurry analytics SDK (com.flurry.android), written for this project from the
 * app's calls: only the members the app uses. Nothing is sent anywhere; session starts and ends
 * and the events are written to the log (tag "FlurryAgent").
 */
package com.flurry.android;

import android.content.Context;
import android.util.Log;

import java.util.Map;

public final class FlurryAgent {

    private static final String TAG = "FlurryAgent";

    private static boolean sLogEnabled = true;
    private static boolean sLogEvents = true;
    private static int sLogLevel = Log.INFO;

    private FlurryAgent() {
    }

    /**
     * The Flurry SDK starts an analytics session here and uploads what it collects; this stub only
     * writes a log line.
     */
    public static void onStartSession(Context context, String apiKey) {
        log("start session " + context.getClass().getName() + " (key " + apiKey + ")");
    }

    public static void onEndSession(Context context) {
        log("end session " + context.getClass().getName());
    }

    public static void logEvent(String eventId) {
        logEvent(eventId, null);
    }

    public static void logEvent(String eventId, Map<String, String> parameters) {
        if (sLogEvents) {
            log("event " + eventId + (parameters != null ? " " + parameters : ""));
        }
    }

    /** Whether anything is written to the log. */
    public static void setLogEnabled(boolean enabled) {
        sLogEnabled = enabled;
    }

    /** Whether events are written to the log. */
    public static void setLogEvents(boolean enabled) {
        sLogEvents = enabled;
    }

    /** The lowest android.util.Log priority written; the entries are written at INFO. */
    public static void setLogLevel(int level) {
        sLogLevel = level;
    }

    private static void log(String message) {
        if (sLogEnabled && sLogLevel <= Log.INFO) {
            Log.i(TAG, message);
        }
    }
}
