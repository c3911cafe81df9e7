/*
 * Root activity that connects every screen to app-wide services. It registers with the EventsBus
 * in onPostCreate, using the class name as the receiver id, and unregisters in onDestroy; events
 * go to onEventReceived, where LOGOUT_USER returns to the login screen. It starts a Flurry
 * analytics session in onStart and ends it in onStop. It saves and restores extra state through
 * InstanceStateManager, records whether state has been saved, and trims EditText text when the
 * field loses focus.
 */
package com.dravavo.viaegencia.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

import com.azcltd.fluffyevents.EventsBus;
import com.azcltd.fluffyevents.EventsListener;
import com.dravavo.viaegencia.R;
import com.dravavo.viaegencia.logic.Events;
import com.dravavo.viaegencia.ui.activities.LoginScreen;
import com.dravavo.viaegencia.utils.FlurryHelper;
import com.dravavo.viaegencia.utils.InstanceStateManager;
import com.flurry.android.FlurryAgent;

public class VIADravavoActivity extends FragmentActivity implements View.OnFocusChangeListener {

    /**
     * True after onSaveInstanceState until the next restore; exposed through isInstanceStateSaved.
     */
    private boolean mIsInstanceSaved;

    /**
     * Handle returned by EventsBus.register, needed to unregister in onDestroy.
     */
    private int mEventsBusRegId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called directly so the InstanceStateManager restore also runs in onCreate, even with a
        // null bundle on a fresh start.
        onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        // Receiver id defaults to the class name; the broadcast flag is not used.
        mEventsBusRegId = EventsBus.register(getScreenReceiverId(), new EventsListener() {
            @Override
            public void onEvent(int event, Bundle params, boolean isBroadcast) {
                onEventReceived(event, params);
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters so the bus stops delivering events to a destroyed activity.
        EventsBus.unregister(mEventsBusRegId);
    }

    protected void onEventReceived(int event, Bundle params) {
        switch (event) {
            // On logout, LoginScreen is brought forward. CLEAR_TOP removes the activities above an
            // existing instance, and SINGLE_TOP reuses that instance instead of recreating it.
            // This screen then closes with a zoom animation. Other events are ignored here, and
            // subclasses can override the method.
            case Events.LOGOUT_USER:
                Intent loginIntent = new Intent(this, LoginScreen.class);
                loginIntent.setFlags(
                        Intent.FLAG_ACTIVITY_SINGLE_TOP
                        | Intent.FLAG_ACTIVITY_CLEAR_TOP
                );
                startActivity(loginIntent);
                finish();
                overridePendingTransition(R.anim.zoom_enter, R.anim.zoom_exit);
        }
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        // onCreate also calls this, with null on a fresh start; the views' state (typed text) is
        // restored only from a saved bundle.
        if (savedInstanceState != null) {
            super.onRestoreInstanceState(savedInstanceState);
        }
        InstanceStateManager.restoreInstanceState(this, savedInstanceState);
        // Any restore clears the saved flag.
        mIsInstanceSaved = false;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        InstanceStateManager.saveInstanceState(this, outState);
        mIsInstanceSaved = true;
    }

    @Override
    protected void onStart() {
        super.onStart();
        // The Flurry session follows visibility: started in onStart and ended in onStop.
        FlurryAgent.onStartSession(this, FlurryHelper.API_KEY);
    }

    @Override
    protected void onStop() {
        super.onStop();
        FlurryAgent.onEndSession(this);
    }

    protected String getScreenReceiverId() {
        return getClass().getName();
    }

    public boolean isInstanceStateSaved() {
        return mIsInstanceSaved;
    }

    protected InputMethodManager getInputMethodManager() {
        return (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    /**
     * A null array and null entries are skipped.
     */
    protected void setOnFocusChangeListener(EditText... edits) {
        if (edits != null) for (EditText et : edits)
            if (et != null) et.setOnFocusChangeListener(this);
    }

    @Override
    public void onFocusChange(View view, boolean hasFocus) {
        // When an EditText loses focus, leading and trailing whitespace is removed and the view
        // scrolls back to the start, so the beginning of long text shows.
        if (!hasFocus && (view instanceof EditText)) {
            EditText editText = (EditText) view;
            String inputText = editText.getText().toString();
            editText.setText(inputText.trim());
            editText.scrollTo(0, 0);
        }
    }
}
