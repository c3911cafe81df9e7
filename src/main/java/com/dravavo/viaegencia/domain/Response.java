package com.dravavo.viaegencia.domain;

import android.app.AlertDialog;
import android.content.Context;
import android.widget.Toast;

import com.dravavo.viaegencia.R;

/**
 * Base of service replies. Every reply carries a non-null ResponseStatus, enforced by the
 * constructor.
 */
public abstract class Response {
    private final ResponseStatus mStatus;
    
    public Response(ResponseStatus status) {
        this.mStatus = status;
        if (status == null) {
            throw new IllegalArgumentException();
        }
    }
    
    public ResponseStatus getStatus() {
        return mStatus;
    }
    
    /**
     * Shows an error popup if the response is missing or its status is a warning or an error.
     * @return true if the response is present and its status is informational
     */
    public static boolean check(Response resp, Context context) {
        // Stays false unless the status type is neither error nor warning.
        boolean ret = false;
        // A null reply is reported as a missing connection.
        if (resp == null) {
            showErrorDialog(context,
                    R.string.alert_dialog_error_title,
                    context.getString(R.string.alert_dialog_no_connection_message));
        } else {
            switch (resp.mStatus.getStatusType()) {
            case ResponseStatus.STATUS_TYPE_ERROR:
                showErrorDialog(context, R.string.alert_dialog_error_title, resp.mStatus.getStatusText());
                break;
            case ResponseStatus.STATUS_TYPE_WARNING:
                showErrorDialog(context, R.string.alert_dialog_warning_title, resp.mStatus.getStatusText());
                break;
            // Information status, and any other type value, counts as success.
            default:
                ret = true;
            }
        }
        return ret;
    }
    
    private static void showErrorDialog(Context context, int titleRes, String msg) {
        AlertDialog.Builder errorDialog = new AlertDialog.Builder(context);  
        errorDialog.setPositiveButton(R.string.button_ok,  
                                  null);  
        
        errorDialog.setIcon(android.R.drawable.ic_dialog_alert);
        errorDialog.setTitle(titleRes);  
        errorDialog.setMessage(msg);
        
        // Showing a dialog can fail, for example with a context that has no window to attach to; a
        // toast is the fallback.
        try {
            errorDialog.create().show();
        } catch (Exception e) { // problem with a dialog ?)
            // no panic, at least try to show "Toast"
            Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
        }
    }
}
