/*
 * Stand-in for the fluffyevents library (com.azcltd.fluffyevents), written for this project from
 * the app's calls: only the members the app uses. Receives the events of EventsBus, on the main
 * thread.
 */
package com.azcltd.fluffyevents;

import android.os.Bundle;

public interface EventsListener {

    /** params: always null (events carry no data); isBroadcast: false for a targeted send. */
    void onEvent(int eventId, Bundle params, boolean isBroadcast);
}
