package com.dravavo.viaegencia.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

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
        if (appContext == sAppContext) {
            return;
        }
        sAppContext = appContext;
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
     * Checks Wi-Fi, then mobile, then the active network, as ErrorHandlingTask does. Any
     * connected one counts.
     */
    public static boolean isConnected() {
        if (sAppContext == null) {
            throw new IllegalStateException("ConnectivityHelper should be initialized by calling addDefaultListener(Context) method.");
        }
        ConnectivityManager conManager = (ConnectivityManager) sAppContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        networkInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        if (networkInfo != null && networkInfo.isConnected()) {
            return true;
        }
        networkInfo = conManager.getActiveNetworkInfo();
        return networkInfo != null && networkInfo.isConnected();
    }

    /**
     * Adding again for the same owner replaces its listener. Call from the main thread.
     */
    public static void addListener(Object owner, ConnectivityListener listener) {
        sListeners.put(owner, listener);
    }

    public static void removeListener(Object owner) {
        sListeners.remove(owner);
    }

    private static void onConnectivityChanged() {
        boolean connected = isConnected();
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
