package com.dravavo.viaegencia.logic.ws.tasks;

import com.dravavo.viaegencia.logic.ws.WsProtocolException;
import com.dravavo.viaegencia.ui.VIADravavoActivity;
import com.dravavo.viaegencia.ui.dialogs.BookingErrorDialog;

/**
 * Abstract task for processing booking requests
 *
 * @param <P>
 */
public abstract class AbstractBookingTask<P> extends AbstractWsTask<P> {

    /**
     * Only reassigned for WsProtocolException errors, so any other error leaves the value from the
     * last protocol error.
     */
    private boolean mIsErrorDialogShown;

    public AbstractBookingTask(P parent) {
        super(parent);
    }

    public AbstractBookingTask(P parent, boolean useDbHelper) {
        super(parent, useDbHelper);
    }

    @Override
    protected void onError(P parent, Throwable error) {
        if (error instanceof WsProtocolException) {
            // Reset first so a parent that is not a VIADravavoActivity falls back to the toast
            // instead of reusing an earlier result.
            mIsErrorDialogShown = false;
            if (parent instanceof VIADravavoActivity) {
                mIsErrorDialogShown = BookingErrorDialog.show((VIADravavoActivity) parent, (WsProtocolException) error);
            }
            // The toast is shown only when no dialog appeared, so the user never sees both.
            if (!mIsErrorDialogShown) {
                super.onError(parent, error);
            }
        } else {
            super.onError(parent, error);
        }
    }

    protected boolean isBookingErrorDialogShown() {
        return mIsErrorDialogShown;
    }
}
