/*
 * Changes the password for a session through the SOAP services manager, sending the old and new
 * passwords. The result object carries the new password alongside the status.
 */
package com.dravavo.viaegencia.logic.ws.tasks;

import com.dravavo.viaegencia.domain.Response;
import com.dravavo.viaegencia.domain.ResponseStatus;
import com.dravavo.viaegencia.domain.UserSession;
import com.dravavo.viaegencia.logic.ws.soap.SOAPWebServicesManager;

/**
 * Task for password changing
 *
 */
public abstract class ChangePasswordTask extends AbstractSoapTask<ChangePasswordTask.ChangePasswordTaskParams, Void, ChangePasswordTask.ChangePasswordTaskResult> {

    @Override
    protected ChangePasswordTaskResult doTask(ChangePasswordTaskParams params) throws Exception {
        return SOAPWebServicesManager.getInstance()
                .changePassword(params.session, params.oldPassword, params.newPassword);
    }

    public static final class ChangePasswordTaskParams {

        public final UserSession session;
        public final String oldPassword;
        public final String newPassword;

        public ChangePasswordTaskParams(UserSession session, String oldPassword, String newPassword) {
            // Null input throws IllegalArgumentException here, while the cancel, change-segment,
            // available-changes and send params throw NullPointerException instead.
            if (session == null || oldPassword == null || newPassword == null) {
                throw new IllegalArgumentException();
            }
            this.session = session;
            this.oldPassword = oldPassword;
            this.newPassword = newPassword;
        }
    }

    public static final class ChangePasswordTaskResult extends Response {

        public final String newPassword;

        public ChangePasswordTaskResult(ResponseStatus status, String newPassword) {
            super(status);
            // A result is only built with a non-null new password, so readers of newPassword need
            // no null check.
            if (newPassword == null) {
                throw new IllegalArgumentException();
            }
            this.newPassword = newPassword;
        }
    }
}
