/*
 * Tracks online state in static fields and passes changes on to listeners keyed by owner.
 * addDefaultListener seeds the state and registers a broadcast receiver. After that, each
 * connectivity broadcast checks the connection again and notifies listeners only when the result
 * differs from the last known state. Repeated broadcasts with no change call nobody.
 */
package com.dravavo.viaegencia.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import com.dravavo.viaegencia.logic.ws.tasks.ErrorHandlingTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * Tells whether the device is online and calls the registered listeners, on the main thread,
 * whenever that changes. {@link #addDefaultListener(Context)} must run first, once per process.
 */
public class ConnectivityHelper {

    public interface ConnectivityListener {
        void onConnectionEstablished();

        void onConnectionLost();
    }

    private static Context sAppContext;
    /**
     * The state the listeners were last told about.
     */
    private static boolean sIsConnected;
    /**
     * One listener per owner, usually a resumed screen.
     */
    private static final Map<Object, ConnectivityListener> sListeners = new HashMap<Object, ConnectivityListener>();

    /**
     * Keeps the application context and registers the receiver of the system's connectivity
     * broadcasts on it. A second call with the same application does nothing.
     */
    public static void addDefaultListener(Context context) {
        Context appContext = context.getApplicationContext();
        // The comparison is by reference. Any context of the same app gives the same application
        // object and returns here, so the receiver is registered only once.
        if (appContext == sAppContext) {
            return;
        }
        sAppContext = appContext;
        // The state is seeded before registering, so the first broadcast is compared against the
        // real current state and not the default of false.
        sIsConnected = isConnected();
        // Registered without a handler, so onReceive runs on the main thread.
        appContext.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                onConnectivityChanged();
            }
        }, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
    }

    /**
     * The check ErrorHandlingTask makes: Wi-Fi, then mobile, then the active network.
     */
    public static boolean isConnected() {
        return ErrorHandlingTask.hasInternetConnection();
    }

    /**
     * Adding again for the same owner replaces its listener. Call from the main thread.
     */
    public static void addListener(Object owner, ConnectivityListener listener) {
        // Keys use the owner's equals and hashCode. The map holds each owner strongly, so it stays
        // reachable until removeListener is called.
        sListeners.put(owner, listener);
    }

    public static void removeListener(Object owner) {
        sListeners.remove(owner);
    }

    private static void onConnectivityChanged() {
        boolean connected = isConnected();
        // Example: with sIsConnected true on Wi-Fi, a broadcast about a mobile change still reads
        // as connected, so no listener is called.
        if (connected == sIsConnected) {
            return;
        }
        sIsConnected = connected;
        // A copy, so a listener may add or remove listeners while being called.
        for (ConnectivityListener listener : new ArrayList<ConnectivityListener>(sListeners.values())) {
            if (connected) {
                listener.onConnectionEstablished();
            } else {
                listener.onConnectionLost();
            }
        }
    }
}
