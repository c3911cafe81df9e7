/*
 * Base activity that reports through onPhoneCapabilitiesChanged whether phone calls are possible.
 * On each resume it reports the current state from CommonUtilities and starts listening for
 * service state changes, and on pause it stops listening. Callbacks therefore arrive only while
 * the activity is in the foreground.
 */
package com.dravavo.viaegencia.ui;

import android.content.Context;
import android.os.Bundle;
import android.telephony.PhoneStateListener;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import com.dravavo.viaegencia.utils.CommonUtilities;

/**
 * Base Activity that monitors availability of the telephony service.
 *
 */
public abstract class TelephonyMonitorActivity extends VIADravavoActivity {

    private TelephonyManager mTelephonyManager;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Set in onCreate; onResume and onPause rely on it.
        mTelephonyManager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports right away so the UI is correct before any state-change callback arrives.
        onPhoneCapabilitiesChanged(CommonUtilities.isPhoneCapabilitiesEnabled(mTelephonyManager));
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_SERVICE_STATE);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // LISTEN_NONE unregisters the listener.
        mTelephonyManager.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
    }

    protected abstract void onPhoneCapabilitiesChanged(boolean phoneCapsAvailable);

    private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
        @Override
        public void onServiceStateChanged(ServiceState serviceState) {
            // Any state other than STATE_IN_SERVICE, such as out of service or emergency only,
            // counts as no phone capability.
            onPhoneCapabilitiesChanged(serviceState.getState() == ServiceState.STATE_IN_SERVICE);
        }
    };
}
